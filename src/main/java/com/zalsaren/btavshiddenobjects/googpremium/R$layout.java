package com.zalsaren.btavshiddenobjects.googpremium;

public final class R$layout {
    private R$layout() {
    }

    /**
     * Layout resource ids used to inflate screens and overlays.
     */
    public static int main_layout = 0x7f0b0024;
    public static int modal_alert_container = 0x7f0b002b;
    public static int modal_overlay_container = 0x7f0b002c;
    public static int progress_loading = 0x7f0b003c;
}
