/*
 * Binds the RelativeLayout root of fragment_list to two required children, a ListView and a plain
 * View. Both inflate overloads pass the inflated root to bind. bind throws a NullPointerException
 * naming the first missing id and otherwise returns an immutable binding.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class FragmentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView list;

  /**
   * Typed as plain View, so a view of any class under this id satisfies bind; only its absence
   * fails.
   */
  @NonNull
  public final View shield;

  private FragmentListBinding(@NonNull RelativeLayout rootView, @NonNull ListView list,
      @NonNull View shield) {
    this.rootView = rootView;
    this.list = list;
    this.shield = shield;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned root is the layout's own; the parent, which
    // must be non-null when attachToParent is true, is added to below.
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // list is checked before shield, so when both are missing the error names list.
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.shield;
      View shield = ViewBindings.findChildViewById(rootView, id);
      if (shield == null) {
        break missingId;
      }

      // The root is cast only here: a root that is not a RelativeLayout throws a
      // ClassCastException even after both children are found.
      return new FragmentListBinding((RelativeLayout) rootView, list, shield);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
