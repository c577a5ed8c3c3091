/*
 * Binds the four TextSizedNumberPicker views of the user_normacalorie_dialog layout, Thousands,
 * Handreds, Tens and Units, to typed fields on one object. Both inflate overloads end in bind,
 * which looks up each picker by ID and throws with the name of the first one it cannot find. The
 * pickers are exposed as they are; reading or combining their values is left to the caller.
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

public final class UserNormacalorieDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names match their layout IDs exactly, capitals and the spelling Handreds included, which
   * is how bind pairs each field with its lookup.
   */
  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  private UserNormacalorieDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Thousands, @NonNull TextSizedNumberPicker Units) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserNormacalorieDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserNormacalorieDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_normacalorie_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserNormacalorieDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in name order, not from Thousands down. If both Thousands and Units are missing,
    // the break comes at Thousands, so the message names Thousands and Units is never searched.
    missingId: {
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

      id = R.id.Thousands;
      TextSizedNumberPicker Thousands = ViewBindings.findChildViewById(rootView, id);
      if (Thousands == null) {
        break missingId;
      }

      id = R.id.Units;
      TextSizedNumberPicker Units = ViewBindings.findChildViewById(rootView, id);
      if (Units == null) {
        break missingId;
      }

      // Cast to LinearLayout only after all four pickers are found, so a root of another class
      // fails here with ClassCastException.
      return new UserNormacalorieDialogBinding((LinearLayout) rootView, Handreds, Tens, Thousands,
          Units);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
