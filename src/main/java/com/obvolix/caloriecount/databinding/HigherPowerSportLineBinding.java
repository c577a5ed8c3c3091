/*
 * Binds the higher_power_sport_line layout, one row with calorie, id, name and time texts, to
 * typed fields. The root doubles as the PowerSportLine field, and bind looks up the four texts
 * below it in a fixed order, throwing NullPointerException with the resource name of the first
 * missing one. The inflate overloads create the row and, when asked, add it to a parent before
 * binding.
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

public final class HigherPowerSportLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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

  private HigherPowerSportLineBinding(@NonNull LinearLayout rootView,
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
  public static HigherPowerSportLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HigherPowerSportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.higher_power_sport_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HigherPowerSportLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // even if every child exists; PowerSportLine and getRoot() then share one view.
      LinearLayout PowerSportLine = (LinearLayout) rootView;

      id = R.id.SportCalorie;
      TextView SportCalorie = ViewBindings.findChildViewById(rootView, id);
      if (SportCalorie == null) {
        break missingId;
      }

      // Each lookup searches only below this row's own root, so rows that reuse the same ids are
      // bound without reaching into one another.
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

      return new HigherPowerSportLineBinding((LinearLayout) rootView, PowerSportLine, SportCalorie,
          SportID, SportName, SportTime);
    }
    // Reached only after a break, with id holding the first of SportCalorie, SportID, SportName
    // and SportTime that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
