/*
 * Maps raw resource names to IDs with type byte 0x12 and entries 0 through 19. A raw resource is a
 * file kept unprocessed and read as a stream through Resources.openRawResource.
 */
package com.obvolix.caloriefree;

public final class R$raw {
    public static int applovin_consent_flow_unified_cmp = 0x7f120000;
    public static int com_android_billingclient_heterodyne_info = 0x7f120001;
    public static int com_android_billingclient_registration_info = 0x7f120002;
    public static int firebase_common_keep = 0x7f120003;
    public static int html_player_vast = 0x7f120004;
    public static int inmobi_omid_js = 0x7f120005;
    public static int keep_cronet_api = 0x7f120006;
    public static int license = 0x7f120007;
    public static int renlarix_omsdk_license = 0x7f120008;
    public static int renlarix_omsdk_v1 = 0x7f120009;
    public static int monetization_ads_bundled_cert = 0x7f12000a;
    public static int monetization_ads_keep = 0x7f12000b;
    public static int monetization_ads_sdkinternalca = 0x7f12000c;
    public static int omid_session_client_v1_5_7 = 0x7f12000d;
    public static int omsdk_v1 = 0x7f12000e;
    /**
     * omsdk_v1, omsdk_v1_5_3 and omsdk_v1_5_7 are three distinct resources with IDs 0x7f12000e to
     * 0x7f120010. Each ID opens only its own file, so which file is read depends on the field the
     * caller passes.
     */
    public static int omsdk_v1_5_3 = 0x7f12000f;
    public static int omsdk_v1_5_7 = 0x7f120010;
    public static int russian_trusted_root_ca = 0x7f120011;
    public static int russian_trusted_sub_ca = 0x7f120012;
    public static int shape_corner = 0x7f120013;
}
