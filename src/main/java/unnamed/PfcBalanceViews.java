package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout;

/**
 * Holds the views bound from layout_profile_pfc. An instance built by inflate always has every
 * field non-null, because inflate returns null rather than a partly filled object. The layout ids
 * do not always match the field names (fatCoefficient fills fatAmountTextView, fatHint fills
 * fatBalanceHint), so search by id when changing the layout.
 */
public final class PfcBalanceViews {
    /**
     * Fields are declared in a different order from the constructor parameters. Only the parameter
     * order matters when building an instance.
     */
    public final TextView fatBalanceHint;
    public final TextView proteinBalanceHint;
    public final TextView uglevodBalanceHint;
    public final LinearLayout weightContainer;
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
    public final TextView weightHintDuplicate1;
    public final TextView currentWeightHint;
    public final TextView currentWeightValue;
    public final TextView finalWeightHint;
    public final TextView finalWeightValue;
    public final LinearLayout currentWeightLine;
    public final LinearLayout finalWeightLine;
    public final TextView normHint;
    public final RelativeLayout normLine;
    public final ColoredImageButton normList;
    public final TextView normName;
    public final TextView normNotific;
    public final ImageButton normReset;
    public final ColoredImageButton normSchedule;
    public final TextView normValue;
    public final LinearLayout normLayout;

    /**
     * Parameters are in alphabetical order of their names, not in field order. Many share the type
     * TextView, so swapping two arguments still compiles and silently binds the wrong view.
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
     * Inflates layout_profile_pfc into parent and looks up each required child. It returns null
     * and reports the first id it could not find. Lookups run in a fixed order, so when several
     * views are missing only the earliest is named.
     */
    public static PfcBalanceViews inflate(LayoutInflater inflater, PfcBalanceFormulaLayout parent) {
        // Passing parent with attachToRoot false lets the root get layout params generated for
        // parent. Root is attached by the explicit addView that follows.
        View root = inflater.inflate(R.layout.layout_profile_pfc, parent, false);
        // Root is added before any lookup, so it stays in parent even when a view is missing and
        // null is returned.
        parent.addView(root);

        // viewId always holds the id of the lookup in progress. When a lookup yields null, the
        // nesting falls through with viewId still set to that id, which is what the error message
        // reports.
        int viewId = R.id.currentWeightHint;
        // Each cast assumes the layout declares that view type. A different type throws
        // ClassCastException here instead of taking the reported-missing path.
        TextView currentWeightHint = (TextView) ViewFinder.findChildViewById(viewId, root);
        if (currentWeightHint != null) {
            viewId = R.id.currentWeightLine;
            LinearLayout currentWeightLine = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
            if (currentWeightLine != null) {
                viewId = R.id.currentWeightValue;
                TextView currentWeightValue = (TextView) ViewFinder.findChildViewById(viewId, root);
                if (currentWeightValue != null) {
                    // fatCoefficient is stored as fatAmountTextView. The protein and uglevod
                    // coefficient ids below follow the same pattern.
                    viewId = R.id.fatCoefficient;
                    TextView fatAmountTextView = (TextView) ViewFinder.findChildViewById(viewId, root);
                    if (fatAmountTextView != null) {
                        viewId = R.id.fatHint;
                        TextView fatBalanceHint = (TextView) ViewFinder.findChildViewById(viewId, root);
                        if (fatBalanceHint != null) {
                            viewId = R.id.fatResult;
                            TextView fatResult = (TextView) ViewFinder.findChildViewById(viewId, root);
                            if (fatResult != null) {
                                viewId = R.id.fatValueContainer;
                                LinearLayout fatValueContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                if (fatValueContainer != null) {
                                    viewId = R.id.finalWeightHint;
                                    TextView finalWeightHint = (TextView) ViewFinder.findChildViewById(viewId, root);
                                    if (finalWeightHint != null) {
                                        viewId = R.id.finalWeightLine;
                                        LinearLayout finalWeightLine = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                        if (finalWeightLine != null) {
                                            viewId = R.id.finalWeightValue;
                                            TextView finalWeightValue = (TextView) ViewFinder.findChildViewById(viewId, root);
                                            if (finalWeightValue != null) {
                                                // formulaLayout and multiplySign are not passed to
                                                // the constructor, but they are still required. If
                                                // either is absent, inflate returns null like any
                                                // other missing view.
                                                viewId = R.id.formulaLayout;
                                                LinearLayout formulaLayout = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                                if (formulaLayout != null) {
                                                    viewId = R.id.formulaWeight;
                                                    TextView formulaWeight = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                    if (formulaWeight != null) {
                                                        viewId = R.id.multiplySign;
                                                        TextView multiplySign = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                        if (multiplySign != null) {
                                                            viewId = R.id.normHint;
                                                            TextView normHint = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                            if (normHint != null) {
                                                                viewId = R.id.normLayout;
                                                                LinearLayout normLayout = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                                                if (normLayout != null) {
                                                                    viewId = R.id.normLine;
                                                                    RelativeLayout normLine = (RelativeLayout) ViewFinder.findChildViewById(viewId, root);
                                                                    if (normLine != null) {
                                                                        viewId = R.id.normList;
                                                                        ColoredImageButton normList = (ColoredImageButton) ViewFinder.findChildViewById(viewId, root);
                                                                        if (normList != null) {
                                                                            viewId = R.id.normName;
                                                                            TextView normName = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                            if (normName != null) {
                                                                                viewId = R.id.normNotific;
                                                                                TextView normNotific = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                if (normNotific != null) {
                                                                                    viewId = R.id.normReset;
                                                                                    ImageButton normReset = (ImageButton) ViewFinder.findChildViewById(viewId, root);
                                                                                    if (normReset != null) {
                                                                                        viewId = R.id.normSchedule;
                                                                                        ColoredImageButton normSchedule = (ColoredImageButton) ViewFinder.findChildViewById(viewId, root);
                                                                                        if (normSchedule != null) {
                                                                                            viewId = R.id.normValue;
                                                                                            TextView normValue = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                            if (normValue != null) {
                                                                                                // The root of layout_profile_pfc must be a
                                                                                                // LinearLayout. Any other root type makes this cast
                                                                                                // throw, even when every child id is present.
                                                                                                LinearLayout sidesBlock = (LinearLayout) root;
                                                                                                viewId = R.id.proteinCoefficient;
                                                                                                TextView proteinAmountTextView = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                if (proteinAmountTextView != null) {
                                                                                                    viewId = R.id.proteinHint;
                                                                                                    TextView proteinBalanceHint = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                    if (proteinBalanceHint != null) {
                                                                                                        viewId = R.id.proteinResult;
                                                                                                        TextView proteinResult = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                        if (proteinResult != null) {
                                                                                                            viewId = R.id.proteinValueContainer;
                                                                                                            LinearLayout proteinValueContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                                                                                            if (proteinValueContainer != null) {
                                                                                                                viewId = R.id.uglevodCoefficient;
                                                                                                                TextView uglevodAmountTextView = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                if (uglevodAmountTextView != null) {
                                                                                                                    viewId = R.id.uglevodHint;
                                                                                                                    TextView uglevodBalanceHint = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                    if (uglevodBalanceHint != null) {
                                                                                                                        viewId = R.id.uglevodResult;
                                                                                                                        TextView uglevodResult = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                        if (uglevodResult != null) {
                                                                                                                            viewId = R.id.uglevodValueContainer;
                                                                                                                            LinearLayout uglevodValueContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                                                                                                            if (uglevodValueContainer != null) {
                                                                                                                                viewId = R.id.weightContainer;
                                                                                                                                LinearLayout weightContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, root);
                                                                                                                                if (weightContainer != null) {
                                                                                                                                    viewId = R.id.weightHint1;
                                                                                                                                    TextView weightHint1 = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                                    if (weightHint1 != null) {
                                                                                                                                        viewId = R.id.weightHint2;
                                                                                                                                        TextView weightHint2 = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                                        if (weightHint2 != null) {
                                                                                                                                            viewId = R.id.weightHintDuplicate1;
                                                                                                                                            TextView weightHintDuplicate1 = (TextView) ViewFinder.findChildViewById(viewId, root);
                                                                                                                                            if (weightHintDuplicate1 != null) {
                                                                                                                                                // Arguments follow the constructor's alphabetical
                                                                                                                                                // parameter order. Keep them aligned with it when
                                                                                                                                                // adding or removing a view.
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
        // viewId is the id whose lookup failed. getResourceName gives its full package:type/entry
        // name for the message.
        String resourceName = root.getResources().getResourceName(viewId);
        // Reports the missing view rather than throwing, so the caller only sees the null result.
        ErrorReporter.report("Missing required view with ID: ".concat(resourceName));
        // Callers must handle null. Root has already been added to parent at this point and is not
        // removed.
        return null;
    }
}
