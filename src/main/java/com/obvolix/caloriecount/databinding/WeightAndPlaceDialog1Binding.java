/*
 * Wraps an inflated weight_and_place_dialog1 layout in an object that holds a typed, non-null
 * reference to each of 39 child views, plus the ScrollView root. The inflate overloads build the
 * view tree and pass its root to bind. bind looks up every id once, in a fixed order, and then
 * either builds the object through the private constructor or throws, naming the first id it could
 * not find. After that, callers read the public final fields directly, with no further lookups,
 * and the binding never changes which views it points at.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

/**
 * Instances can only be obtained through bind or inflate, so every field has already passed a null
 * check by the time a caller sees it.
 */
public final class WeightAndPlaceDialog1Binding implements ViewBinding {
  /**
   * Typed as ScrollView rather than View so that getRoot can return the concrete class; the cast
   * that makes this hold is in bind, after all child lookups succeed.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The four TextSizedNumberPicker fields are found by their own ids like every other field; this
   * class does not link them to each other or read their values.
   */
  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final Spinner eatingsSpinner;

  /**
   * The TextViews named zero to nine, point and reset are bound like any other view; nothing in
   * this class attaches listeners to them or sets their text.
   */
  @NonNull
  public final TextView eight;

  /**
   * Expense and step each come as an Active and an Inactive set of layout, hint and value views;
   * nothing here shows or hides either set, so that choice rests with the code using the binding.
   */
  @NonNull
  public final TextView expenseHintActive;

  @NonNull
  public final TextView expenseHintInactive;

  @NonNull
  public final RelativeLayout expenseLayout;

  @NonNull
  public final LinearLayout expenseLayoutActive;

  @NonNull
  public final LinearLayout expenseLayoutInactive;

  @NonNull
  public final TextView expenseValueActive;

  @NonNull
  public final TextView expenseValueInactive;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final ColoredImageButton keyboardButton;

  /**
   * keyboardLayout and pickerLayout are held as separate containers; the binding does not switch
   * between them or track which one is visible.
   */
  @NonNull
  public final LinearLayout keyboardLayout;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * Declared as plain View, so any view class carrying this id satisfies bind; every other field
   * needs its declared type, or a subclass of it, at that id.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton pickerButton;

  @NonNull
  public final LinearLayout pickerLayout;

  @NonNull
  public final TextView point;

  @NonNull
  public final TextView reset;

  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView stepHintActive;

  @NonNull
  public final TextView stepHintInactive;

  @NonNull
  public final RelativeLayout stepLayout;

  @NonNull
  public final LinearLayout stepLayoutActive;

  @NonNull
  public final LinearLayout stepLayoutInactive;

  @NonNull
  public final TextView stepValueActive;

  @NonNull
  public final TextView stepValueInactive;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView zero;

  /**
   * Private so that only bind can call it, and bind passes only views already checked for null;
   * the constructor just stores references and does no work on the views.
   */
  private WeightAndPlaceDialog1Binding(@NonNull ScrollView rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Thousands, @NonNull TextSizedNumberPicker Units,
      @NonNull RelativeLayout buttons, @NonNull ColoredImageButton cancelButton,
      @NonNull Spinner eatingsSpinner, @NonNull TextView eight,
      @NonNull TextView expenseHintActive, @NonNull TextView expenseHintInactive,
      @NonNull RelativeLayout expenseLayout, @NonNull LinearLayout expenseLayoutActive,
      @NonNull LinearLayout expenseLayoutInactive, @NonNull TextView expenseValueActive,
      @NonNull TextView expenseValueInactive, @NonNull TextView five, @NonNull TextView four,
      @NonNull ColoredImageButton keyboardButton, @NonNull LinearLayout keyboardLayout,
      @NonNull TextView nine, @NonNull TextView one, @NonNull View paddingLine,
      @NonNull ColoredImageButton pickerButton, @NonNull LinearLayout pickerLayout,
      @NonNull TextView point, @NonNull TextView reset, @NonNull ColoredImageButton saveButton,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView stepHintActive,
      @NonNull TextView stepHintInactive, @NonNull RelativeLayout stepLayout,
      @NonNull LinearLayout stepLayoutActive, @NonNull LinearLayout stepLayoutInactive,
      @NonNull TextView stepValueActive, @NonNull TextView stepValueInactive,
      @NonNull TextView three, @NonNull TextView two, @NonNull TextView zero) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.eatingsSpinner = eatingsSpinner;
    this.eight = eight;
    this.expenseHintActive = expenseHintActive;
    this.expenseHintInactive = expenseHintInactive;
    this.expenseLayout = expenseLayout;
    this.expenseLayoutActive = expenseLayoutActive;
    this.expenseLayoutInactive = expenseLayoutInactive;
    this.expenseValueActive = expenseValueActive;
    this.expenseValueInactive = expenseValueInactive;
    this.five = five;
    this.four = four;
    this.keyboardButton = keyboardButton;
    this.keyboardLayout = keyboardLayout;
    this.nine = nine;
    this.one = one;
    this.paddingLine = paddingLine;
    this.pickerButton = pickerButton;
    this.pickerLayout = pickerLayout;
    this.point = point;
    this.reset = reset;
    this.saveButton = saveButton;
    this.seven = seven;
    this.six = six;
    this.stepHintActive = stepHintActive;
    this.stepHintInactive = stepHintInactive;
    this.stepLayout = stepLayout;
    this.stepLayoutActive = stepLayoutActive;
    this.stepLayoutInactive = stepLayoutInactive;
    this.stepValueActive = stepValueActive;
    this.stepValueInactive = stepValueInactive;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  /**
   * Returns the view that was passed to bind, so after inflate it is the freshly inflated layout
   * root and never the parent.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container, and the caller places getRoot wherever it is used.
   */
  @NonNull
  public static WeightAndPlaceDialog1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static WeightAndPlaceDialog1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // the attach is done separately below; inflating with true would return parent instead of the
    // layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.weight_and_place_dialog1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static WeightAndPlaceDialog1Binding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails it still holds the id that failed, and the
    // code after the block turns that id into the error message.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw; the
    // String declared after the block can also be named missingId because Java keeps labels in a
    // separate namespace.
    missingId: {
      // findChildViewById searches rootView's descendants. Its result is assigned to a typed
      // local, so a view of the wrong class at an id throws ClassCastException here instead of
      // being treated as missing.
      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      // Lookups stop at the first null. For example, if both Tens and zero are missing, only Tens
      // is reported, because it is checked earlier.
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

      id = R.id.eatingsSpinner;
      Spinner eatingsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (eatingsSpinner == null) {
        break missingId;
      }

      id = R.id.eight;
      TextView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.expenseHintActive;
      TextView expenseHintActive = ViewBindings.findChildViewById(rootView, id);
      if (expenseHintActive == null) {
        break missingId;
      }

      id = R.id.expenseHintInactive;
      TextView expenseHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (expenseHintInactive == null) {
        break missingId;
      }

      id = R.id.expenseLayout;
      RelativeLayout expenseLayout = ViewBindings.findChildViewById(rootView, id);
      if (expenseLayout == null) {
        break missingId;
      }

      id = R.id.expenseLayoutActive;
      LinearLayout expenseLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (expenseLayoutActive == null) {
        break missingId;
      }

      id = R.id.expenseLayoutInactive;
      LinearLayout expenseLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (expenseLayoutInactive == null) {
        break missingId;
      }

      id = R.id.expenseValueActive;
      TextView expenseValueActive = ViewBindings.findChildViewById(rootView, id);
      if (expenseValueActive == null) {
        break missingId;
      }

      id = R.id.expenseValueInactive;
      TextView expenseValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (expenseValueInactive == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.keyboardButton;
      ColoredImageButton keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.keyboardLayout;
      LinearLayout keyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = ViewBindings.findChildViewById(rootView, id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.pickerButton;
      ColoredImageButton pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = ViewBindings.findChildViewById(rootView, id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.stepHintActive;
      TextView stepHintActive = ViewBindings.findChildViewById(rootView, id);
      if (stepHintActive == null) {
        break missingId;
      }

      id = R.id.stepHintInactive;
      TextView stepHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (stepHintInactive == null) {
        break missingId;
      }

      id = R.id.stepLayout;
      RelativeLayout stepLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepLayout == null) {
        break missingId;
      }

      id = R.id.stepLayoutActive;
      LinearLayout stepLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (stepLayoutActive == null) {
        break missingId;
      }

      id = R.id.stepLayoutInactive;
      LinearLayout stepLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (stepLayoutInactive == null) {
        break missingId;
      }

      id = R.id.stepValueActive;
      TextView stepValueActive = ViewBindings.findChildViewById(rootView, id);
      if (stepValueActive == null) {
        break missingId;
      }

      id = R.id.stepValueInactive;
      TextView stepValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (stepValueInactive == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // Reached only when all 39 lookups returned non-null. The ScrollView cast is the first check
      // of the root's own type and throws ClassCastException if the layout root is some other view
      // class.
      return new WeightAndPlaceDialog1Binding((ScrollView) rootView, Handreds, Tens, Thousands,
          Units, buttons, cancelButton, eatingsSpinner, eight, expenseHintActive,
          expenseHintInactive, expenseLayout, expenseLayoutActive, expenseLayoutInactive,
          expenseValueActive, expenseValueInactive, five, four, keyboardButton, keyboardLayout,
          nine, one, paddingLine, pickerButton, pickerLayout, point, reset, saveButton, seven, six,
          stepHintActive, stepHintInactive, stepLayout, stepLayoutActive, stepLayoutInactive,
          stepValueActive, stepValueInactive, three, two, zero);
    }
    // Converts the numeric id to its name in package:type/entry form. For example, a missing zero
    // view gives "Missing required view with ID: com.obvolix.caloriecount:id/zero".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result, so callers never get a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
