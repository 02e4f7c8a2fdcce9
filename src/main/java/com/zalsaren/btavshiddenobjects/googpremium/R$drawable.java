package com.zalsaren.btavshiddenobjects.googpremium;

public final class R$drawable {
    private R$drawable() {
    }

    /**
     * Drawable resource ids; names map to packaged image files.
     */
    public static int background_splash_image = 0x7f070056;
    public static int circular_progress_bar = 0x7f07005f;
    public static int gc_overlay_spinner = 0x7f07008a;
    public static int icon = 0x7f070091;
    public static int icon_foreground = 0x7f070092;
    public static int icon_notify = 0x7f070093;
    public static int logo_publisher = 0x7f070094;
    public static int playhaven = 0x7f0700aa;
    public static int playhaven_badge = 0x7f0700ab;
    public static int playhaven_overlay = 0x7f0700ac;
    public static int rounded_corners = 0x7f0700ad;
    /**
     * The spinner frames are numbered 1 to 12; ids are ordered by name, not by frame.
     */
    public static int spinner_1 = 0x7f0700ae;
    public static int spinner_10 = 0x7f0700af;
    public static int spinner_11 = 0x7f0700b0;
    public static int spinner_12 = 0x7f0700b1;
    public static int spinner_2 = 0x7f0700b2;
    public static int spinner_3 = 0x7f0700b3;
    public static int spinner_4 = 0x7f0700b4;
    public static int spinner_5 = 0x7f0700b5;
    public static int spinner_6 = 0x7f0700b6;
    public static int spinner_7 = 0x7f0700b7;
    public static int spinner_8 = 0x7f0700b8;
    public static int spinner_9 = 0x7f0700b9;
}
