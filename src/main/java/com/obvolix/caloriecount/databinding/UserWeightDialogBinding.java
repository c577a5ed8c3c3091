/*
 * Binds the views of the user_weight_dialog layout: four TextSizedNumberPicker fields (hundreds,
 * tens, units, tenth) and the koma TextView. Both inflate overloads end in bind, which looks up
 * each view by ID in a fixed order and throws naming the first one it cannot find. Only lookup is
 * done here; setting ranges or reading picker values is up to the caller.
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

public final class UserWeightDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker hundreds;

  /**
   * koma is declared as a plain TextView, unlike the pickers around it, yet it is still required:
   * bind fails if it is absent.
   */
  @NonNull
  public final TextView koma;

  @NonNull
  public final TextSizedNumberPicker tens;

  @NonNull
  public final TextSizedNumberPicker tenth;

  @NonNull
  public final TextSizedNumberPicker units;

  private UserWeightDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker hundreds, @NonNull TextView koma,
      @NonNull TextSizedNumberPicker tens, @NonNull TextSizedNumberPicker tenth,
      @NonNull TextSizedNumberPicker units) {
    this.rootView = rootView;
    this.hundreds = hundreds;
    this.koma = koma;
    this.tens = tens;
    this.tenth = tenth;
    this.units = units;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWeightDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Pass parent with attachToParent false to get layout params from it without attaching; pass
   * true only with a non-null parent.
   */
  @NonNull
  public static UserWeightDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_weight_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserWeightDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is hundreds, koma, tens, tenth, units. If koma and tenth are both absent, the break
    // happens at koma, the message names koma, and tens, tenth and units are never searched.
    missingId: {
      id = R.id.hundreds;
      TextSizedNumberPicker hundreds = ViewBindings.findChildViewById(rootView, id);
      if (hundreds == null) {
        break missingId;
      }

      id = R.id.koma;
      TextView koma = ViewBindings.findChildViewById(rootView, id);
      if (koma == null) {
        break missingId;
      }

      id = R.id.tens;
      TextSizedNumberPicker tens = ViewBindings.findChildViewById(rootView, id);
      if (tens == null) {
        break missingId;
      }

      id = R.id.tenth;
      TextSizedNumberPicker tenth = ViewBindings.findChildViewById(rootView, id);
      if (tenth == null) {
        break missingId;
      }

      id = R.id.units;
      TextSizedNumberPicker units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root is cast to LinearLayout here and
      // throws ClassCastException if it is of another class.
      return new UserWeightDialogBinding((LinearLayout) rootView, hundreds, koma, tens, tenth,
          units);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
