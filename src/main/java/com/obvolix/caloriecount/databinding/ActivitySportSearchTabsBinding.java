/*
 * Binds the activity_sport_search_tabs layout to typed fields. inflate builds the view tree and
 * hands its root to bind, which finds a SearchView and the three tab views by id and throws on the
 * first one missing. Each call to inflate or bind returns a new instance that holds only these
 * view references.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ActivitySportSearchTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchView sportSearch;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private ActivitySportSearchTabsBinding(@NonNull LinearLayout rootView,
      @NonNull SearchView sportSearch, @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost,
      @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.sportSearch = sportSearch;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySportSearchTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportSearchTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is left to the next
    // step, so the root is added at most once. If attachToParent is true, parent must not be null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_sport_search_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportSearchTabsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so after a break id names the missing view. The checks
    // stop at the first absent view, so only that one is reported.
    missingId: {
      id = R.id.sportSearch;
      SearchView sportSearch = ViewBindings.findChildViewById(rootView, id);
      if (sportSearch == null) {
        break missingId;
      }

      // The tab views use framework ids because TabHost.setup finds its tab strip and content
      // frame by android.R.id.tabs and android.R.id.tabcontent, not by app ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout. Another root type throws
      // ClassCastException here, but only after all four lookups pass.
      return new ActivitySportSearchTabsBinding((LinearLayout) rootView, sportSearch, tabcontent,
          tabhost, tabs);
    }
    // getResourceName returns the package:type/entry form. A missing search view gives a message
    // ending in :id/sportSearch, and a missing tab strip gives android:id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
