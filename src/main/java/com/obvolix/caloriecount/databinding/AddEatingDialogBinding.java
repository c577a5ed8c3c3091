/*
 * Wraps the add_eating_dialog layout, a LinearLayout root with one EatingName EditText, in a typed
 * holder. inflate builds the view tree, optionally adds it to parent and passes it to bind, which
 * finds EatingName by id and throws a NullPointerException naming that id if it is absent.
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

public final class AddEatingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText EatingName;

  private AddEatingDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText EatingName) {
    this.rootView = rootView;
    this.EatingName = EatingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddEatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddEatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root rather than parent, and
    // the addView below attaches it by hand; a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.add_eating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddEatingDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.EatingName;
      EditText EatingName = ViewBindings.findChildViewById(rootView, id);
      if (EatingName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new AddEatingDialogBinding((LinearLayout) rootView, EatingName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
