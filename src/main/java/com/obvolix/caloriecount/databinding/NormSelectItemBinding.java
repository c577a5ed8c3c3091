/*
 * Binds the norm_select_item layout, a LinearLayout row with name and calorie text views and a
 * ColorSampleView. inflate creates the tree and bind resolves the three children. It returns a
 * binding only when all are present, and otherwise throws with the resource name of the first
 * missing one.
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
import com.obvolix.caloriecount.view.ColorSampleView;

public final class NormSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView name;

  private NormSelectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull ColorSampleView colorSample, @NonNull LinearLayout itemContainer,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.colorSample = colorSample;
    this.itemContainer = itemContainer;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so parent only informs layout params. The addView below is
    // the sole attach step and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.norm_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormSelectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.colorSample;
      ColorSampleView colorSample = ViewBindings.findChildViewById(rootView, id);
      if (colorSample == null) {
        break missingId;
      }

      // itemContainer is the root itself, cast rather than searched, so it is always the same
      // object getRoot returns.
      LinearLayout itemContainer = (LinearLayout) rootView;

      // name is checked last. A layout lacking only name still passes the calorie and colorSample
      // checks before failing with R.id.name in the message.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new NormSelectItemBinding((LinearLayout) rootView, calorie, colorSample, itemContainer,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
