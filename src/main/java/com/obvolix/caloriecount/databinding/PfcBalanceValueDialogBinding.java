/*
 * Holds typed references to the 23 views of the pfc_balance_value_dialog layout, whose root is a
 * ScrollView. The inflate overloads inflate the layout detached, attach it only on request, and
 * hand the root to bind. bind looks up every child by id in alphabetical order of field name and
 * either builds the binding through the private constructor or throws NullPointerException for the
 * first id it cannot find. All fields are final and set once, so a binding stays tied to the
 * hierarchy it was bound to; a newly inflated layout needs a new binding.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class PfcBalanceValueDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ScrollView so callers need
   * no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout buttons;

  /**
   * cancel and save are ColoredImageButton; a view of another class under these ids makes bind
   * throw ClassCastException at the assignment instead of breaking out.
   */
  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final TextView coefficientHint;

  @NonNull
  public final LinearLayout coefficientLayout;

  @NonNull
  public final TextView coefficientValue;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * Typed as plain View, so the lookup accepts any view class under this id, while every other
   * field needs its declared class.
   */
  @NonNull
  public final View paddingLine;

  @NonNull
  public final TextView point;

  @NonNull
  public final TextView reset;

  @NonNull
  public final ColoredImageButton save;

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
   * Private, so bind is the only way to create a binding, and construction happens only after
   * every lookup returned a view.
   */
  private PfcBalanceValueDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull TextView coefficientHint,
      @NonNull LinearLayout coefficientLayout, @NonNull TextView coefficientValue,
      @NonNull TextView eight, @NonNull TextView five, @NonNull TextView four,
      @NonNull TextView nine, @NonNull TextView one, @NonNull View paddingLine,
      @NonNull TextView point, @NonNull TextView reset, @NonNull ColoredImageButton save,
      @NonNull LinearLayout scrollContainer, @NonNull TextView seven, @NonNull TextView six,
      @NonNull TextView three, @NonNull TextView two, @NonNull TextView weightHint,
      @NonNull LinearLayout weightLayout, @NonNull TextView weightValue, @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.coefficientHint = coefficientHint;
    this.coefficientLayout = coefficientLayout;
    this.coefficientValue = coefficientValue;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.nine = nine;
    this.one = one;
    this.paddingLine = paddingLine;
    this.point = point;
    this.reset = reset;
    this.save = save;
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

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PfcBalanceValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // own layout attributes are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PfcBalanceValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the inflated ScrollView rather than the parent;
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.pfc_balance_value_dialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PfcBalanceValueDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // If both buttons and zero are missing, id still holds the buttons id at the break, so the
      // message names only buttons.
      id = R.id.buttons;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // with ClassCastException at this assignment rather than returning null.
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.coefficientHint;
      TextView coefficientHint = ViewBindings.findChildViewById(rootView, id);
      if (coefficientHint == null) {
        break missingId;
      }

      id = R.id.coefficientLayout;
      LinearLayout coefficientLayout = ViewBindings.findChildViewById(rootView, id);
      if (coefficientLayout == null) {
        break missingId;
      }

      id = R.id.coefficientValue;
      TextView coefficientValue = ViewBindings.findChildViewById(rootView, id);
      if (coefficientValue == null) {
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

      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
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

      // Reached only when all 23 lookups found a view; the root cast throws ClassCastException if
      // the layout's top view is not a ScrollView.
      return new PfcBalanceValueDialogBinding((ScrollView) rootView, buttons, cancel,
          coefficientHint, coefficientLayout, coefficientValue, eight, five, four, nine, one,
          paddingLine, point, reset, save, scrollContainer, seven, six, three, two, weightHint,
          weightLayout, weightValue, zero);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
