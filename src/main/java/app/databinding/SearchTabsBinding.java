/*
 * Binds a screen under a RelativeLayout root: a SearchView, three image buttons, a TabLayout with
 * a ViewPager, several layouts and plain View elements, and a nested NavBarBinding. Both inflate
 * overloads end in bind, which resolves sixteen children by id in a fixed order. bind stops at the
 * first missing child with a NullPointerException naming its id. The nav_bar view is not kept as a
 * view; it is handed to NavBarBinding.bind, and the resulting binding is stored in navBar. The
 * root is reachable both through getRoot and through the public container field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for the views of {@code @layout/search_tabs}.
 */
@SuppressWarnings("unused")
public final class SearchTabsBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; container refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageButton leftButton;

  /**
   * The platform android.widget.SearchView; a layout element of another SearchView class fails
   * with ClassCastException when bind assigns it.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout panelTop;

  @NonNull
  public final RelativeLayout panelBottom;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Both this and overlayAlt are plain Views, so only generic View properties can be set on them
   * without a cast.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final View topDivider;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final View overlayAlt;

  @NonNull
  public final View bottomDivider;

  /**
   * TabLayout comes from the Material Components library rather than the platform.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * A nested binding, not a View, built by bind from the view found under the nav_bar id.
   */
  @NonNull
  public final NavBarBinding navBar;

  private SearchTabsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton filterButton,
      @NonNull ImageButton leftButton, @NonNull SearchView searchView,
      @NonNull RelativeLayout container, @NonNull ImageButton rightButton,
      @NonNull LinearLayout headerLayout, @NonNull RelativeLayout panelTop,
      @NonNull RelativeLayout panelBottom, @NonNull RelativeLayout mainLayout,
      @NonNull View overlay, @NonNull View topDivider, @NonNull ViewPager viewPager,
      @NonNull LinearLayout tabContainer, @NonNull View overlayAlt, @NonNull View bottomDivider,
      @NonNull TabLayout tabLayout, @NonNull NavBarBinding navBar) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.leftButton = leftButton;
    this.searchView = searchView;
    this.container = container;
    this.rightButton = rightButton;
    this.headerLayout = headerLayout;
    this.panelTop = panelTop;
    this.panelBottom = panelBottom;
    this.mainLayout = mainLayout;
    this.overlay = overlay;
    this.topDivider = topDivider;
    this.viewPager = viewPager;
    this.tabContainer = tabContainer;
    this.overlayAlt = overlayAlt;
    this.bottomDivider = bottomDivider;
    this.tabLayout = tabLayout;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching. The caller receives a detached tree whose
   * root has no parent-generated layout parameters.
   */
  @NonNull
  public static SearchTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own; addView runs only when attachToParent is true, and
   * then parent must be non-null to avoid a NullPointerException.
   */
  @NonNull
  public static SearchTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchTabsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order written and each assigns id first. The first one that comes
    // back null decides which id the exception after the block reports.
    missingId: {
      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.left_button;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a non-RelativeLayout root throws
      // ClassCastException here, after the first three lookups have already passed.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.right_button;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.panel_top;
      RelativeLayout panelTop = ViewBindings.findChildViewById(rootView, id);
      if (panelTop == null) {
        break missingId;
      }

      id = R.id.panel_bottom;
      RelativeLayout panelBottom = ViewBindings.findChildViewById(rootView, id);
      if (panelBottom == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tab_container;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.overlay_alt;
      View overlayAlt = ViewBindings.findChildViewById(rootView, id);
      if (overlayAlt == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      // The id is checked at this level before delegating, so a missing nav_bar is reported here
      // under its own id.
      View navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }
      // Resolution of the bar's inner views is left to NavBarBinding.bind, so any failure inside
      // the bar comes from that call rather than from this method's error path.
      NavBarBinding binding_navBar = NavBarBinding.bind(navBar);

      // rootView is cast a second time for the root slot while container is passed separately;
      // both arguments are the same object.
      return new SearchTabsBinding((RelativeLayout) rootView, filterButton, leftButton, searchView,
          container, rightButton, headerLayout, panelTop, panelBottom, mainLayout, overlay,
          topDivider, viewPager, tabContainer, overlayAlt, bottomDivider, tabLayout,
          binding_navBar);
    }
    // Example: if every lookup through tab_container succeeds but overlay_alt is missing, id stays
    // R.id.overlay_alt. The message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
