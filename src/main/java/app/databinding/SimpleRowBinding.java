/*
 * Binds a small row layout, R.layout.f, holding a container and two plain views. Both inflate
 * overloads feed bind, which casts the root, finds the three children by id, and only then builds
 * the binding. A missing child ends bind with a NullPointerException naming its id.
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

public final class SimpleRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentRow;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  /**
   * Parameter names differ from the fields: simpleRoot goes to contentRow, simpleRowContainer to
   * containerView, topDivider to line and bottomDivider to line2.
   */
  private SimpleRowBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout simpleRoot,
      @NonNull LinearLayout simpleRowContainer, @NonNull View topDivider,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.contentRow = simpleRoot;
    this.containerView = simpleRowContainer;
    this.line = topDivider;
    this.line2 = bottomDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached row. With no parent, the inflater has no parent to derive
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The manual addView below keeps the returned view the
    // row's own root.
    View root = inflater.inflate(R.layout.f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // at once. The same object is later passed as both rootView and contentRow.
      RelativeLayout simpleRoot = (RelativeLayout) rootView;

      id = R.id.B6;
      LinearLayout simpleRowContainer = ViewBindings.findChildViewById(rootView, id);
      if (simpleRowContainer == null) {
        break missingId;
      }

      id = R.id.E7;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.Gb;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new SimpleRowBinding((RelativeLayout) rootView, simpleRoot, simpleRowContainer,
          topDivider, bottomDivider);
    }
    // id holds the last id assigned. For example, it is R.id.E7 when the container was found but
    // the next lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
