/*
 * Binds activity_sport_search, with a LinearLayout root, to six typed views: an ImageButton, a
 * SearchView, a ScrollView, two LinearLayouts and a ListView. inflate builds the tree and hands
 * the root to bind. bind looks each id up below the root and throws on the first one that is
 * absent.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ActivitySportSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ButtonAddNewSport;

  /**
   * SportList and sportList are separate ids that differ only in case. This one is the
   * LinearLayout, and the ListView is the lower-case field.
   */
  @NonNull
  public final LinearLayout SportList;

  @NonNull
  public final SearchView SportSearch;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final ListView sportList;

  private ActivitySportSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ButtonAddNewSport, @NonNull LinearLayout SportList,
      @NonNull SearchView SportSearch, @NonNull LinearLayout buttonLayout,
      @NonNull ScrollView scrollView1, @NonNull ListView sportList) {
    this.rootView = rootView;
    this.ButtonAddNewSport = ButtonAddNewSport;
    this.SportList = SportList;
    this.SportSearch = SportSearch;
    this.buttonLayout = buttonLayout;
    this.scrollView1 = scrollView1;
    this.sportList = sportList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySportSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching with a null parent throws in addView.
    View root = inflater.inflate(R.layout.activity_sport_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in character order, where upper-case names sort first, so a missing
      // ButtonAddNewSport is reported before any lower-case id.
      id = R.id.ButtonAddNewSport;
      ImageButton ButtonAddNewSport = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddNewSport == null) {
        break missingId;
      }

      // Using R.id.sportList here instead would find the ListView and fail with a
      // ClassCastException, not a missing-view error, because the lookup result is cast to
      // LinearLayout.
      id = R.id.SportList;
      LinearLayout SportList = ViewBindings.findChildViewById(rootView, id);
      if (SportList == null) {
        break missingId;
      }

      id = R.id.SportSearch;
      SearchView SportSearch = ViewBindings.findChildViewById(rootView, id);
      if (SportSearch == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.sportList;
      ListView sportList = ViewBindings.findChildViewById(rootView, id);
      if (sportList == null) {
        break missingId;
      }

      // The root cast to LinearLayout is the last step, so a root of another class fails only
      // after all six children have been found.
      return new ActivitySportSearchBinding((LinearLayout) rootView, ButtonAddNewSport, SportList,
          SportSearch, buttonLayout, scrollView1, sportList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
