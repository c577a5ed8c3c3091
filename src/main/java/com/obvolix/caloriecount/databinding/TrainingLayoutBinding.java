/*
 * Gives typed access to the three views of the training_layout layout: a root LinearLayout with
 * calorie, exercises and name below it. Callers inflate through either inflate overload or pass an
 * existing root to bind. bind looks up the three IDs in turn and throws naming the first one it
 * cannot find, so a binding is never built with a required view absent.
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

public final class TrainingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorie;

  /**
   * Declared as LinearLayout, so LinearLayout methods such as addView are available on it without
   * a cast.
   */
  @NonNull
  public final LinearLayout exercises;

  @NonNull
  public final TextView name;

  private TrainingLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView calorie,
      @NonNull LinearLayout exercises, @NonNull TextView name) {
    this.rootView = rootView;
    this.calorie = calorie;
    this.exercises = exercises;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrainingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrainingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.training_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrainingLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If both exercises and name are absent, the break happens at exercises, so the message names
    // exercises and name is never searched.
    missingId: {
      id = R.id.calorie;
      TextView calorie = ViewBindings.findChildViewById(rootView, id);
      if (calorie == null) {
        break missingId;
      }

      id = R.id.exercises;
      LinearLayout exercises = ViewBindings.findChildViewById(rootView, id);
      if (exercises == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups succeeded; a root that is not a
      // LinearLayout throws ClassCastException at this point.
      return new TrainingLayoutBinding((LinearLayout) rootView, calorie, exercises, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
