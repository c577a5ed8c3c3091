/*
 * Binds the norm_item layout, a LinearLayout row holding name, calorie, protein, fat and uglevod
 * text views, a ColorSampleView, two ColoredImageButtons and a nested LinearLayout. Inflation
 * always goes through bind, which looks the children up in a fixed order. It stops at the first
 * absent child and throws with that id's resource name. The root is held twice, as rootView and as
 * itemContainer, so both refer to the same view object.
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
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class NormItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final ColorSampleView diagramBGU;

  @NonNull
  public final TextView fat;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ColoredImageButton menu;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nutrientLayout;

  @NonNull
  public final TextView protein;

  @NonNull
  public final ColoredImageButton selection;

  @NonNull
  public final TextView uglevod;

  private NormItemBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull ColorSampleView diagramBGU, @NonNull TextView fat,
      @NonNull LinearLayout itemContainer, @NonNull ColoredImageButton menu,
      @NonNull TextView name, @NonNull LinearLayout nutrientLayout, @NonNull TextView protein,
      @NonNull ColoredImageButton selection, @NonNull TextView uglevod) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.diagramBGU = diagramBGU;
    this.fat = fat;
    this.itemContainer = itemContainer;
    this.menu = menu;
    this.name = name;
    this.nutrientLayout = nutrientLayout;
    this.protein = protein;
    this.selection = selection;
    this.uglevod = uglevod;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent fixed at false, parent supplies layout params without the view being
    // added. The explicit addView afterwards is the only attach step, and it requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.norm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormItemBinding bind(@NonNull View rootView) {
    // Lookups run in the order calorie, diagramBGU, fat, menu, name, nutrientLayout, protein,
    // selection, uglevod, with id reassigned before each. For example, if calorie and diagramBGU
    // exist but fat does not, the exception names fat and the remaining six children are never
    // searched.
    int id;
    missingId: {
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.diagramBGU;
      ColorSampleView diagramBGU = ViewBindings.findChildViewById(rootView, id);
      if (diagramBGU == null) {
        break missingId;
      }

      id = R.id.fat;
      TextView fat = ViewBindings.findChildViewById(rootView, id);
      if (fat == null) {
        break missingId;
      }

      // itemContainer needs no lookup or null check because it is the root cast to LinearLayout. A
      // different root type raises ClassCastException at this point, before menu is searched.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.menu;
      ColoredImageButton menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nutrientLayout;
      LinearLayout nutrientLayout = ViewBindings.findChildViewById(rootView, id);
      if (nutrientLayout == null) {
        break missingId;
      }

      id = R.id.protein;
      TextView protein = ViewBindings.findChildViewById(rootView, id);
      if (protein == null) {
        break missingId;
      }

      id = R.id.selection;
      ColoredImageButton selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.uglevod;
      TextView uglevod = ViewBindings.findChildViewById(rootView, id);
      if (uglevod == null) {
        break missingId;
      }

      // Reaching here means all nine looked-up children were non-null, which is what lets every
      // field keep its @NonNull promise.
      return new NormItemBinding((LinearLayout) rootView, calorie, diagramBGU, fat, itemContainer,
          menu, name, nutrientLayout, protein, selection, uglevod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
