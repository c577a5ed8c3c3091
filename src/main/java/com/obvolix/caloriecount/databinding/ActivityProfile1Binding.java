/*
 * Binds the activity_profile1 layout. bind resolves six views below the root by id, in declaration
 * order, and wraps the toolbar view with ToolbarBinding.bind before the instance is built. inflate
 * only creates the tree and delegates to bind, so both entry points fail the same way when the
 * layout lacks a view. The root must be a RelativeLayout, because bind casts it without checking.
 */
package com.obvolix.caloriecount.databinding;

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
import app.databinding.ToolbarBinding;

public final class ActivityProfile1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final LinearLayout measurementContainer;

  @NonNull
  public final RelativeLayout menuContainer;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every field.
   */
  private ActivityProfile1Binding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull RelativeLayout fragmentContainer, @NonNull LinearLayout measurementContainer,
      @NonNull RelativeLayout menuContainer, @NonNull LinearLayout profileContainer,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.fragmentContainer = fragmentContainer;
    this.measurementContainer = measurementContainer;
    this.menuContainer = menuContainer;
    this.profileContainer = profileContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfile1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfile1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. attachToParent true needs a non-null parent,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_profile1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfile1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups break out of this labeled block at the first null. Falling out of it reaches the
    // exception below, whose message is built from the id held at that moment.
    missingId: {
      id = R.id.adLayout;
      // findChildViewById returns the match already typed, so a view with this id but of another
      // class fails here with a ClassCastException rather than returning null.
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.measurementContainer;
      LinearLayout measurementContainer = ViewBindings.findChildViewById(rootView, id);
      if (measurementContainer == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      RelativeLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.profileContainer;
      LinearLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      // If every earlier view is present but toolbar is absent, id holds R.id.toolbar and the
      // message ends with that id's full resource name.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityProfile1Binding((RelativeLayout) rootView, adLayout, fragmentContainer,
          measurementContainer, menuContainer, profileContainer, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
