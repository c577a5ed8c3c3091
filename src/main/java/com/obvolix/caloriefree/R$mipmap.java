/*
 * Maps mipmap resource names to IDs with type byte 0x10 and entries 0 through 64 in declaration
 * order. Each ID is resolved to a Drawable through Resources or ContextCompat.getDrawable, which
 * picks the variant that matches the device density at run time.
 */
package com.obvolix.caloriefree;

public final class R$mipmap {
    public static int ad_choices = 0x7f100000;
    public static int arrow_left = 0x7f100001;
    public static int clip = 0x7f100002;
    /**
     * clip and clip1 are different resources with consecutive IDs, 0x7f100002 and 0x7f100003. The
     * digit is part of the name and implies no relation between them.
     */
    public static int clip1 = 0x7f100003;
    public static int close = 0x7f100004;
    public static int endcard_img = 0x7f100005;
    public static int endcard_mini_badge = 0x7f100006;
    public static int exit_confirm_detail = 0x7f100007;
    public static int formula = 0x7f100008;
    public static int graphic_action = 0x7f100009;
    public static int hourglass = 0x7f10000a;
    public static int ic_endcard_mini_close = 0x7f10000b;
    public static int ic_google_fit = 0x7f10000c;
    /**
     * ic_launcher_calorie and ic_launcher_calorie_paid are distinct IDs. This class does not
     * choose between them, so the image drawn is whichever ID the calling code passes.
     */
    public static int ic_launcher_calorie = 0x7f10000d;
    public static int ic_launcher_calorie_paid = 0x7f10000e;
    public static int ic_sign_out = 0x7f10000f;
    public static int launcher = 0x7f100010;
    public static int lock = 0x7f100011;
    public static int mute = 0x7f100012;
    public static int navigation_action = 0x7f100013;
    /**
     * paste1_action and paste_action are separate IDs, 0x7f100014 and 0x7f100015, and resolve to
     * unrelated images.
     */
    public static int paste1_action = 0x7f100014;
    public static int paste_action = 0x7f100015;
    public static int portions = 0x7f100016;
    public static int recipe_add = 0x7f100017;
    public static int recipe_add_food = 0x7f100018;
    public static int recipe_cancel = 0x7f100019;
    public static int recipe_comment = 0x7f10001a;
    public static int recipe_confirm = 0x7f10001b;
    public static int redirect = 0x7f10001c;
    public static int redirectios = 0x7f10001d;
    public static int replay = 0x7f10001e;
    public static int send = 0x7f10001f;
    public static int skip = 0x7f100020;
    public static int unmute = 0x7f100021;
    public static int video_link_disabled = 0x7f100022;
    public static int video_link_enabled = 0x7f100023;
    /**
     * The 29 zmaticoo_ fields form one contiguous block, from entry 36 (0x24) to entry 64 (0x40),
     * the end of this type.
     */
    public static int zmaticoo_about1 = 0x7f100024;
    public static int zmaticoo_about2 = 0x7f100025;
    public static int zmaticoo_ad_close = 0x7f100026;
    public static int zmaticoo_ad_close_2 = 0x7f100027;
    public static int zmaticoo_ad_icon = 0x7f100028;
    public static int zmaticoo_ad_icon2 = 0x7f100029;
    public static int zmaticoo_ad_large_close = 0x7f10002a;
    public static int zmaticoo_b_404 = 0x7f10002b;
    public static int zmaticoo_b_close = 0x7f10002c;
    public static int zmaticoo_banner_close_small = 0x7f10002d;
    public static int zmaticoo_banner_right_below_logo = 0x7f10002e;
    public static int zmaticoo_banner_zm_right_top_logo_small = 0x7f10002f;
    public static int zmaticoo_browser_left = 0x7f100030;
    public static int zmaticoo_browser_left_disable = 0x7f100031;
    public static int zmaticoo_browser_right = 0x7f100032;
    public static int zmaticoo_browser_right_disable = 0x7f100033;
    public static int zmaticoo_copy_link = 0x7f100034;
    public static int zmaticoo_end_card_app_icon = 0x7f100035;
    public static int zmaticoo_end_card_app_icon_b = 0x7f100036;
    public static int zmaticoo_ic_arrow_left = 0x7f100037;
    public static int zmaticoo_ic_coupon = 0x7f100038;
    public static int zmaticoo_ic_download = 0x7f100039;
    public static int zmaticoo_ic_volume_off = 0x7f10003a;
    public static int zmaticoo_ic_volume_up = 0x7f10003b;
    public static int zmaticoo_more = 0x7f10003c;
    public static int zmaticoo_place_h = 0x7f10003d;
    public static int zmaticoo_refresh = 0x7f10003e;
    public static int zmaticoo_right = 0x7f10003f;
    public static int zmaticoo_user_reviews = 0x7f100040;
}
