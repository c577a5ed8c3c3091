/*
 * Binds the views of the layout_profile_pfc layout to typed, final fields so callers can reach
 * them without repeated lookups. A caller can inflate the layout through either inflate overload,
 * which hands the new root to bind. It can also call bind directly on a view already inflated from
 * that layout. bind looks up every ID among the root's descendants in a fixed order and stops at
 * the first one it cannot find, so a built instance never holds a null field. getRoot and
 * pfcBalanceFormula return the same LinearLayout.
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
 * Instances are immutable holders, and the private constructor leaves static bind as the only way
 * to build one, reached directly or through inflate.
 */
public final class LayoutProfilePfcBinding implements ViewBinding {
    /**
     * Exposed through getRoot. bind casts the given root to LinearLayout, so a root of another
     * ViewGroup class fails at that cast with ClassCastException once the lookups before it
     * succeed.
     */
    private final LinearLayout rootView;

    /**
     * Each public view field is final, assigned once in the constructor, and non-null, because
     * bind builds an instance only after every lookup has returned a view.
     */
    public final TextView currentWeightHint;

    public final LinearLayout currentWeightLine;

    public final TextView currentWeightValue;

    public final TextView fatCoefficient;

    public final TextView fatHint;

    public final TextView fatResult;

    public final LinearLayout fatValueContainer;

    public final TextView finalWeightHint;

    public final LinearLayout finalWeightLine;

    public final TextView finalWeightValue;

    public final LinearLayout formulaLayout;

    public final TextView formulaWeight;

    public final TextView multiplySign;

    public final TextView normHint;

    public final LinearLayout normLayout;

    /**
     * Declared as RelativeLayout, so the view under R.id.normLine must be a RelativeLayout or a
     * subclass of it. A view of another class makes the lookup in bind throw ClassCastException at
     * its assignment.
     */
    public final RelativeLayout normLine;

    /**
     * Typed as the app's ColoredImageButton, so a plain ImageButton under this ID would fail the
     * cast in bind.
     */
    public final ColoredImageButton normList;

    public final TextView normName;

    public final TextView normNotific;

    /**
     * Unlike normList and normSchedule, this is a plain ImageButton, so any ImageButton subclass
     * in the layout satisfies it.
     */
    public final ImageButton normReset;

    public final ColoredImageButton normSchedule;

    public final TextView normValue;

    /**
     * Not a child of the root but the root itself, so this field and getRoot return the same
     * object.
     */
    public final LinearLayout pfcBalanceFormula;

    public final TextView proteinCoefficient;

    public final TextView proteinHint;

    public final TextView proteinResult;

    public final LinearLayout proteinValueContainer;

    public final TextView uglevodCoefficient;

    public final TextView uglevodHint;

    public final TextView uglevodResult;

    public final LinearLayout uglevodValueContainer;

    public final LinearLayout weightContainer;

    public final TextView weightHint1;

    public final TextView weightHint2;

    public final TextView weightHintDuplicate1;

    /**
     * Arguments must keep the field order with rootView first. Neighbouring arguments often share
     * a type, so swapping two of them in bind would still compile and bind the wrong views.
     */
    private LayoutProfilePfcBinding(LinearLayout rootView, TextView currentWeightHint,
            LinearLayout currentWeightLine, TextView currentWeightValue, TextView fatCoefficient,
            TextView fatHint, TextView fatResult, LinearLayout fatValueContainer,
            TextView finalWeightHint, LinearLayout finalWeightLine, TextView finalWeightValue,
            LinearLayout formulaLayout, TextView formulaWeight, TextView multiplySign,
            TextView normHint, LinearLayout normLayout, RelativeLayout normLine,
            ColoredImageButton normList, TextView normName, TextView normNotific,
            ImageButton normReset, ColoredImageButton normSchedule, TextView normValue,
            LinearLayout pfcBalanceFormula, TextView proteinCoefficient, TextView proteinHint,
            TextView proteinResult, LinearLayout proteinValueContainer,
            TextView uglevodCoefficient, TextView uglevodHint, TextView uglevodResult,
            LinearLayout uglevodValueContainer, LinearLayout weightContainer, TextView weightHint1,
            TextView weightHint2, TextView weightHintDuplicate1) {
        this.rootView = rootView;
        this.currentWeightHint = currentWeightHint;
        this.currentWeightLine = currentWeightLine;
        this.currentWeightValue = currentWeightValue;
        this.fatCoefficient = fatCoefficient;
        this.fatHint = fatHint;
        this.fatResult = fatResult;
        this.fatValueContainer = fatValueContainer;
        this.finalWeightHint = finalWeightHint;
        this.finalWeightLine = finalWeightLine;
        this.finalWeightValue = finalWeightValue;
        this.formulaLayout = formulaLayout;
        this.formulaWeight = formulaWeight;
        this.multiplySign = multiplySign;
        this.normHint = normHint;
        this.normLayout = normLayout;
        this.normLine = normLine;
        this.normList = normList;
        this.normName = normName;
        this.normNotific = normNotific;
        this.normReset = normReset;
        this.normSchedule = normSchedule;
        this.normValue = normValue;
        this.pfcBalanceFormula = pfcBalanceFormula;
        this.proteinCoefficient = proteinCoefficient;
        this.proteinHint = proteinHint;
        this.proteinResult = proteinResult;
        this.proteinValueContainer = proteinValueContainer;
        this.uglevodCoefficient = uglevodCoefficient;
        this.uglevodHint = uglevodHint;
        this.uglevodResult = uglevodResult;
        this.uglevodValueContainer = uglevodValueContainer;
        this.weightContainer = weightContainer;
        this.weightHint1 = weightHint1;
        this.weightHint2 = weightHint2;
        this.weightHintDuplicate1 = weightHintDuplicate1;
    }

    /**
     * Narrows the ViewBinding return type from View to LinearLayout, so callers can use
     * LinearLayout methods without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root element's layout attributes that need a parent are not
     * turned into layout parameters. The caller must add the returned root to a container itself.
     */
    @NonNull
    public static LayoutProfilePfcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null or addView throws NullPointerException.
     * With a parent and false, the parent only supplies layout parameters.
     */
    @NonNull
    public static LayoutProfilePfcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false and attaches separately afterwards, so the inflater returns the
        // inflated view itself rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.layout_profile_pfc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view inflated from layout_profile_pfc, including one inflated elsewhere, and
     * throws NullPointerException naming the first absent ID.
     */
    @NonNull
    public static LayoutProfilePfcBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it holds exactly the ID that was missing.
        int id;
        // Any break jumps past the return to the error code below. Finishing all lookups returns
        // from inside the block, so the code after it runs only on failure.
        missingId: {
            // Lookups run in alphabetical order of field name, and when several IDs are absent
            // only the first is reported. For example, with both fatHint and normName missing, the
            // message names fatHint.
            id = R.id.currentWeightHint;
            // findChildViewById searches the root's descendants, not the root, and returns null
            // for a missing ID. The result is cast to the declared type at this assignment.
            TextView currentWeightHint = ViewBindings.findChildViewById(rootView, id);
            if (currentWeightHint == null) {
                break missingId;
            }

            id = R.id.currentWeightLine;
            LinearLayout currentWeightLine = ViewBindings.findChildViewById(rootView, id);
            if (currentWeightLine == null) {
                break missingId;
            }

            id = R.id.currentWeightValue;
            TextView currentWeightValue = ViewBindings.findChildViewById(rootView, id);
            if (currentWeightValue == null) {
                break missingId;
            }

            id = R.id.fatCoefficient;
            TextView fatCoefficient = ViewBindings.findChildViewById(rootView, id);
            if (fatCoefficient == null) {
                break missingId;
            }

            id = R.id.fatHint;
            TextView fatHint = ViewBindings.findChildViewById(rootView, id);
            if (fatHint == null) {
                break missingId;
            }

            id = R.id.fatResult;
            TextView fatResult = ViewBindings.findChildViewById(rootView, id);
            if (fatResult == null) {
                break missingId;
            }

            id = R.id.fatValueContainer;
            LinearLayout fatValueContainer = ViewBindings.findChildViewById(rootView, id);
            if (fatValueContainer == null) {
                break missingId;
            }

            id = R.id.finalWeightHint;
            TextView finalWeightHint = ViewBindings.findChildViewById(rootView, id);
            if (finalWeightHint == null) {
                break missingId;
            }

            id = R.id.finalWeightLine;
            LinearLayout finalWeightLine = ViewBindings.findChildViewById(rootView, id);
            if (finalWeightLine == null) {
                break missingId;
            }

            id = R.id.finalWeightValue;
            TextView finalWeightValue = ViewBindings.findChildViewById(rootView, id);
            if (finalWeightValue == null) {
                break missingId;
            }

            id = R.id.formulaLayout;
            LinearLayout formulaLayout = ViewBindings.findChildViewById(rootView, id);
            if (formulaLayout == null) {
                break missingId;
            }

            id = R.id.formulaWeight;
            TextView formulaWeight = ViewBindings.findChildViewById(rootView, id);
            if (formulaWeight == null) {
                break missingId;
            }

            id = R.id.multiplySign;
            TextView multiplySign = ViewBindings.findChildViewById(rootView, id);
            if (multiplySign == null) {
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

            // No lookup here, because findChildViewById skips the root. The root itself becomes
            // pfcBalanceFormula, and this cast throws ClassCastException if the root is not a
            // LinearLayout.
            LinearLayout pfcBalanceFormula = (LinearLayout) rootView;

            id = R.id.proteinCoefficient;
            TextView proteinCoefficient = ViewBindings.findChildViewById(rootView, id);
            if (proteinCoefficient == null) {
                break missingId;
            }

            id = R.id.proteinHint;
            TextView proteinHint = ViewBindings.findChildViewById(rootView, id);
            if (proteinHint == null) {
                break missingId;
            }

            id = R.id.proteinResult;
            TextView proteinResult = ViewBindings.findChildViewById(rootView, id);
            if (proteinResult == null) {
                break missingId;
            }

            id = R.id.proteinValueContainer;
            LinearLayout proteinValueContainer = ViewBindings.findChildViewById(rootView, id);
            if (proteinValueContainer == null) {
                break missingId;
            }

            id = R.id.uglevodCoefficient;
            TextView uglevodCoefficient = ViewBindings.findChildViewById(rootView, id);
            if (uglevodCoefficient == null) {
                break missingId;
            }

            id = R.id.uglevodHint;
            TextView uglevodHint = ViewBindings.findChildViewById(rootView, id);
            if (uglevodHint == null) {
                break missingId;
            }

            id = R.id.uglevodResult;
            TextView uglevodResult = ViewBindings.findChildViewById(rootView, id);
            if (uglevodResult == null) {
                break missingId;
            }

            id = R.id.uglevodValueContainer;
            LinearLayout uglevodValueContainer = ViewBindings.findChildViewById(rootView, id);
            if (uglevodValueContainer == null) {
                break missingId;
            }

            id = R.id.weightContainer;
            LinearLayout weightContainer = ViewBindings.findChildViewById(rootView, id);
            if (weightContainer == null) {
                break missingId;
            }

            id = R.id.weightHint1;
            TextView weightHint1 = ViewBindings.findChildViewById(rootView, id);
            if (weightHint1 == null) {
                break missingId;
            }

            id = R.id.weightHint2;
            TextView weightHint2 = ViewBindings.findChildViewById(rootView, id);
            if (weightHint2 == null) {
                break missingId;
            }

            id = R.id.weightHintDuplicate1;
            TextView weightHintDuplicate1 = ViewBindings.findChildViewById(rootView, id);
            if (weightHintDuplicate1 == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so all arguments are non-null. The root is
            // passed both as rootView and, through pfcBalanceFormula, as the same object.
            return new LayoutProfilePfcBinding((LinearLayout) rootView, currentWeightHint,
                    currentWeightLine, currentWeightValue, fatCoefficient, fatHint, fatResult,
                    fatValueContainer, finalWeightHint, finalWeightLine, finalWeightValue,
                    formulaLayout, formulaWeight, multiplySign, normHint, normLayout, normLine,
                    normList, normName, normNotific, normReset, normSchedule, normValue,
                    pfcBalanceFormula, proteinCoefficient, proteinHint, proteinResult,
                    proteinValueContainer, uglevodCoefficient, uglevodHint, uglevodResult,
                    uglevodValueContainer, weightContainer, weightHint1, weightHint2,
                    weightHintDuplicate1);
        }
        // Turns the numeric ID into its full name, e.g. a missing currentWeightLine gives a name
        // of the form package:id/currentWeightLine. getResourceName throws
        // Resources.NotFoundException instead if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as NullPointerException carrying that name, so code that wants
        // to handle it must catch this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
