/*
 * Wraps the water portion edit dialog layout, a LinearLayout root holding three EditTexts with a
 * hint TextView each, plus cancel and save buttons inside a buttons container. inflate creates the
 * layout and passes its root to bind, which can also be called on a view that already exists. bind
 * resolves each required child by id in a fixed order and either returns a binding holding all of
 * them or throws, naming the first one it could not find. No field aliases the root; getRoot is
 * the only way to reach it.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class WaterPortionEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final LinearLayout editPortionLayout;

  /**
   * Each EditText is paired with its own hint TextView under a separate id; both views of each
   * pair must be present for bind to succeed.
   */
  @NonNull
  public final EditText portion1;

  @NonNull
  public final TextView portion1hint;

  @NonNull
  public final EditText portion2;

  @NonNull
  public final TextView portion2hint;

  @NonNull
  public final EditText portion3;

  @NonNull
  public final TextView portion3hint;

  @NonNull
  public final ColoredImageButton save;

  private WaterPortionEditDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttons, @NonNull ColoredImageButton cancel,
      @NonNull LinearLayout editPortionLayout, @NonNull EditText portion1,
      @NonNull TextView portion1hint, @NonNull EditText portion2, @NonNull TextView portion2hint,
      @NonNull EditText portion3, @NonNull TextView portion3hint,
      @NonNull ColoredImageButton save) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.editPortionLayout = editPortionLayout;
    this.portion1 = portion1;
    this.portion1hint = portion1hint;
    this.portion2 = portion2;
    this.portion2hint = portion2hint;
    this.portion3 = portion3;
    this.portion3hint = portion3hint;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaterPortionEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaterPortionEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned rather than parent; attaching is done
    // by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.water_portion_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaterPortionEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is buttons, cancel, editPortionLayout, then each EditText followed by its
    // hint, then save. For example, if portion2hint is absent, id is R.id.portion2hint when the
    // block breaks, and later views are not checked.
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

      id = R.id.editPortionLayout;
      LinearLayout editPortionLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPortionLayout == null) {
        break missingId;
      }

      id = R.id.portion1;
      EditText portion1 = ViewBindings.findChildViewById(rootView, id);
      if (portion1 == null) {
        break missingId;
      }

      id = R.id.portion1hint;
      TextView portion1hint = ViewBindings.findChildViewById(rootView, id);
      if (portion1hint == null) {
        break missingId;
      }

      id = R.id.portion2;
      EditText portion2 = ViewBindings.findChildViewById(rootView, id);
      if (portion2 == null) {
        break missingId;
      }

      id = R.id.portion2hint;
      TextView portion2hint = ViewBindings.findChildViewById(rootView, id);
      if (portion2hint == null) {
        break missingId;
      }

      id = R.id.portion3;
      EditText portion3 = ViewBindings.findChildViewById(rootView, id);
      if (portion3 == null) {
        break missingId;
      }

      id = R.id.portion3hint;
      TextView portion3hint = ViewBindings.findChildViewById(rootView, id);
      if (portion3hint == null) {
        break missingId;
      }

      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new WaterPortionEditDialogBinding((LinearLayout) rootView, buttons, cancel,
          editPortionLayout, portion1, portion1hint, portion2, portion2hint, portion3, portion3hint,
          save);
    }
    // Reached only through a break; the id left by the failed lookup is converted to its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
