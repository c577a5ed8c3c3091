/*
 * Binds the toolbar_container layout: a RelativeLayout root with an info area, two dividers and a
 * toolbar below it. bind casts the root, looks up each child by id, and passes the toolbar view to
 * ToolbarBinding.bind. The toolbar is therefore reached through a nested binding rather than a
 * field of its own. Any missing id ends in a NullPointerException that names it.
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

public final class ToolbarContainerBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RelativeLayout parentLayout;

  /**
   * Nested binding; both its getRoot and its toolbar field are the view found under R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbarBinding;

  private ToolbarContainerBinding2(@NonNull RelativeLayout rootView, @NonNull View dividerBottom,
      @NonNull View dividerTop, @NonNull LinearLayout infoLayout,
      @NonNull RelativeLayout parentLayout, @NonNull ToolbarBinding toolbarBinding) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.infoLayout = infoLayout;
    this.parentLayout = parentLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarContainerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root for bind; addView attaches it only when asked and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarContainerBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Cast before any lookup, so a wrong root type fails first; parentLayout and rootView end up
      // as the same object.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View, so the Toolbar type is enforced only by the cast inside
      // ToolbarBinding.bind, which throws ClassCastException rather than the missing-view error.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check above, so ToolbarBinding's own null check is never reached
      // from this call.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new ToolbarContainerBinding2((RelativeLayout) rootView, dividerBottom, dividerTop,
          infoLayout, parentLayout, toolbarBinding);
    }
    // id still holds the lookup that returned null: R.id.toolbar or one of the ids looked up
    // before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
