/*
 * Binds the search_sport_line row: a LinearLayout root with three TextViews and an ImageView found
 * by ID. inflate builds the tree and bind resolves SportCalorie, SportID, SportName and
 * categoryIcon in that order, while the root is exposed both through getRoot and as SportLine. A
 * missing child stops bind with a NullPointerException naming that child, so a returned binding
 * never holds a null view.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class SearchSportLineBinding implements ViewBinding {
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
  public final ImageView categoryIcon;

  private SearchSportLineBinding(@NonNull LinearLayout rootView, @NonNull TextView SportCalorie,
      @NonNull TextView SportID, @NonNull LinearLayout SportLine, @NonNull TextView SportName,
      @NonNull ImageView categoryIcon) {
    this.rootView = rootView;
    this.SportCalorie = SportCalorie;
    this.SportID = SportID;
    this.SportLine = SportLine;
    this.SportName = SportName;
    this.categoryIcon = categoryIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSportLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSportLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand keeps root as the row rather than the parent
    // LayoutInflater would return on attach; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.search_sport_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSportLineBinding bind(@NonNull View rootView) {
    // Holds the ID last searched for, so a break reports the earliest missing view in lookup
    // order.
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

      // SportLine is the root cast, not a lookup, so it has no null check; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout SportLine = (LinearLayout) rootView;

      id = R.id.SportName;
      TextView SportName = ViewBindings.findChildViewById(rootView, id);
      if (SportName == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      // The ImageView declaration makes the generic lookup cast, so an ID bound to another widget
      // type throws ClassCastException rather than reaching the missing-view message.
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      return new SearchSportLineBinding((LinearLayout) rootView, SportCalorie, SportID,
          SportLine, SportName, categoryIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Gives e.g. "Missing required view with ID: com.obvolix.caloriecount:id/categoryIcon".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
