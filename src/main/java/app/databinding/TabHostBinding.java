/*
 * Binds the views of the tab_host layout, whose root is a RelativeLayout, to typed fields. inflate
 * creates the layout and hands it to bind. bind casts the root, looks up seven children by id in a
 * fixed order, and throws a NullPointerException naming the first one it cannot find. The binding
 * is built only when all seven are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class TabHostBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView: bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout diaryTabhost;

  @NonNull
  public final LinearLayout diaryTab;

  /**
   * Holds the view with id R.id.delimiter, not one named after this field. searchViewDelimeter
   * likewise holds R.id.delimiter2.
   */
  @NonNull
  public final View day1Splitter;

  @NonNull
  public final SearchView productSearchView;

  @NonNull
  public final View searchViewDelimeter;

  /**
   * tabcontent, tabhost and tabs use the platform ids from android.R.id, which TabHost expects for
   * its tab widget and content frame.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private TabHostBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout diaryTabhost,
      @NonNull LinearLayout diaryTab, @NonNull View day1Splitter,
      @NonNull SearchView productSearchView, @NonNull View searchViewDelimeter,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.diaryTabhost = diaryTabhost;
    this.diaryTab = diaryTab;
    this.day1Splitter = day1Splitter;
    this.productSearchView = productSearchView;
    this.searchViewDelimeter = searchViewDelimeter;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws a
      // ClassCastException at once.
      RelativeLayout diaryTabhost = (RelativeLayout) rootView;

      id = R.id.diaryTab;
      LinearLayout diaryTab = ViewBindings.findChildViewById(rootView, id);
      if (diaryTab == null) {
        break missingId;
      }

      id = R.id.delimiter;
      View day1Splitter = ViewBindings.findChildViewById(rootView, id);
      if (day1Splitter == null) {
        break missingId;
      }

      id = R.id.productSearchView;
      SearchView productSearchView = ViewBindings.findChildViewById(rootView, id);
      if (productSearchView == null) {
        break missingId;
      }

      id = R.id.delimiter2;
      View searchViewDelimeter = ViewBindings.findChildViewById(rootView, id);
      if (searchViewDelimeter == null) {
        break missingId;
      }

      // The platform ids still flow through id. If this view is missing, getResourceName below
      // reports a name such as android:id/tabcontent.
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

      // Reached only when all seven lookups succeeded. The root is passed twice, as rootView and
      // as diaryTabhost.
      return new TabHostBinding((RelativeLayout) rootView, diaryTabhost, diaryTab, day1Splitter,
          productSearchView, searchViewDelimeter, tabcontent, tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
