/*
 * Binds the views of layout_profile_pfc. inflate builds that layout, attaches it to the given
 * parent and looks up each required child by ID, and the constructor stores the found views in
 * final fields. Lookups run in a fixed order, each only after the previous one succeeded. The
 * first missing view stops the chain, is reported by its resource name, and makes inflate return
 * null. formulaLayout and multiplySign must exist and the root must be a LinearLayout, though none
 * of these is kept in a field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout;

/**
 * Every field is final and set once in the constructor. An instance returned by inflate holds only
 * views that were found non-null, so none of its fields is null.
 */
public final class PfcBalanceViews {
    /**
     * Found under R.id.fatHint. The three balance hint fields take their IDs from fatHint,
     * proteinHint and uglevodHint, not from IDs spelled like the fields.
     */
    public final TextView fatBalanceHint;
    public final TextView proteinBalanceHint;
    public final TextView uglevodBalanceHint;
    /**
     * weightContainer and the three per-nutrient value containers are LinearLayouts found by IDs
     * that match their names.
     */
    public final LinearLayout weightContainer;
    /**
     * Found under R.id.fatCoefficient, just as proteinAmountTextView and uglevodAmountTextView
     * come from the protein and uglevod coefficient IDs.
     */
    public final TextView fatAmountTextView;
    public final TextView fatResult;
    public final TextView proteinAmountTextView;
    public final TextView proteinResult;
    public final TextView uglevodAmountTextView;
    public final TextView uglevodResult;
    public final LinearLayout fatValueContainer;
    public final LinearLayout proteinValueContainer;
    public final LinearLayout uglevodValueContainer;
    public final TextView weightHint1;
    public final TextView weightHint2;
    public final TextView formulaWeight;
    /**
     * Bound from the ID of the same name and checked last, after weightHint1 and weightHint2.
     */
    public final TextView weightHintDuplicate1;
    public final TextView currentWeightHint;
    public final TextView currentWeightValue;
    public final TextView finalWeightHint;
    public final TextView finalWeightValue;
    public final LinearLayout currentWeightLine;
    public final LinearLayout finalWeightLine;
    public final TextView normHint;
    /**
     * normLine is the only RelativeLayout among the fields. The others are TextView, LinearLayout
     * or button types.
     */
    public final RelativeLayout normLine;
    /**
     * normList and normSchedule are typed as ColoredImageButton. The layout must give those IDs
     * that class, or the generic lookup result fails the cast on assignment.
     */
    public final ColoredImageButton normList;
    public final TextView normName;
    public final TextView normNotific;
    /**
     * A plain ImageButton, unlike its neighbours normList and normSchedule, which use the custom
     * button type.
     */
    public final ImageButton normReset;
    public final ColoredImageButton normSchedule;
    public final TextView normValue;
    public final LinearLayout normLayout;

    /**
     * Takes 32 views in alphabetical order of parameter name and copies each into the field of the
     * same name. Because 21 of the parameters are TextView, swapping two of them still compiles
     * but binds the wrong view.
     */
    public PfcBalanceViews(TextView currentWeightHint, LinearLayout currentWeightLine, TextView currentWeightValue,
                            TextView fatAmountTextView, TextView fatBalanceHint, TextView fatResult, LinearLayout fatValueContainer,
                            TextView finalWeightHint, LinearLayout finalWeightLine, TextView finalWeightValue, TextView formulaWeight,
                            TextView normHint, LinearLayout normLayout, RelativeLayout normLine, ColoredImageButton normList,
                            TextView normName, TextView normNotific, ImageButton normReset, ColoredImageButton normSchedule,
                            TextView normValue, TextView proteinAmountTextView, TextView proteinBalanceHint, TextView proteinResult,
                            LinearLayout proteinValueContainer, TextView uglevodAmountTextView, TextView uglevodBalanceHint,
                            TextView uglevodResult, LinearLayout uglevodValueContainer, LinearLayout weightContainer,
                            TextView weightHint1, TextView weightHint2, TextView weightHintDuplicate1) {
        // No argument is checked here, so a null passed in is stored as null.
        this.currentWeightHint = currentWeightHint;
        this.currentWeightLine = currentWeightLine;
        this.currentWeightValue = currentWeightValue;
        this.fatAmountTextView = fatAmountTextView;
        this.fatBalanceHint = fatBalanceHint;
        this.fatResult = fatResult;
        this.fatValueContainer = fatValueContainer;
        this.finalWeightHint = finalWeightHint;
        this.finalWeightLine = finalWeightLine;
        this.finalWeightValue = finalWeightValue;
        this.formulaWeight = formulaWeight;
        this.normHint = normHint;
        this.normLayout = normLayout;
        this.normLine = normLine;
        this.normList = normList;
        this.normName = normName;
        this.normNotific = normNotific;
        this.normReset = normReset;
        this.normSchedule = normSchedule;
        this.normValue = normValue;
        this.proteinAmountTextView = proteinAmountTextView;
        this.proteinBalanceHint = proteinBalanceHint;
        this.proteinResult = proteinResult;
        this.proteinValueContainer = proteinValueContainer;
        this.uglevodAmountTextView = uglevodAmountTextView;
        this.uglevodBalanceHint = uglevodBalanceHint;
        this.uglevodResult = uglevodResult;
        this.uglevodValueContainer = uglevodValueContainer;
        this.weightContainer = weightContainer;
        this.weightHint1 = weightHint1;
        this.weightHint2 = weightHint2;
        this.weightHintDuplicate1 = weightHintDuplicate1;
    }

    /**
     * Builds the layout under parent and binds every required view. It returns a new instance, or
     * null after the first missing view is reported.
     */
    public static PfcBalanceViews inflate(LayoutInflater inflater, PfcBalanceFormulaLayout parent) {
        // Passing parent with attachToRoot false lets the root take layout parameters from parent,
        // while the attach itself is done by the explicit addView.
        View root = inflater.inflate(R.layout.layout_profile_pfc, parent, false);
        // The root joins parent here, before any lookup, so a failed binding still leaves the
        // inflated views in parent.
        parent.addView(root);

        // viewId is assigned before each lookup and never after it. When a lookup returns null,
        // viewId still holds that view's ID for the report at the end.
        int viewId = R.id.currentWeightHint;
        // findChildViewById returns null when no descendant of root has the ID. Its generic result
        // is cast to the declared type on assignment.
        TextView currentWeightHint = ViewBindings.findChildViewById(root, viewId);
        // Each nested if only guards the next lookup and none has an else, so every failure falls
        // through to the code after the nest.
        if (currentWeightHint != null) {
            // Lookups follow the alphabetical order of the ID names. When several views are
            // missing, only the alphabetically first is reported.
            viewId = R.id.currentWeightLine;
            LinearLayout currentWeightLine = ViewBindings.findChildViewById(root, viewId);
            if (currentWeightLine != null) {
                viewId = R.id.currentWeightValue;
                TextView currentWeightValue = ViewBindings.findChildViewById(root, viewId);
                if (currentWeightValue != null) {
                    // The first nutrient lookup. A missing fatCoefficient is reported before any
                    // later fat, final weight or norm view is checked.
                    viewId = R.id.fatCoefficient;
                    TextView fatAmountTextView = ViewBindings.findChildViewById(root, viewId);
                    if (fatAmountTextView != null) {
                        viewId = R.id.fatHint;
                        TextView fatBalanceHint = ViewBindings.findChildViewById(root, viewId);
                        if (fatBalanceHint != null) {
                            viewId = R.id.fatResult;
                            TextView fatResult = ViewBindings.findChildViewById(root, viewId);
                            if (fatResult != null) {
                                // Each nutrient has four views, looked up as coefficient, hint,
                                // result and value container, for fat, protein and uglevod alike.
                                viewId = R.id.fatValueContainer;
                                // A view with this ID that is not a LinearLayout throws
                                // ClassCastException at the assignment rather than counting as
                                // missing.
                                LinearLayout fatValueContainer = ViewBindings.findChildViewById(root, viewId);
                                if (fatValueContainer != null) {
                                    // The final weight group follows the same hint, line and value
                                    // sequence as the current weight group.
                                    viewId = R.id.finalWeightHint;
                                    TextView finalWeightHint = ViewBindings.findChildViewById(root, viewId);
                                    if (finalWeightHint != null) {
                                        viewId = R.id.finalWeightLine;
                                        LinearLayout finalWeightLine = ViewBindings.findChildViewById(root, viewId);
                                        if (finalWeightLine != null) {
                                            viewId = R.id.finalWeightValue;
                                            TextView finalWeightValue = ViewBindings.findChildViewById(root, viewId);
                                            if (finalWeightValue != null) {
                                                // formulaLayout must be present for binding to
                                                // succeed, but it lives only in this local and is
                                                // not passed to the constructor.
                                                viewId = R.id.formulaLayout;
                                                LinearLayout formulaLayout = ViewBindings.findChildViewById(root, viewId);
                                                if (formulaLayout != null) {
                                                    viewId = R.id.formulaWeight;
                                                    TextView formulaWeight = ViewBindings.findChildViewById(root, viewId);
                                                    if (formulaWeight != null) {
                                                        // multiplySign is likewise required and then
                                                        // dropped. Removing it from the layout makes inflate
                                                        // fail at this step.
                                                        viewId = R.id.multiplySign;
                                                        TextView multiplySign = ViewBindings.findChildViewById(root, viewId);
                                                        if (multiplySign != null) {
                                                            // The norm group spans nine IDs, normHint through
                                                            // normValue, each a separate step in the chain.
                                                            viewId = R.id.normHint;
                                                            TextView normHint = ViewBindings.findChildViewById(root, viewId);
                                                            if (normHint != null) {
                                                                viewId = R.id.normLayout;
                                                                LinearLayout normLayout = ViewBindings.findChildViewById(root, viewId);
                                                                if (normLayout != null) {
                                                                    viewId = R.id.normLine;
                                                                    // The assignment requires a RelativeLayout here; any
                                                                    // other class throws ClassCastException.
                                                                    RelativeLayout normLine = ViewBindings.findChildViewById(root, viewId);
                                                                    if (normLine != null) {
                                                                        // A view with this ID of another class throws
                                                                        // ClassCastException instead of yielding null.
                                                                        viewId = R.id.normList;
                                                                        ColoredImageButton normList = ViewBindings.findChildViewById(root, viewId);
                                                                        if (normList != null) {
                                                                            viewId = R.id.normName;
                                                                            TextView normName = ViewBindings.findChildViewById(root, viewId);
                                                                            if (normName != null) {
                                                                                viewId = R.id.normNotific;
                                                                                TextView normNotific = ViewBindings.findChildViewById(root, viewId);
                                                                                if (normNotific != null) {
                                                                                    // normReset only needs to be an ImageButton or a
                                                                                    // subclass of it.
                                                                                    viewId = R.id.normReset;
                                                                                    ImageButton normReset = ViewBindings.findChildViewById(root, viewId);
                                                                                    if (normReset != null) {
                                                                                        viewId = R.id.normSchedule;
                                                                                        ColoredImageButton normSchedule = ViewBindings.findChildViewById(root, viewId);
                                                                                        if (normSchedule != null) {
                                                                                            viewId = R.id.normValue;
                                                                                            // Any TextView subclass, such as a Button, satisfies
                                                                                            // a TextView assignment like this one.
                                                                                            TextView normValue = ViewBindings.findChildViewById(root, viewId);
                                                                                            if (normValue != null) {
                                                                                                // The cast requires the inflated root to be a
                                                                                                // LinearLayout, or ClassCastException is thrown here
                                                                                                // instead of the missing-view report. It runs only
                                                                                                // after the first 22 lookups have succeeded, and the
                                                                                                // result is not stored.
                                                                                                LinearLayout sidesBlock = (LinearLayout) root;
                                                                                                // Reads R.id.proteinCoefficient, following the same
                                                                                                // pattern as the fat and uglevod coefficient IDs.
                                                                                                viewId = R.id.proteinCoefficient;
                                                                                                TextView proteinAmountTextView = ViewBindings.findChildViewById(root, viewId);
                                                                                                if (proteinAmountTextView != null) {
                                                                                                    viewId = R.id.proteinHint;
                                                                                                    TextView proteinBalanceHint = ViewBindings.findChildViewById(root, viewId);
                                                                                                    if (proteinBalanceHint != null) {
                                                                                                        viewId = R.id.proteinResult;
                                                                                                        // Example: if R.id.proteinResult is absent, 24
                                                                                                        // lookups and the root cast have succeeded. This
                                                                                                        // lookup returns null, viewId stays
                                                                                                        // R.id.proteinResult, and the report names that ID.
                                                                                                        TextView proteinResult = ViewBindings.findChildViewById(root, viewId);
                                                                                                        if (proteinResult != null) {
                                                                                                            viewId = R.id.proteinValueContainer;
                                                                                                            LinearLayout proteinValueContainer = ViewBindings.findChildViewById(root, viewId);
                                                                                                            if (proteinValueContainer != null) {
                                                                                                                // uglevod keeps that spelling in both the field and
                                                                                                                // the ID names; for instance, R.id.uglevodHint feeds
                                                                                                                // uglevodBalanceHint.
                                                                                                                viewId = R.id.uglevodCoefficient;
                                                                                                                TextView uglevodAmountTextView = ViewBindings.findChildViewById(root, viewId);
                                                                                                                if (uglevodAmountTextView != null) {
                                                                                                                    viewId = R.id.uglevodHint;
                                                                                                                    TextView uglevodBalanceHint = ViewBindings.findChildViewById(root, viewId);
                                                                                                                    if (uglevodBalanceHint != null) {
                                                                                                                        viewId = R.id.uglevodResult;
                                                                                                                        TextView uglevodResult = ViewBindings.findChildViewById(root, viewId);
                                                                                                                        if (uglevodResult != null) {
                                                                                                                            viewId = R.id.uglevodValueContainer;
                                                                                                                            LinearLayout uglevodValueContainer = ViewBindings.findChildViewById(root, viewId);
                                                                                                                            if (uglevodValueContainer != null) {
                                                                                                                                // The weight group is checked last: the container,
                                                                                                                                // the two hints, then weightHintDuplicate1.
                                                                                                                                viewId = R.id.weightContainer;
                                                                                                                                LinearLayout weightContainer = ViewBindings.findChildViewById(root, viewId);
                                                                                                                                if (weightContainer != null) {
                                                                                                                                    viewId = R.id.weightHint1;
                                                                                                                                    TextView weightHint1 = ViewBindings.findChildViewById(root, viewId);
                                                                                                                                    if (weightHint1 != null) {
                                                                                                                                        viewId = R.id.weightHint2;
                                                                                                                                        TextView weightHint2 = ViewBindings.findChildViewById(root, viewId);
                                                                                                                                        if (weightHint2 != null) {
                                                                                                                                            viewId = R.id.weightHintDuplicate1;
                                                                                                                                            TextView weightHintDuplicate1 = ViewBindings.findChildViewById(root, viewId);
                                                                                                                                            // Reaching this point means all 34 lookups and the
                                                                                                                                            // root cast succeeded.
                                                                                                                                            if (weightHintDuplicate1 != null) {
                                                                                                                                                // Arguments are positional and must follow the
                                                                                                                                                // constructor's alphabetical parameter order. The
                                                                                                                                                // locals share names with the parameters, so a
                                                                                                                                                // mismatch can be spotted by eye.
                                                                                                                                                return new PfcBalanceViews(currentWeightHint, currentWeightLine,
                                                                                                                                                        currentWeightValue, fatAmountTextView, fatBalanceHint,
                                                                                                                                                        fatResult, fatValueContainer, finalWeightHint,
                                                                                                                                                        finalWeightLine, finalWeightValue, formulaWeight, normHint,
                                                                                                                                                        normLayout, normLine, normList, normName, normNotific,
                                                                                                                                                        normReset, normSchedule, normValue, proteinAmountTextView,
                                                                                                                                                        proteinBalanceHint, proteinResult, proteinValueContainer,
                                                                                                                                                        uglevodAmountTextView, uglevodBalanceHint, uglevodResult,
                                                                                                                                                        uglevodValueContainer, weightContainer, weightHint1,
                                                                                                                                                        weightHint2, weightHintDuplicate1);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full package:id/name
        // form of the ID left in viewId; for a missing normReset, for example, the message ends in
        // ":id/normReset".
        String resourceName = root.getResources().getResourceName(viewId);
        // If report returns, inflate returns null and the caller gets no binding, with the root
        // already added to parent.
        ErrorReporter.report("Missing required view with ID: ".concat(resourceName));
        return null;
    }
}
