/*
 * Holds typed references to the views of the fragment_google_fit layout: a LinearLayout root
 * holding a debug text view, a logo image and a switch. inflate builds the layout and delegates to
 * bind, which checks the three required children in order and throws on the first one missing, so
 * every field of an instance is non-null.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class FragmentGoogleFitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView debug;

  /**
   * The same object as the root view.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Switch receiveFitActivities;

  private FragmentGoogleFitBinding(@NonNull LinearLayout rootView, @NonNull TextView debug,
      @NonNull LinearLayout fragmentContainer, @NonNull ImageView logo,
      @NonNull Switch receiveFitActivities) {
    this.rootView = rootView;
    this.debug = debug;
    this.fragmentContainer = fragmentContainer;
    this.logo = logo;
    this.receiveFitActivities = receiveFitActivities;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoogleFitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left unattached and its layout attributes are not
    // applied against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoogleFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params; attaching is done with addView, which
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_google_fit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoogleFitBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.debug;
      TextView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      // The root is used directly with no lookup, so this step cannot fail and leaves id
      // unchanged.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentGoogleFitBinding((LinearLayout) rootView, debug, fragmentContainer, logo,
          receiveFitActivities);
    }
    // Reports the first missing id by its full resource name: debug, then logo, then
    // receiveFitActivities.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
