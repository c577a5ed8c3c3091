/*
 * Wraps one recipe row layout, a LinearLayout root holding three TextViews, and exposes them as
 * fields. inflate creates the row and passes its root to bind; bind can also be used on a row view
 * that already exists. bind looks up each required child in turn and throws, naming the first one
 * not found, if any lookup fails.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ViewRecipeLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductID;

  @NonNull
  public final LinearLayout ProductLine;

  @NonNull
  public final TextView ProductWeight;

  @NonNull
  public final TextView productName;

  private ViewRecipeLineBinding(@NonNull LinearLayout rootView, @NonNull TextView ProductID,
      @NonNull LinearLayout ProductLine, @NonNull TextView ProductWeight,
      @NonNull TextView productName) {
    this.rootView = rootView;
    this.ProductID = ProductID;
    this.ProductLine = ProductLine;
    this.ProductWeight = ProductWeight;
    this.productName = productName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecipeLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecipeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned; attaching is left to
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_recipe_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecipeLineBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order ProductID, ProductWeight, productName, and id is set
    // before each lookup. For example, if ProductWeight is absent, the break leaves id at
    // R.id.ProductWeight and the message names that resource.
    missingId: {
      id = R.id.ProductID;
      TextView ProductID = ViewBindings.findChildViewById(rootView, id);
      if (ProductID == null) {
        break missingId;
      }

      // ProductLine is the root view itself, cast rather than looked up, so it cannot be missing;
      // a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout ProductLine = (LinearLayout) rootView;

      id = R.id.ProductWeight;
      TextView ProductWeight = ViewBindings.findChildViewById(rootView, id);
      if (ProductWeight == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      return new ViewRecipeLineBinding((LinearLayout) rootView, ProductID, ProductLine,
          ProductWeight, productName);
    }
    // Reached only through a break, with id set to the missing view's id; getResourceName turns it
    // into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
