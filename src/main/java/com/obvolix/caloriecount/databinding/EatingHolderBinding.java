/*
 * Binds the eating_holder layout, whose root LinearLayout contains three LinearLayouts found by
 * id: headerContainer, holder and linesContainer. bind checks them in that order and builds the
 * binding only when all three exist. Otherwise it throws a NullPointerException naming the first
 * missing one.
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

public final class EatingHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerContainer;

  /**
   * Found by lookup inside the root rather than cast from it, so it is a view within rootView, not
   * the root itself.
   */
  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final LinearLayout linesContainer;

  private EatingHolderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerContainer,
      @NonNull LinearLayout holder, @NonNull LinearLayout linesContainer) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.holder = holder;
    this.linesContainer = linesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EatingHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EatingHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root; with true the parent would come back
    // instead.
    View root = inflater.inflate(R.layout.eating_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EatingHolderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // If headerContainer and linesContainer are both missing, the error names headerContainer,
    // because it is checked first.
    missingId: {
      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.linesContainer;
      LinearLayout linesContainer = ViewBindings.findChildViewById(rootView, id);
      if (linesContainer == null) {
        break missingId;
      }

      return new EatingHolderBinding((LinearLayout) rootView, headerContainer, holder,
          linesContainer);
    }
    // For example, a layout without linesContainer yields
    // "com.obvolix.caloriecount:id/linesContainer" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
