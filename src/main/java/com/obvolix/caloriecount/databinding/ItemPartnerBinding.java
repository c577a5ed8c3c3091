/*
 * Binds the partner item layout, whose root is a LinearLayout, and exposes its six required child
 * views plus the root as typed fields. Either inflate overload inflates the layout and hands the
 * root to bind, which looks up each child and builds the instance only if all are present;
 * otherwise it throws an exception naming the first missing id. The container field and getRoot
 * both return the root view.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ItemPartnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView counts;

  /**
   * Typed as ColoredImageButton, so the view with this id in the layout must be of that class, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ColoredImageButton disconnect;

  @NonNull
  public final ProgressBar disconnectProgress;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userNameHint;

  private ItemPartnerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView counts, @NonNull ColoredImageButton disconnect,
      @NonNull ProgressBar disconnectProgress, @NonNull TextView fullName,
      @NonNull TextView userName, @NonNull TextView userNameHint) {
    this.rootView = rootView;
    this.container = container;
    this.counts = counts;
    this.disconnect = disconnect;
    this.disconnectProgress = disconnectProgress;
    this.fullName = fullName;
    this.userName = userName;
    this.userNameHint = userNameHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies the root's LayoutParams.
    // Attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // The container is the root itself, taken by cast because findChildViewById does not check
      // the root; this sets no id, so a root that is not a LinearLayout throws ClassCastException
      // rather than the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      // id is set before each lookup so a break leaves it naming the missing view; e.g. with
      // counts present and disconnect absent, the exception names disconnect.
      id = R.id.counts;
      TextView counts = ViewBindings.findChildViewById(rootView, id);
      if (counts == null) {
        break missingId;
      }

      id = R.id.disconnect;
      ColoredImageButton disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.disconnectProgress;
      ProgressBar disconnectProgress = ViewBindings.findChildViewById(rootView, id);
      if (disconnectProgress == null) {
        break missingId;
      }

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameHint;
      TextView userNameHint = ViewBindings.findChildViewById(rootView, id);
      if (userNameHint == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; rootView is cast again to the
      // LinearLayout type that the constructor needs.
      return new ItemPartnerBinding((LinearLayout) rootView, container, counts, disconnect,
          disconnectProgress, fullName, userName, userNameHint);
    }
    // Resolves the recorded id to its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
