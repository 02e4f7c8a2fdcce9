package com.zalsaren.btavshiddenobjects.googpremium;

public final class R$id {
    private R$id() {
    }

    /**
     * View ids looked up from inflated layouts.
     */
    public static int imageView = 0x7f080087;
    public static int modal_alert_container = 0x7f080097;
    public static int modal_overlay_container = 0x7f080098;
    public static int progressBar = 0x7f0800a9;
}
