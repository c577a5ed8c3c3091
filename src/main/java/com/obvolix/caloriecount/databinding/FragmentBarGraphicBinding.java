/*
 * Binds the fragment_bar_graphic view tree to a typed object that exposes its BarGraphicView. Both
 * inflate overloads build the tree from the layout resource and pass it to bind. bind finds that
 * view by ID and returns a binding wrapping the LinearLayout root, or throws with the ID's
 * resource name when the view is absent.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.BarGraphicView;

public final class FragmentBarGraphicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarGraphicView barGraphicView;

  private FragmentBarGraphicBinding(@NonNull LinearLayout rootView,
      @NonNull BarGraphicView barGraphicView) {
    this.rootView = rootView;
    this.barGraphicView = barGraphicView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarGraphicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarGraphicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout parameters here; attaching is a separate step that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bar_graphic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarGraphicBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.barGraphicView;
      // A view with this ID that is not a BarGraphicView fails the assignment with
      // ClassCastException instead of reaching the null check.
      BarGraphicView barGraphicView = ViewBindings.findChildViewById(rootView, id);
      if (barGraphicView == null) {
        break missingId;
      }

      return new FragmentBarGraphicBinding((LinearLayout) rootView, barGraphicView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
