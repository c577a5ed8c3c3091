/*
 * Holds typed references to the views of the activity_recipe_ad_fragment layout. inflate builds
 * the view tree and hands it to bind, which looks up each required child and wraps the toolbar
 * include in its own ToolbarBinding. If a required view is missing, bind throws an exception that
 * names its id.
 */
package com.obvolix.caloriefree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.databinding.ToolbarBinding;
import com.obvolix.caloriefree.R;

public final class ActivityRecipeAdFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityRecipeAdFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull RelativeLayout fragmentContainer,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecipeAdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecipeAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so parent only supplies its layout params. Attaching
    // happens separately below, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_recipe_ad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecipeAdFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the view that was not found.
    missingId: {
      // container is the root view itself, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      final RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is an included layout. It is bound into a nested binding so that its own
      // children are reachable through toolbar.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityRecipeAdFragmentBinding((RelativeLayout) rootView, container,
          fragmentContainer, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
