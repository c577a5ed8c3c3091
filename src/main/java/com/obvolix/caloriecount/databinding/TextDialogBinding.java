/*
 * Wraps the text_dialog layout: its root LinearLayout and four required descendants, held in final
 * fields. These are the buttons RelativeLayout, cancelButton and saveButton as ColoredImageButton,
 * and the text EditText. Either inflate overload creates the layout and passes its root to bind,
 * which resolves the ids in that order and throws on the first one absent. Callers reach the views
 * through the public fields and the root through getRoot.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class TextDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final ColoredImageButton saveButton;

  @NonNull
  public final EditText text;

  private TextDialogBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout buttons,
      @NonNull ColoredImageButton cancelButton, @NonNull ColoredImageButton saveButton,
      @NonNull EditText text) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here lets a given parent supply layout params without attaching. Attaching is done by
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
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

      id = R.id.saveButton;
      ColoredImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so every instance has non-null fields; the
      // cast throws ClassCastException if the layout root is not a LinearLayout.
      return new TextDialogBinding((LinearLayout) rootView, buttons, cancelButton, saveButton,
          text);
    }
    // id still holds the lookup that failed: with saveButton absent, getResourceName gives a name
    // like com.obvolix.caloriecount:id/saveButton, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
