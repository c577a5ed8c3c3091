/*
 * Gives typed access to the views of the higher_product_line_client layout, so callers can reach
 * the product text views and the nested line containers without calling findViewById themselves.
 * The inflate methods build the view tree from that layout and pass its root to bind. bind can
 * also be called on a tree inflated elsewhere; it looks up each child by ID and hands them all to
 * the private constructor. After construction the object holds only final references, so the view
 * tree is the only state it shares with callers.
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

public final class HigherProductLineClientBinding implements ViewBinding {
  /**
   * Root of the inflated layout, which bind requires to be a LinearLayout; the ProductLine field
   * holds this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductCalorie;

  @NonNull
  public final TextView ProductFat;

  @NonNull
  public final TextView ProductID;

  /**
   * This is not a child view: bind stores the root here, so ProductLine and getRoot() return the
   * same LinearLayout.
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
  public final TextView dumb1;

  @NonNull
  public final TextView dumb2;

  @NonNull
  public final TextView fiber;

  @NonNull
  public final LinearLayout firstLine;

  @NonNull
  public final TextView gramLine1;

  @NonNull
  public final TextView gramLine2;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView salt;

  @NonNull
  public final LinearLayout secondLine;

  /**
   * This is the only RelativeLayout among the bound children; if the view with this ID has another
   * type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout zeroLine;

  /**
   * The constructor is private, so instances come only through bind, which has already checked
   * every child argument for null.
   */
  private HigherProductLineClientBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ProductCalorie, @NonNull TextView ProductFat, @NonNull TextView ProductID,
      @NonNull LinearLayout ProductLine, @NonNull TextView ProductProtein,
      @NonNull TextView ProductUglevod, @NonNull TextView ProductWeight, @NonNull TextView dumb1,
      @NonNull TextView dumb2, @NonNull TextView fiber, @NonNull LinearLayout firstLine,
      @NonNull TextView gramLine1, @NonNull TextView gramLine2, @NonNull TextView productName,
      @NonNull TextView salt, @NonNull LinearLayout secondLine, @NonNull RelativeLayout zeroLine) {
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
    this.gramLine1 = gramLine1;
    this.gramLine2 = gramLine2;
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
  public static HigherProductLineClientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HigherProductLineClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets matching layout params, but attachment is kept off
    // here because inflate would then return the parent instead of the layout root that bind
    // needs.
    View root = inflater.inflate(R.layout.higher_product_line_client, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HigherProductLineClientBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the missing view.
    int id;
    // A break out of this block skips the return and falls through to the throw, with id still
    // holding the ID whose lookup came back null.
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

      // findChildViewById searches only the root's descendants and never the root itself, so the
      // root is cast instead of looked up; a root that is not a LinearLayout throws
      // ClassCastException here.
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

      id = R.id.gramLine1;
      TextView gramLine1 = ViewBindings.findChildViewById(rootView, id);
      if (gramLine1 == null) {
        break missingId;
      }

      id = R.id.gramLine2;
      TextView gramLine2 = ViewBindings.findChildViewById(rootView, id);
      if (gramLine2 == null) {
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

      // Reached only when all 16 lookups returned a view; rootView is cast again for the root
      // field, giving the same object as ProductLine.
      return new HigherProductLineClientBinding((LinearLayout) rootView, ProductCalorie, ProductFat,
          ProductID, ProductLine, ProductProtein, ProductUglevod, ProductWeight, dumb1, dumb2, fiber,
          firstLine, gramLine1, gramLine2, productName, salt, secondLine, zeroLine);
    }
    // getResourceName returns the full package:type/entry name, so a missing salt view is reported
    // with a name ending in id/salt; only the first missing view, in lookup order, is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
