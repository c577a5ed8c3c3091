/*
 * Binds activity_recipe_container, whose root RelativeLayout also serves as the container field.
 * bind takes the root by cast and looks up fragmentContainer, rootFragment and the toolbar below
 * it, wrapping the toolbar with ToolbarBinding.bind. inflate builds the tree and delegates to
 * bind.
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
import app.databinding.ToolbarBinding;

public final class ActivityRecipeContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final RelativeLayout rootFragment;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityRecipeContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull RelativeLayout fragmentContainer,
      @NonNull RelativeLayout rootFragment, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.rootFragment = rootFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecipeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecipeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, and attaching happens below. attachToParent true with a
    // null parent throws in addView.
    View root = inflater.inflate(R.layout.activity_recipe_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecipeContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up, because findChildViewById searches only the root's
      // descendants and never returns the root. A root of another class throws ClassCastException
      // before any id is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      // The order of lookups decides which id is reported when several are missing. Without
      // fragmentContainer, the error names it even if rootFragment is absent too.
      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rootFragment;
      RelativeLayout rootFragment = ViewBindings.findChildViewById(rootView, id);
      if (rootFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // rootView and container receive the same reference.
      return new ActivityRecipeContainerBinding((RelativeLayout) rootView, container,
          fragmentContainer, rootFragment, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
