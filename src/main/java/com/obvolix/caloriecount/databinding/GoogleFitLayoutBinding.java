/*
 * Binds the google_fit_layout layout to typed fields for a calorie text, a name text and the fits
 * container. bind checks the three children in the order calorie, fits, name and throws
 * NullPointerException with the resource name of the first one missing; the inflate overloads only
 * create the tree and pass its root to bind.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class GoogleFitLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final LinearLayout fits;

  @NonNull
  public final TextView name;

  private GoogleFitLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull LinearLayout fits, @NonNull TextView name) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.fits = fits;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleFitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleFitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.google_fit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleFitLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.fits;
      // fits must be a LinearLayout; a view of another class under this id fails with
      // ClassCastException instead of the missing-view error.
      LinearLayout fits = ViewBindings.findChildViewById(rootView, id);
      if (fits == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so a layout with another root class fails here
      // even after all three children were found.
      return new GoogleFitLayoutBinding((LinearLayout) rootView, calorie, fits, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
