/*
 * Binds the custom_calorie_line layout: bind finds fifteen views, twelve TextViews and three
 * LinearLayouts, under a LinearLayout root and hands them to a private constructor that keeps them
 * in final fields. The inflate overloads inflate the layout and then call bind, so every instance
 * passes the same checks. A missing id stops bind with a NullPointerException that names it, and
 * no instance is created.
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

/**
 * Through ViewBinding, getRoot hands out the LinearLayout root, already typed as such.
 */
public final class CustomCalorieLineBinding implements ViewBinding {
  /**
   * Only readable through getRoot; it holds the view bind received, which bind has cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final TextView dumb1;

  @NonNull
  public final TextView dumb2;

  @NonNull
  public final TextView fat;

  @NonNull
  public final TextView fiber;

  @NonNull
  public final LinearLayout firstLine;

  @NonNull
  public final TextView gramLine1;

  @NonNull
  public final TextView gramLine2;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView protein;

  @NonNull
  public final TextView salt;

  @NonNull
  public final LinearLayout secondLine;

  @NonNull
  public final TextView uglevod;

  @NonNull
  public final TextView weight;

  @NonNull
  public final LinearLayout zeroLine;

  /**
   * Only bind calls this, once every argument has been found, so none of the fifteen fields is
   * ever null.
   */
  private CustomCalorieLineBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull TextView dumb1, @NonNull TextView dumb2, @NonNull TextView fat,
      @NonNull TextView fiber, @NonNull LinearLayout firstLine, @NonNull TextView gramLine1,
      @NonNull TextView gramLine2, @NonNull TextView name, @NonNull TextView protein,
      @NonNull TextView salt, @NonNull LinearLayout secondLine, @NonNull TextView uglevod,
      @NonNull TextView weight, @NonNull LinearLayout zeroLine) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.dumb1 = dumb1;
    this.dumb2 = dumb2;
    this.fat = fat;
    this.fiber = fiber;
    this.firstLine = firstLine;
    this.gramLine1 = gramLine1;
    this.gramLine2 = gramLine2;
    this.name = name;
    this.protein = protein;
    this.salt = salt;
    this.secondLine = secondLine;
    this.uglevod = uglevod;
    this.weight = weight;
    this.zeroLine = zeroLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root unchanged.
    return rootView;
  }

  @NonNull
  public static CustomCalorieLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout
    // parameters and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCalorieLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind casts to
    // LinearLayout; passing true would return parent instead.
    View root = inflater.inflate(R.layout.custom_calorie_line, parent, false);
    // A true flag requires a non-null parent, since addView is called on it; the row is appended
    // after parent's current children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but returns only if all fifteen ids are found under it and it is a
   * LinearLayout.
   */
  @NonNull
  public static CustomCalorieLineBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      // bind stops at the first failed lookup, in this order. If both calorie and weight are
      // missing, the break happens at calorie, so calorie is the id reported.
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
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

      id = R.id.fat;
      TextView fat = ViewBindings.findChildViewById(rootView, id);
      if (fat == null) {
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

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.protein;
      TextView protein = ViewBindings.findChildViewById(rootView, id);
      if (protein == null) {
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

      id = R.id.uglevod;
      TextView uglevod = ViewBindings.findChildViewById(rootView, id);
      if (uglevod == null) {
        break missingId;
      }

      id = R.id.weight;
      TextView weight = ViewBindings.findChildViewById(rootView, id);
      if (weight == null) {
        break missingId;
      }

      id = R.id.zeroLine;
      LinearLayout zeroLine = ViewBindings.findChildViewById(rootView, id);
      if (zeroLine == null) {
        break missingId;
      }

      // The cast runs only after all lookups. A root that has every id but is not a LinearLayout
      // throws ClassCastException here rather than the NullPointerException below.
      return new CustomCalorieLineBinding((LinearLayout) rootView, calorie, dumb1, dumb2, fat,
          fiber, firstLine, gramLine1, gramLine2, name, protein, salt, secondLine, uglevod, weight,
          zeroLine);
    }
    // id still holds the failing lookup's id because each step sets it first. The name comes out
    // as, for example, "com.obvolix.caloriecount:id/calorie".
    String missingId = rootView.getResources().getResourceName(id);
    // The throw leaves bind with nothing constructed, so no binding ever exists with a field left
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
