/*
 * Inflates or wraps the create_new_sport_dialog layout and exposes a name input, a hint label and
 * four TextSizedNumberPicker views as final fields. The inflate overloads hand the view to bind.
 * bind fetches the six children by id in a fixed order and throws a NullPointerException naming
 * the first absent id, so a returned object always has every view. Reading or combining the picker
 * values is left to callers.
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

public final class CreateNewSportDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView CaloriePerHourHint;

  /**
   * Handreds, Tens, Thousands and Units are four separate picker fields; the binding stores them
   * and does not join their values.
   */
  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final EditText SportName;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  /**
   * Private and positional: the four pickers share one type, so passing them in a different order
   * would compile and swap what each field refers to.
   */
  private CreateNewSportDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView CaloriePerHourHint, @NonNull TextSizedNumberPicker Handreds,
      @NonNull EditText SportName, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Thousands, @NonNull TextSizedNumberPicker Units) {
    this.rootView = rootView;
    this.CaloriePerHourHint = CaloriePerHourHint;
    this.Handreds = Handreds;
    this.SportName = SportName;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNewSportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNewSportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The constant false keeps the inflater from attaching while still using parent for layout
    // params; with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.create_new_sport_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNewSportDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Order is CaloriePerHourHint, Handreds, SportName, Tens, Thousands, Units; if Tens and Units
    // are both missing, the exception names Tens and Units is never searched.
    missingId: {
      id = R.id.CaloriePerHourHint;
      TextView CaloriePerHourHint = ViewBindings.findChildViewById(rootView, id);
      if (CaloriePerHourHint == null) {
        break missingId;
      }

      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      id = R.id.SportName;
      EditText SportName = ViewBindings.findChildViewById(rootView, id);
      if (SportName == null) {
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

      // The root is cast only after all six lookups, so a non-LinearLayout root throws
      // ClassCastException rather than the missing-view exception.
      return new CreateNewSportDialogBinding((LinearLayout) rootView, CaloriePerHourHint, Handreds,
          SportName, Tens, Thousands, Units);
    }
    // id still holds the failing lookup's id, since every break comes right after its assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
