/*
 * Binds the settings_eating_item layout, a RelativeLayout holding three TextViews reached as
 * EatingName, ItemID and time. inflate builds the tree and hands it to bind, which looks the three
 * up in that order and throws a NullPointerException naming the first one missing. The root is
 * reachable through getRoot and through EatingItem, both the same object.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class SettingsEatingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout EatingItem;

  @NonNull
  public final TextView EatingName;

  @NonNull
  public final TextView ItemID;

  @NonNull
  public final TextView time;

  private SettingsEatingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout EatingItem, @NonNull TextView EatingName, @NonNull TextView ItemID,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.EatingItem = EatingItem;
    this.EatingName = EatingName;
    this.ItemID = ItemID;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsEatingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsEatingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this item's own root instead of the parent; attaching is
    // done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_eating_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsEatingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any ID is checked; id can stay unset here because no break
      // happens until it is assigned below.
      RelativeLayout EatingItem = (RelativeLayout) rootView;

      id = R.id.EatingName;
      TextView EatingName = ViewBindings.findChildViewById(rootView, id);
      if (EatingName == null) {
        break missingId;
      }

      // Each failed lookup breaks with id set to that view's ID, so the message reports
      // EatingName, ItemID or time, whichever is found missing first.
      id = R.id.ItemID;
      TextView ItemID = ViewBindings.findChildViewById(rootView, id);
      if (ItemID == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new SettingsEatingItemBinding((RelativeLayout) rootView, EatingItem, EatingName,
          ItemID, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Gives e.g. "Missing required view with ID: com.obvolix.caloriecount:id/time".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
