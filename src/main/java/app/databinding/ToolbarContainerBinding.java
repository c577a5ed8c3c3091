/*
 * Binds a container layout under a RelativeLayout root: a LinearLayout, two plain View elements
 * and a nested NavBarBinding. Both inflate overloads build the tree and call bind, which resolves
 * the four children in order. bind throws a NullPointerException naming the first id not found.
 * The root is exposed both by getRoot and as contentRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/**
 * Binding for the views of {@code @layout/toolbar_container}.
 */
@SuppressWarnings("unused")
public final class ToolbarContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Holds the nested binding built from the nav_bar view, not the view itself.
   */
  @NonNull
  public final NavBarBinding navBar;

  private ToolbarContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentRoot, @NonNull LinearLayout mainLayout,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull NavBarBinding navBar) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.mainLayout = mainLayout;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: no parent and no attachment, so the caller positions the returned root.
   */
  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added with addView after inflation, so parent must be
   * non-null in that case.
   */
  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a wrong root type fails with ClassCastException
      // before the ids are checked.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      // Each lookup records its id first, so a null result lets the error path report exactly this
      // view.
      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // nav_bar is checked here first, so its absence is reported under its own id rather than as
      // a failure inside NavBarBinding.bind.
      id = R.id.nav_bar;
      View navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }
      NavBarBinding binding_navBar = NavBarBinding.bind(navBar);

      // contentRoot fills both the private root slot and the public contentRoot field.
      return new ToolbarContainerBinding(contentRoot, contentRoot, mainLayout, topDivider,
          bottomDivider, binding_navBar);
    }
    // Example: with main_layout and top_divider present but bottom_divider absent, id holds
    // R.id.bottom_divider. The message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
