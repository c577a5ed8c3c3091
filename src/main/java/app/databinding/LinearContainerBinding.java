/*
 * Binds the small layout R.layout.h0, whose LinearLayout root wraps one required child found by
 * ID. Only the three-argument inflate exists, so callers always state a parent and whether to
 * attach. bind fails with a NullPointerException naming the ID if that child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class LinearContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The child found under R.id.M2, not the root. Here the root is exposed as wrapperLayout, the
   * reverse of the sibling bindings, where contentLayout is the root.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout wrapperLayout;

  private LinearContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout wrapperLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.wrapperLayout = wrapperLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. When attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.h0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.M2;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast runs only after the child lookup succeeds. A non-LinearLayout root with the child
      // present fails here with ClassCastException.
      LinearLayout wrapperLayout = (LinearLayout) rootView;

      return new LinearContainerBinding((LinearLayout) rootView, contentLayout, wrapperLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
