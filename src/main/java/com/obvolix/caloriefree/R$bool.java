/*
 * Names the IDs of the boolean resources, type byte 0x05, entries 0 through 11. The true or false
 * value is read with Resources.getBoolean and can differ by device configuration.
 */
package com.obvolix.caloriefree;

public final class R$bool {
    public static int abc_action_bar_embed_tabs = 0x7f050000;
    public static int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static int bm_is_hardware_accelerated = 0x7f050002;
    public static int config_materialPreferenceIconSpaceReserved = 0x7f050003;
    public static int enable_system_alarm_service_default = 0x7f050004;
    public static int enable_system_foreground_service_default = 0x7f050005;
    public static int enable_system_job_service_default = 0x7f050006;
    public static int exported_flag = 0x7f050007;
    /**
     * isTablet and is_tablet are two distinct resources, 0x7f050008 and 0x7f050009, so reading one
     * says nothing about the other.
     */
    public static int isTablet = 0x7f050008;
    public static int is_tablet = 0x7f050009;
    public static int mtrl_btn_textappearance_all_caps = 0x7f05000a;
    public static int workmanager_test_configuration = 0x7f05000b;
}
