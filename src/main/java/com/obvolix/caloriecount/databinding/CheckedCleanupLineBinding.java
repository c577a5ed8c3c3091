/*
 * Binds one checked_cleanup_line row: a LinearLayout root, also exposed as line, holding a
 * ColoredImageButton named checked and a name TextView. inflate builds the row, optionally adds it
 * to parent and hands it to bind. bind finds the two child views by id and throws, naming the
 * first missing one.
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
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class CheckedCleanupLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton checked;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final TextView name;

  private CheckedCleanupLineBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredImageButton checked, @NonNull LinearLayout line, @NonNull TextView name) {
    this.rootView = rootView;
    this.checked = checked;
    this.line = line;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedCleanupLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckedCleanupLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the row itself, and parent, when given, only
    // shapes its layout params; a true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.checked_cleanup_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedCleanupLineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.checked;
      ColoredImageButton checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      // line is the cast root, not a lookup, so it can never trigger the missing-id path; a root
      // that is not a LinearLayout throws ClassCastException instead.
      LinearLayout line = (LinearLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // line and the first argument are the same object, so getRoot() and the line field return
      // one view.
      return new CheckedCleanupLineBinding((LinearLayout) rootView, checked, line, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
