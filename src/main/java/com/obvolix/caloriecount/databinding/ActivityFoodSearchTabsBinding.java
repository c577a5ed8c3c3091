/*
 * Holds typed references to the views of the activity_food_search_tabs layout: a RelativeLayout
 * root with a search field, add-food, add-recipe and barcode buttons, a divider, a TabHost with
 * its tab strip and content frame, and an included toolbar. inflate builds the layout and passes
 * the root to bind, and bind can also be called on a root that is already inflated. bind checks
 * twelve required children in a fixed order and throws on the first one missing, so an existing
 * instance has every public field non-null. The private constructor is the only place the final
 * fields are set.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import app.databinding.ToolbarBinding;

public final class ActivityFoodSearchTabsBinding implements ViewBinding {
  /**
   * Returned by getRoot, which narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ButtonAddNewFood;

  @NonNull
  public final ImageButton ButtonAddNewRecipe;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View Divider;

  @NonNull
  public final SearchView ProductSearch;

  @NonNull
  public final ImageButton barcode;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout dialogContainer;

  @NonNull
  public final FrameLayout tabcontent;

  /**
   * The TabHost found under the framework id; its tabs and tabcontent fields are its tab strip and
   * content frame.
   */
  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Holds the toolbar's own binding, not the toolbar view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ActivityFoodSearchTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ButtonAddNewFood, @NonNull ImageButton ButtonAddNewRecipe,
      @NonNull View Divider, @NonNull SearchView ProductSearch, @NonNull ImageButton barcode,
      @NonNull LinearLayout buttonLayout, @NonNull RelativeLayout container,
      @NonNull RelativeLayout dialogContainer, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.ButtonAddNewFood = ButtonAddNewFood;
    this.ButtonAddNewRecipe = ButtonAddNewRecipe;
    this.Divider = Divider;
    this.ProductSearch = ProductSearch;
    this.barcode = barcode;
    this.buttonLayout = buttonLayout;
    this.container = container;
    this.dialogContainer = dialogContainer;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodSearchTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not applied against a container, and
    // the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodSearchTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only provides layout params, and attaching is done
    // separately so the returned root is the layout's view.
    View root = inflater.inflate(R.layout.activity_food_search_tabs, parent, false);
    // Calling this with attachToParent true and a null parent throws a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodSearchTabsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, reported below.
    int id;
    // id is updated before each search, so after a break it holds the first missing view's id; if
    // Divider and tabs are both missing, Divider is reported because it is checked earlier.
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

      id = R.id.Divider;
      View Divider = ViewBindings.findChildViewById(rootView, id);
      if (Divider == null) {
        break missingId;
      }

      id = R.id.ProductSearch;
      SearchView ProductSearch = ViewBindings.findChildViewById(rootView, id);
      if (ProductSearch == null) {
        break missingId;
      }

      id = R.id.barcode;
      ImageButton barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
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

      // TabHost locates its strip and content frame through the framework ids android.R.id.tabs
      // and android.R.id.tabcontent, so these three views use android.R ids rather than the app's
      // R ids, and a failure reports them under the android package.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the found toolbar view in its own binding so its inner views are typed as well.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new ActivityFoodSearchTabsBinding((RelativeLayout) rootView, ButtonAddNewFood,
          ButtonAddNewRecipe, Divider, ProductSearch, barcode, buttonLayout, container,
          dialogContainer, tabcontent, tabhost, tabs, binding_toolbar);
    }
    // Converts the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
