/*
 * Binds the sport_button_fragment layout: a RelativeLayout root holding two ImageButtons and a
 * LinearLayout, all found by ID. inflate builds the tree and passes it to bind, which resolves
 * ButtonAddNewSport, buttonLayout and stepButton in that order and throws if any is absent. Unlike
 * the row bindings, the root has no public field of its own and is reached only through getRoot.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class SportButtonFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ButtonAddNewSport;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageButton stepButton;

  private SportButtonFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ButtonAddNewSport, @NonNull LinearLayout buttonLayout,
      @NonNull ImageButton stepButton) {
    this.rootView = rootView;
    this.ButtonAddNewSport = ButtonAddNewSport;
    this.buttonLayout = buttonLayout;
    this.stepButton = stepButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SportButtonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SportButtonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes root the RelativeLayout from the layout rather than the
    // parent; the optional addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.sport_button_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SportButtonFragmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on a break it names the first view missing in the order
    // ButtonAddNewSport, buttonLayout, stepButton.
    int id;
    missingId: {
      id = R.id.ButtonAddNewSport;
      ImageButton ButtonAddNewSport = ViewBindings.findChildViewById(rootView, id);
      if (ButtonAddNewSport == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      // buttonLayout is a child found by ID, not the root, so it gets its own null check.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.stepButton;
      ImageButton stepButton = ViewBindings.findChildViewById(rootView, id);
      if (stepButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout; it runs
      // only after all three children are found.
      return new SportButtonFragmentBinding((RelativeLayout) rootView, ButtonAddNewSport,
          buttonLayout, stepButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Gives e.g. "Missing required view with ID: com.obvolix.caloriecount:id/stepButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
