/*
 * Binds the fragment_cleanup view tree to a typed object that exposes its two ColoredImageButtons,
 * its progress bar, its date and header texts and its containers, with a RelativeLayout as root.
 * Inflation always goes through bind, which looks up each required child by ID in a fixed order,
 * stops at the first absent one and throws with its resource name. fragmentContainer is not
 * searched for, because it is the root itself, so it and getRoot return the same view.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentCleanupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton cleanup;

  @NonNull
  public final LinearLayout endDate;

  @NonNull
  public final TextView endDateHeader;

  @NonNull
  public final TextView endDateValue;

  /**
   * Same object as rootView, set from the root in bind.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final TextView itemsHeader;

  @NonNull
  public final ColoredImageButton lock;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout scrollContainer;

  /**
   * All lookups and null checks happen in bind, so each reference reaching here is non-null.
   */
  private FragmentCleanupBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton cleanup, @NonNull LinearLayout endDate,
      @NonNull TextView endDateHeader, @NonNull TextView endDateValue,
      @NonNull RelativeLayout fragmentContainer, @NonNull TextView itemsHeader,
      @NonNull ColoredImageButton lock, @NonNull ProgressBar progress,
      @NonNull LinearLayout scrollContainer) {
    this.rootView = rootView;
    this.cleanup = cleanup;
    this.endDate = endDate;
    this.endDateHeader = endDateHeader;
    this.endDateValue = endDateValue;
    this.fragmentContainer = fragmentContainer;
    this.itemsHeader = itemsHeader;
    this.lock = lock;
    this.progress = progress;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCleanupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCleanupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes bind receive the RelativeLayout root rather than the
    // parent; attaching afterward requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cleanup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCleanupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // The ID is assigned before each search so that a break leaves it naming the view that was not
    // found.
    missingId: {
      id = R.id.cleanup;
      ColoredImageButton cleanup = ViewBindings.findChildViewById(rootView, id);
      if (cleanup == null) {
        break missingId;
      }

      id = R.id.endDate;
      LinearLayout endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.endDateHeader;
      TextView endDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (endDateHeader == null) {
        break missingId;
      }

      id = R.id.endDateValue;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout. No search is made
      // here, so id stays at R.id.endDateValue.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.itemsHeader;
      TextView itemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemsHeader == null) {
        break missingId;
      }

      id = R.id.lock;
      ColoredImageButton lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.progress;
      // The view with this ID must be a ProgressBar, or the assignment throws ClassCastException.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as fragmentContainer, to match the
      // constructor's parameter order.
      return new FragmentCleanupBinding((RelativeLayout) rootView, cleanup, endDate, endDateHeader,
          endDateValue, fragmentContainer, itemsHeader, lock, progress, scrollContainer);
    }
    // Worked case: if lock is absent, cleanup, endDate, endDateHeader, endDateValue and
    // itemsHeader resolve, id holds R.id.lock, and the message ends with its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
