/*
 * Maps menu resource names to IDs with type byte 0x0f and entries 0 through 24 in declaration
 * order. Each ID is inflated into a Menu with MenuInflater.inflate.
 */
package com.obvolix.caloriefree;

public final class R$menu {
    /**
     * The ID tells only which menu XML gets loaded. Whether the result is shown as a context menu
     * or an options menu depends on the calling code, not on the field name.
     */
    public static int context_menu_drive_file = 0x7f0f0000;
    public static int creative_debugger_displayed_ad_activity_menu = 0x7f0f0001;
    public static int date_context_menu = 0x7f0f0002;
    public static int days_list_menu = 0x7f0f0003;
    public static int diary_menu = 0x7f0f0004;
    public static int diary_norm_context_menu = 0x7f0f0005;
    public static int eating_context_menu = 0x7f0f0006;
    public static int food_search_menu = 0x7f0f0007;
    public static int language_context_menu = 0x7f0f0008;
    public static int main = 0x7f0f0009;
    public static int mediation_debugger_activity_menu = 0x7f0f000a;
    public static int menu_select_color = 0x7f0f000b;
    public static int notification_context_menu = 0x7f0f000c;
    public static int point_edit_menu = 0x7f0f000d;
    public static int poluch_potrach_context_menu = 0x7f0f000e;
    public static int portion_context_menu = 0x7f0f000f;
    public static int portion_menu = 0x7f0f0010;
    public static int product_context_menu = 0x7f0f0011;
    public static int product_search_context_menu = 0x7f0f0012;
    public static int recipe_context_menu = 0x7f0f0013;
    public static int recipe_link_context_menu = 0x7f0f0014;
    public static int recipe_menu = 0x7f0f0015;
    public static int recipe_output_context_menu = 0x7f0f0016;
    public static int settings_eatings_context_menu = 0x7f0f0017;
    public static int sport_search_context_menu = 0x7f0f0018;
}
