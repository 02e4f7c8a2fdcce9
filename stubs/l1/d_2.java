package l1;

import p1.p_2;

/**
 * Stand-in for the crash reporter component (obfuscated as l1.d_2): holds the reporter's core.
 */
public final class d_2 {
    public final p_2 a = new p_2();
}
