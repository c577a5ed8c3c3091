/*
 * Binds the point_edit_dialog layout, a LinearLayout root holding four TextSizedNumberPicker views
 * and two TextViews, to final fields. Both inflate overloads end in bind, which finds each child
 * by id and either constructs the binding or throws NullPointerException naming the first id not
 * found. The pickers are exposed as they are; nothing here reads or combines their values.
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

public final class PointEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names keep the capitalisation of their ids, so callers must use Handreds, Koma, Tens,
   * Tenth and Units exactly as written.
   */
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
  public final TextView date;

  private PointEditDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker Handreds, @NonNull TextView Koma,
      @NonNull TextSizedNumberPicker Tens, @NonNull TextSizedNumberPicker Tenth,
      @NonNull TextSizedNumberPicker Units, @NonNull TextView date) {
    this.rootView = rootView;
    this.Handreds = Handreds;
    this.Koma = Koma;
    this.Tens = Tens;
    this.Tenth = Tenth;
    this.Units = Units;
    this.date = date;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the returned view is the inflated LinearLayout rather than the
    // parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.point_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointEditDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Capitalised ids sort before lowercase ones, so date is checked last; with Koma and date
      // both absent, the break leaves id at Koma and only Koma is reported.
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

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new PointEditDialogBinding((LinearLayout) rootView, Handreds, Koma, Tens, Tenth, Units,
          date);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
