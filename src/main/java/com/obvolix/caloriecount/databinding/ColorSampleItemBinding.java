/*
 * Inflates or wraps the color_sample_item layout and hands out its root LinearLayout, a
 * ColorSampleView and a RelativeLayout as final fields. Both inflate overloads end in bind, which
 * finds each child by id once and then either returns a fully filled object or throws, so no field
 * is ever left null.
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
import com.obvolix.caloriecount.view.ColorSampleView;

public final class ColorSampleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView: bind takes it from the cast root itself, not from a child lookup.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final RelativeLayout iconHolder;

  private ColorSampleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull ColorSampleView colorSample,
      @NonNull RelativeLayout iconHolder) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.colorSample = colorSample;
    this.iconHolder = iconHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSampleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSampleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so the inflater uses parent only to build layout params;
    // attaching happens below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.color_sample_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSampleItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // The root is cast before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before any child is searched.
    missingId: {
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.colorSample;
      ColorSampleView colorSample = ViewBindings.findChildViewById(rootView, id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.iconHolder;
      RelativeLayout iconHolder = ViewBindings.findChildViewById(rootView, id);
      if (iconHolder == null) {
        break missingId;
      }

      return new ColorSampleItemBinding((LinearLayout) rootView, LinearLayout1, colorSample,
          iconHolder);
    }
    // Reached only through a break, so id is the first missing child in the order colorSample,
    // iconHolder; if both are absent the message names colorSample, with the package:type/entry
    // name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
