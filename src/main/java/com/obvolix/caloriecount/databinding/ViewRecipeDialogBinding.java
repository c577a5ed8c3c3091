/*
 * Wraps the recipe dialog layout, whose root is a ScrollView, and exposes the root and one
 * LinearLayout child as fields. Callers use inflate, which inflates the layout and passes its root
 * to bind, or call bind directly on a view that already exists. bind checks the single required
 * child and throws if it is absent.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ViewRecipeDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout ListLayout;

  @NonNull
  public final ScrollView ScrollView1;

  private ViewRecipeDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayout ListLayout,
      @NonNull ScrollView ScrollView1) {
    this.rootView = rootView;
    this.ListLayout = ListLayout;
    this.ScrollView1 = ScrollView1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecipeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached and the caller must add it
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecipeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root is returned rather than parent; attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_recipe_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecipeDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so after a break it names the missing view in the
    // exception message.
    missingId: {
      id = R.id.ListLayout;
      LinearLayout ListLayout = ViewBindings.findChildViewById(rootView, id);
      if (ListLayout == null) {
        break missingId;
      }

      // ScrollView1 is the root itself rather than a child; a root of any other type fails here
      // with a ClassCastException.
      ScrollView ScrollView1 = (ScrollView) rootView;

      return new ViewRecipeDialogBinding((ScrollView) rootView, ListLayout, ScrollView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
