/*
 * Binds the calorie_norm_picker_dialog layout: a LinearLayout root that also serves as
 * dialogContainer, four TextSizedNumberPicker fields named Thousands, Handreds, Tens and Units,
 * the calorieNormHint text, a paddingLine view, a RelativeLayout named buttons, and three
 * ColoredImageButtons. inflate creates the view tree and defers to bind. bind looks up ten views
 * by id in field-name order and either returns a fully populated holder or throws for the first id
 * it cannot find. The holder keeps only final view references and no other state.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class CalorieNormPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final ColoredImageButton alternativeLayoutButton;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final TextView calorieNormHint;

  @NonNull
  public final ColoredImageButton cancelButton;

  /**
   * dialogContainer is not looked up; bind sets it to the root, so this field and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton saveButton;

  private CalorieNormPickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Thousands, @NonNull TextSizedNumberPicker Units,
      @NonNull ColoredImageButton alternativeLayoutButton, @NonNull RelativeLayout buttons,
      @NonNull TextView calorieNormHint, @NonNull ColoredImageButton cancelButton,
      @NonNull LinearLayout dialogContainer, @NonNull View paddingLine,
      @NonNull ColoredImageButton saveButton) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
    this.alternativeLayoutButton = alternativeLayoutButton;
    this.buttons = buttons;
    this.calorieNormHint = calorieNormHint;
    this.cancelButton = cancelButton;
    this.dialogContainer = dialogContainer;
    this.paddingLine = paddingLine;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalorieNormPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes yield no layout params until the view is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalorieNormPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned View is the layout root that bind expects;
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.calorie_norm_picker_dialog, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalorieNormPickerDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups follow field-name order, so Handreds is checked before Thousands; if both are
      // missing, id is R.id.Handreds at the break, and only that name is reported.
      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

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

      id = R.id.alternativeLayoutButton;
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

      id = R.id.cancelButton;
      ColoredImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root itself is the container, so no id lookup or null check is needed here. A root
      // that is not a LinearLayout throws ClassCastException at this cast rather than the
      // NullPointerException below, and id keeps R.id.cancelButton unchanged.
      LinearLayout dialogContainer = (LinearLayout) rootView;

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.saveButton;
      ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Every looked-up reference is non-null at this point, and dialogContainer and the first
      // argument refer to the same object.
      return new CalorieNormPickerDialogBinding((LinearLayout) rootView, Handreds, Tens, Thousands,
          Units, alternativeLayoutButton, buttons, calorieNormHint, cancelButton, dialogContainer,
          paddingLine, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
