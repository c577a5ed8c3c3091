/*
 * Binds the eating_header_g layout: a LinearLayout root plus eight TextViews and a divider view.
 * EatingHeader is the root, cast before any lookup, so a root of the wrong type fails before any
 * child is searched. bind then checks calorie through weight in order and builds the binding only
 * when all nine are found. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class EatingHeaderGBinding implements ViewBinding {
  /**
   * Same object as EatingHeader and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout EatingHeader;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView fat;

  @NonNull
  public final TextView gram;

  @NonNull
  public final TextView mealId;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView protein;

  @NonNull
  public final TextView uglevod;

  @NonNull
  public final TextView weight;

  /**
   * Private, so only bind creates instances, after all nine lookups succeed.
   */
  private EatingHeaderGBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout EatingHeader, @NonNull TextView calorie, @NonNull View divider,
      @NonNull TextView fat, @NonNull TextView gram, @NonNull TextView mealId,
      @NonNull TextView name, @NonNull TextView protein, @NonNull TextView uglevod,
      @NonNull TextView weight) {
    this.rootView = rootView;
    this.EatingHeader = EatingHeader;
    this.calorie = calorie;
    this.divider = divider;
    this.fat = fat;
    this.gram = gram;
    this.mealId = mealId;
    this.name = name;
    this.protein = protein;
    this.uglevod = uglevod;
    this.weight = weight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EatingHeaderGBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EatingHeaderGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.eating_header_g, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, so with both fat and weight missing, the message names fat.
   */
  @NonNull
  public static EatingHeaderGBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // id is still unassigned at this point; no break comes before the first assignment, which
      // Java's definite-assignment rule requires for id to be used after the block.
      LinearLayout EatingHeader = (LinearLayout) rootView;

      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fat;
      TextView fat = ViewBindings.findChildViewById(rootView, id);
      if (fat == null) {
        break missingId;
      }

      id = R.id.gram;
      TextView gram = ViewBindings.findChildViewById(rootView, id);
      if (gram == null) {
        break missingId;
      }

      id = R.id.mealId;
      TextView mealId = ViewBindings.findChildViewById(rootView, id);
      if (mealId == null) {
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

      return new EatingHeaderGBinding((LinearLayout) rootView, EatingHeader, calorie, divider, fat,
          gram, mealId, name, protein, uglevod, weight);
    }
    // getResourceName turns the id back into a full name such as
    // "com.obvolix.caloriecount:id/gram", so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
