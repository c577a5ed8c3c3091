/*
 * Binds the sport_line row, a LinearLayout root with four TextViews reached as SportCalorie,
 * SportID, SportName and SportTime. inflate builds the tree and passes it to bind, which resolves
 * the four in that order and throws a NullPointerException naming the first one missing, so a
 * returned binding holds no nulls. The root is exposed both through getRoot and as SportLine,
 * which are the same object.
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

public final class SportLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView SportCalorie;

  @NonNull
  public final TextView SportID;

  @NonNull
  public final LinearLayout SportLine;

  @NonNull
  public final TextView SportName;

  @NonNull
  public final TextView SportTime;

  private SportLineBinding(@NonNull LinearLayout rootView, @NonNull TextView SportCalorie,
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
  public static SportLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the row rather than the parent; addView afterwards
    // attaches it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sport_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportLineBinding bind(@NonNull View rootView) {
    // id always holds the ID last searched for, so after a break the message names the first
    // absent view.
    int id;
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

      // SportLine needs no lookup or null check; the cast throws ClassCastException if the row
      // root is not a LinearLayout.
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

      // Arguments are positional and four share the TextView type, so their order must match the
      // constructor's parameters or views land in the wrong fields.
      return new SportLineBinding((LinearLayout) rootView, SportCalorie, SportID,
          SportLine, SportName, SportTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Gives e.g. "Missing required view with ID: com.obvolix.caloriecount:id/SportTime".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
