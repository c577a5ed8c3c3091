/*
 * Binds the views of the weight_and_place_keyboard_dialog layout to typed final fields, so callers
 * reach each view without their own id lookups. A caller either inflates the layout through one of
 * the inflate overloads, which both end in bind, or hands an already inflated root straight to
 * bind. bind looks up each required id in a fixed order beneath the root and builds the object
 * only when all are present. The first missing id stops the search and is named in a
 * NullPointerException. A root that is not a ScrollView, or a found view of the wrong class, fails
 * with ClassCastException. A built instance only holds references and has no mutable state.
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

/**
 * Implements ViewBinding so code that handles bindings generically can call getRoot; the class is
 * final and its constructor private, which leaves bind as the one way an instance is created.
 */
public final class WeightAndPlaceKeyboardDialogBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView; getRoot returns it with that narrow type, so callers
   * need no cast to use scroll-specific methods.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is assigned once in the constructor and never reassigned; each is
   * non-null because bind refuses to build the object while any lookup has come back null.
   */
  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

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
   * Typed as plain View, so bind accepts any kind of view under this id and the assignment cannot
   * throw ClassCastException, unlike the narrower fields.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton pickerButton;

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
  public final TextView reset;

  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView weightHint;

  @NonNull
  public final LinearLayout weightLayout;

  @NonNull
  public final TextView weightValue;

  @NonNull
  public final TextView zero;

  /**
   * Private, so only bind can call it, and bind does so only after every lookup has succeeded. The
   * parameter order must match the argument order at the call in bind; swapping two parameters of
   * the same type, such as two TextViews, would still compile but wire the wrong views to the
   * fields.
   */
  private WeightAndPlaceKeyboardDialogBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout buttons, @NonNull ColoredImageButton cancelButton,
      @NonNull TextView doubleZero, @NonNull TextView eatingHint, @NonNull LinearLayout eatingLayout,
      @NonNull TextView eatingValue, @NonNull TextView eight, @NonNull TextView five,
      @NonNull TextView four, @NonNull LinearLayout keyboardLayout, @NonNull TextView nine,
      @NonNull TextView one, @NonNull View paddingLine, @NonNull ColoredImageButton pickerButton,
      @NonNull LinearLayout portionOne, @NonNull TextView portionOneName,
      @NonNull TextView portionOneWeight, @NonNull LinearLayout portionThree,
      @NonNull TextView portionThreeName, @NonNull TextView portionThreeWeight,
      @NonNull LinearLayout portionTwo, @NonNull TextView portionTwoName,
      @NonNull TextView portionTwoWeight, @NonNull LinearLayout portions,
      @NonNull ColoredImageButton portionsButton, @NonNull TextView reset,
      @NonNull ColoredImageButton saveButton, @NonNull LinearLayout scrollContainer,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView three, @NonNull TextView two,
      @NonNull TextView weightHint, @NonNull LinearLayout weightLayout,
      @NonNull TextView weightValue, @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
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
    this.pickerButton = pickerButton;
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
    this.reset = reset;
    this.saveButton = saveButton;
    this.scrollContainer = scrollContainer;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.weightHint = weightHint;
    this.weightLayout = weightLayout;
    this.weightValue = weightValue;
    this.zero = zero;
  }

  /**
   * Returns the view the binding was built from, which after inflate is the freshly inflated
   * layout root; the binding never adds it to a view tree unless inflate was asked to attach it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no LayoutParams from a container;
   * the caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static WeightAndPlaceKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so LayoutInflater only uses parent to build
   * LayoutParams for the root, then adds the root by hand when attachToParent is true. Passing
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static WeightAndPlaceKeyboardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not yet in the parent's tree when bind runs, which does not matter because every
    // lookup searches only beneath this root.
    View root = inflater.inflate(R.layout.weight_and_place_keyboard_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate, as long as the root is a ScrollView and
   * every required id exists beneath it. When several views are missing, only the first in the
   * order written is named. A view found under an id but of another class than its field throws
   * ClassCastException at its assignment, before any later id is checked.
   */
  @NonNull
  public static WeightAndPlaceKeyboardDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // break missingId leaves the block with id still holding the id that failed, skips the return
    // and falls through to the throw; id is declared outside the block so it stays in scope there.
    // Example: if buttons is found but cancelButton is not, id equals R.id.cancelButton when
    // control reaches the throw.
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

      id = R.id.pickerButton;
      ColoredImageButton pickerButton = ViewBindings.findChildViewById(rootView, id);
      if (pickerButton == null) {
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

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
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

      id = R.id.weightHint;
      TextView weightHint = ViewBindings.findChildViewById(rootView, id);
      if (weightHint == null) {
        break missingId;
      }

      id = R.id.weightLayout;
      LinearLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.weightValue;
      TextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if bind was
      // handed a root that is not a ScrollView.
      return new WeightAndPlaceKeyboardDialogBinding((ScrollView) rootView, buttons, cancelButton,
          doubleZero, eatingHint, eatingLayout, eatingValue, eight, five, four, keyboardLayout,
          nine, one, paddingLine, pickerButton, portionOne, portionOneName, portionOneWeight,
          portionThree, portionThreeName, portionThreeWeight, portionTwo, portionTwoName,
          portionTwoWeight, portions, portionsButton, reset, saveButton, scrollContainer, seven,
          six, three, two, weightHint, weightLayout, weightValue, zero);
    }
    // getResourceName gives the full "package:id/name" form, for example
    // "com.obvolix.caloriecount:id/zero", so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting a missing view by throwing, instead of returning null or a partly filled object,
    // means no caller ever holds a binding with an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
