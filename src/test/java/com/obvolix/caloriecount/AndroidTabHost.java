package com.obvolix.caloriecount;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and TabSpec run under Robolectric. Its stock ShadowTabHost keeps the tabs in a list,
 * adds each tab's label straight onto the TabHost and never hides the other tabs' pages, so a screen with tabs
 * shows all its labels on top of each other and every page at once. Use as
 * {@code @Config(shadows = {AndroidTabHost.class, AndroidTabHost.Spec.class})}.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

  @Implements(TabHost.TabSpec.class)
  public static class Spec {
  }
}
