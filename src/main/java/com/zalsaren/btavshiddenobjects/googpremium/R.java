package com.zalsaren.btavshiddenobjects.googpremium;

public final class R {
    private R() {
    }

    /**
     * Resource ids for colors; values must match the packaged resource table.
     */
    public static final class color {
        private color() {
        }

        public static int colorAccent = 0x7f050030;
        public static int colorPrimary = 0x7f050031;
        public static int colorPrimaryDark = 0x7f050032;
        public static int icon_bg = 0x7f050059;
    }

    public static final class drawable {
        private drawable() {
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

    public static final class id {
        private id() {
        }

        /**
         * View ids looked up from inflated layouts.
         */
        public static int imageView = 0x7f080087;
        public static int modal_alert_container = 0x7f080097;
        public static int modal_overlay_container = 0x7f080098;
        public static int progressBar = 0x7f0800a9;
    }

    public static final class layout {
        private layout() {
        }

        /**
         * Layout resource ids used to inflate screens and overlays.
         */
        public static int main_layout = 0x7f0b0024;
        public static int modal_alert_container = 0x7f0b002b;
        public static int modal_overlay_container = 0x7f0b002c;
        public static int progress_loading = 0x7f0b003c;
    }

    public static final class string {
        private string() {
        }

        /**
         * String resource ids; several hold service configuration read at runtime rather than UI text.
         */
        public static int app_id = 0x7f0d001b;
        public static int app_name = 0x7f0d001c;
        /**
         * Referenced by crash reporting to match the mapping file of this build.
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0d001d;
        public static int connecting_to_the_internet = 0x7f0d0047;
        public static int default_web_client_id = 0x7f0d004a;
        public static int facebook_client_token = 0x7f0d004b;
        public static int fb_app_id = 0x7f0d004f;
        public static int fb_login_protocol_scheme = 0x7f0d0050;
        public static int free_space_button = 0x7f0d0052;
        public static int free_space_message = 0x7f0d0053;
        public static int free_space_title = 0x7f0d0054;
        public static int game_view_content_description = 0x7f0d0055;
        public static int gcm_defaultSenderId = 0x7f0d0056;
        public static int google_api_key = 0x7f0d0058;
        public static int google_app_id = 0x7f0d0059;
        public static int google_crash_reporting_api_key = 0x7f0d005a;
        public static int google_storage_bucket = 0x7f0d005b;
        public static int notification_channel_description = 0x7f0d005e;
        public static int notification_channel_id = 0x7f0d005f;
        public static int notification_channel_name = 0x7f0d0060;
        public static int notification_group_name = 0x7f0d0061;
        /**
         * Storage permission texts, with separate variants for denied and no-rationale cases.
         */
        public static int permdesc_denied_extStorage = 0x7f0d0062;
        public static int permdesc_denied_extStorage_no_rationale = 0x7f0d0063;
        public static int permdesc_extStorage = 0x7f0d0064;
        public static int permlab_denied_extStorage = 0x7f0d0065;
        public static int permlab_extStorage = 0x7f0d0066;
        public static int project_id = 0x7f0d0067;
        public static int signin_failure = 0x7f0d0069;
        public static int signin_other_error = 0x7f0d006a;
    }

    public static final class style {
        private style() {
        }

        /**
         * Theme style ids for alert and overlay windows.
         */
        public static int GCAlert = 0x7f0e00a5;
        public static int GCOverlay = 0x7f0e00a6;
    }
}
