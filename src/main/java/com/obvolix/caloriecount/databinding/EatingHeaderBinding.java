/*
 * Provides typed references to the eating_header layout: a LinearLayout row holding seven
 * TextViews and a divider view. Either inflate overload builds the tree and passes its root to
 * bind. bind looks up eight children by id in a fixed order and fills EatingHeader with the root
 * itself. It builds the binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class EatingHeaderBinding implements ViewBinding {
  /**
   * Same object as EatingHeader; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView EatingCalorie;

  @NonNull
  public final TextView EatingFat;

  /**
   * Filled by casting the root, not by lookup, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout EatingHeader;

  @NonNull
  public final TextView EatingID;

  @NonNull
  public final TextView EatingName;

  @NonNull
  public final TextView EatingProtein;

  @NonNull
  public final TextView EatingUglevod;

  @NonNull
  public final TextView EatingWeight;

  @NonNull
  public final View eatingDivider;

  /**
   * Private, so instances come only from bind with all views already found.
   */
  private EatingHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView EatingCalorie,
      @NonNull TextView EatingFat, @NonNull LinearLayout EatingHeader, @NonNull TextView EatingID,
      @NonNull TextView EatingName, @NonNull TextView EatingProtein, @NonNull TextView EatingUglevod,
      @NonNull TextView EatingWeight, @NonNull View eatingDivider) {
    this.rootView = rootView;
    this.EatingCalorie = EatingCalorie;
    this.EatingFat = EatingFat;
    this.EatingHeader = EatingHeader;
    this.EatingID = EatingID;
    this.EatingName = EatingName;
    this.EatingProtein = EatingProtein;
    this.EatingUglevod = EatingUglevod;
    this.EatingWeight = EatingWeight;
    this.eatingDivider = eatingDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EatingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EatingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row itself, which bind needs to search.
    View root = inflater.inflate(R.layout.eating_header, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in the order below and the first missing one is reported; with both
   * EatingID and eatingDivider absent, the message names EatingID.
   */
  @NonNull
  public static EatingHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Every break leaves id set to the lookup that failed, so the message after the block names
    // that view.
    missingId: {
      id = R.id.EatingCalorie;
      TextView EatingCalorie = ViewBindings.findChildViewById(rootView, id);
      if (EatingCalorie == null) {
        break missingId;
      }

      id = R.id.EatingFat;
      TextView EatingFat = ViewBindings.findChildViewById(rootView, id);
      if (EatingFat == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException after EatingCalorie
      // and EatingFat are found and before the remaining lookups run.
      LinearLayout EatingHeader = (LinearLayout) rootView;

      id = R.id.EatingID;
      TextView EatingID = ViewBindings.findChildViewById(rootView, id);
      if (EatingID == null) {
        break missingId;
      }

      id = R.id.EatingName;
      TextView EatingName = ViewBindings.findChildViewById(rootView, id);
      if (EatingName == null) {
        break missingId;
      }

      id = R.id.EatingProtein;
      TextView EatingProtein = ViewBindings.findChildViewById(rootView, id);
      if (EatingProtein == null) {
        break missingId;
      }

      id = R.id.EatingUglevod;
      TextView EatingUglevod = ViewBindings.findChildViewById(rootView, id);
      if (EatingUglevod == null) {
        break missingId;
      }

      id = R.id.EatingWeight;
      TextView EatingWeight = ViewBindings.findChildViewById(rootView, id);
      if (EatingWeight == null) {
        break missingId;
      }

      id = R.id.eatingDivider;
      View eatingDivider = ViewBindings.findChildViewById(rootView, id);
      if (eatingDivider == null) {
        break missingId;
      }

      // rootView and EatingHeader are passed as the same view.
      return new EatingHeaderBinding((LinearLayout) rootView, EatingCalorie, EatingFat,
          EatingHeader, EatingID, EatingName, EatingProtein, EatingUglevod, EatingWeight,
          eatingDivider);
    }
    // For example, a layout without EatingWeight gives "Missing required view with ID:
    // com.obvolix.caloriecount:id/EatingWeight".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
