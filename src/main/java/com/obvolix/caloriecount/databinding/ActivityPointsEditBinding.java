/*
 * Binds the views of the activity_points_edit layout to typed fields. inflate creates the view
 * tree from that layout and hands its root to bind. bind looks up a ListView and the toolbar
 * subtree by id, and wraps the toolbar with ToolbarBinding.bind. A missing view makes bind throw
 * instead of returning a partly filled object, so once a binding exists every field is set.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import app.databinding.ToolbarBinding;

public final class ActivityPointsEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView pointsList;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityPointsEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView pointsList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.pointsList = pointsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, and attaching is
    // done separately below. Passing attachToParent true with a null parent fails with a
    // NullPointerException in addView.
    View root = inflater.inflate(R.layout.activity_points_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsEditBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.pointsList;
      ListView pointsList = ViewBindings.findChildViewById(rootView, id);
      if (pointsList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityPointsEditBinding((RelativeLayout) rootView, pointsList, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
