/*
 * Holds six int resource identifiers for attributes as compile-time constants, numbered
 * consecutively from 0x7f040375 to 0x7f04037a in alphabetical name order.
 */
package com.obvolix.caloriefree;

public final class R$attr {
    public static final int mbridge_click = 0x7f040375;
    public static final int mbridge_data = 0x7f040376;
    public static final int mbridge_effect = 0x7f040377;
    public static final int mbridge_effect_strategy = 0x7f040378;
    public static final int mbridge_report = 0x7f040379;
    public static final int mbridge_strategy = 0x7f04037a;
}
