/*
 * Wraps the view tree of the step_dialog layout, rooted at a ScrollView, in an object whose final
 * fields hold each required child view. Both inflate methods build that tree from
 * R.layout.step_dialog and pass its root to bind, which is also the entry point when a caller
 * already holds an inflated root. Bind fetches all thirty-one children by their R.id in a fixed
 * order and stops at the first one that is absent, throwing with that view's resource name. Only
 * when every lookup succeeds does it call the private constructor, after which callers read
 * widgets directly from the public fields and reach the top of the tree through getRoot.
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

public final class StepDialogBinding implements ViewBinding {
  /**
   * Holds the very view passed to bind, cast to ScrollView, not a child found by id; it stays
   * private and is exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field from here down is set once by the constructor from a view found under the
   * root by the R.id of the same name. Because the fields are final, the binding keeps pointing at
   * those exact view objects even if the hierarchy is later changed.
   */
  @NonNull
  public final LinearLayout buttons;

  /**
   * Typed as the app's ColoredImageButton, so the view carrying this id must be that class or a
   * subclass, otherwise the generic lookup in bind fails with a ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView expenseHintActive;

  @NonNull
  public final TextView expenseHintInactive;

  /**
   * The expense group and the step group further down share one shape: a RelativeLayout, an Active
   * and an Inactive LinearLayout, and a hint and a value TextView for each of those two states.
   * Bind requires all of them, so dropping any one from the layout makes binding of the whole
   * dialog fail.
   */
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
  public final TextView nine;

  @NonNull
  public final TextView one;

  /**
   * Declared as plain View, so the layout may use any widget type under this id without causing a
   * cast failure in bind.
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
   * Private, so instances come only from bind, after every lookup has returned non-null, which
   * keeps every field non-null. Most parameters share the type TextView, so swapping two arguments
   * in the call inside bind would still compile but wire the wrong widgets; the order there must
   * match this list.
   */
  private StepDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull TextView eight,
      @NonNull TextView expenseHintActive, @NonNull TextView expenseHintInactive,
      @NonNull RelativeLayout expenseLayout, @NonNull LinearLayout expenseLayoutActive,
      @NonNull LinearLayout expenseLayoutInactive, @NonNull TextView expenseValueActive,
      @NonNull TextView expenseValueInactive, @NonNull TextView five, @NonNull TextView four,
      @NonNull TextView nine, @NonNull TextView one, @NonNull View paddingLine,
      @NonNull TextView point, @NonNull TextView reset, @NonNull ColoredImageButton save,
      @NonNull LinearLayout scrollContainer, @NonNull TextView seven, @NonNull TextView six,
      @NonNull TextView stepHintActive, @NonNull TextView stepHintInactive,
      @NonNull RelativeLayout stepLayout, @NonNull LinearLayout stepLayoutActive,
      @NonNull LinearLayout stepLayoutInactive, @NonNull TextView stepValueActive,
      @NonNull TextView stepValueInactive, @NonNull TextView three, @NonNull TextView two,
      @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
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
    this.nine = nine;
    this.one = one;
    this.paddingLine = paddingLine;
    this.point = point;
    this.reset = reset;
    this.save = save;
    this.scrollContainer = scrollContainer;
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
   * Returns the root ScrollView, the top of the inflated hierarchy that holds every bound child.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with no parent and attachToParent false, so the root
   * gets no layout params from a parent and is not attached to anything.
   */
  @NonNull
  public static StepDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false as attachToRoot to the inflater even when attachToParent is true, so the inflater
   * still builds layout params from the parent but the view is then added explicitly with addView.
   * With attachToParent true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static StepDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be the ScrollView root of step_dialog; it either returns a fully populated
   * binding or throws, and never returns a partly filled one.
   */
  @NonNull
  public static StepDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    // The success path returns from inside this labeled block, so the statements after it run only
    // when a break fires, with id still holding the id that failed.
    missingId: {
      id = R.id.buttons;
      // findChildViewById searches the descendants of rootView and does not match rootView itself.
      // Lookups run in this fixed order, so if the layout lacked both cancel and zero, the break
      // at cancel fires first and only cancel is named in the error.
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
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

      // The cast to ScrollView runs only after all thirty-one lookups succeeded, so a missing id
      // is always reported before a wrong root type, which surfaces as a ClassCastException here.
      return new StepDialogBinding((ScrollView) rootView, buttons, cancel, eight,
          expenseHintActive, expenseHintInactive, expenseLayout, expenseLayoutActive,
          expenseLayoutInactive, expenseValueActive, expenseValueInactive, five, four, nine, one,
          paddingLine, point, reset, save, scrollContainer, seven, six, stepHintActive,
          stepHintInactive, stepLayout, stepLayoutActive, stepLayoutInactive, stepValueActive,
          stepValueInactive, three, two, zero);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so for a missing
    // cancel view the message ends with id/cancel and points straight at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
