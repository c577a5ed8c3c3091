/*
 * Binds the measurement_select_dialog layout, a ScrollView whose one required descendant is the
 * LinearLayout exposed as List. inflate builds the tree and bind checks for that descendant, so a
 * binding only exists once List has been found.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class MeasurementSelectDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout List;

  private MeasurementSelectDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout List) {
    this.rootView = rootView;
    this.List = List;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeasurementSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so parent only supplies layout params. Attaching happens
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.measurement_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeasurementSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.List;
      LinearLayout List = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById searches the children of rootView, not rootView itself, so List must be
      // a descendant. When it is absent, control leaves the block with id still R.id.List for the
      // message.
      if (List == null) {
        break missingId;
      }

      return new MeasurementSelectDialogBinding((ScrollView) rootView, List);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
