/*
 * Holds the bundle and extra keys for the calorie norm dialog and adds no behaviour beyond
 * BaseDialog.
 */
package com.obvolix.caloriecount.dialog.base;

import android.os.Bundle;

public class CalorieNormDF extends BaseDialog {
    public static int LAYOUT_MODE_PICKER = 0;
    public static int LAYOUT_MODE_NUMBER = 1;

    // Входящие. Логика  - имя интент тип бандл
    public static final String bundleNorm = "calorie.norm";
    public static final String bundleDefaultNorm = "default.calorie.norm";
    protected static final String BUNDLE_TIME ="time.in.milliseconds";
    protected static final String bundleInterfaceColor = "bundle.interface.color";
    // Исходящие. Логика - имя константы - бандл
    public static final String extraNorm = "calorie.norm";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

}
