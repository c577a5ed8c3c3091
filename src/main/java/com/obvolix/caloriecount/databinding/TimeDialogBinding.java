/*
 * Wraps the time_dialog layout: a root LinearLayout and three TextSizedNumberPicker descendants,
 * Handreds, Tens and Units. inflate builds the layout and hands its root to bind, which finds the
 * three ids in that order and throws on the first one missing. An instance is therefore created
 * only with all three pickers set.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class TimeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Units;

  private TimeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Units) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Units = Units;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, using parent only for layout params; attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.time_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup order decides which id is reported: with both Tens and Units missing, the break
      // happens at Tens, so the message names Tens.
      id = R.id.Handreds;
      TextSizedNumberPicker Handreds = ViewBindings.findChildViewById(rootView, id);
      if (Handreds == null) {
        break missingId;
      }

      id = R.id.Tens;
      TextSizedNumberPicker Tens = ViewBindings.findChildViewById(rootView, id);
      if (Tens == null) {
        break missingId;
      }

      id = R.id.Units;
      TextSizedNumberPicker Units = ViewBindings.findChildViewById(rootView, id);
      if (Units == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new TimeDialogBinding((LinearLayout) rootView, Handreds, Tens, Units);
    }
    // The message carries the full resource name of the failed id, such as one ending in id/Units
    // when only Units is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
