/*
 * Binds the search_product_line row layout, giving typed access to its root LinearLayout and to
 * eighteen child views: thirteen TextViews, one BarcodeView, two HasPortionViews and the nested
 * firstLine and secondLine layouts. inflate creates the view tree and passes it to bind, which
 * resolves each child by ID in a fixed order and throws as soon as one is absent, so a constructed
 * binding has every field set. The object only holds view references and keeps no other state.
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
import com.obvolix.caloriecount.view.BarcodeView;
import com.obvolix.caloriecount.view.HasPortionView;

public final class SearchProductLineBinding implements ViewBinding {
  /**
   * Kept private for getRoot; the same object is published as SearchProductLine.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductCalorie;

  @NonNull
  public final TextView ProductDatabase;

  @NonNull
  public final TextView ProductFat;

  @NonNull
  public final TextView ProductID;

  @NonNull
  public final TextView ProductProtein;

  @NonNull
  public final TextView ProductUglevod;

  @NonNull
  public final TextView ProductWeight;

  /**
   * Same LinearLayout as rootView, taken by cast in bind rather than found among the children.
   */
  @NonNull
  public final LinearLayout SearchProductLine;

  @NonNull
  public final BarcodeView barcode;

  /**
   * dumb1 and hasPortion share the HasPortionView type but come from separate IDs, so they are
   * different views.
   */
  @NonNull
  public final HasPortionView dumb1;

  @NonNull
  public final TextView dumb2;

  @NonNull
  public final TextView dumb3;

  @NonNull
  public final TextView fiber;

  @NonNull
  public final LinearLayout firstLine;

  @NonNull
  public final HasPortionView hasPortion;

  @NonNull
  public final TextView owner;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView salt;

  @NonNull
  public final LinearLayout secondLine;

  /**
   * Every argument is positional and most share the TextView type, so swapping two of them still
   * compiles yet binds the wrong views; the order here must match the call in bind.
   */
  private SearchProductLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ProductCalorie, @NonNull TextView ProductDatabase,
      @NonNull TextView ProductFat, @NonNull TextView ProductID, @NonNull TextView ProductProtein,
      @NonNull TextView ProductUglevod, @NonNull TextView ProductWeight,
      @NonNull LinearLayout SearchProductLine, @NonNull BarcodeView barcode,
      @NonNull HasPortionView dumb1, @NonNull TextView dumb2, @NonNull TextView dumb3,
      @NonNull TextView fiber, @NonNull LinearLayout firstLine, @NonNull HasPortionView hasPortion,
      @NonNull TextView owner, @NonNull TextView productName, @NonNull TextView salt,
      @NonNull LinearLayout secondLine) {
    this.rootView = rootView;
    this.ProductCalorie = ProductCalorie;
    this.ProductDatabase = ProductDatabase;
    this.ProductFat = ProductFat;
    this.ProductID = ProductID;
    this.ProductProtein = ProductProtein;
    this.ProductUglevod = ProductUglevod;
    this.ProductWeight = ProductWeight;
    this.SearchProductLine = SearchProductLine;
    this.barcode = barcode;
    this.dumb1 = dumb1;
    this.dumb2 = dumb2;
    this.dumb3 = dumb3;
    this.fiber = fiber;
    this.firstLine = firstLine;
    this.hasPortion = hasPortion;
    this.owner = owner;
    this.productName = productName;
    this.salt = salt;
    this.secondLine = secondLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchProductLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchProductLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards makes root the row itself rather than the parent
    // that LayoutInflater returns when it attaches; parent still provides layout params, and
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.search_product_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchProductLineBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after any break it holds the first missing ID in the
    // order below, and that single ID is what the exception reports even if later views are
    // missing too.
    int id;
    missingId: {
      id = R.id.ProductCalorie;
      TextView ProductCalorie = ViewBindings.findChildViewById(rootView, id);
      if (ProductCalorie == null) {
        break missingId;
      }

      id = R.id.ProductDatabase;
      TextView ProductDatabase = ViewBindings.findChildViewById(rootView, id);
      if (ProductDatabase == null) {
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

      // The row needs no lookup or null check; a layout root that is not a LinearLayout throws
      // ClassCastException at this point.
      LinearLayout SearchProductLine = (LinearLayout) rootView;

      id = R.id.barcode;
      // findChildViewById is generic, so the declared type decides the cast; a view under this ID
      // that is not a BarcodeView gives ClassCastException instead of the missing-view message.
      BarcodeView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      id = R.id.dumb1;
      HasPortionView dumb1 = ViewBindings.findChildViewById(rootView, id);
      if (dumb1 == null) {
        break missingId;
      }

      id = R.id.dumb2;
      TextView dumb2 = ViewBindings.findChildViewById(rootView, id);
      if (dumb2 == null) {
        break missingId;
      }

      id = R.id.dumb3;
      TextView dumb3 = ViewBindings.findChildViewById(rootView, id);
      if (dumb3 == null) {
        break missingId;
      }

      id = R.id.fiber;
      TextView fiber = ViewBindings.findChildViewById(rootView, id);
      if (fiber == null) {
        break missingId;
      }

      id = R.id.firstLine;
      // The lookup searches every descendant below the root but skips the root itself, so
      // firstLine can sit at any depth inside the row.
      LinearLayout firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.hasPortion;
      HasPortionView hasPortion = ViewBindings.findChildViewById(rootView, id);
      if (hasPortion == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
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

      // The root reaches the constructor twice, as rootView here and again as SearchProductLine,
      // both referring to the same LinearLayout.
      return new SearchProductLineBinding((LinearLayout) rootView, ProductCalorie, ProductDatabase,
          ProductFat, ProductID, ProductProtein, ProductUglevod, ProductWeight,
          SearchProductLine, barcode, dumb1, dumb2, dumb3, fiber, firstLine, hasPortion,
          owner, productName, salt, secondLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, e.g. "Missing required view with ID:
    // com.obvolix.caloriecount:id/salt".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
