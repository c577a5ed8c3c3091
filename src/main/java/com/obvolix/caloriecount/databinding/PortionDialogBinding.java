/*
 * Binds the portion_dialog layout, whose root is a RelativeLayout, to ten typed child views,
 * including a PortionListView and three ColoredImageButton fields. The inflate overloads inflate
 * it detached, attach it on request, and pass the root to bind. bind looks up each view by id and
 * constructs the binding only when all are found, otherwise it throws NullPointerException naming
 * the first missing id. Two lookups use the platform's empty and list ids instead of the app's
 * own, so the layout must declare those ids for binding to succeed.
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
import com.obvolix.caloriecount.view.PortionListView;

public final class PortionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout here, unlike the LinearLayout bound under the same id in
   * PfcBalanceValueDialogBinding; each binding checks the class only against its own layout.
   */
  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  @NonNull
  public final ColoredImageButton createButton;

  @NonNull
  public final TextView eatingHint;

  @NonNull
  public final LinearLayout eatingLayout;

  @NonNull
  public final TextView eatingValue;

  /**
   * empty and list carry the platform ids, so their field names follow those ids rather than the
   * app's naming.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final PortionListView list;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton saveButton;

  private PortionDialogBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout buttons,
      @NonNull ColoredImageButton cancelButton, @NonNull ColoredImageButton createButton,
      @NonNull TextView eatingHint, @NonNull LinearLayout eatingLayout,
      @NonNull TextView eatingValue, @NonNull TextView empty, @NonNull PortionListView list,
      @NonNull View paddingLine, @NonNull ColoredImageButton saveButton) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.createButton = createButton;
    this.eatingHint = eatingHint;
    this.eatingLayout = eatingLayout;
    this.eatingValue = eatingValue;
    this.empty = empty;
    this.list = list;
    this.paddingLine = paddingLine;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate so bind receives the RelativeLayout itself; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.portion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortionDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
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

      id = R.id.createButton;
      ColoredImageButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.eatingHint;
      TextView eatingHint = ViewBindings.findChildViewById(rootView, id);
      if (eatingHint == null) {
        break missingId;
      }

      id = R.id.eatingLayout;
      LinearLayout eatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (eatingLayout == null) {
        break missingId;
      }

      id = R.id.eatingValue;
      TextView eatingValue = ViewBindings.findChildViewById(rootView, id);
      if (eatingValue == null) {
        break missingId;
      }

      // Resolved from the android namespace, so when missing, getResourceName reports
      // android:id/empty or android:id/list rather than a name under the app package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      // PortionListView is an app view class; a view of another class under the list id makes this
      // assignment throw ClassCastException instead of breaking out.
      PortionListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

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

      // Reached only when all ten lookups found a view; the root cast throws ClassCastException if
      // the layout's top view is not a RelativeLayout.
      return new PortionDialogBinding((RelativeLayout) rootView, buttons, cancelButton, createButton,
          eatingHint, eatingLayout, eatingValue, empty, list, paddingLine, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
