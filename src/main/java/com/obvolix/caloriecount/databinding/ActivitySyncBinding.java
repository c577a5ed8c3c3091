/*
 * Binds the activity_sync layout, whose root LinearLayout also serves as the activity container,
 * and wraps its included toolbar in a nested ToolbarBinding. inflate creates the views and passes
 * the root to bind, which must find the toolbar before the binding object is built.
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

public final class ActivitySyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view, because bind casts the root and uses it for both.
   */
  @NonNull
  public final LinearLayout activityContainer;

  /**
   * A binding over the included toolbar layout, not a view itself; the toolbar's children are
   * reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitySyncBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout activityContainer,
      @NonNull ToolbarBinding toolbar) {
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
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout parameters without adding the view twice.
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    LinearLayout activityContainer = (LinearLayout) rootView;

    // The toolbar is the only child looked up. A missing one throws at once, with a message ending
    // in :id/toolbar.
    int id = R.id.toolbar;
    View toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The found view is passed to the nested binding's bind, so that class decides how the
    // toolbar's own children are resolved.
    ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

    return new ActivitySyncBinding((LinearLayout) rootView, activityContainer, binding_toolbar);
  }
}
