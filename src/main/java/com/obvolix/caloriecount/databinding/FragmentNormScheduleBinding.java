/*
 * Binds the fragment_norm_schedule layout, whose root is a LinearLayout that doubles as
 * fragmentContainer, to one required child LinearLayout. bind makes a single id lookup and throws
 * a NullPointerException naming that id if it fails. Both inflate overloads end in bind.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class FragmentNormScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout days;

  /**
   * The same object as rootView, since bind casts the root for both.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  private FragmentNormScheduleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout days,
      @NonNull LinearLayout fragmentContainer) {
    this.rootView = rootView;
    this.days = days;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNormScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNormScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false so the layout's own root comes back. A true attachToParent needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_norm_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.days;
      // The only lookup, so any missing-view error from bind always names days.
      LinearLayout days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, after days has been
      // found.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

      return new FragmentNormScheduleBinding((LinearLayout) rootView, days, fragmentContainer);
    }
    // Only reached by the break above, so id is always R.id.days here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
