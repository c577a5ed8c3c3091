/*
 * Binds the activity_google_fit layout. bind takes the root itself as the activity container and
 * looks up the debug text, logo, receive switch, test button and toolbar beneath it. It returns a
 * binding on success, or throws with the first missing ID. inflate builds the tree and passes its
 * root straight to bind.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import app.databinding.ToolbarBinding;

public final class ActivityGoogleFitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under the layout's container name.
   */
  @NonNull
  public final LinearLayout activityContainer;

  @NonNull
  public final TextView debug;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Switch receiveFitActivities;

  /**
   * Looked up as a plain Button, so the layout's view at R.id.testConnection must be a Button or a
   * subclass.
   */
  @NonNull
  public final Button testConnection;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityGoogleFitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityContainer, @NonNull TextView debug, @NonNull ImageView logo,
      @NonNull Switch receiveFitActivities, @NonNull Button testConnection,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
    this.debug = debug;
    this.logo = logo;
    this.receiveFitActivities = receiveFitActivities;
    this.testConnection = testConnection;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoogleFitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoogleFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root because attaching is not requested here; parent
    // only supplies layout parameters and is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_google_fit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoogleFitBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      // The root serves as activityContainer, so it needs no lookup and can never be the missing
      // view. A root that is not a LinearLayout fails here with ClassCastException before any ID
      // is checked.
      LinearLayout activityContainer = (LinearLayout) rootView;

      // Lookups run in field order, so a layout lacking both debug and logo is reported as missing
      // debug.
      id = R.id.debug;
      TextView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.receiveFitActivities;
      Switch receiveFitActivities = ViewBindings.findChildViewById(rootView, id);
      if (receiveFitActivities == null) {
        break missingId;
      }

      id = R.id.testConnection;
      Button testConnection = ViewBindings.findChildViewById(rootView, id);
      if (testConnection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's binding is built only once its view exists, and the binding is what the
      // class keeps.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // rootView and activityContainer are passed as the same object, which getRoot and the field
      // then both return.
      return new ActivityGoogleFitBinding((LinearLayout) rootView, activityContainer, debug, logo,
          receiveFitActivities, testConnection, binding_toolbar);
    }
    // id holds the last ID tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
