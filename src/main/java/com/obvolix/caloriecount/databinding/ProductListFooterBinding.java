/*
 * Wraps the inflated product_list_footer layout so callers reach its LinearLayout root and the
 * ProgressBar inside it through fields instead of repeated lookups. Both inflate overloads build
 * the view tree and pass it to bind, which checks that the progress bar exists before creating the
 * object; bind also works on a view inflated elsewhere.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ProductListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final ProgressBar progressBar;

  private ProductListFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footerContainer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.footerContainer = footerContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand keeps root as the layout's own top view, since
    // LayoutInflater would otherwise return the parent; parent still supplies layout params, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.product_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListFooterBinding bind(@NonNull View rootView) {
    // The root is the footer container itself, so rootView and footerContainer end up as one
    // object; a root that is not a LinearLayout throws ClassCastException here.
    LinearLayout footerContainer = (LinearLayout) rootView;

    int id = R.id.progressBar;
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // The message names the resource, e.g. "Missing required view with ID:
      // com.obvolix.caloriecount:id/progressBar".
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ProductListFooterBinding((LinearLayout) rootView, footerContainer, progressBar);
  }
}
