/*
 * Binds the google_fit_header layout to typed fields for its calorie and name texts, divider and
 * header row. The inflate overloads build the tree and pass its root to bind, which checks each
 * required child and throws NullPointerException naming the first missing id.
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

public final class GoogleFitHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView SportCalorie;

  /**
   * Refers to the root itself, so this field and getRoot() return the same view.
   */
  @NonNull
  public final LinearLayout SportHeader;

  @NonNull
  public final TextView SportName;

  /**
   * Held as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View sportDvider;

  private GoogleFitHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView SportCalorie, @NonNull LinearLayout SportHeader,
      @NonNull TextView SportName, @NonNull View sportDvider) {
    this.rootView = rootView;
    this.SportCalorie = SportCalorie;
    this.SportHeader = SportHeader;
    this.SportName = SportName;
    this.sportDvider = sportDvider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoogleFitHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoogleFitHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.google_fit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoogleFitHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.SportCalorie;
      TextView SportCalorie = ViewBindings.findChildViewById(rootView, id);
      if (SportCalorie == null) {
        break missingId;
      }

      // The header row is the root, not a child, so it is taken by cast rather than by lookup and
      // can never be reported missing; a root that is not a LinearLayout throws ClassCastException
      // here, before the later lookups run.
      LinearLayout SportHeader = (LinearLayout) rootView;

      id = R.id.SportName;
      TextView SportName = ViewBindings.findChildViewById(rootView, id);
      if (SportName == null) {
        break missingId;
      }

      id = R.id.sportDvider;
      View sportDvider = ViewBindings.findChildViewById(rootView, id);
      if (sportDvider == null) {
        break missingId;
      }

      return new GoogleFitHeaderBinding((LinearLayout) rootView, SportCalorie, SportHeader,
          SportName, sportDvider);
    }
    // id holds the first of SportCalorie, SportName and sportDvider that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
