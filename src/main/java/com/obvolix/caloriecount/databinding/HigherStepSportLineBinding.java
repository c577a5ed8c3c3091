/*
 * Binds the higher_step_sport_line layout: four TextViews for the sport entry plus the root
 * LinearLayout, which is exposed as stepSportLine. The inflate methods build the tree and pass its
 * root to bind. bind resolves the children by ID and either returns the binding or throws on the
 * first missing view. Apart from the root field's name, its fields match HigherSportLineBinding,
 * though here the root is read after the child lookups rather than between them.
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

public final class HigherStepSportLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView SportCalorie;

  @NonNull
  public final TextView SportID;

  @NonNull
  public final TextView SportName;

  @NonNull
  public final TextView SportTime;

  /**
   * This is the root view itself, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout stepSportLine;

  private HigherStepSportLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView SportCalorie, @NonNull TextView SportID, @NonNull TextView SportName,
      @NonNull TextView SportTime, @NonNull LinearLayout stepSportLine) {
    this.rootView = rootView;
    this.SportCalorie = SportCalorie;
    this.SportID = SportID;
    this.SportName = SportName;
    this.SportTime = SportTime;
    this.stepSportLine = stepSportLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HigherStepSportLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller is responsible for adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HigherStepSportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate must return the layout root, not the parent, so attachment is left to the addView
    // call below.
    View root = inflater.inflate(R.layout.higher_step_sport_line, parent, false);
    // This branch dereferences parent, so a true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HigherStepSportLineBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the missing view.
    int id;
    // A break leaves this block with id still set to the failed lookup, so the throw below can
    // name it.
    missingId: {
      id = R.id.SportCalorie;
      TextView SportCalorie = ViewBindings.findChildViewById(rootView, id);
      if (SportCalorie == null) {
        break missingId;
      }

      id = R.id.SportID;
      TextView SportID = ViewBindings.findChildViewById(rootView, id);
      if (SportID == null) {
        break missingId;
      }

      id = R.id.SportName;
      TextView SportName = ViewBindings.findChildViewById(rootView, id);
      if (SportName == null) {
        break missingId;
      }

      id = R.id.SportTime;
      TextView SportTime = ViewBindings.findChildViewById(rootView, id);
      if (SportTime == null) {
        break missingId;
      }

      // The root is cast last, once all four lookups have passed; a root that is not a
      // LinearLayout throws ClassCastException here, after the lookups.
      LinearLayout stepSportLine = (LinearLayout) rootView;

      return new HigherStepSportLineBinding((LinearLayout) rootView, SportCalorie, SportID,
          SportName, SportTime, stepSportLine);
    }
    // The message names only the first missing view in the order SportCalorie, SportID, SportName,
    // SportTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
