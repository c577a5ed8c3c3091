/*
 * Holds the IDs of three quantity-string resources, type byte 0x11, which are read with
 * Resources.getQuantityString.
 */
package com.obvolix.caloriefree;

public final class R$plurals {
    public static int exo_controls_fastforward_by_amount_description = 0x7f110000;
    public static int exo_controls_rewind_by_amount_description = 0x7f110001;
    public static int mtrl_badge_content_description = 0x7f110002;
}
