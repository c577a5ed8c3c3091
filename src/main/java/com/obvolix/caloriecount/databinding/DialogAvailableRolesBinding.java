/*
 * Holds the views of the dialog_available_roles layout, inflated by either inflate overload and
 * checked by bind. bind finds each child by id in a fixed order and throws NullPointerException
 * naming the first one absent, so a returned binding has every field non-null. The container field
 * is not searched for: it is the root view itself, so container and getRoot return the same
 * LinearLayout. The views include header texts, two LinearLayout role buttons with their texts,
 * and a cancel ColoredImageButton.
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

public final class DialogAvailableRolesBinding implements ViewBinding {
  /**
   * Same object as container; both come from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttons;

  @NonNull
  public final ColoredImageButton cancelButton;

  /**
   * Set from the root itself in bind, not from a child lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView header;

  @NonNull
  public final View margin;

  @NonNull
  public final TextView or;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final TextView partnerHeader;

  @NonNull
  public final TextView partnerRole;

  @NonNull
  public final LinearLayout partnerRoleButton;

  @NonNull
  public final TextView trainerHeader;

  @NonNull
  public final TextView trainerRole;

  @NonNull
  public final LinearLayout trainerRoleButton;

  /**
   * Only bind calls this, once every lookup has succeeded.
   */
  private DialogAvailableRolesBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttons, @NonNull ColoredImageButton cancelButton,
      @NonNull LinearLayout container, @NonNull TextView header, @NonNull View margin,
      @NonNull TextView or, @NonNull View paddingLine, @NonNull TextView partnerHeader,
      @NonNull TextView partnerRole, @NonNull LinearLayout partnerRoleButton,
      @NonNull TextView trainerHeader, @NonNull TextView trainerRole,
      @NonNull LinearLayout trainerRoleButton) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.container = container;
    this.header = header;
    this.margin = margin;
    this.or = or;
    this.paddingLine = paddingLine;
    this.partnerHeader = partnerHeader;
    this.partnerRole = partnerRole;
    this.partnerRoleButton = partnerRoleButton;
    this.trainerHeader = trainerHeader;
    this.trainerRole = trainerRole;
    this.trainerRoleButton = trainerRoleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvailableRolesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given a parent's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAvailableRolesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding afterwards keeps a single bind path; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_available_roles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvailableRolesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    // id is set before each lookup so that a break leaves it on the failing view; for example, if
    // both header and or were absent, header is checked first and is the one reported.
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

      // The container is the root itself, cast rather than looked up; a root that is not a
      // LinearLayout throws ClassCastException here, and id keeps the cancel button's id since
      // this step cannot break.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.margin;
      View margin = ViewBindings.findChildViewById(rootView, id);
      if (margin == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.partnerHeader;
      TextView partnerHeader = ViewBindings.findChildViewById(rootView, id);
      if (partnerHeader == null) {
        break missingId;
      }

      id = R.id.partnerRole;
      TextView partnerRole = ViewBindings.findChildViewById(rootView, id);
      if (partnerRole == null) {
        break missingId;
      }

      id = R.id.partnerRoleButton;
      LinearLayout partnerRoleButton = ViewBindings.findChildViewById(rootView, id);
      if (partnerRoleButton == null) {
        break missingId;
      }

      id = R.id.trainerHeader;
      TextView trainerHeader = ViewBindings.findChildViewById(rootView, id);
      if (trainerHeader == null) {
        break missingId;
      }

      id = R.id.trainerRole;
      TextView trainerRole = ViewBindings.findChildViewById(rootView, id);
      if (trainerRole == null) {
        break missingId;
      }

      id = R.id.trainerRoleButton;
      LinearLayout trainerRoleButton = ViewBindings.findChildViewById(rootView, id);
      if (trainerRoleButton == null) {
        break missingId;
      }

      // rootView and container are the same object, passed as separate arguments.
      return new DialogAvailableRolesBinding((LinearLayout) rootView, buttons, cancelButton,
          container, header, margin, or, paddingLine, partnerHeader, partnerRole, partnerRoleButton,
          trainerHeader, trainerRole, trainerRoleButton);
    }
    // Converts the failing int id to its package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
