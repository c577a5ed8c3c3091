/*
 * Binds the activity_graphics_pager layout. bind looks up two spinners, two colored image buttons,
 * a checkbox, a ViewPager and two row layouts beneath the root, and returns a binding holding
 * them. If any lookup fails, it throws naming the first missing ID. This layout has no nested
 * toolbar binding, so every field is a view found directly. inflate creates the tree and passes
 * its root to bind; instances exist only through bind, so all fields are non-null.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ActivityGraphicsPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named DiapazonSpinner after its layout ID; it must stay in step with R.id.DiapazonSpinner.
   */
  @NonNull
  public final Spinner DiapazonSpinner;

  @NonNull
  public final Spinner GraphicNameSpinner;

  /**
   * Declared as ColoredImageButton, so the layout must use that class, or a subclass, at
   * R.id.addNewPoint.
   */
  @NonNull
  public final ColoredImageButton addNewPoint;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final CheckBox checkShowAllPoints;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ColoredImageButton pointsEditor;

  @NonNull
  public final LinearLayout spinnerLayout;

  /**
   * Private, so the only caller is bind, which supplies each view only after its lookup returned
   * non-null.
   */
  private ActivityGraphicsPagerBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner DiapazonSpinner, @NonNull Spinner GraphicNameSpinner,
      @NonNull ColoredImageButton addNewPoint, @NonNull LinearLayout buttonLayout,
      @NonNull CheckBox checkShowAllPoints, @NonNull ViewPager pager,
      @NonNull ColoredImageButton pointsEditor, @NonNull LinearLayout spinnerLayout) {
    this.rootView = rootView;
    this.DiapazonSpinner = DiapazonSpinner;
    this.GraphicNameSpinner = GraphicNameSpinner;
    this.addNewPoint = addNewPoint;
    this.buttonLayout = buttonLayout;
    this.checkShowAllPoints = checkShowAllPoints;
    this.pager = pager;
    this.pointsEditor = pointsEditor;
    this.spinnerLayout = spinnerLayout;
  }

  /**
   * Returns the LinearLayout that bind cast from the inflated root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGraphicsPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraphicsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the layout's root, which bind needs; parent
    // only lends layout parameters.
    View root = inflater.inflate(R.layout.activity_graphics_pager, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight lookups run in field order, and the first null one ends the block; with pager and
   * spinnerLayout both missing, pager is the one reported.
   */
  @NonNull
  public static ActivityGraphicsPagerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.DiapazonSpinner;
      Spinner DiapazonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (DiapazonSpinner == null) {
        break missingId;
      }

      id = R.id.GraphicNameSpinner;
      Spinner GraphicNameSpinner = ViewBindings.findChildViewById(rootView, id);
      if (GraphicNameSpinner == null) {
        break missingId;
      }

      id = R.id.addNewPoint;
      ColoredImageButton addNewPoint = ViewBindings.findChildViewById(rootView, id);
      if (addNewPoint == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.checkShowAllPoints;
      CheckBox checkShowAllPoints = ViewBindings.findChildViewById(rootView, id);
      if (checkShowAllPoints == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pointsEditor;
      ColoredImageButton pointsEditor = ViewBindings.findChildViewById(rootView, id);
      if (pointsEditor == null) {
        break missingId;
      }

      id = R.id.spinnerLayout;
      LinearLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed, and the root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new ActivityGraphicsPagerBinding((LinearLayout) rootView, DiapazonSpinner,
          GraphicNameSpinner, addNewPoint, buttonLayout, checkShowAllPoints, pager, pointsEditor,
          spinnerLayout);
    }
    // The message carries the full name, for example "com.obvolix.caloriecount:id/DiapazonSpinner".
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the failed lookup's ID, because each step assigns id just before searching.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
