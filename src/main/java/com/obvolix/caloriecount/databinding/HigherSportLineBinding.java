/*
 * Wraps the higher_sport_line layout: the root LinearLayout plus four child TextViews for the
 * sport entry. inflate creates the view tree and hands its root to bind. bind finds each child by
 * ID and fails with a NullPointerException naming the first ID it cannot find.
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

public final class HigherSportLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView SportCalorie;

  @NonNull
  public final TextView SportID;

  /**
   * This is the root itself, not a child; it is the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout SportLine;

  @NonNull
  public final TextView SportName;

  @NonNull
  public final TextView SportTime;

  private HigherSportLineBinding(@NonNull LinearLayout rootView, @NonNull TextView SportCalorie,
      @NonNull TextView SportID, @NonNull LinearLayout SportLine, @NonNull TextView SportName,
      @NonNull TextView SportTime) {
    this.rootView = rootView;
    this.SportCalorie = SportCalorie;
    this.SportID = SportID;
    this.SportLine = SportLine;
    this.SportName = SportName;
    this.SportTime = SportTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HigherSportLineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the returned root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HigherSportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so inflate returns the layout root instead of the parent.
    View root = inflater.inflate(R.layout.higher_sport_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HigherSportLineBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the missing view.
    int id;
    // Breaking out of this block jumps to the throw, with id set to the lookup that failed.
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

      // Taken by cast because findChildViewById never matches the root view itself; a root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout SportLine = (LinearLayout) rootView;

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

      // Reached only if SportCalorie, SportID, SportName and SportTime were all found.
      return new HigherSportLineBinding((LinearLayout) rootView, SportCalorie, SportID, SportLine,
          SportName, SportTime);
    }
    // Reports the first missing ID by its resource name; later lookups are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
