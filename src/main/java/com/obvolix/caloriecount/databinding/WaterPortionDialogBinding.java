/*
 * Wraps the water portion dialog layout, a RelativeLayout root holding buttons, three editable
 * portion fields, three portion TextViews and their containers, and exposes each as a final field.
 * inflate creates the layout and passes its root to bind, which can also be called on a view that
 * already exists. bind looks up every required child in a fixed order and builds the binding only
 * if all are found; otherwise it throws, naming the first missing one. All fields are set once in
 * the private constructor.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class WaterPortionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup in bind assigns the result to this type, so the view with this id must be a
   * ColoredImageButton or the assignment fails with a ClassCastException.
   */
  @NonNull
  public final ColoredImageButton addButton;

  /**
   * Refers to the same object as getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final RelativeLayout buttonsLayout;

  @NonNull
  public final ColoredImageButton closeButton;

  @NonNull
  public final ColoredImageButton confirmButton;

  @NonNull
  public final ColoredImageButton deleteButton;

  @NonNull
  public final ColoredImageButton editButton;

  @NonNull
  public final LinearLayout editPortionLayout;

  /**
   * portion1 to portion3 are EditTexts and waterPortion1 to waterPortion3 are TextViews; each is
   * resolved by its own id, so the six are distinct views and all are required.
   */
  @NonNull
  public final EditText portion1;

  @NonNull
  public final EditText portion2;

  @NonNull
  public final EditText portion3;

  @NonNull
  public final ColoredImageButton toolsButton;

  @NonNull
  public final TextView waterPortion1;

  @NonNull
  public final TextView waterPortion2;

  @NonNull
  public final TextView waterPortion3;

  @NonNull
  public final LinearLayout waterPortionLayout;

  private WaterPortionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addButton, @NonNull RelativeLayout background,
      @NonNull RelativeLayout buttonsLayout, @NonNull ColoredImageButton closeButton,
      @NonNull ColoredImageButton confirmButton, @NonNull ColoredImageButton deleteButton,
      @NonNull ColoredImageButton editButton, @NonNull LinearLayout editPortionLayout,
      @NonNull EditText portion1, @NonNull EditText portion2, @NonNull EditText portion3,
      @NonNull ColoredImageButton toolsButton, @NonNull TextView waterPortion1,
      @NonNull TextView waterPortion2, @NonNull TextView waterPortion3,
      @NonNull LinearLayout waterPortionLayout) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.background = background;
    this.buttonsLayout = buttonsLayout;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.editPortionLayout = editPortionLayout;
    this.portion1 = portion1;
    this.portion2 = portion2;
    this.portion3 = portion3;
    this.toolsButton = toolsButton;
    this.waterPortion1 = waterPortion1;
    this.waterPortion2 = waterPortion2;
    this.waterPortion3 = waterPortion3;
    this.waterPortionLayout = waterPortionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaterPortionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaterPortionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned rather than parent; attaching is done
    // by addView below, and a true attachToParent with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.water_portion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaterPortionDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that, after a break, it holds the id of the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.addButton;
      ColoredImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // background is the root cast, not a lookup, so it is never missing; a root that is not a
      // RelativeLayout throws ClassCastException here, before any later child is checked.
      RelativeLayout background = (RelativeLayout) rootView;

      // Lookups run in a fixed order, so only the first missing view is reported: if closeButton
      // and toolsButton were both absent, id would be R.id.closeButton when the block breaks.
      id = R.id.buttonsLayout;
      RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ColoredImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ColoredImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ColoredImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      ColoredImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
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

      id = R.id.portion2;
      EditText portion2 = ViewBindings.findChildViewById(rootView, id);
      if (portion2 == null) {
        break missingId;
      }

      id = R.id.portion3;
      EditText portion3 = ViewBindings.findChildViewById(rootView, id);
      if (portion3 == null) {
        break missingId;
      }

      id = R.id.toolsButton;
      ColoredImageButton toolsButton = ViewBindings.findChildViewById(rootView, id);
      if (toolsButton == null) {
        break missingId;
      }

      id = R.id.waterPortion1;
      TextView waterPortion1 = ViewBindings.findChildViewById(rootView, id);
      if (waterPortion1 == null) {
        break missingId;
      }

      id = R.id.waterPortion2;
      TextView waterPortion2 = ViewBindings.findChildViewById(rootView, id);
      if (waterPortion2 == null) {
        break missingId;
      }

      id = R.id.waterPortion3;
      TextView waterPortion3 = ViewBindings.findChildViewById(rootView, id);
      if (waterPortion3 == null) {
        break missingId;
      }

      id = R.id.waterPortionLayout;
      LinearLayout waterPortionLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterPortionLayout == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the root
      // field, the same object already held in background.
      return new WaterPortionDialogBinding((RelativeLayout) rootView, addButton, background,
          buttonsLayout, closeButton, confirmButton, deleteButton, editButton, editPortionLayout,
          portion1, portion2, portion3, toolsButton, waterPortion1, waterPortion2, waterPortion3,
          waterPortionLayout);
    }
    // Reached only through a break; the id left by the failed lookup is turned into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
