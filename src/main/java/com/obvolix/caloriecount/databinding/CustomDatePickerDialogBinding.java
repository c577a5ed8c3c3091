/*
 * Holds direct references to the views of the custom_date_picker_dialog layout so callers need no
 * repeated lookups. Either inflate overload inflates that layout and hands the root to bind. bind
 * looks up each required child by id in a fixed order and fails on the first one that is absent.
 * Once bind returns, every public field is non-null and final, and getRoot returns the view that
 * was passed to bind. The views pair a CalendarView and a ListView with text views, layouts and
 * two ColoredImageButton controls.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class CustomDatePickerDialogBinding implements ViewBinding {
  /**
   * Root of the layout, kept as the LinearLayout that bind cast it to; it is not looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final TextView dayMonthHint;

  @NonNull
  public final LinearLayout dayMonthLayout;

  @NonNull
  public final CalendarView dayMonthPicker;

  @NonNull
  public final TextView dayMonthValue;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton save;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView yearHint;

  @NonNull
  public final LinearLayout yearLayout;

  @NonNull
  public final ListView yearPicker;

  @NonNull
  public final TextView yearValue;

  /**
   * Private so that instances come only from bind, after every view has been checked for null.
   */
  private CustomDatePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttons, @NonNull ColoredImageButton cancel,
      @NonNull TextView dayMonthHint, @NonNull LinearLayout dayMonthLayout,
      @NonNull CalendarView dayMonthPicker, @NonNull TextView dayMonthValue,
      @NonNull View paddingLine, @NonNull ColoredImageButton save,
      @NonNull LinearLayout scrollContainer, @NonNull TextView yearHint,
      @NonNull LinearLayout yearLayout, @NonNull ListView yearPicker,
      @NonNull TextView yearValue) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.dayMonthHint = dayMonthHint;
    this.dayMonthLayout = dayMonthLayout;
    this.dayMonthPicker = dayMonthPicker;
    this.dayMonthValue = dayMonthValue;
    this.paddingLine = paddingLine;
    this.save = save;
    this.scrollContainer = scrollContainer;
    this.yearHint = yearHint;
    this.yearLayout = yearLayout;
    this.yearPicker = yearPicker;
    this.yearValue = yearValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; passing parent still lets its layout parameters apply to
    // the root, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.custom_date_picker_dialog, parent, false);
    // When attachToParent is true the parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDatePickerDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    // Each lookup stores its id before searching, so after a break id names exactly the view that
    // was absent. The checks run in a fixed order: if cancel and save were both missing, the
    // message would name cancel, because it is checked first.
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dayMonthHint;
      TextView dayMonthHint = ViewBindings.findChildViewById(rootView, id);
      if (dayMonthHint == null) {
        break missingId;
      }

      id = R.id.dayMonthLayout;
      LinearLayout dayMonthLayout = ViewBindings.findChildViewById(rootView, id);
      if (dayMonthLayout == null) {
        break missingId;
      }

      id = R.id.dayMonthPicker;
      CalendarView dayMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayMonthPicker == null) {
        break missingId;
      }

      id = R.id.dayMonthValue;
      TextView dayMonthValue = ViewBindings.findChildViewById(rootView, id);
      if (dayMonthValue == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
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

      id = R.id.yearHint;
      TextView yearHint = ViewBindings.findChildViewById(rootView, id);
      if (yearHint == null) {
        break missingId;
      }

      id = R.id.yearLayout;
      LinearLayout yearLayout = ViewBindings.findChildViewById(rootView, id);
      if (yearLayout == null) {
        break missingId;
      }

      id = R.id.yearPicker;
      ListView yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      id = R.id.yearValue;
      TextView yearValue = ViewBindings.findChildViewById(rootView, id);
      if (yearValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new CustomDatePickerDialogBinding((LinearLayout) rootView, buttons, cancel,
          dayMonthHint, dayMonthLayout, dayMonthPicker, dayMonthValue, paddingLine, save,
          scrollContainer, yearHint, yearLayout, yearPicker, yearValue);
    }
    // getResourceName turns the failing int id into its full package:type/name resource name, so
    // the message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
