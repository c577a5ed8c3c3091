/*
 * Turns the views of the layout_profile_mifflin layout into typed public fields, so callers reach
 * each view directly instead of by id lookups. Both inflate overloads end in bind. bind checks
 * every required child id in a fixed order and builds the binding only when all are present;
 * otherwise it throws a NullPointerException that names the first missing id. The binding keeps
 * the root LinearLayout and returns it from getRoot. The fields are final and set once by the
 * private constructor, so an instance always refers to one inflated view tree.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * every field is final and declared non-null, so the set of views is fixed once an instance
 * exists.
 */
public final class LayoutProfileMifflinBinding implements ViewBinding {
  /**
   * Refers to the same view object as mifflinFormula, because bind passes the root cast to
   * LinearLayout for both constructor parameters; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView birthdayHint;

  @NonNull
  public final LinearLayout birthdayLine;

  @NonNull
  public final TextView birthdayValue;

  @NonNull
  public final TextView fatHint;

  @NonNull
  public final LinearLayout fatNormLine;

  @NonNull
  public final TextView fatValue;

  @NonNull
  public final TextView genderHint;

  @NonNull
  public final LinearLayout genderLine;

  @NonNull
  public final TextView genderValue;

  @NonNull
  public final TextView heightHint;

  @NonNull
  public final LinearLayout heightLine;

  @NonNull
  public final TextView heightValue;

  /**
   * Unlike the other fields, this one is never looked up by id: bind assigns the root view itself,
   * cast to LinearLayout, so it is the root of the tree rather than a child of it.
   */
  @NonNull
  public final LinearLayout mifflinFormula;

  @NonNull
  public final TextView normBguNotific;

  @NonNull
  public final TextView normHint;

  @NonNull
  public final LinearLayout normLayout;

  @NonNull
  public final RelativeLayout normLine;

  /**
   * Typed as the app's own ColoredImageButton, so the layout element with this id must be that
   * class or a subclass; the generic lookup in bind casts on assignment and would throw
   * ClassCastException otherwise.
   */
  @NonNull
  public final ColoredImageButton normList;

  @NonNull
  public final TextView normName;

  @NonNull
  public final TextView normNotific;

  @NonNull
  public final ImageButton normReset;

  @NonNull
  public final ColoredImageButton normSchedule;

  @NonNull
  public final TextView normValue;

  @NonNull
  public final TextView proteinHint;

  @NonNull
  public final LinearLayout proteinNormLine;

  @NonNull
  public final TextView proteinValue;

  @NonNull
  public final TextView uglevodHint;

  @NonNull
  public final LinearLayout uglevodNormLine;

  @NonNull
  public final TextView uglevodValue;

  @NonNull
  public final TextView weightHint;

  @NonNull
  public final LinearLayout weightLine;

  @NonNull
  public final TextView weightValue;

  /**
   * The parameter order must match the argument order in bind's single constructor call; swapping
   * two same-typed parameters such as two TextViews would compile but silently bind the wrong
   * views.
   */
  private LayoutProfileMifflinBinding(@NonNull LinearLayout rootView, @NonNull TextView birthdayHint,
      @NonNull LinearLayout birthdayLine, @NonNull TextView birthdayValue,
      @NonNull TextView fatHint, @NonNull LinearLayout fatNormLine, @NonNull TextView fatValue,
      @NonNull TextView genderHint, @NonNull LinearLayout genderLine,
      @NonNull TextView genderValue, @NonNull TextView heightHint, @NonNull LinearLayout heightLine,
      @NonNull TextView heightValue, @NonNull LinearLayout mifflinFormula,
      @NonNull TextView normBguNotific, @NonNull TextView normHint,
      @NonNull LinearLayout normLayout, @NonNull RelativeLayout normLine,
      @NonNull ColoredImageButton normList, @NonNull TextView normName,
      @NonNull TextView normNotific, @NonNull ImageButton normReset,
      @NonNull ColoredImageButton normSchedule, @NonNull TextView normValue,
      @NonNull TextView proteinHint, @NonNull LinearLayout proteinNormLine,
      @NonNull TextView proteinValue, @NonNull TextView uglevodHint,
      @NonNull LinearLayout uglevodNormLine, @NonNull TextView uglevodValue,
      @NonNull TextView weightHint, @NonNull LinearLayout weightLine,
      @NonNull TextView weightValue) {
    this.rootView = rootView;
    this.birthdayHint = birthdayHint;
    this.birthdayLine = birthdayLine;
    this.birthdayValue = birthdayValue;
    this.fatHint = fatHint;
    this.fatNormLine = fatNormLine;
    this.fatValue = fatValue;
    this.genderHint = genderHint;
    this.genderLine = genderLine;
    this.genderValue = genderValue;
    this.heightHint = heightHint;
    this.heightLine = heightLine;
    this.heightValue = heightValue;
    this.mifflinFormula = mifflinFormula;
    this.normBguNotific = normBguNotific;
    this.normHint = normHint;
    this.normLayout = normLayout;
    this.normLine = normLine;
    this.normList = normList;
    this.normName = normName;
    this.normNotific = normNotific;
    this.normReset = normReset;
    this.normSchedule = normSchedule;
    this.normValue = normValue;
    this.proteinHint = proteinHint;
    this.proteinNormLine = proteinNormLine;
    this.proteinValue = proteinValue;
    this.uglevodHint = uglevodHint;
    this.uglevodNormLine = uglevodNormLine;
    this.uglevodValue = uglevodValue;
    this.weightHint = weightHint;
    this.weightLine = weightLine;
    this.weightValue = weightValue;
  }

  /**
   * Satisfies ViewBinding by handing back the root LinearLayout, which is what a caller adds to a
   * window or parent when it inflated without attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout parameters declared on the root element
   * have no parent to be resolved against; the caller must place the returned root itself.
   */
  @NonNull
  public static LayoutProfileMifflinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProfileMifflinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when the caller asked to attach, so the attach
    // happens separately through addView below; the parent is still passed so the root's layout
    // parameters are built for it.
    View root = inflater.inflate(R.layout.layout_profile_mifflin, parent, false);
    // A caller that passes true must also pass a non-null parent, because addView is called on
    // parent with no null check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not check the tree, so a layout lacking any required id only fails
    // here, inside bind.
    return bind(root);
  }

  /**
   * The view passed in must be a LinearLayout, since it is cast both for mifflinFormula and for
   * the root field; any other view type ends in ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public static LayoutProfileMifflinBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id still held in "id".
    int id;
    // Checks run in declaration order and stop at the first failure, so only one id is ever
    // reported; for example, if both normHint and weightValue are absent, the message names
    // normHint because it is checked first.
    missingId: {
      id = R.id.birthdayHint;
      TextView birthdayHint = ViewBindings.findChildViewById(rootView, id);
      if (birthdayHint == null) {
        break missingId;
      }

      id = R.id.birthdayLine;
      LinearLayout birthdayLine = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLine == null) {
        break missingId;
      }

      id = R.id.birthdayValue;
      TextView birthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (birthdayValue == null) {
        break missingId;
      }

      id = R.id.fatHint;
      TextView fatHint = ViewBindings.findChildViewById(rootView, id);
      if (fatHint == null) {
        break missingId;
      }

      id = R.id.fatNormLine;
      LinearLayout fatNormLine = ViewBindings.findChildViewById(rootView, id);
      if (fatNormLine == null) {
        break missingId;
      }

      id = R.id.fatValue;
      TextView fatValue = ViewBindings.findChildViewById(rootView, id);
      if (fatValue == null) {
        break missingId;
      }

      id = R.id.genderHint;
      TextView genderHint = ViewBindings.findChildViewById(rootView, id);
      if (genderHint == null) {
        break missingId;
      }

      id = R.id.genderLine;
      LinearLayout genderLine = ViewBindings.findChildViewById(rootView, id);
      if (genderLine == null) {
        break missingId;
      }

      id = R.id.genderValue;
      TextView genderValue = ViewBindings.findChildViewById(rootView, id);
      if (genderValue == null) {
        break missingId;
      }

      id = R.id.heightHint;
      TextView heightHint = ViewBindings.findChildViewById(rootView, id);
      if (heightHint == null) {
        break missingId;
      }

      id = R.id.heightLine;
      LinearLayout heightLine = ViewBindings.findChildViewById(rootView, id);
      if (heightLine == null) {
        break missingId;
      }

      id = R.id.heightValue;
      TextView heightValue = ViewBindings.findChildViewById(rootView, id);
      if (heightValue == null) {
        break missingId;
      }

      // Needs no null check because rootView itself is annotated non-null; it also takes no id, so
      // it never changes the id that a later failing lookup reports.
      LinearLayout mifflinFormula = (LinearLayout) rootView;

      id = R.id.normBguNotific;
      TextView normBguNotific = ViewBindings.findChildViewById(rootView, id);
      if (normBguNotific == null) {
        break missingId;
      }

      id = R.id.normHint;
      TextView normHint = ViewBindings.findChildViewById(rootView, id);
      if (normHint == null) {
        break missingId;
      }

      id = R.id.normLayout;
      LinearLayout normLayout = ViewBindings.findChildViewById(rootView, id);
      if (normLayout == null) {
        break missingId;
      }

      id = R.id.normLine;
      RelativeLayout normLine = ViewBindings.findChildViewById(rootView, id);
      if (normLine == null) {
        break missingId;
      }

      id = R.id.normList;
      ColoredImageButton normList = ViewBindings.findChildViewById(rootView, id);
      if (normList == null) {
        break missingId;
      }

      id = R.id.normName;
      TextView normName = ViewBindings.findChildViewById(rootView, id);
      if (normName == null) {
        break missingId;
      }

      id = R.id.normNotific;
      TextView normNotific = ViewBindings.findChildViewById(rootView, id);
      if (normNotific == null) {
        break missingId;
      }

      id = R.id.normReset;
      ImageButton normReset = ViewBindings.findChildViewById(rootView, id);
      if (normReset == null) {
        break missingId;
      }

      id = R.id.normSchedule;
      ColoredImageButton normSchedule = ViewBindings.findChildViewById(rootView, id);
      if (normSchedule == null) {
        break missingId;
      }

      id = R.id.normValue;
      TextView normValue = ViewBindings.findChildViewById(rootView, id);
      if (normValue == null) {
        break missingId;
      }

      id = R.id.proteinHint;
      TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
      if (proteinHint == null) {
        break missingId;
      }

      id = R.id.proteinNormLine;
      LinearLayout proteinNormLine = ViewBindings.findChildViewById(rootView, id);
      if (proteinNormLine == null) {
        break missingId;
      }

      id = R.id.proteinValue;
      TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
      if (proteinValue == null) {
        break missingId;
      }

      id = R.id.uglevodHint;
      TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
      if (uglevodHint == null) {
        break missingId;
      }

      id = R.id.uglevodNormLine;
      LinearLayout uglevodNormLine = ViewBindings.findChildViewById(rootView, id);
      if (uglevodNormLine == null) {
        break missingId;
      }

      id = R.id.uglevodValue;
      TextView uglevodValue = ViewBindings.findChildViewById(rootView, id);
      if (uglevodValue == null) {
        break missingId;
      }

      id = R.id.weightHint;
      TextView weightHint = ViewBindings.findChildViewById(rootView, id);
      if (weightHint == null) {
        break missingId;
      }

      id = R.id.weightLine;
      LinearLayout weightLine = ViewBindings.findChildViewById(rootView, id);
      if (weightLine == null) {
        break missingId;
      }

      id = R.id.weightValue;
      TextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null views, which upholds the non-null
      // annotations on every field; rootView is cast again here for the root field.
      return new LayoutProfileMifflinBinding((LinearLayout) rootView, birthdayHint, birthdayLine,
          birthdayValue, fatHint, fatNormLine, fatValue, genderHint, genderLine, genderValue,
          heightHint, heightLine, heightValue, mifflinFormula, normBguNotific, normHint, normLayout,
          normLine, normList, normName, normNotific, normReset, normSchedule, normValue,
          proteinHint, proteinNormLine, proteinValue, uglevodHint, uglevodNormLine, uglevodValue,
          weightHint, weightLine, weightValue);
    }
    // Reached only through a break, with id holding the failing view's id; getResourceName turns
    // it into the full package:type/entry form, such as com.obvolix.caloriecount:id/normReset, so
    // the message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null result, so callers never receive a
    // partly bound object and need not check the result for null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
