/*
 * Inflates or wraps the create_notification_dialog layout and exposes its text input, hour and
 * minute pickers, three buttons and the panel and spacer layouts as final fields. Both inflate
 * overloads end in bind. bind resolves nine children by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a returned binding never holds a
 * null view. Click handling, picker ranges and the meaning of each button are left to callers.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class CreateNotificationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonPanel and the two spacers are looked up like the rest, so a layout that drops one of
   * them makes bind throw even though nothing here uses them.
   */
  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final Button cancelButton;

  /**
   * hoursPicker and minutesPicker are kept separate; their ranges and values are set by whoever
   * holds this binding.
   */
  @NonNull
  public final TextSizedNumberPicker hoursPicker;

  @NonNull
  public final LinearLayout leftSpacer;

  @NonNull
  public final TextSizedNumberPicker minutesPicker;

  @NonNull
  public final Button newButton;

  @NonNull
  public final EditText notificationText;

  @NonNull
  public final LinearLayout rightSpacer;

  @NonNull
  public final Button saveButton;

  /**
   * Private and positional: cancelButton, newButton and saveButton are all Buttons, and the three
   * LinearLayouts share a type too, so a reordered call would compile and wire the wrong views.
   */
  private CreateNotificationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonPanel, @NonNull Button cancelButton,
      @NonNull TextSizedNumberPicker hoursPicker, @NonNull LinearLayout leftSpacer,
      @NonNull TextSizedNumberPicker minutesPicker, @NonNull Button newButton,
      @NonNull EditText notificationText, @NonNull LinearLayout rightSpacer,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.cancelButton = cancelButton;
    this.hoursPicker = hoursPicker;
    this.leftSpacer = leftSpacer;
    this.minutesPicker = minutesPicker;
    this.newButton = newButton;
    this.notificationText = notificationText;
    this.rightSpacer = rightSpacer;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given with a constant false so the inflater can build layout params without
    // attaching; the addView below attaches and requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.create_notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNotificationDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Lookups run buttonPanel, cancelButton, hoursPicker, leftSpacer, minutesPicker, newButton,
    // notificationText, rightSpacer, saveButton; if hoursPicker and saveButton are both absent,
    // only hoursPicker is reported.
    missingId: {
      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.hoursPicker;
      TextSizedNumberPicker hoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (hoursPicker == null) {
        break missingId;
      }

      id = R.id.leftSpacer;
      LinearLayout leftSpacer = ViewBindings.findChildViewById(rootView, id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.minutesPicker;
      TextSizedNumberPicker minutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (minutesPicker == null) {
        break missingId;
      }

      id = R.id.newButton;
      Button newButton = ViewBindings.findChildViewById(rootView, id);
      if (newButton == null) {
        break missingId;
      }

      id = R.id.notificationText;
      EditText notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.rightSpacer;
      LinearLayout rightSpacer = ViewBindings.findChildViewById(rootView, id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast only here, after all nine lookups, so a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new CreateNotificationDialogBinding((LinearLayout) rootView, buttonPanel, cancelButton,
          hoursPicker, leftSpacer, minutesPicker, newButton, notificationText, rightSpacer,
          saveButton);
    }
    // Reached only through a break, so id is the missing child's id; the message ends with its
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
