/*
 * Binds the icon_menu_fragment layout, whose root RelativeLayout holds a LinearLayout container
 * and three ColoredImageButton views. inflate creates the tree and passes its root to bind, which
 * checks each child by ID before calling the private constructor. Unlike the line bindings, this
 * one has a RelativeLayout root, which is also exposed as background.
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
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class IconMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the root itself: bind casts rootView into this field, so background and getRoot() are
   * the same object.
   */
  @NonNull
  public final RelativeLayout background;

  /**
   * The assignment in bind casts the found view to ColoredImageButton, so a view of another type
   * under this ID throws ClassCastException.
   */
  @NonNull
  public final ColoredImageButton delete;

  @NonNull
  public final ColoredImageButton edit;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final ColoredImageButton select;

  private IconMenuFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ColoredImageButton delete,
      @NonNull ColoredImageButton edit, @NonNull LinearLayout menuContainer,
      @NonNull ColoredImageButton select) {
    this.rootView = rootView;
    this.background = background;
    this.delete = delete;
    this.edit = edit;
    this.menuContainer = menuContainer;
    this.select = select;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the RelativeLayout root that bind casts.
    View root = inflater.inflate(R.layout.icon_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconMenuFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure message names the missing view.
    int id;
    missingId: {
      // The root is cast before any ID is assigned; a root that is not a RelativeLayout throws
      // ClassCastException here, not the NullPointerException below. Every break comes after an id
      // assignment, so id is always set by the time the throw is reached.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.delete;
      ColoredImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ColoredImageButton edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.select;
      ColoredImageButton select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // Reached only after delete, edit, menuContainer and select were all found below the root.
      return new IconMenuFragmentBinding((RelativeLayout) rootView, background, delete, edit,
          menuContainer, select);
    }
    // Reports the first missing child by its full resource name, such as one ending in id/edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
