/*
 * Wraps the measurement_item_selected layout so callers reach its check box and two text views
 * through fields instead of repeated lookups. Both inflate overloads build the view tree and pass
 * it to bind. bind checks each required child in turn, then either returns a binding holding all
 * of them or throws naming the first id it could not find. The root RelativeLayout is exposed both
 * through getRoot and as the Item field.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class MeasurementItemSelectedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox CheckBox;

  @NonNull
  public final RelativeLayout Item;

  @NonNull
  public final TextView ItemID;

  @NonNull
  public final TextView ItemName;

  private MeasurementItemSelectedBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox CheckBox, @NonNull RelativeLayout Item, @NonNull TextView ItemID,
      @NonNull TextView ItemName) {
    this.rootView = rootView;
    this.CheckBox = CheckBox;
    this.Item = Item;
    this.ItemID = ItemID;
    this.ItemName = ItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeasurementItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater uses parent only to build layout params for the root.
    // Attaching is done by hand below, so a non-null parent is required whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.measurement_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementItemSelectedBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break out of the block leaves it holding the first
    // missing child's id, and the error below names exactly that view.
    int id;
    missingId: {
      id = R.id.CheckBox;
      CheckBox CheckBox = ViewBindings.findChildViewById(rootView, id);
      if (CheckBox == null) {
        break missingId;
      }

      // Item is the root itself rather than a looked-up child, so no null check applies. A root of
      // any other type fails this cast with ClassCastException instead of the missing-view error.
      RelativeLayout Item = (RelativeLayout) rootView;

      id = R.id.ItemID;
      TextView ItemID = ViewBindings.findChildViewById(rootView, id);
      if (ItemID == null) {
        break missingId;
      }

      id = R.id.ItemName;
      TextView ItemName = ViewBindings.findChildViewById(rootView, id);
      if (ItemName == null) {
        break missingId;
      }

      return new MeasurementItemSelectedBinding((RelativeLayout) rootView, CheckBox, Item, ItemID,
          ItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
