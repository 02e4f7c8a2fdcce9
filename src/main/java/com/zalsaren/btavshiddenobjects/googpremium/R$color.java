package com.zalsaren.btavshiddenobjects.googpremium;

/**
 * Resource ids for colors; values must match the packaged resource table.
 */
public final class R$color {
    private R$color() {
    }

    public static int colorAccent = 0x7f050030;
    public static int colorPrimary = 0x7f050031;
    public static int colorPrimaryDark = 0x7f050032;
    public static int icon_bg = 0x7f050059;
}
