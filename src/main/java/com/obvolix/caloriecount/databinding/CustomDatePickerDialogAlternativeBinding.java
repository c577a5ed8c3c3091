/*
 * Binds the custom_date_picker_dialog_alternative layout: bind locates fifteen views under a
 * RelativeLayout root, among them a CalendarView, a ListView and two ColoredImageButtons, and
 * passes them to a private constructor. Each inflate overload inflates the layout and delegates to
 * bind, which is therefore the single place that checks the view tree. A missing id ends bind with
 * a NullPointerException carrying that id's resource name.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * As a ViewBinding, it exposes the RelativeLayout root through getRoot next to the public view
 * fields.
 */
public final class CustomDatePickerDialogAlternativeBinding implements ViewBinding {
  /**
   * Typed RelativeLayout; bind casts to this type only after all fifteen lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final RelativeLayout calendarLayout;

  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final TextView dayMonthHint;

  @NonNull
  public final LinearLayout dayMonthLayout;

  /**
   * The CalendarView and the ListView below are only found and stored here; this class sets no
   * date, adapter or listener on them.
   */
  @NonNull
  public final CalendarView dayMonthPicker;

  @NonNull
  public final TextView dayMonthValue;

  /**
   * Typed as plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View paddingLine;

  /**
   * ColoredImageButton, like cancel above, must match the class of the view under its id, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ColoredImageButton save;

  @NonNull
  public final RelativeLayout scrollContainer;

  @NonNull
  public final LinearLayout tabs;

  @NonNull
  public final TextView yearHint;

  @NonNull
  public final LinearLayout yearLayout;

  @NonNull
  public final ListView yearPicker;

  @NonNull
  public final TextView yearValue;

  /**
   * Private and called only from bind after every lookup has succeeded, so each field holds a
   * non-null view.
   */
  private CustomDatePickerDialogAlternativeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttons, @NonNull RelativeLayout calendarLayout,
      @NonNull ColoredImageButton cancel, @NonNull TextView dayMonthHint,
      @NonNull LinearLayout dayMonthLayout, @NonNull CalendarView dayMonthPicker,
      @NonNull TextView dayMonthValue, @NonNull View paddingLine, @NonNull ColoredImageButton save,
      @NonNull RelativeLayout scrollContainer, @NonNull LinearLayout tabs,
      @NonNull TextView yearHint, @NonNull LinearLayout yearLayout, @NonNull ListView yearPicker,
      @NonNull TextView yearValue) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.calendarLayout = calendarLayout;
    this.cancel = cancel;
    this.dayMonthHint = dayMonthHint;
    this.dayMonthLayout = dayMonthLayout;
    this.dayMonthPicker = dayMonthPicker;
    this.dayMonthValue = dayMonthValue;
    this.paddingLine = paddingLine;
    this.save = save;
    this.scrollContainer = scrollContainer;
    this.tabs = tabs;
    this.yearHint = yearHint;
    this.yearLayout = yearLayout;
    this.yearPicker = yearPicker;
    this.yearValue = yearValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind was given.
    return rootView;
  }

  @NonNull
  public static CustomDatePickerDialogAlternativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the result unattached; the root's layout attributes are
    // therefore not turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDatePickerDialogAlternativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind needs to cast;
    // parent is still passed so layout parameters are created for that root.
    View root = inflater.inflate(R.layout.custom_date_picker_dialog_alternative, parent, false);
    // With true, parent must be non-null because addView is called on it; the root is appended
    // after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws while the root is already inside parent.
    return bind(root);
  }

  /**
   * rootView must contain all fifteen ids among its descendants and must itself be a
   * RelativeLayout for this to return.
   */
  @NonNull
  public static CustomDatePickerDialogAlternativeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it.
    int id;
    missingId: {
      // Lookups stop at the first failure, in this order. If yearHint and yearValue are both
      // absent, yearHint is reported because its lookup comes first.
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.calendarLayout;
      RelativeLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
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
      // A view of another class under this id throws ClassCastException on this assignment, not
      // the missing-view exception.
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
      RelativeLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tabs;
      LinearLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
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
      // Typed as ListView; as with the CalendarView above, a mismatched class under this id fails
      // on assignment.
      ListView yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      id = R.id.yearValue;
      TextView yearValue = ViewBindings.findChildViewById(rootView, id);
      if (yearValue == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last check; a root of another type throws
      // ClassCastException here even with every id present.
      return new CustomDatePickerDialogAlternativeBinding((RelativeLayout) rootView, buttons,
          calendarLayout, cancel, dayMonthHint, dayMonthLayout, dayMonthPicker, dayMonthValue,
          paddingLine, save, scrollContainer, tabs, yearHint, yearLayout, yearPicker, yearValue);
    }
    // Because id is set before each lookup, it names the absent view, for example
    // "com.obvolix.caloriecount:id/yearPicker" if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // No instance is built on this path, so a returned binding always has all fifteen views set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
