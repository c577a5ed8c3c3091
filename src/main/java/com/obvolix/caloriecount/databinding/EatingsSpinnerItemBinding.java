/*
 * Wraps the eatings_spinner_item layout, whose root is a single TextView; the binding exposes it
 * only through getRoot, and bind does no lookups.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.caloriecount.R;

public final class EatingsSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private EatingsSpinnerItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EatingsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EatingsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the TextView, not the parent.
    View root = inflater.inflate(R.layout.eatings_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EatingsSpinnerItemBinding bind(@NonNull View rootView) {
    // This null check is the only guard; a root that is not a TextView throws ClassCastException
    // at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EatingsSpinnerItemBinding((TextView) rootView);
  }
}
