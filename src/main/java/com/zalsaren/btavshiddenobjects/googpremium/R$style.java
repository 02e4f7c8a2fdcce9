package com.zalsaren.btavshiddenobjects.googpremium;

public final class R$style {
    private R$style() {
    }

    /**
     * Theme style ids for alert and overlay windows.
     */
    public static int GCAlert = 0x7f0e00a5;
    public static int GCOverlay = 0x7f0e00a6;
}
