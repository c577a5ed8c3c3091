/*
 * Maps each animation resource name to the integer ID that code passes to calls such as
 * AnimationUtils.loadAnimation in place of a file path. Every value follows the Android resource
 * ID layout: the top byte 0x7f marks the app package, the next byte 0x01 marks this animation
 * type, and the low 16 bits hold an entry index counted from zero in declaration order. The fields
 * are static but not final, so Java does not inline them as constants, and every use reads the
 * field at run time.
 */
package com.obvolix.caloriefree;

public final class R$anim {
    /**
     * Entry 0 of this type. The values then rise by one per field with no gaps, so the last field,
     * tt_text_animation_y_out at 0x7f010043, is entry 67 and the class holds 68 IDs.
     */
    public static int abc_fade_in = 0x7f010000;
    public static int abc_fade_out = 0x7f010001;
    public static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static int abc_popup_enter = 0x7f010003;
    public static int abc_popup_exit = 0x7f010004;
    public static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static int abc_slide_in_bottom = 0x7f010006;
    public static int abc_slide_in_top = 0x7f010007;
    public static int abc_slide_out_bottom = 0x7f010008;
    public static int abc_slide_out_top = 0x7f010009;
    /**
     * The hex entry index runs on into letters here, so 0x7f01000a is entry 10 and 0x7f01000b is
     * entry 11; this is not a break in the sequence.
     */
    public static int abc_tooltip_enter = 0x7f01000a;
    public static int abc_tooltip_exit = 0x7f01000b;
    public static int applovin_slide_down_animation = 0x7f01000c;
    public static int applovin_slide_up_animation = 0x7f01000d;
    public static int bm_bottom_sheet_slide_in = 0x7f01000e;
    public static int bm_bottom_sheet_slide_out = 0x7f01000f;
    public static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
    public static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
    public static int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
    public static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
    public static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
    public static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
    public static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
    public static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
    public static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
    public static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
    public static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
    public static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
    public static int design_bottom_sheet_slide_in = 0x7f01001c;
    public static int design_bottom_sheet_slide_out = 0x7f01001d;
    public static int design_snackbar_in = 0x7f01001e;
    public static int design_snackbar_out = 0x7f01001f;
    public static int fragment_fast_out_extra_slow_in = 0x7f010020;
    /**
     * Although this name and mtrl_card_lowers_interpolator end in interpolator, their IDs carry
     * the animation type byte 0x01, not the 0x0c used in R$interpolator, and an ID stays tied to
     * the type it is declared under.
     */
    public static int linear_indeterminate_line1_head_interpolator = 0x7f010021;
    public static int linear_indeterminate_line1_tail_interpolator = 0x7f010022;
    public static int linear_indeterminate_line2_head_interpolator = 0x7f010023;
    public static int linear_indeterminate_line2_tail_interpolator = 0x7f010024;
    public static int m3_bottom_sheet_slide_in = 0x7f010025;
    public static int m3_bottom_sheet_slide_out = 0x7f010026;
    public static int m3_motion_fade_enter = 0x7f010027;
    public static int m3_motion_fade_exit = 0x7f010028;
    public static int m3_side_sheet_enter_from_left = 0x7f010029;
    public static int m3_side_sheet_enter_from_right = 0x7f01002a;
    public static int m3_side_sheet_exit_to_left = 0x7f01002b;
    public static int m3_side_sheet_exit_to_right = 0x7f01002c;
    public static int mbridge_reward_activity_open = 0x7f01002d;
    public static int mbridge_reward_activity_stay = 0x7f01002e;
    /**
     * Because these fields are not final, a switch statement cannot use them as case labels, so
     * code that branches on an animation ID has to compare values with if/else.
     */
    public static int renlarix_bounce_edge_bottom = 0x7f01002f;
    public static int renlarix_bounce_edge_left = 0x7f010030;
    public static int renlarix_bounce_edge_right = 0x7f010031;
    public static int renlarix_bounce_edge_top = 0x7f010032;
    public static int renlarix_close_pulltab = 0x7f010033;
    public static int monetization_ads_internal_bottom_adtune_dialog_animation_in = 0x7f010034;
    public static int monetization_ads_internal_bottom_adtune_dialog_animation_out = 0x7f010035;
    public static int mtrl_bottom_sheet_slide_in = 0x7f010036;
    public static int mtrl_bottom_sheet_slide_out = 0x7f010037;
    public static int mtrl_card_lowers_interpolator = 0x7f010038;
    public static int slide_in_left = 0x7f010039;
    public static int slide_in_right = 0x7f01003a;
    public static int store_promo_appear_anim = 0x7f01003b;
    public static int store_promo_disappear_anim = 0x7f01003c;
    public static int tt_dislike_animation_dismiss = 0x7f01003d;
    public static int tt_dislike_animation_show = 0x7f01003e;
    public static int tt_fade_out = 0x7f01003f;
    public static int tt_loading_two_icon_scale = 0x7f010040;
    public static int tt_text_animation_x_in = 0x7f010041;
    public static int tt_text_animation_y_in = 0x7f010042;
    public static int tt_text_animation_y_out = 0x7f010043;
}
