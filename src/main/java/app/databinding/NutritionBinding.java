/*
 * Binds one inflated layout to typed fields: a LinearLayout root, a run of TextViews, and a few
 * LinearLayout and RelativeLayout containers. inflate creates the view tree and hands it to bind.
 * bind checks each required child in a fixed order and constructs the binding only after all
 * checks pass, so every field is non-null in any instance that exists. If a child is missing, bind
 * throws with that child's resource name, and no partial binding is returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

/** View binding for R.layout.u0. */
public final class NutritionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caloriesText;

  @NonNull
  public final TextView proteinText;

  @NonNull
  public final TextView fatText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView carbsText;

  @NonNull
  public final TextView fiberText;

  @NonNull
  public final TextView sodiumText;

  @NonNull
  public final TextView sugarText;

  @NonNull
  public final TextView cholesterolText;

  @NonNull
  public final TextView vitaminText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView goalText;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final LinearLayout chartLayout;

  @NonNull
  public final RelativeLayout summaryLayout;

  /**
   * Parameters follow bind's lookup order. headerLayout receives the root itself, so the same view
   * appears twice in the argument list.
   */
  private NutritionBinding(@NonNull LinearLayout rootView, @NonNull TextView caloriesText,
      @NonNull TextView proteinText, @NonNull TextView fatText,
      @NonNull LinearLayout headerLayout, @NonNull TextView carbsText,
      @NonNull TextView fiberText, @NonNull TextView sodiumText, @NonNull TextView sugarText,
      @NonNull TextView cholesterolText, @NonNull TextView vitaminText,
      @NonNull LinearLayout footerLayout, @NonNull TextView totalText,
      @NonNull TextView goalText, @NonNull TextView remainingText, @NonNull TextView percentText,
      @NonNull LinearLayout chartLayout, @NonNull RelativeLayout summaryLayout) {
    this.rootView = rootView;
    this.caloriesText = caloriesText;
    this.proteinText = proteinText;
    this.fatText = fatText;
    this.headerLayout = headerLayout;
    this.carbsText = carbsText;
    this.fiberText = fiberText;
    this.sodiumText = sodiumText;
    this.sugarText = sugarText;
    this.cholesterolText = cholesterolText;
    this.vitaminText = vitaminText;
    this.footerLayout = footerLayout;
    this.totalText = totalText;
    this.goalText = goalText;
    this.remainingText = remainingText;
    this.percentText = percentText;
    this.chartLayout = chartLayout;
    this.summaryLayout = summaryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NutritionBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NutritionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false to the inflater lets it build matching layout
    // params without adding the view. The addView below does the attaching, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.u0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NutritionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // The labelled block turns each failed check into a jump past the return. id keeps the last
    // value assigned, which is the id that was not found.
    missingId: {
      id = R.id.S;
      // Children are searched for below rootView. A view with the right id but a type other than
      // TextView throws ClassCastException on this assignment instead of reaching the missing-view
      // message.
      TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
      if (caloriesText == null) {
        break missingId;
      }

      id = R.id.U;
      TextView proteinText = ViewBindings.findChildViewById(rootView, id);
      if (proteinText == null) {
        break missingId;
      }

      id = R.id.V;
      TextView fatText = ViewBindings.findChildViewById(rootView, id);
      if (fatText == null) {
        break missingId;
      }

      // headerLayout is not looked up: it is the root cast to LinearLayout, so it equals
      // getRoot(). A root of another type throws ClassCastException here, after the first three
      // lookups succeed.
      LinearLayout headerLayout = (LinearLayout) rootView;

      // Example: if caloriesText, proteinText and fatText are found but no view carries R.id.X,
      // the break leaves id equal to R.id.X and the thrown message names that id. The lookups
      // after it are never attempted.
      id = R.id.X;
      TextView carbsText = ViewBindings.findChildViewById(rootView, id);
      if (carbsText == null) {
        break missingId;
      }

      id = R.id.Z;
      TextView fiberText = ViewBindings.findChildViewById(rootView, id);
      if (fiberText == null) {
        break missingId;
      }

      id = R.id.a0;
      TextView sodiumText = ViewBindings.findChildViewById(rootView, id);
      if (sodiumText == null) {
        break missingId;
      }

      id = R.id.E3;
      TextView sugarText = ViewBindings.findChildViewById(rootView, id);
      if (sugarText == null) {
        break missingId;
      }

      id = R.id.F3;
      TextView cholesterolText = ViewBindings.findChildViewById(rootView, id);
      if (cholesterolText == null) {
        break missingId;
      }

      id = R.id.U4;
      TextView vitaminText = ViewBindings.findChildViewById(rootView, id);
      if (vitaminText == null) {
        break missingId;
      }

      id = R.id.g5;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.K5;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.L5;
      TextView goalText = ViewBindings.findChildViewById(rootView, id);
      if (goalText == null) {
        break missingId;
      }

      id = R.id.y9;
      TextView remainingText = ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }

      id = R.id.Ia;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.cb;
      LinearLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.Wd;
      RelativeLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; both casts refer to the same
      // object.
      return new NutritionBinding((LinearLayout) rootView, caloriesText, proteinText, fatText,
          headerLayout, carbsText, fiberText, sodiumText, sugarText, cholesterolText, vitaminText,
          footerLayout, totalText, goalText, remainingText, percentText, chartLayout,
          summaryLayout);
    }
    // Reachable only through a break, so getResourceName always receives an id that the layout
    // lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
