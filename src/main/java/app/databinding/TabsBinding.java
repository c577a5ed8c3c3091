/*
 * Binds a tab screen layout whose root is a RelativeLayout. It exposes the framework tab views
 * found under the standard android ids, app views, and a nested binding for an included
 * sub-layout. bind casts the root, resolves each child in order, wraps the include with
 * NavBarBinding.bind, and constructs the binding only once all are present. A missing child ends
 * bind with an exception naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/** View binding for R.layout.h. */
public final class TabsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final View separator;

  @NonNull
  public final FrameLayout tabContent;

  @NonNull
  public final TabHost tabHost;

  @NonNull
  public final TabWidget tabWidget;

  @NonNull
  public final NavBarBinding statsInclude;

  private TabsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout headerLayout, @NonNull View divider, @NonNull View separator,
      @NonNull FrameLayout tabContent, @NonNull TabHost tabHost, @NonNull TabWidget tabWidget,
      @NonNull NavBarBinding statsInclude) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.divider = divider;
    this.separator = separator;
    this.tabContent = tabContent;
    this.tabHost = tabHost;
    this.tabWidget = tabWidget;
    this.statsInclude = statsInclude;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      // contentLayout is the root itself, cast before any lookup. A root that is not a
      // RelativeLayout therefore throws ClassCastException before any missing child could be
      // reported.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.B6;
      // MainBinding binds this same id as a RelativeLayout, but here it is cast to LinearLayout.
      // Each binding therefore fits only the layout it was generated for.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.E7;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Gb;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // These three use the framework ids that TabHost.setup() looks for: the TabWidget under
      // android.R.id.tabs and the content FrameLayout under android.R.id.tabcontent.
      id = android.R.id.tabcontent;
      FrameLayout tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabHost = ViewBindings.findChildViewById(rootView, id);
      if (tabHost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabWidget = ViewBindings.findChildViewById(rootView, id);
      if (tabWidget == null) {
        break missingId;
      }

      id = R.id.oc;
      // The include is fetched as a plain View, and NavBarBinding.bind resolves its own children.
      // An exception from that call is not caught here.
      View statsInclude = ViewBindings.findChildViewById(rootView, id);
      if (statsInclude == null) {
        break missingId;
      }
      NavBarBinding binding_statsInclude = NavBarBinding.bind(statsInclude);

      return new TabsBinding((RelativeLayout) rootView, contentLayout, headerLayout, divider,
          separator, tabContent, tabHost, tabWidget, binding_statsInclude);
    }
    // getResourceName also resolves the framework ids above, so a missing tab view is named with
    // the android package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
