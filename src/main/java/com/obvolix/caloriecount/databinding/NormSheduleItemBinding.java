/*
 * Binds the norm_shedule_item layout, a LinearLayout row with text views for itemId, name,
 * calorie, today and weekday, a ColorSampleView and a nested normLayout. bind checks the seven
 * children in declaration order and throws NullPointerException naming the first missing one.
 * Otherwise it returns a binding whose itemContainer and root are the same LinearLayout.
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

public final class NormSheduleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView itemId;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout normLayout;

  @NonNull
  public final TextView today;

  @NonNull
  public final TextView weekday;

  private NormSheduleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull ColorSampleView colorSample, @NonNull LinearLayout itemContainer,
      @NonNull TextView itemId, @NonNull TextView name, @NonNull LinearLayout normLayout,
      @NonNull TextView today, @NonNull TextView weekday) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.colorSample = colorSample;
    this.itemContainer = itemContainer;
    this.itemId = itemId;
    this.name = name;
    this.normLayout = normLayout;
    this.today = today;
    this.weekday = weekday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormSheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormSheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so parent only provides layout params. The
    // following addView attaches on request and dereferences parent, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.norm_shedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormSheduleItemBinding bind(@NonNull View rootView) {
    // id is overwritten before each of the seven lookups. If itemId and today were both absent,
    // the loop-free sequence breaks at itemId first, and only that name reaches the exception.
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

      // The root serves as itemContainer without a search. It is cast between the colorSample and
      // itemId lookups, so a wrong root type fails with ClassCastException before itemId is
      // checked.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.itemId;
      TextView itemId = ViewBindings.findChildViewById(rootView, id);
      if (itemId == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.normLayout;
      LinearLayout normLayout = ViewBindings.findChildViewById(rootView, id);
      if (normLayout == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      id = R.id.weekday;
      TextView weekday = ViewBindings.findChildViewById(rootView, id);
      if (weekday == null) {
        break missingId;
      }

      // Every looked-up child is non-null at this point. The root appears twice in the arguments,
      // as rootView and as itemContainer.
      return new NormSheduleItemBinding((LinearLayout) rootView, calorie, colorSample,
          itemContainer, itemId, name, normLayout, today, weekday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
