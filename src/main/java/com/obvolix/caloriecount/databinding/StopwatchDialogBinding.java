/*
 * Wraps the view tree of the stopwatch_dialog layout, rooted at a ScrollView, in an object whose
 * final fields hold each required child view. The inflate methods create that tree from
 * R.layout.stopwatch_dialog and hand its root to bind, which callers may also call directly on a
 * root they inflated themselves. Bind resolves thirty-one children by R.id, one after another, and
 * on the first absent one throws with that id's resource name; only a complete set reaches the
 * private constructor. After that, callers use the public fields for individual widgets and
 * getRoot for the whole hierarchy.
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

public final class StopwatchDialogBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ScrollView, rather than a child found by id; it is reachable
   * from outside only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is assigned exactly once by the constructor from a view found beneath the
   * root under the R.id of matching name; being final, it keeps referring to that same view object
   * for the life of the binding.
   */
  @NonNull
  public final LinearLayout buttons;

  /**
   * The layout must place a ColoredImageButton, or a subclass of it, under this id, or the lookup
   * in bind fails with a ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final ColoredImageButton cancel;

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
   * Plain View type, so whatever widget carries this id is accepted without a cast failure.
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
  public final TextView timeHintActive;

  @NonNull
  public final TextView timeHintInactive;

  /**
   * The time group and the weight group below are built alike: a RelativeLayout, Active and
   * Inactive LinearLayouts, and a hint and a value TextView for each state. Every one of these ids
   * is required by bind, so removing any from the layout breaks binding of the entire dialog.
   */
  @NonNull
  public final RelativeLayout timeLayout;

  @NonNull
  public final LinearLayout timeLayoutActive;

  @NonNull
  public final LinearLayout timeLayoutInactive;

  @NonNull
  public final TextView timeValueActive;

  @NonNull
  public final TextView timeValueInactive;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView weightHintActive;

  @NonNull
  public final TextView weightHintInactive;

  @NonNull
  public final RelativeLayout weightLayout;

  @NonNull
  public final LinearLayout weightLayoutActive;

  @NonNull
  public final LinearLayout weightLayoutInactive;

  @NonNull
  public final TextView weightValueActive;

  @NonNull
  public final TextView weightValueInactive;

  @NonNull
  public final TextView zero;

  /**
   * Reached only from bind once each lookup has produced a non-null view, so no field is ever
   * null. Many parameters are TextView, so a reordered argument in the call inside bind would
   * compile yet attach the wrong widget to a field.
   */
  private StopwatchDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull TextView eight, @NonNull TextView five,
      @NonNull TextView four, @NonNull TextView nine, @NonNull TextView one,
      @NonNull View paddingLine, @NonNull TextView point, @NonNull TextView reset,
      @NonNull ColoredImageButton save, @NonNull LinearLayout scrollContainer,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView three,
      @NonNull TextView timeHintActive, @NonNull TextView timeHintInactive,
      @NonNull RelativeLayout timeLayout, @NonNull LinearLayout timeLayoutActive,
      @NonNull LinearLayout timeLayoutInactive, @NonNull TextView timeValueActive,
      @NonNull TextView timeValueInactive, @NonNull TextView two,
      @NonNull TextView weightHintActive, @NonNull TextView weightHintInactive,
      @NonNull RelativeLayout weightLayout, @NonNull LinearLayout weightLayoutActive,
      @NonNull LinearLayout weightLayoutInactive, @NonNull TextView weightValueActive,
      @NonNull TextView weightValueInactive, @NonNull TextView zero) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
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
    this.timeHintActive = timeHintActive;
    this.timeHintInactive = timeHintInactive;
    this.timeLayout = timeLayout;
    this.timeLayoutActive = timeLayoutActive;
    this.timeLayoutInactive = timeLayoutInactive;
    this.timeValueActive = timeValueActive;
    this.timeValueInactive = timeValueInactive;
    this.two = two;
    this.weightHintActive = weightHintActive;
    this.weightHintInactive = weightHintInactive;
    this.weightLayout = weightLayout;
    this.weightLayoutActive = weightLayoutActive;
    this.weightLayoutInactive = weightLayoutInactive;
    this.weightValueActive = weightValueActive;
    this.weightValueInactive = weightValueInactive;
    this.zero = zero;
  }

  /**
   * Returns the root ScrollView that contains every bound child.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false, so the new root has no parent-derived
   * layout params and stays detached.
   */
  @NonNull
  public static StopwatchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; the parent only supplies layout params. Attachment,
   * when requested, happens via addView, which needs a non-null parent or it throws a
   * NullPointerException.
   */
  @NonNull
  public static StopwatchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stopwatch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the ScrollView root of stopwatch_dialog and produces either a complete binding or an
   * exception, never a binding with gaps.
   */
  @NonNull
  public static StopwatchDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    // Returning from inside this labeled block means the code after it runs only on a break, when
    // id holds the identifier that was not found.
    missingId: {
      id = R.id.buttons;
      // findChildViewById looks only among descendants, never at rootView itself. The fixed order
      // decides which error appears: with both weightLayout and zero absent, the break at
      // weightLayout fires first and only weightLayout is named.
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

      id = R.id.timeHintActive;
      TextView timeHintActive = ViewBindings.findChildViewById(rootView, id);
      if (timeHintActive == null) {
        break missingId;
      }

      id = R.id.timeHintInactive;
      TextView timeHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (timeHintInactive == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      RelativeLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.timeLayoutActive;
      LinearLayout timeLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (timeLayoutActive == null) {
        break missingId;
      }

      id = R.id.timeLayoutInactive;
      LinearLayout timeLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (timeLayoutInactive == null) {
        break missingId;
      }

      id = R.id.timeValueActive;
      TextView timeValueActive = ViewBindings.findChildViewById(rootView, id);
      if (timeValueActive == null) {
        break missingId;
      }

      id = R.id.timeValueInactive;
      TextView timeValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (timeValueInactive == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.weightHintActive;
      TextView weightHintActive = ViewBindings.findChildViewById(rootView, id);
      if (weightHintActive == null) {
        break missingId;
      }

      id = R.id.weightHintInactive;
      TextView weightHintInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightHintInactive == null) {
        break missingId;
      }

      id = R.id.weightLayout;
      RelativeLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.weightLayoutActive;
      LinearLayout weightLayoutActive = ViewBindings.findChildViewById(rootView, id);
      if (weightLayoutActive == null) {
        break missingId;
      }

      id = R.id.weightLayoutInactive;
      LinearLayout weightLayoutInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightLayoutInactive == null) {
        break missingId;
      }

      id = R.id.weightValueActive;
      TextView weightValueActive = ViewBindings.findChildViewById(rootView, id);
      if (weightValueActive == null) {
        break missingId;
      }

      id = R.id.weightValueInactive;
      TextView weightValueInactive = ViewBindings.findChildViewById(rootView, id);
      if (weightValueInactive == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // The ScrollView cast comes after all lookups, so a missing id is reported before a wrong
      // root type, which shows up as a ClassCastException here.
      return new StopwatchDialogBinding((ScrollView) rootView, buttons, cancel, eight, five, four,
          nine, one, paddingLine, point, reset, save, scrollContainer, seven, six, three,
          timeHintActive, timeHintInactive, timeLayout, timeLayoutActive, timeLayoutInactive,
          timeValueActive, timeValueInactive, two, weightHintActive, weightHintInactive,
          weightLayout, weightLayoutActive, weightLayoutInactive, weightValueActive,
          weightValueInactive, zero);
    }
    // Converts the numeric id to its package:type/entry name, so the message for a missing
    // timeLayout ends with id/timeLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
