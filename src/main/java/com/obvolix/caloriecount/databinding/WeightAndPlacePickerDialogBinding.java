/*
 * Binds the views of the weight_and_place_picker_dialog layout to typed final fields, including
 * four TextSizedNumberPicker fields named thousands, hundreds, tens and units. Both inflate
 * overloads inflate the layout and pass its root to bind, and bind can also be called directly on
 * an inflated root. bind looks up each required id in a fixed order beneath the root, builds the
 * object only when all are found, and otherwise throws a NullPointerException naming the first
 * missing id. A root that is not a ScrollView, or a view of the wrong class under an id, fails
 * with ClassCastException.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

/**
 * Final with a private constructor, so bind is the one place instances are made and each public
 * field is guaranteed non-null.
 */
public final class WeightAndPlacePickerDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final TextView eatingHint;

  @NonNull
  public final LinearLayout eatingLayout;

  @NonNull
  public final TextView eatingValue;

  @NonNull
  public final TextView gram;

  /**
   * One of the four TextSizedNumberPicker fields; bind requires the view under each of these ids
   * to be that class, or the assignment throws ClassCastException.
   */
  @NonNull
  public final TextSizedNumberPicker hundreds;

  @NonNull
  public final ColoredImageButton keyboardButton;

  /**
   * Held as plain View, so any kind of view under this id is accepted without a cast that could
   * fail.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final LinearLayout portionOne;

  @NonNull
  public final TextView portionOneName;

  @NonNull
  public final TextView portionOneWeight;

  @NonNull
  public final LinearLayout portionThree;

  @NonNull
  public final TextView portionThreeName;

  @NonNull
  public final TextView portionThreeWeight;

  @NonNull
  public final LinearLayout portionTwo;

  @NonNull
  public final TextView portionTwoName;

  @NonNull
  public final TextView portionTwoWeight;

  @NonNull
  public final LinearLayout portions;

  @NonNull
  public final ColoredImageButton portionsButton;

  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView sign;

  @NonNull
  public final TextSizedNumberPicker tens;

  @NonNull
  public final TextSizedNumberPicker thousands;

  @NonNull
  public final TextSizedNumberPicker units;

  /**
   * Only bind calls this, after all lookups have succeeded. The argument order at that call must
   * follow the parameter order exactly; four parameters share the TextSizedNumberPicker type, so
   * swapping two of them would compile yet bind the wrong picker to a field.
   */
  private WeightAndPlacePickerDialogBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout buttons, @NonNull ColoredImageButton cancelButton,
      @NonNull TextView eatingHint, @NonNull LinearLayout eatingLayout,
      @NonNull TextView eatingValue, @NonNull TextView gram,
      @NonNull TextSizedNumberPicker hundreds, @NonNull ColoredImageButton keyboardButton,
      @NonNull View paddingLine, @NonNull LinearLayout pickerLayout,
      @NonNull LinearLayout portionOne, @NonNull TextView portionOneName,
      @NonNull TextView portionOneWeight, @NonNull LinearLayout portionThree,
      @NonNull TextView portionThreeName, @NonNull TextView portionThreeWeight,
      @NonNull LinearLayout portionTwo, @NonNull TextView portionTwoName,
      @NonNull TextView portionTwoWeight, @NonNull LinearLayout portions,
      @NonNull ColoredImageButton portionsButton, @NonNull ColoredImageButton saveButton,
      @NonNull LinearLayout scrollContainer, @NonNull TextView sign,
      @NonNull TextSizedNumberPicker tens, @NonNull TextSizedNumberPicker thousands,
      @NonNull TextSizedNumberPicker units) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.eatingHint = eatingHint;
    this.eatingLayout = eatingLayout;
    this.eatingValue = eatingValue;
    this.gram = gram;
    this.hundreds = hundreds;
    this.keyboardButton = keyboardButton;
    this.paddingLine = paddingLine;
    this.pickerLayout = pickerLayout;
    this.portionOne = portionOne;
    this.portionOneName = portionOneName;
    this.portionOneWeight = portionOneWeight;
    this.portionThree = portionThree;
    this.portionThreeName = portionThreeName;
    this.portionThreeWeight = portionThreeWeight;
    this.portionTwo = portionTwo;
    this.portionTwoName = portionTwoName;
    this.portionTwoWeight = portionTwoWeight;
    this.portions = portions;
    this.portionsButton = portionsButton;
    this.saveButton = saveButton;
    this.scrollContainer = scrollContainer;
    this.sign = sign;
    this.tens = tens;
    this.thousands = thousands;
    this.units = units;
  }

  /**
   * Returns the ScrollView the binding was built from, so callers get the narrow type without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container LayoutParams are applied and nothing is attached; the
   * caller must place getRoot in a view tree.
   */
  @NonNull
  public static WeightAndPlacePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only for LayoutParams during inflation, since attachToRoot is always false, and
   * adds the root itself when attachToParent is true. A true attachToParent with a null parent
   * throws NullPointerException at addView.
   */
  @NonNull
  public static WeightAndPlacePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weight_and_place_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required id beneath the given root in the order written and stops at the first
   * null, so with several views missing only one is reported. A view that exists under its id but
   * is not the field's class throws ClassCastException at its assignment.
   */
  @NonNull
  public static WeightAndPlacePickerDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // On a failed lookup, break jumps past the return to the throw with id still holding that
    // lookup's id. Example: if hundreds, keyboardButton and thousands were all absent, the break
    // at hundreds fires first, so only hundreds is named and the other two are never looked up.
    missingId: {
      id = R.id.buttons;
      RelativeLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ColoredImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.eatingHint;
      TextView eatingHint = ViewBindings.findChildViewById(rootView, id);
      if (eatingHint == null) {
        break missingId;
      }

      id = R.id.eatingLayout;
      LinearLayout eatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (eatingLayout == null) {
        break missingId;
      }

      id = R.id.eatingValue;
      TextView eatingValue = ViewBindings.findChildViewById(rootView, id);
      if (eatingValue == null) {
        break missingId;
      }

      id = R.id.gram;
      TextView gram = ViewBindings.findChildViewById(rootView, id);
      if (gram == null) {
        break missingId;
      }

      id = R.id.hundreds;
      TextSizedNumberPicker hundreds = ViewBindings.findChildViewById(rootView, id);
      if (hundreds == null) {
        break missingId;
      }

      id = R.id.keyboardButton;
      ColoredImageButton keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.portionOne;
      LinearLayout portionOne = ViewBindings.findChildViewById(rootView, id);
      if (portionOne == null) {
        break missingId;
      }

      id = R.id.portionOneName;
      TextView portionOneName = ViewBindings.findChildViewById(rootView, id);
      if (portionOneName == null) {
        break missingId;
      }

      id = R.id.portionOneWeight;
      TextView portionOneWeight = ViewBindings.findChildViewById(rootView, id);
      if (portionOneWeight == null) {
        break missingId;
      }

      id = R.id.portionThree;
      LinearLayout portionThree = ViewBindings.findChildViewById(rootView, id);
      if (portionThree == null) {
        break missingId;
      }

      id = R.id.portionThreeName;
      TextView portionThreeName = ViewBindings.findChildViewById(rootView, id);
      if (portionThreeName == null) {
        break missingId;
      }

      id = R.id.portionThreeWeight;
      TextView portionThreeWeight = ViewBindings.findChildViewById(rootView, id);
      if (portionThreeWeight == null) {
        break missingId;
      }

      id = R.id.portionTwo;
      LinearLayout portionTwo = ViewBindings.findChildViewById(rootView, id);
      if (portionTwo == null) {
        break missingId;
      }

      id = R.id.portionTwoName;
      TextView portionTwoName = ViewBindings.findChildViewById(rootView, id);
      if (portionTwoName == null) {
        break missingId;
      }

      id = R.id.portionTwoWeight;
      TextView portionTwoWeight = ViewBindings.findChildViewById(rootView, id);
      if (portionTwoWeight == null) {
        break missingId;
      }

      id = R.id.portions;
      LinearLayout portions = ViewBindings.findChildViewById(rootView, id);
      if (portions == null) {
        break missingId;
      }

      id = R.id.portionsButton;
      ColoredImageButton portionsButton = ViewBindings.findChildViewById(rootView, id);
      if (portionsButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.sign;
      TextView sign = ViewBindings.findChildViewById(rootView, id);
      if (sign == null) {
        break missingId;
      }

      id = R.id.tens;
      TextSizedNumberPicker tens = ViewBindings.findChildViewById(rootView, id);
      if (tens == null) {
        break missingId;
      }

      id = R.id.thousands;
      TextSizedNumberPicker thousands = ViewBindings.findChildViewById(rootView, id);
      if (thousands == null) {
        break missingId;
      }

      id = R.id.units;
      TextSizedNumberPicker units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view; the cast to ScrollView throws
      // ClassCastException if bind was given a different root type.
      return new WeightAndPlacePickerDialogBinding((ScrollView) rootView, buttons, cancelButton,
          eatingHint, eatingLayout, eatingValue, gram, hundreds, keyboardButton, paddingLine,
          pickerLayout, portionOne, portionOneName, portionOneWeight, portionThree,
          portionThreeName, portionThreeWeight, portionTwo, portionTwoName, portionTwoWeight,
          portions, portionsButton, saveButton, scrollContainer, sign, tens, thousands, units);
    }
    // Example: with only units missing, every earlier lookup succeeds, id is left at R.id.units,
    // and the name returned here ends in id/units.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the guarantee that no binding exists with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
