/*
 * Binds the activity_notification layout, whose root doubles as the activity container. bind
 * therefore looks up only the toolbar, wraps it in its own binding, and throws with the toolbar's
 * ID if it is absent. inflate builds the tree and passes its root to bind.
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
import app.databinding.ToolbarBinding;

public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under the container name.
   */
  @NonNull
  public final LinearLayout activityContainer;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityContainer, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's root rather than parent; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed because the root is the container, but a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout activityContainer = (LinearLayout) rootView;

      // The toolbar is the only ID that can be reported as missing.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // rootView and activityContainer are passed as the same object.
      return new ActivityNotificationBinding((LinearLayout) rootView, activityContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
