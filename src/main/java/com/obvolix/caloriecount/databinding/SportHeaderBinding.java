/*
 * Binds the sport_header layout, a RelativeLayout with two TextViews and a divider view. inflate
 * builds the tree and calls bind, which looks up SportCalorie, SportName and sportDvider in that
 * order and throws a NullPointerException naming the first one missing. The root is exposed both
 * through getRoot and as SportHeader, which refer to one object.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class SportHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView SportCalorie;

  @NonNull
  public final RelativeLayout SportHeader;

  @NonNull
  public final TextView SportName;

  /**
   * Typed as plain View, so the lookup accepts any widget placed under this ID without a cast
   * failure.
   */
  @NonNull
  public final View sportDvider;

  private SportHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView SportCalorie,
      @NonNull RelativeLayout SportHeader, @NonNull TextView SportName, @NonNull View sportDvider) {
    this.rootView = rootView;
    this.SportCalorie = SportCalorie;
    this.SportHeader = SportHeader;
    this.SportName = SportName;
    this.sportDvider = sportDvider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SportHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the header itself rather than the parent LayoutInflater would return
    // when attaching; attachToParent true then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.sport_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportHeaderBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so a break leaves it at the first ID not found.
    int id;
    missingId: {
      id = R.id.SportCalorie;
      TextView SportCalorie = ViewBindings.findChildViewById(rootView, id);
      if (SportCalorie == null) {
        break missingId;
      }

      // Taken by cast rather than lookup, so it has no null check; a root that is not a
      // RelativeLayout throws ClassCastException here, after SportCalorie has already been found.
      RelativeLayout SportHeader = (RelativeLayout) rootView;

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

      return new SportHeaderBinding((RelativeLayout) rootView, SportCalorie, SportHeader, SportName,
          sportDvider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Gives e.g. "Missing required view with ID: com.obvolix.caloriecount:id/sportDvider".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
