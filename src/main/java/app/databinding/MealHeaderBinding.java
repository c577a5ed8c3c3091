/*
 * Binds the three required children of R.layout.k1, plus its LinearLayout root, into one holder
 * with final fields. inflate creates the view, optionally adds it to parent, then hands it to
 * bind, which throws if any id is absent.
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

public final class MealHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textB;

  @NonNull
  public final LinearLayout layoutC;

  @NonNull
  public final TextView textD;

  private MealHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView textB,
      @NonNull LinearLayout layoutC, @NonNull TextView textD) {
    this.rootView = rootView;
    this.textB = textB;
    this.layoutC = layoutC;
    this.textD = textD;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MealHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater still derives layout params from parent but returns the new
    // root, which is added only when attachToParent is true.
    View root = inflater.inflate(R.layout.k1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MealHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the first missing id in the order y1, b4, z7
    // for the message below.
    missingId: {
      id = R.id.y1;
      TextView textB = ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.b4;
      LinearLayout layoutC = ViewBindings.findChildViewById(rootView, id);
      if (layoutC == null) {
        break missingId;
      }

      id = R.id.z7;
      TextView textD = ViewBindings.findChildViewById(rootView, id);
      if (textD == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new MealHeaderBinding((LinearLayout) rootView, textB, layoutC, textD);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
