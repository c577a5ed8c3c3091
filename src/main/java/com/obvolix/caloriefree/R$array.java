/*
 * Lists the IDs of the array resources that the app reads by name. Each value uses type byte 0x03,
 * with entries numbered from 0 in declaration order up to weekdays at entry 28, which makes 29
 * IDs.
 */
package com.obvolix.caloriefree;

public final class R$array {
    /**
     * The field holds only the ID. The array itself comes from passing this ID to Resources, for
     * example through getStringArray.
     */
    public static int Days = 0x7f030000;
    public static int Eatings = 0x7f030001;
    public static int GraphicDays = 0x7f030002;
    public static int ImportNames = 0x7f030003;
    public static int MeasurementColors = 0x7f030004;
    public static int MeasurementNames = 0x7f030005;
    public static int MeasurementValues = 0x7f030006;
    public static int Minutes = 0x7f030007;
    public static int Operations = 0x7f030008;
    public static int Repeats = 0x7f030009;
    public static int Sets = 0x7f03000a;
    public static int Steps = 0x7f03000b;
    public static int cleanupItems = 0x7f03000c;
    public static int colors = 0x7f03000d;
    public static int com_google_android_gms_fonts_certs = 0x7f03000e;
    public static int com_google_android_gms_fonts_certs_dev = 0x7f03000f;
    public static int com_google_android_gms_fonts_certs_prod = 0x7f030010;
    public static int drawerNavigationItems = 0x7f030011;
    public static int exo_controls_playback_speeds = 0x7f030012;
    public static int genders = 0x7f030013;
    public static int language_code = 0x7f030014;
    public static int language_name = 0x7f030015;
    /**
     * mealIds and mealNames are separate resources with adjacent IDs. Code that pairs their
     * elements by position relies on both arrays having the same length and order, and nothing in
     * this class checks that.
     */
    public static int mealIds = 0x7f030016;
    public static int mealNames = 0x7f030017;
    public static int orders = 0x7f030018;
    public static int preloaded_fonts = 0x7f030019;
    public static int subscriptionPeriodAlias = 0x7f03001a;
    public static int subscriptionPeriodCodes = 0x7f03001b;
    public static int weekdays = 0x7f03001c;
}
