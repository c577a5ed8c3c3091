/*
 * Inflates or wraps the create_portion_dialog layout and exposes a name input and four
 * TextSizedNumberPicker views as final fields. The inflate overloads hand the new view to bind.
 * bind looks up the five children by id in a fixed order and throws a NullPointerException naming
 * the first missing id, so a returned object has every view set. Turning the pickers into a value
 * is left to callers.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.TextSizedNumberPicker;

public final class CreatePortionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Four independent picker fields; the binding neither reads nor combines their values.
   */
  @NonNull
  public final TextSizedNumberPicker Handreds;

  @NonNull
  public final TextSizedNumberPicker Tens;

  @NonNull
  public final TextSizedNumberPicker Thousands;

  @NonNull
  public final TextSizedNumberPicker Units;

  @NonNull
  public final EditText portionName;

  /**
   * Private and positional: the four pickers share one type, so passing them in another order
   * would compile and swap the fields.
   */
  private CreatePortionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextSizedNumberPicker Tens,
      @NonNull TextSizedNumberPicker Thousands, @NonNull TextSizedNumberPicker Units,
      @NonNull EditText portionName) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Tens = Tens;
    this.Thousands = Thousands;
    this.Units = Units;
    this.portionName = portionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePortionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePortionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The constant false stops the inflater from attaching while parent still supplies layout
    // params; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.create_portion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreatePortionDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Order is Handreds, Tens, Thousands, Units, portionName; if Units and portionName are both
    // absent, the exception names Units and portionName is never searched.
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

      id = R.id.portionName;
      EditText portionName = ViewBindings.findChildViewById(rootView, id);
      if (portionName == null) {
        break missingId;
      }

      // The root is cast only after all five lookups, so a non-LinearLayout root throws
      // ClassCastException rather than the missing-view exception.
      return new CreatePortionDialogBinding((LinearLayout) rootView, Handreds, Tens, Thousands,
          Units, portionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
