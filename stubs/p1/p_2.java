package p1;

/**
 * Stand-in for the crash reporter's core (obfuscated as p1.p_2): its start time in ms (d) and the
 * controller that writes the log (g).
 */
public final class p_2 {
    public final long d = System.currentTimeMillis();
    public final m_2 g = new m_2();
}
