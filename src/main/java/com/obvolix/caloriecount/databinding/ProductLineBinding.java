/*
 * Binds one row of the product_line layout to final fields: the LinearLayout root and seven
 * TextViews, ProductCalorie, ProductFat, ProductID, ProductProtein, ProductUglevod, ProductWeight
 * and productName. inflate builds the row and passes it to bind. bind looks up each TextView by id
 * and throws on the first one absent, before the private constructor stores them. The root is
 * exposed twice, through getRoot and through the ProductLine field.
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

public final class ProductLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductCalorie;

  @NonNull
  public final TextView ProductFat;

  @NonNull
  public final TextView ProductID;

  /**
   * ProductLine is the root view itself, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout ProductLine;

  @NonNull
  public final TextView ProductProtein;

  @NonNull
  public final TextView ProductUglevod;

  @NonNull
  public final TextView ProductWeight;

  @NonNull
  public final TextView productName;

  private ProductLineBinding(@NonNull LinearLayout rootView, @NonNull TextView ProductCalorie,
      @NonNull TextView ProductFat, @NonNull TextView ProductID, @NonNull LinearLayout ProductLine,
      @NonNull TextView ProductProtein, @NonNull TextView ProductUglevod,
      @NonNull TextView ProductWeight, @NonNull TextView productName) {
    this.rootView = rootView;
    this.ProductCalorie = ProductCalorie;
    this.ProductFat = ProductFat;
    this.ProductID = ProductID;
    this.ProductLine = ProductLine;
    this.ProductProtein = ProductProtein;
    this.ProductUglevod = ProductUglevod;
    this.ProductWeight = ProductWeight;
    this.productName = productName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      // Lookups run in ASCII order of id names, so the uppercase ones come before productName; a
      // row missing both ProductFat and productName reports ProductFat.
      id = R.id.ProductCalorie;
      TextView ProductCalorie = ViewBindings.findChildViewById(rootView, id);
      if (ProductCalorie == null) {
        break missingId;
      }

      id = R.id.ProductFat;
      TextView ProductFat = ViewBindings.findChildViewById(rootView, id);
      if (ProductFat == null) {
        break missingId;
      }

      id = R.id.ProductID;
      TextView ProductID = ViewBindings.findChildViewById(rootView, id);
      if (ProductID == null) {
        break missingId;
      }

      // ProductLine is taken by cast at its alphabetical slot because findChildViewById never
      // matches the root. id is not updated here, so a ClassCastException from a non-LinearLayout
      // root escapes directly rather than through the missing-view message.
      LinearLayout ProductLine = (LinearLayout) rootView;

      id = R.id.ProductProtein;
      TextView ProductProtein = ViewBindings.findChildViewById(rootView, id);
      if (ProductProtein == null) {
        break missingId;
      }

      id = R.id.ProductUglevod;
      TextView ProductUglevod = ViewBindings.findChildViewById(rootView, id);
      if (ProductUglevod == null) {
        break missingId;
      }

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

      // rootView is passed both as the root and as ProductLine; this second cast cannot fail once
      // the cast above has succeeded.
      return new ProductLineBinding((LinearLayout) rootView, ProductCalorie, ProductFat, ProductID,
          ProductLine, ProductProtein, ProductUglevod, ProductWeight, productName);
    }
    // id still holds the failed lookup's value, for example one whose name ends in
    // id/ProductWeight when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
