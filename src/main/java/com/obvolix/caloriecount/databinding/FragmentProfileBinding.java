/*
 * Binds the views of the fragment_profile layout to typed fields, so callers can reach them
 * without doing their own lookups. A caller starts at one of the inflate overloads, which inflate
 * the layout and pass its root to bind, or calls bind directly on a view that is already inflated.
 * bind resolves each id in turn and calls the private constructor only after all of them are
 * found, so a returned binding never holds a null field. The root must be a RelativeLayout, and it
 * is stored twice: as the value returned by getRoot and as fragmentContainer. If the layout lacks
 * any listed id, bind throws instead of returning a partial binding.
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
 * Instances are immutable holders: every field is final and is set once by the constructor.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind passes the same RelativeLayout here and as
   * fragmentContainer, so both references point at one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Most profile entries come as a triple: a TextView hint, a LinearLayout line and a TextView
   * value, such as birthdayHint, birthdayLine and birthdayValue. bind looks up each of them
   * separately by id, so how they are nested in the layout does not matter to this class.
   */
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

  /**
   * This field is not looked up by id; bind sets it to the root view itself.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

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

  @NonNull
  public final LinearLayout measurementContainer;

  @NonNull
  public final TextView normBguNotific;

  @NonNull
  public final TextView normHint;

  @NonNull
  public final LinearLayout normLayout;

  @NonNull
  public final RelativeLayout normLine;

  /**
   * ColoredImageButton is the app's own view class, so the layout must declare this id with that
   * class or a subclass. Otherwise the typed assignment in bind fails with a ClassCastException.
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
  public final LinearLayout profileLayout;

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

  private FragmentProfileBinding(@NonNull RelativeLayout rootView, @NonNull TextView birthdayHint,
      @NonNull LinearLayout birthdayLine, @NonNull TextView birthdayValue,
      @NonNull TextView fatHint, @NonNull LinearLayout fatNormLine, @NonNull TextView fatValue,
      @NonNull RelativeLayout fragmentContainer, @NonNull TextView genderHint,
      @NonNull LinearLayout genderLine, @NonNull TextView genderValue,
      @NonNull TextView heightHint, @NonNull LinearLayout heightLine,
      @NonNull TextView heightValue, @NonNull LinearLayout measurementContainer,
      @NonNull TextView normBguNotific, @NonNull TextView normHint,
      @NonNull LinearLayout normLayout, @NonNull RelativeLayout normLine,
      @NonNull ColoredImageButton normList, @NonNull TextView normName,
      @NonNull TextView normNotific, @NonNull ImageButton normReset,
      @NonNull ColoredImageButton normSchedule, @NonNull TextView normValue,
      @NonNull LinearLayout profileLayout, @NonNull TextView proteinHint,
      @NonNull LinearLayout proteinNormLine, @NonNull TextView proteinValue,
      @NonNull TextView uglevodHint, @NonNull LinearLayout uglevodNormLine,
      @NonNull TextView uglevodValue, @NonNull TextView weightHint,
      @NonNull LinearLayout weightLine, @NonNull TextView weightValue) {
    this.rootView = rootView;
    this.birthdayHint = birthdayHint;
    this.birthdayLine = birthdayLine;
    this.birthdayValue = birthdayValue;
    this.fatHint = fatHint;
    this.fatNormLine = fatNormLine;
    this.fatValue = fatValue;
    this.fragmentContainer = fragmentContainer;
    this.genderHint = genderHint;
    this.genderLine = genderLine;
    this.genderValue = genderValue;
    this.heightHint = heightHint;
    this.heightLine = heightLine;
    this.heightValue = heightValue;
    this.measurementContainer = measurementContainer;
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
    this.profileLayout = profileLayout;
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
   * Returns the same RelativeLayout that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The layout params of the inflated root are ignored, and nothing is
   * attached, so the caller must add getRoot to a view hierarchy itself.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // parent, and that root is what bind needs. When parent is given, it still supplies the layout
    // params for that root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching is done here by hand instead. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below, skipping the
    // constructor call. At that point id still holds the id that was being searched.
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

      // The root itself serves as fragmentContainer instead of being searched for, because
      // findChildViewById scans only below the root. This cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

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

      id = R.id.measurementContainer;
      LinearLayout measurementContainer = ViewBindings.findChildViewById(rootView, id);
      if (measurementContainer == null) {
        break missingId;
      }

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

      id = R.id.profileLayout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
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

      // Reached only when every lookup above found its view. The root is passed twice, once as
      // rootView and once as fragmentContainer.
      return new FragmentProfileBinding((RelativeLayout) rootView, birthdayHint, birthdayLine,
          birthdayValue, fatHint, fatNormLine, fatValue, fragmentContainer, genderHint, genderLine,
          genderValue, heightHint, heightLine, heightValue, measurementContainer, normBguNotific,
          normHint, normLayout, normLine, normList, normName, normNotific, normReset, normSchedule,
          normValue, profileLayout, proteinHint, proteinNormLine, proteinValue, uglevodHint,
          uglevodNormLine, uglevodValue, weightHint, weightLine, weightValue);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view. Lookups run in the fixed order above, so when several views are absent only the
    // first in that order is reported. For example, if both heightHint and weightValue are
    // missing, the message names heightHint.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException even though nothing null was dereferenced, so
    // code that guards against layout mismatches must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
