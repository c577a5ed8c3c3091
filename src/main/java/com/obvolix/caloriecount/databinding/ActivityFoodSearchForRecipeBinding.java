/*
 * Binds the activity_food_search_for_recipe layout. inflate creates the tree and bind looks up the
 * add-food button, the product search field, the button row, the container and the toolbar beneath
 * the root. bind then returns a binding holding them, or throws a NullPointerException naming the
 * first ID that is absent. Instances exist only through bind, so every field is non-null.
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

import com.obvolix.caloriecount.R;

public final class ActivityFoodSearchForRecipeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names keep the capitalised IDs from the layout, ButtonAddNewFood and ProductSearch, so
   * any rename must match R.id.
   */
  @NonNull
  public final ImageButton ButtonAddNewFood;

  @NonNull
  public final SearchView ProductSearch;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final RelativeLayout container;

  /**
   * A nested binding built from the view at R.id.toolbar, not the view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so only bind creates instances, after every lookup has passed.
   */
  private ActivityFoodSearchForRecipeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ButtonAddNewFood, @NonNull SearchView ProductSearch,
      @NonNull LinearLayout buttonLayout, @NonNull RelativeLayout container,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.ButtonAddNewFood = ButtonAddNewFood;
    this.ProductSearch = ProductSearch;
    this.buttonLayout = buttonLayout;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodSearchForRecipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodSearchForRecipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, so bind searches the right tree; parent
    // still supplies layout parameters, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_food_search_for_recipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodSearchForRecipeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      // Lookups follow field order, so with both buttons missing the message names
      // ButtonAddNewFood.
      id = R.id.ButtonAddNewFood;
      ImageButton ButtonAddNewFood = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddNewFood == null) {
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

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's own binding is made only after its view is found; that binding, not the
      // view, goes into the field.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // All five lookups have passed here, and the root must be a LinearLayout or the cast throws.
      return new ActivityFoodSearchForRecipeBinding((LinearLayout) rootView, ButtonAddNewFood,
          ProductSearch, buttonLayout, container, binding_toolbar);
    }
    // id still holds the ID of the failed lookup, because each step sets it just before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
