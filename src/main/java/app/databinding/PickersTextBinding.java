/*
 * Gives typed access to a layout holding four TextSizedNumberPicker views and one TextView. The
 * one-argument inflate delegates to the three-argument form with no parent. inflate then hands the
 * root to bind, which resolves the five children by id and fails on the first missing one. The
 * root must be a LinearLayout.
 */
package app.databinding;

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

public final class PickersTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker firstPicker;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextSizedNumberPicker secondPicker;

  @NonNull
  public final TextSizedNumberPicker thirdPicker;

  @NonNull
  public final TextSizedNumberPicker fourthPicker;

  /**
   * Private; instances are made only by bind once all five views are found.
   */
  private PickersTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker firstPicker, @NonNull TextView labelText,
      @NonNull TextSizedNumberPicker secondPicker, @NonNull TextSizedNumberPicker thirdPicker,
      @NonNull TextSizedNumberPicker fourthPicker) {
    this.rootView = rootView;
    this.firstPicker = firstPicker;
    this.labelText = labelText;
    this.secondPicker = secondPicker;
    this.thirdPicker = thirdPicker;
    this.fourthPicker = fourthPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickersTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickersTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, as bind requires, even when the caller
    // wants it attached.
    View root = inflater.inflate(R.layout.m1, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickersTextBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.f6;
      TextSizedNumberPicker firstPicker = ViewBindings.findChildViewById(rootView, id);
      if (firstPicker == null) {
        break missingId;
      }

      id = R.id.L6;
      // labelText is checked second, between the first and second pickers, so if it and any later
      // picker are absent, the label's id is the one reported.
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.Sb;
      TextSizedNumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.Tb;
      TextSizedNumberPicker thirdPicker = ViewBindings.findChildViewById(rootView, id);
      if (thirdPicker == null) {
        break missingId;
      }

      id = R.id.cd;
      TextSizedNumberPicker fourthPicker = ViewBindings.findChildViewById(rootView, id);
      if (fourthPicker == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when it is not a LinearLayout.
      return new PickersTextBinding((LinearLayout) rootView, firstPicker, labelText, secondPicker,
          thirdPicker, fourthPicker);
    }
    // Example: if only fourthPicker is missing, id ends as R.id.cd and its resource name completes
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
