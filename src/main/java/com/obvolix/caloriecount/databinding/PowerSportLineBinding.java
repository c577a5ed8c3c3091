/*
 * Binds one row of the power_sport_line layout: the LinearLayout root plus four TextViews,
 * SportCalorie, SportID, SportName and SportTime. inflate builds the row, then bind looks up the
 * four TextViews and throws on the first one absent before the private constructor stores them.
 * The root is reachable both through getRoot and the public PowerSportLine field.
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

public final class PowerSportLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * PowerSportLine is the root itself, not a child, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout PowerSportLine;

  @NonNull
  public final TextView SportCalorie;

  @NonNull
  public final TextView SportID;

  @NonNull
  public final TextView SportName;

  @NonNull
  public final TextView SportTime;

  private PowerSportLineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout PowerSportLine, @NonNull TextView SportCalorie,
      @NonNull TextView SportID, @NonNull TextView SportName, @NonNull TextView SportTime) {
    this.rootView = rootView;
    this.PowerSportLine = PowerSportLine;
    this.SportCalorie = SportCalorie;
    this.SportID = SportID;
    this.SportName = SportName;
    this.SportTime = SportTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerSportLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PowerSportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.power_sport_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerSportLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      // The root is taken by cast rather than by lookup because findChildViewById never matches
      // the root. The cast throws ClassCastException if the root is not a LinearLayout. It runs
      // before id is set, which is legal because every break path assigns id first.
      LinearLayout PowerSportLine = (LinearLayout) rootView;

      // With the four lookups in ASCII order, a row missing both SportName and SportTime reports
      // SportName.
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

      // The same rootView is passed twice, once as the root and once as PowerSportLine.
      return new PowerSportLineBinding((LinearLayout) rootView, PowerSportLine, SportCalorie,
          SportID, SportName, SportTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
