/*
 * Binds the bgu_weight_dialog layout: a LinearLayout root holding four TextSizedNumberPicker
 * fields (Handreds, Tens, Units, Tenth), the Koma TextView, the calorie, minimum and maximum
 * TextViews, and the pickerLayout row. inflate builds the view tree and defers to bind. bind
 * resolves each id in a fixed order and either returns a holder with every reference set or
 * throws, naming the first view it could not find. The holder keeps no state beyond these final
 * references, so it stays valid only as long as the inflated tree it points into.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class BguWeightDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextView Koma;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Tenth;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final TextView maximum;

  @NonNull
  public final TextView minimum;

  @NonNull
  public final LinearLayout pickerLayout;

  private BguWeightDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextView Koma,
      @NonNull TextSizedNumberPicker Tens, @NonNull TextSizedNumberPicker Tenth,
      @NonNull TextSizedNumberPicker Units, @NonNull TextView calorie, @NonNull TextView maximum,
      @NonNull TextView minimum, @NonNull LinearLayout pickerLayout) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Koma = Koma;
    this.Tens = Tens;
    this.Tenth = Tenth;
    this.Units = Units;
    this.calorie = calorie;
    this.maximum = maximum;
    this.minimum = minimum;
    this.pickerLayout = pickerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BguWeightDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no ViewGroup to build layout params from,
    // so they are not applied until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BguWeightDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root, not parent; parent, when
    // given, only shapes the root's layout params before the manual addView.
    View root = inflater.inflate(R.layout.bgu_weight_dialog, parent, false);
    // If the flag is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BguWeightDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss; for example, if Handreds is found
      // but Koma is not, id still holds R.id.Koma at the break, so the exception names Koma.
      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      id = R.id.Koma;
      TextView Koma = ViewBindings.findChildViewById(rootView, id);
      if (Koma == null) {
        break missingId;
      }

      id = R.id.Tens;
      TextSizedNumberPicker Tens = ViewBindings.findChildViewById(rootView, id);
      if (Tens == null) {
        break missingId;
      }

      id = R.id.Tenth;
      TextSizedNumberPicker Tenth = ViewBindings.findChildViewById(rootView, id);
      if (Tenth == null) {
        break missingId;
      }

      id = R.id.Units;
      TextSizedNumberPicker Units = ViewBindings.findChildViewById(rootView, id);
      if (Units == null) {
        break missingId;
      }

      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.maximum;
      TextView maximum = ViewBindings.findChildViewById(rootView, id);
      if (maximum == null) {
        break missingId;
      }

      id = R.id.minimum;
      TextView minimum = ViewBindings.findChildViewById(rootView, id);
      if (minimum == null) {
        break missingId;
      }

      id = R.id.pickerLayout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here instead of the NullPointerException below.
      return new BguWeightDialogBinding((LinearLayout) rootView, Handreds, Koma, Tens, Tenth, Units,
          calorie, maximum, minimum, pickerLayout);
    }
    // getResourceName turns the id into its full name, e.g. com.obvolix.caloriecount:id/Tenth, so
    // the message points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
