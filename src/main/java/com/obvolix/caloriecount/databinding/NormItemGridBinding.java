/*
 * Binds the norm_item_grid layout, a LinearLayout holding name and calorie text views, a
 * CircleDiagramView, a hint and a value TextView each for protein, fat and uglevod, two
 * ColoredImageButtons and a nested LinearLayout. bind checks twelve children in a fixed order and
 * builds the binding only when none is missing. Otherwise it throws, naming the first absent id.
 * itemContainer and getRoot return the same root view, so changes made through either affect both.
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
import com.obvolix.caloriecount.view.CircleDiagramView;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class NormItemGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  /**
   * diagramBGU is a CircleDiagramView here, while the field of the same name in NormItemBinding is
   * a ColorSampleView. Code handling both bindings cannot treat this field as one type.
   */
  @NonNull
  public final CircleDiagramView diagramBGU;

  @NonNull
  public final TextView fatHint;

  @NonNull
  public final TextView fatValue;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ColoredImageButton menu;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nutrientLayout;

  @NonNull
  public final TextView proteinHint;

  @NonNull
  public final TextView proteinValue;

  @NonNull
  public final ColoredImageButton selection;

  @NonNull
  public final TextView uglevodHint;

  @NonNull
  public final TextView uglevodValue;

  private NormItemGridBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull CircleDiagramView diagramBGU, @NonNull TextView fatHint,
      @NonNull TextView fatValue, @NonNull LinearLayout itemContainer,
      @NonNull ColoredImageButton menu, @NonNull TextView name,
      @NonNull LinearLayout nutrientLayout, @NonNull TextView proteinHint,
      @NonNull TextView proteinValue, @NonNull ColoredImageButton selection,
      @NonNull TextView uglevodHint, @NonNull TextView uglevodValue) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.diagramBGU = diagramBGU;
    this.fatHint = fatHint;
    this.fatValue = fatValue;
    this.itemContainer = itemContainer;
    this.menu = menu;
    this.name = name;
    this.nutrientLayout = nutrientLayout;
    this.proteinHint = proteinHint;
    this.proteinValue = proteinValue;
    this.selection = selection;
    this.uglevodHint = uglevodHint;
    this.uglevodValue = uglevodValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root while still letting parent shape
    // its layout params. Attachment happens only through the addView call below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.norm_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormItemGridBinding bind(@NonNull View rootView) {
    // id tracks the view currently sought, and the lookups are sequential. So a layout missing
    // both fatHint and uglevodValue reports only fatHint, the earlier of the two.
    int id;
    missingId: {
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.diagramBGU;
      CircleDiagramView diagramBGU = ViewBindings.findChildViewById(rootView, id);
      if (diagramBGU == null) {
        break missingId;
      }

      id = R.id.fatHint;
      TextView fatHint = ViewBindings.findChildViewById(rootView, id);
      if (fatHint == null) {
        break missingId;
      }

      id = R.id.fatValue;
      TextView fatValue = ViewBindings.findChildViewById(rootView, id);
      if (fatValue == null) {
        break missingId;
      }

      // itemContainer is the root cast, not a searched child, so it cannot be missing. A root that
      // is not a LinearLayout throws ClassCastException here, after the first four lookups have
      // already passed.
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

      id = R.id.proteinHint;
      TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
      if (proteinHint == null) {
        break missingId;
      }

      id = R.id.proteinValue;
      TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
      if (proteinValue == null) {
        break missingId;
      }

      id = R.id.selection;
      ColoredImageButton selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.uglevodHint;
      TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
      if (uglevodHint == null) {
        break missingId;
      }

      id = R.id.uglevodValue;
      TextView uglevodValue = ViewBindings.findChildViewById(rootView, id);
      if (uglevodValue == null) {
        break missingId;
      }

      // All twelve looked-up children were found. Together with the root, passed once as rootView
      // and again as itemContainer, they fill the fourteen constructor arguments.
      return new NormItemGridBinding((LinearLayout) rootView, calorie, diagramBGU, fatHint,
          fatValue, itemContainer, menu, name, nutrientLayout, proteinHint, proteinValue,
          selection, uglevodHint, uglevodValue);
    }
    // The failure surfaces as NullPointerException, so callers must catch that type to handle it.
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
