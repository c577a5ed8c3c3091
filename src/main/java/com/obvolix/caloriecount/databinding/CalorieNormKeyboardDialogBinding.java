/*
 * Binds the calorie_norm_keyboard_dialog layout, whose root is a ScrollView. The bound views
 * include calorie-norm and eating hint/value rows, digit TextViews named zero through nine plus
 * doubleZero and reset, a keyboardLayout, a RelativeLayout named buttons, and three
 * ColoredImageButtons. inflate produces the view tree and passes it to bind. bind resolves all 25
 * ids in alphabetical order of their field names and either returns a holder with every reference
 * filled or throws, naming the first view it could not find. The holder stores nothing but these
 * final references.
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

public final class CalorieNormKeyboardDialogBinding implements ViewBinding {
  /**
   * getRoot returns this as a ScrollView, so callers get the scroll container without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ColoredImageButton alternativeLayoutButton;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final TextView calorieNormHint;

  @NonNull
  public final LinearLayout calorieNormLayout;

  @NonNull
  public final TextView calorieNormValue;

  @NonNull
  public final ColoredImageButton cancelButton;

  /**
   * dialogContainer is found by id among the ScrollView's descendants, so it is a separate view
   * from rootView.
   */
  @NonNull
  public final LinearLayout dialogContainer;

  /**
   * The key fields, zero through nine plus doubleZero and reset, are all typed TextView, so bind's
   * lookups for them accept any TextView subclass the layout declares under those ids.
   */
  @NonNull
  public final TextView doubleZero;

  @NonNull
  public final TextView eatingHint;

  @NonNull
  public final LinearLayout eatingLayout;

  @NonNull
  public final TextView eatingValue;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final LinearLayout keyboardLayout;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * paddingLine is typed as a bare View, so the layout may use any view class for it, and callers
   * can only use View methods on it.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final TextView reset;

  /**
   * saveButton, cancelButton and alternativeLayoutButton are typed ColoredImageButton, so the
   * layout must declare that class for each of these ids or the lookup's cast fails.
   */
  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView zero;

  private CalorieNormKeyboardDialogBinding(@NonNull ScrollView rootView,
      @NonNull ColoredImageButton alternativeLayoutButton, @NonNull RelativeLayout buttons,
      @NonNull TextView calorieNormHint, @NonNull LinearLayout calorieNormLayout,
      @NonNull TextView calorieNormValue, @NonNull ColoredImageButton cancelButton,
      @NonNull LinearLayout dialogContainer, @NonNull TextView doubleZero,
      @NonNull TextView eatingHint, @NonNull LinearLayout eatingLayout,
      @NonNull TextView eatingValue, @NonNull TextView eight, @NonNull TextView five,
      @NonNull TextView four, @NonNull LinearLayout keyboardLayout, @NonNull TextView nine,
      @NonNull TextView one, @NonNull View paddingLine, @NonNull TextView reset,
      @NonNull ColoredImageButton saveButton, @NonNull TextView seven, @NonNull TextView six,
      @NonNull TextView three, @NonNull TextView two, @NonNull TextView zero) {
    this.rootView = rootView;
    this.alternativeLayoutButton = alternativeLayoutButton;
    this.buttons = buttons;
    this.calorieNormHint = calorieNormHint;
    this.calorieNormLayout = calorieNormLayout;
    this.calorieNormValue = calorieNormValue;
    this.cancelButton = cancelButton;
    this.dialogContainer = dialogContainer;
    this.doubleZero = doubleZero;
    this.eatingHint = eatingHint;
    this.eatingLayout = eatingLayout;
    this.eatingValue = eatingValue;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.keyboardLayout = keyboardLayout;
    this.nine = nine;
    this.one = one;
    this.paddingLine = paddingLine;
    this.reset = reset;
    this.saveButton = saveButton;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalorieNormKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent, so the root's layout_ attributes are not
    // turned into layout params until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalorieNormKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-specific layout params while
    // keeping the return value the ScrollView itself; with true, inflate would return parent
    // instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.calorie_norm_keyboard_dialog, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalorieNormKeyboardDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    // The 25 lookups run in alphabetical field order, and each overwrites id before its search.
    // The first null ends the block, so a layout lacking only reset and zero reports reset, the
    // earlier of the two.
    missingId: {
      id = R.id.alternativeLayoutButton;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // Its generic result is cast to the variable's type, so an id placed on a view of another
      // class throws ClassCastException.
      ColoredImageButton alternativeLayoutButton = ViewBindings.findChildViewById(rootView, id);
      if (alternativeLayoutButton == null) {
        break missingId;
      }

      id = R.id.buttons;
      RelativeLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.calorieNormHint;
      TextView calorieNormHint = ViewBindings.findChildViewById(rootView, id);
      if (calorieNormHint == null) {
        break missingId;
      }

      id = R.id.calorieNormLayout;
      LinearLayout calorieNormLayout = ViewBindings.findChildViewById(rootView, id);
      if (calorieNormLayout == null) {
        break missingId;
      }

      id = R.id.calorieNormValue;
      TextView calorieNormValue = ViewBindings.findChildViewById(rootView, id);
      if (calorieNormValue == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ColoredImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.doubleZero;
      TextView doubleZero = ViewBindings.findChildViewById(rootView, id);
      if (doubleZero == null) {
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

      id = R.id.eight;
      TextView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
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

      // Reaching this point means all 25 references are non-null. The ScrollView cast assumes the
      // layout root has that type and throws ClassCastException otherwise.
      return new CalorieNormKeyboardDialogBinding((ScrollView) rootView, alternativeLayoutButton,
          buttons, calorieNormHint, calorieNormLayout, calorieNormValue, cancelButton,
          dialogContainer, doubleZero, eatingHint, eatingLayout, eatingValue, eight, five, four,
          keyboardLayout, nine, one, paddingLine, reset, saveButton, seven, six, three, two, zero);
    }
    // This line is only reached through a break, so id names exactly the first view that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial holder means every public field of a returned
    // binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
