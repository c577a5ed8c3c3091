/*
 * Wraps the view tree of the power_dialog layout in final, typed fields so callers need no
 * findViewById or casts: four TextSizedNumberPicker widgets, two EditText fields, pickerLayout and
 * five TextViews. An inflate overload turns the layout resource into views and hands the root to
 * bind. bind looks up each child by its R.id and throws at the first one it cannot find; only when
 * all twelve are present does the private constructor store them. Nothing here reads or changes
 * widget state.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class PowerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Handreds, Tens, Units and Tenth are the four TextSizedNumberPicker widgets; the binding only
   * holds them, so their ranges and values are set by whoever uses it.
   */
  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextView Koma;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Tenth;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final EditText editRepeats;

  @NonNull
  public final EditText editSets;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final TextView textMultiply;

  @NonNull
  public final TextView textRepeatHint;

  @NonNull
  public final TextView textSetsHint;

  @NonNull
  public final TextView textWeightHint;

  /**
   * Arguments follow the same ASCII order of id names as the fields and the lookups in bind.
   * Several share the type TextView or TextSizedNumberPicker, so swapping two at the call site
   * would still compile but bind the wrong view.
   */
  private PowerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextView Koma,
      @NonNull TextSizedNumberPicker Tens, @NonNull TextSizedNumberPicker Tenth,
      @NonNull TextSizedNumberPicker Units, @NonNull EditText editRepeats,
      @NonNull EditText editSets, @NonNull LinearLayout pickerLayout,
      @NonNull TextView textMultiply, @NonNull TextView textRepeatHint,
      @NonNull TextView textSetsHint, @NonNull TextView textWeightHint) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Koma = Koma;
    this.Tens = Tens;
    this.Tenth = Tenth;
    this.Units = Units;
    this.editRepeats = editRepeats;
    this.editSets = editSets;
    this.pickerLayout = pickerLayout;
    this.textMultiply = textMultiply;
    this.textRepeatHint = textRepeatHint;
    this.textSetsHint = textSetsHint;
    this.textWeightHint = textWeightHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PowerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater create layout params from the
    // parent while leaving the root detached, so the returned view is always the layout's own
    // root, which bind needs for its cast.
    View root = inflater.inflate(R.layout.power_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the missing view's id.
    // findChildViewById searches the root's children and their descendants but never the root
    // itself. Lookups run in ASCII order of id names, so if both Units and editSets are missing,
    // Units is the one reported.
    missingId: {
      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      id = R.id.Koma;
      TextView Koma = ViewBindings.findChildViewById(rootView, id);
      if (Koma == null) {
        break missingId;
      }

      id = R.id.Tens;
      TextSizedNumberPicker Tens = ViewBindings.findChildViewById(rootView, id);
      if (Tens == null) {
        break missingId;
      }

      id = R.id.Tenth;
      TextSizedNumberPicker Tenth = ViewBindings.findChildViewById(rootView, id);
      if (Tenth == null) {
        break missingId;
      }

      id = R.id.Units;
      TextSizedNumberPicker Units = ViewBindings.findChildViewById(rootView, id);
      if (Units == null) {
        break missingId;
      }

      id = R.id.editRepeats;
      EditText editRepeats = ViewBindings.findChildViewById(rootView, id);
      if (editRepeats == null) {
        break missingId;
      }

      id = R.id.editSets;
      EditText editSets = ViewBindings.findChildViewById(rootView, id);
      if (editSets == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.textMultiply;
      TextView textMultiply = ViewBindings.findChildViewById(rootView, id);
      if (textMultiply == null) {
        break missingId;
      }

      id = R.id.textRepeatHint;
      TextView textRepeatHint = ViewBindings.findChildViewById(rootView, id);
      if (textRepeatHint == null) {
        break missingId;
      }

      id = R.id.textSetsHint;
      TextView textSetsHint = ViewBindings.findChildViewById(rootView, id);
      if (textSetsHint == null) {
        break missingId;
      }

      id = R.id.textWeightHint;
      TextView textWeightHint = ViewBindings.findChildViewById(rootView, id);
      if (textWeightHint == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root class raises
      // ClassCastException here instead of the missing-view error.
      return new PowerDialogBinding((LinearLayout) rootView, Handreds, Koma, Tens, Tenth, Units,
          editRepeats, editSets, pickerLayout, textMultiply, textRepeatHint, textSetsHint,
          textWeightHint);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, for example one
    // ending in id/Koma, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
