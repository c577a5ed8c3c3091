/*
 * Binds the higher_product_line layout to typed fields: a product row with ProductID, productName,
 * weight, calorie, protein, fat, ProductUglevod, fiber and salt texts, two texts named dumb1 and
 * dumb2, and the firstLine, secondLine and zeroLine containers. The inflate overloads create the
 * row and pass its root to bind, which takes the root itself as ProductLine and looks up the other
 * fourteen views below it. A missing view stops bind at the first failed lookup and throws
 * NullPointerException with that view's resource name, so no partial binding is ever returned.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/**
 * Holds fifteen views besides the private root, and ProductLine is the same object as that root.
 */
public final class HigherProductLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductCalorie;

  @NonNull
  public final TextView ProductFat;

  @NonNull
  public final TextView ProductID;

  @NonNull
  public final LinearLayout ProductLine;

  @NonNull
  public final TextView ProductProtein;

  @NonNull
  public final TextView ProductUglevod;

  @NonNull
  public final TextView ProductWeight;

  @NonNull
  public final TextView dumb1;

  @NonNull
  public final TextView dumb2;

  @NonNull
  public final TextView fiber;

  @NonNull
  public final LinearLayout firstLine;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView salt;

  @NonNull
  public final LinearLayout secondLine;

  /**
   * Unlike the other containers this is a RelativeLayout, so bind requires the view under this id
   * to be one.
   */
  @NonNull
  public final RelativeLayout zeroLine;

  /**
   * Arguments are stored as given; with eleven TextView parameters side by side, swapping two in
   * the call from bind would still compile and bind the wrong views.
   */
  private HigherProductLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ProductCalorie, @NonNull TextView ProductFat, @NonNull TextView ProductID,
      @NonNull LinearLayout ProductLine, @NonNull TextView ProductProtein,
      @NonNull TextView ProductUglevod, @NonNull TextView ProductWeight, @NonNull TextView dumb1,
      @NonNull TextView dumb2, @NonNull TextView fiber, @NonNull LinearLayout firstLine,
      @NonNull TextView productName, @NonNull TextView salt, @NonNull LinearLayout secondLine,
      @NonNull RelativeLayout zeroLine) {
    this.rootView = rootView;
    this.ProductCalorie = ProductCalorie;
    this.ProductFat = ProductFat;
    this.ProductID = ProductID;
    this.ProductLine = ProductLine;
    this.ProductProtein = ProductProtein;
    this.ProductUglevod = ProductUglevod;
    this.ProductWeight = ProductWeight;
    this.dumb1 = dumb1;
    this.dumb2 = dumb2;
    this.fiber = fiber;
    this.firstLine = firstLine;
    this.productName = productName;
    this.salt = salt;
    this.secondLine = secondLine;
    this.zeroLine = zeroLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HigherProductLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HigherProductLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.higher_product_line, parent, false);
    // With attachToParent true the parent must be non-null, otherwise this throws
    // NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HigherProductLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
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

      // Sits between the lookups but is the root itself, so it is never null and never ends up in
      // id; a root that is not a LinearLayout throws ClassCastException here, after the first
      // three lookups have passed.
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

      // dumb1 and dumb2 are required like every other child, so taking them out of the layout
      // makes bind throw.
      id = R.id.dumb1;
      TextView dumb1 = ViewBindings.findChildViewById(rootView, id);
      if (dumb1 == null) {
        break missingId;
      }

      id = R.id.dumb2;
      TextView dumb2 = ViewBindings.findChildViewById(rootView, id);
      if (dumb2 == null) {
        break missingId;
      }

      id = R.id.fiber;
      TextView fiber = ViewBindings.findChildViewById(rootView, id);
      if (fiber == null) {
        break missingId;
      }

      id = R.id.firstLine;
      LinearLayout firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.salt;
      TextView salt = ViewBindings.findChildViewById(rootView, id);
      if (salt == null) {
        break missingId;
      }

      id = R.id.secondLine;
      LinearLayout secondLine = ViewBindings.findChildViewById(rootView, id);
      if (secondLine == null) {
        break missingId;
      }

      id = R.id.zeroLine;
      RelativeLayout zeroLine = ViewBindings.findChildViewById(rootView, id);
      if (zeroLine == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root is passed twice, once as the
      // private root and once as ProductLine.
      return new HigherProductLineBinding((LinearLayout) rootView, ProductCalorie, ProductFat,
          ProductID, ProductLine, ProductProtein, ProductUglevod, ProductWeight, dumb1, dumb2,
          fiber, firstLine, productName, salt, secondLine, zeroLine);
    }
    // id holds the first failed lookup in the order above, so with both ProductWeight and salt
    // missing the message names ProductWeight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
