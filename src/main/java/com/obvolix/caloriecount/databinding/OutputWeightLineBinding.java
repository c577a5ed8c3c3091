/*
 * Binds the views of the output_weight_line layout to typed fields so callers reach them without
 * repeated lookups. Either inflate overload inflates the layout, attaches it to a parent only on
 * request, and passes the root to bind. bind casts the root itself to LinearLayout and finds the
 * two TextViews by id before calling the private constructor. bind can also be called directly on
 * a root inflated elsewhere, and it throws NullPointerException naming the first id it cannot
 * find.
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

public final class OutputWeightLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root to LinearLayout instead of looking it up;
   * a root of any other class throws ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout outputWeight;

  @NonNull
  public final TextView outputWeightData;

  @NonNull
  public final TextView outputWeightHint;

  private OutputWeightLineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout outputWeight, @NonNull TextView outputWeightData,
      @NonNull TextView outputWeightHint) {
    this.rootView = rootView;
    this.outputWeight = outputWeight;
    this.outputWeightData = outputWeightData;
    this.outputWeightHint = outputWeightHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutputWeightLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutputWeightLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the inflated root rather than the
    // parent, which bind needs; parent still supplies layout params for the root. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.output_weight_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutputWeightLineBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      LinearLayout outputWeight = (LinearLayout) rootView;

      id = R.id.outputWeightData;
      TextView outputWeightData = ViewBindings.findChildViewById(rootView, id);
      // Checked before outputWeightHint, so if both are absent id still holds outputWeightData at
      // the break and only that id is named.
      if (outputWeightData == null) {
        break missingId;
      }

      id = R.id.outputWeightHint;
      TextView outputWeightHint = ViewBindings.findChildViewById(rootView, id);
      if (outputWeightHint == null) {
        break missingId;
      }

      return new OutputWeightLineBinding((LinearLayout) rootView, outputWeight, outputWeightData,
          outputWeightHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
