/*
 * Binds the fragment_norm_sample layout to three ColoredImageButton children and a
 * header-and-footer grid, plus the root. The root is a RelativeLayout that doubles as
 * fragmentContainer. bind looks up the four children in alphabetical order and throws a
 * NullPointerException naming the first missing id. Either inflate overload ends in bind, so a
 * returned binding always has every field set.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public final class FragmentNormSampleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addNorm;

  @NonNull
  public final ColoredImageButton addNormLock;

  @NonNull
  public final ColoredImageButton addNormLockCircle;

  @NonNull
  public final RelativeLayout fragmentContainer;

  /**
   * Shares the id name list with FragmentListBinding, but here the view must be a
   * GridViewWithHeaderAndFooter from in.srain.cube.views. A plain ListView under this id makes
   * bind throw a ClassCastException.
   */
  @NonNull
  public final GridViewWithHeaderAndFooter list;

  private FragmentNormSampleBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addNorm, @NonNull ColoredImageButton addNormLock,
      @NonNull ColoredImageButton addNormLockCircle, @NonNull RelativeLayout fragmentContainer,
      @NonNull GridViewWithHeaderAndFooter list) {
    this.rootView = rootView;
    this.addNorm = addNorm;
    this.addNormLock = addNormLock;
    this.addNormLockCircle = addNormLockCircle;
    this.fragmentContainer = fragmentContainer;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNormSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNormSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false, so inflate returns the layout root and not the parent. A true
    // attachToParent then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_norm_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormSampleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break here leaves id naming the view that was missing.
    missingId: {
      id = R.id.addNorm;
      ColoredImageButton addNorm = ViewBindings.findChildViewById(rootView, id);
      if (addNorm == null) {
        break missingId;
      }

      id = R.id.addNormLock;
      ColoredImageButton addNormLock = ViewBindings.findChildViewById(rootView, id);
      if (addNormLock == null) {
        break missingId;
      }

      id = R.id.addNormLockCircle;
      ColoredImageButton addNormLockCircle = ViewBindings.findChildViewById(rootView, id);
      if (addNormLockCircle == null) {
        break missingId;
      }

      // The root is taken by cast and not by lookup, and id is not updated. A root of another
      // class throws a ClassCastException before list is looked up.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.list;
      GridViewWithHeaderAndFooter list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentNormSampleBinding((RelativeLayout) rootView, addNorm, addNormLock,
          addNormLockCircle, fragmentContainer, list);
    }
    // Example: with addNormLockCircle missing, addNorm and addNormLock are found, id is left as
    // R.id.addNormLockCircle, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
