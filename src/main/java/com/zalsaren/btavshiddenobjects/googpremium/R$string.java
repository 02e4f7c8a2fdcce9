package com.zalsaren.btavshiddenobjects.googpremium;

public final class R$string {
    private R$string() {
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
