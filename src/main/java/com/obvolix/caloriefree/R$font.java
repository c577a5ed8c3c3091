/*
 * Maps font resource names to IDs with type byte 0x09, entries 0 through 10 in declaration order.
 * Passing an ID to ResourcesCompat.getFont or Resources.getFont returns the Typeface.
 */
package com.obvolix.caloriefree;

public final class R$font {
    public static int inter = 0x7f090000;
    public static int monetization_ads_internal_font_bold = 0x7f090001;
    public static int monetization_ads_internal_font_light = 0x7f090002;
    public static int monetization_ads_internal_font_medium = 0x7f090003;
    public static int monetization_ads_internal_font_regular = 0x7f090004;
    public static int monetization_ads_internal_font_text_bold = 0x7f090005;
    public static int monetization_ads_internal_font_text_light = 0x7f090006;
    public static int monetization_ads_internal_font_text_medium = 0x7f090007;
    public static int monetization_ads_internal_font_text_regular = 0x7f090008;
    public static int monetization_ads_internal_font_text_regular_italic = 0x7f090009;
    public static int roboto_medium_numbers = 0x7f09000a;
}
