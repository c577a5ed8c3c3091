/*
 * Wraps a layout of four TextSizedNumberPicker views with typed fields. Either inflate overload
 * builds the tree and passes its root to bind. bind finds each picker by id and throws on the
 * first absent one. The root must be a LinearLayout.
 */
package app.databinding;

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

public final class NumberPickersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextSizedNumberPicker firstPicker;

  @NonNull
  public final TextSizedNumberPicker fourthPicker;

  @NonNull
  public final TextSizedNumberPicker secondPicker;

  @NonNull
  public final TextSizedNumberPicker thirdPicker;

  private NumberPickersBinding(@NonNull LinearLayout rootView,
      @NonNull TextSizedNumberPicker firstPicker, @NonNull TextSizedNumberPicker fourthPicker,
      @NonNull TextSizedNumberPicker secondPicker, @NonNull TextSizedNumberPicker thirdPicker) {
    this.rootView = rootView;
    this.firstPicker = firstPicker;
    this.fourthPicker = fourthPicker;
    this.secondPicker = secondPicker;
    this.thirdPicker = thirdPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the view is returned detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the inflated root, which bind needs; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.l1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickersBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Pickers are looked up in the order first, fourth, second, third, so a layout missing both
      // the second and fourth picker reports the fourth.
      id = R.id.z;
      TextSizedNumberPicker firstPicker = ViewBindings.findChildViewById(rootView, id);
      if (firstPicker == null) {
        break missingId;
      }

      id = R.id.l0;
      TextSizedNumberPicker fourthPicker = ViewBindings.findChildViewById(rootView, id);
      if (fourthPicker == null) {
        break missingId;
      }

      id = R.id.n0;
      TextSizedNumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      id = R.id.x0;
      TextSizedNumberPicker thirdPicker = ViewBindings.findChildViewById(rootView, id);
      if (thirdPicker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NumberPickersBinding((LinearLayout) rootView, firstPicker, fourthPicker,
          secondPicker, thirdPicker);
    }
    // id still holds the value of the failed lookup; getResourceName turns it into the full
    // resource name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
