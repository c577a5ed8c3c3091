/*
 * Holds eleven int identifiers for dimension resources as compile-time constants, numbered
 * consecutively from 0x7f070323 to 0x7f07032d in the alphabetical order of their names.
 */
package com.obvolix.caloriefree;

public final class R$dimen {
    /**
     * Each field is a static final int set from a literal, so other classes compile its value in
     * directly; a changed value here reaches them only when they are recompiled.
     */
    public static final int mbridge_video_common_alertview_bg_padding = 0x7f070323;
    public static final int mbridge_video_common_alertview_button_height = 0x7f070324;
    public static final int mbridge_video_common_alertview_button_margintop = 0x7f070325;
    public static final int mbridge_video_common_alertview_button_radius = 0x7f070326;
    public static final int mbridge_video_common_alertview_button_textsize = 0x7f070327;
    public static final int mbridge_video_common_alertview_button_width = 0x7f070328;
    public static final int mbridge_video_common_alertview_content_margintop = 0x7f070329;
    public static final int mbridge_video_common_alertview_content_size = 0x7f07032a;
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f07032b;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f07032c;
    public static final int mbridge_video_common_alertview_title_size = 0x7f07032d;
}
