/*
 * Holds typed references to the views of the activity_food_search_tablayout layout: a
 * RelativeLayout root with a search field, add-food and add-recipe buttons, a tab strip, a view
 * pager and an included toolbar. Callers get an instance from inflate, which builds the layout and
 * then delegates to bind, or they call bind on a root that is already inflated. bind looks up each
 * required child by id in a fixed order and fails on the first one that is absent, so every public
 * field is non-null once an instance exists. All fields are final and are set only by the private
 * constructor.
 */
package com.obvolix.caloriecount.databinding;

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
import app.databinding.ToolbarBinding;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFoodSearchTablayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ButtonAddNewFood;

  @NonNull
  public final ImageButton ButtonAddNewRecipe;

  @NonNull
  public final SearchView ProductSearch;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout dialogContainer;

  @NonNull
  public final TabLayout slidingTabs;

  /**
   * Holds the nested binding for the included toolbar layout, not the toolbar view itself; the
   * toolbar's children are reached through that binding's fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private ActivityFoodSearchTablayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ButtonAddNewFood, @NonNull ImageButton ButtonAddNewRecipe,
      @NonNull SearchView ProductSearch, @NonNull LinearLayout buttonLayout,
      @NonNull RelativeLayout container, @NonNull RelativeLayout dialogContainer,
      @NonNull TabLayout slidingTabs, @NonNull ToolbarBinding toolbar,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.ButtonAddNewFood = ButtonAddNewFood;
    this.ButtonAddNewRecipe = ButtonAddNewRecipe;
    this.ProductSearch = ProductSearch;
    this.buttonLayout = buttonLayout;
    this.container = container;
    this.dialogContainer = dialogContainer;
    this.slidingTabs = slidingTabs;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodSearchTablayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout attributes on the root are not applied from any container
    // and the root is left unattached; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodSearchTablayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // here; attaching through addView below keeps the returned root as the layout's own view
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_food_search_tablayout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodSearchTablayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, reported below.
    int id;
    // Each step writes id before searching, so on break the id names the first missing view; if
    // both ProductSearch and viewpager are absent, only ProductSearch is reported.
    missingId: {
      id = R.id.ButtonAddNewFood;
      ImageButton ButtonAddNewFood = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddNewFood == null) {
        break missingId;
      }

      id = R.id.ButtonAddNewRecipe;
      ImageButton ButtonAddNewRecipe = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddNewRecipe == null) {
        break missingId;
      }

      id = R.id.ProductSearch;
      SearchView ProductSearch = ViewBindings.findChildViewById(rootView, id);
      if (ProductSearch == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      RelativeLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.sliding_tabs;
      TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and wrapped in its own binding, which resolves the
      // toolbar's inner views.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a RelativeLayout.
      return new ActivityFoodSearchTablayoutBinding((RelativeLayout) rootView, ButtonAddNewFood,
          ButtonAddNewRecipe, ProductSearch, buttonLayout, container, dialogContainer, slidingTabs,
          binding_toolbar, viewpager);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
