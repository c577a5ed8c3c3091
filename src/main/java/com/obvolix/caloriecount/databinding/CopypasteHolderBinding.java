/*
 * Inflates or wraps the copypaste_holder layout and exposes two text views, two
 * ColoredImageButtons, the items and menu containers and the root as final fields. The inflate
 * overloads hand the new view to bind, which resolves the children by id in a fixed order. bind
 * throws a NullPointerException naming the first id it cannot find, so a returned object always
 * has every field set and a partly built one never escapes.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class CopypasteHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ProductID;

  @NonNull
  public final ColoredImageButton deleteButton;

  @NonNull
  public final TextView groupName;

  /**
   * Not a child view: bind sets holder to the root itself, so holder and getRoot return one
   * object.
   */
  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final LinearLayout items;

  @NonNull
  public final RelativeLayout menu;

  @NonNull
  public final ColoredImageButton pasteButton;

  /**
   * Private, so instances come only from bind; arguments match by position, and the two TextViews
   * and two ColoredImageButtons could be swapped without a compile error.
   */
  private CopypasteHolderBinding(@NonNull LinearLayout rootView, @NonNull TextView ProductID,
      @NonNull ColoredImageButton deleteButton, @NonNull TextView groupName,
      @NonNull LinearLayout holder, @NonNull LinearLayout items, @NonNull RelativeLayout menu,
      @NonNull ColoredImageButton pasteButton) {
    this.rootView = rootView;
    this.ProductID = ProductID;
    this.deleteButton = deleteButton;
    this.groupName = groupName;
    this.holder = holder;
    this.items = items;
    this.menu = menu;
    this.pasteButton = pasteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopypasteHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopypasteHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given with false so layout params come from parent while attaching stays under
    // this method's control; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.copypaste_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopypasteHolderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Lookups run ProductID, deleteButton, groupName, items, menu, pasteButton; if groupName and
    // menu are both absent, the exception names groupName and menu is never searched.
    missingId: {
      id = R.id.ProductID;
      TextView ProductID = ViewBindings.findChildViewById(rootView, id);
      if (ProductID == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ColoredImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once the first three children have been found; otherwise the
      // missing-view exception comes first.
      LinearLayout holder = (LinearLayout) rootView;

      id = R.id.items;
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.menu;
      RelativeLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.pasteButton;
      ColoredImageButton pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) {
        break missingId;
      }

      return new CopypasteHolderBinding((LinearLayout) rootView, ProductID, deleteButton, groupName,
          holder, items, menu, pasteButton);
    }
    // id still holds the value set just before the failing lookup, because each break follows its
    // assignment directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
