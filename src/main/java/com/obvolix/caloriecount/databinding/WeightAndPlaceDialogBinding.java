/*
 * Wraps an inflated weight_and_place_dialog layout in an object with non-null references to nine
 * child views and its ScrollView root. inflate builds the tree and passes its root to bind, which
 * checks each id in order and then either returns a new binding or throws, naming the first
 * missing id. Unlike WeightAndPlaceDialog1Binding, it binds an EditText and ImageView buttons in
 * place of the TextViews named zero to nine and the ColoredImageButton fields.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class WeightAndPlaceDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Spelled with a capital E, matching R.id.EatingsSpinner, while WeightAndPlaceDialog1Binding
   * uses eatingsSpinner; code working with both bindings must use each spelling.
   */
  @NonNull
  public final Spinner EatingsSpinner;

  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final EditText editWeight;

  @NonNull
  public final ImageView numberButton;

  /**
   * Declared as ImageView here, whereas the pickerButton in WeightAndPlaceDialog1Binding is
   * declared as ColoredImageButton.
   */
  @NonNull
  public final ImageView pickerButton;

  @NonNull
  public final LinearLayout pickerLayout;

  private WeightAndPlaceDialogBinding(@NonNull ScrollView rootView,
      @NonNull Spinner EatingsSpinner, @NonNull TextSizedNumberPicker Handreds,
      @NonNull TextSizedNumberPicker Tens, @NonNull TextSizedNumberPicker Thousands,
      @NonNull TextSizedNumberPicker Units, @NonNull EditText editWeight,
      @NonNull ImageView numberButton, @NonNull ImageView pickerButton,
      @NonNull LinearLayout pickerLayout) {
    this.rootView = rootView;
    this.EatingsSpinner = EatingsSpinner;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
    this.editWeight = editWeight;
    this.numberButton = numberButton;
    this.pickerButton = pickerButton;
    this.pickerLayout = pickerLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeightAndPlaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeightAndPlaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it; an
    // attachToParent of true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.weight_and_place_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeightAndPlaceDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, with both Tens and
    // editWeight missing, the error names Tens.
    missingId: {
      id = R.id.EatingsSpinner;
      Spinner EatingsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (EatingsSpinner == null) {
        break missingId;
      }

      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      id = R.id.Tens;
      TextSizedNumberPicker Tens = ViewBindings.findChildViewById(rootView, id);
      if (Tens == null) {
        break missingId;
      }

      id = R.id.Thousands;
      TextSizedNumberPicker Thousands = ViewBindings.findChildViewById(rootView, id);
      if (Thousands == null) {
        break missingId;
      }

      id = R.id.Units;
      TextSizedNumberPicker Units = ViewBindings.findChildViewById(rootView, id);
      if (Units == null) {
        break missingId;
      }

      id = R.id.editWeight;
      EditText editWeight = ViewBindings.findChildViewById(rootView, id);
      if (editWeight == null) {
        break missingId;
      }

      id = R.id.numberButton;
      ImageView numberButton = ViewBindings.findChildViewById(rootView, id);
      if (numberButton == null) {
        break missingId;
      }

      id = R.id.pickerButton;
      ImageView pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all nine lookups succeed and throws ClassCastException
      // if the root is another view class.
      return new WeightAndPlaceDialogBinding((ScrollView) rootView, EatingsSpinner, Handreds, Tens,
          Thousands, Units, editWeight, numberButton, pickerButton, pickerLayout);
    }
    // The message carries the resource name, such as com.obvolix.caloriecount:id/editWeight, rather
    // than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
