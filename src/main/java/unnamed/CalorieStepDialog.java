/*
 * Shows a keypad dialog for entering a step count and the calories burned for it, prefilled from
 * the fragment arguments, and sends the pair to the target fragment on save. onCreateDialog loads
 * the stored calories-per-step rate, builds and colours the view and routes every key to onClick.
 * onClick sends each digit to appendStepDigit or appendExpenseDigit according to stepMode. Until
 * the expense is edited by hand, each step change recomputes it through computeCalories as steps
 * times the rate. A successful save turns the entered pair into a new rate and writes it to the
 * settings repository.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalorieStepDialog extends BaseDialogFragment implements View.OnClickListener {
    public DecimalFormatSymbols formatSymbols;
    /**
     * Created in onCreateDialog with pattern 0.0, so calorie text always carries one decimal, e.g.
     * 42 is shown as 42.0.
     */
    public DecimalFormat format;

    public View dialogView = null;
    public TextView pointView;
    public StepResult result;
    /**
     * Raw keypad text for the step count; an empty string means nothing typed and is shown as 0.
     */
    public String stepInput = "";
    /**
     * Raw keypad text for the calories; onClick parses it with Float.valueOf on save.
     */
    public String expenseInput = "";
    public int backgroundColor = 0;
    public int pressedColor = 0;
    public View expenseLayout = null;
    public View stepLayout = null;
    /**
     * Chooses which field the digit keys edit; it starts on steps, and nothing in this class
     * assigns it another value.
     */
    public boolean stepMode = true;
    /**
     * Set by the first nonzero step digit; from then on digits are appended instead of replacing
     * the text.
     */
    public boolean stepEntered = false;
    public boolean expenseEntered = false;
    /**
     * The 0.021 default is replaced by the stored setting in onCreateDialog and recalculated on
     * every successful save.
     */
    public float caloriesPerStep = 0.021f;
    // Once the expense has been edited by hand it is no longer derived from the steps.
    public boolean hasValue = false;

    /**
     * Applies one key to the expense text and mirrors the result in both the active and the
     * inactive value views; a key that fits no branch is dropped.
     */
    public final void appendExpenseDigit(View view, String string) {
        TextView textViewActive = view.findViewById(R.id.expenseValueActive);
        TextView textViewInactive = view.findViewById(R.id.expenseValueInactive);
        // A leading zero is not stored: the input stays empty while the views show 0.
        if (string.equals("0") && expenseInput.isEmpty()) {
            expenseInput = "";
            textViewActive.setText("0");
            textViewInactive.setText("0");
            return;
        }
        // The first nonzero digit replaces whatever text was there, including the prefilled or
        // step-derived value, and sets hasValue so step edits stop overwriting it.
        if (!string.equals("0") && !expenseEntered &&!string.equals(".")) {
            expenseInput = string;
            textViewActive.setText(string);
            textViewInactive.setText(expenseInput);
            expenseEntered = true;
            hasValue = true;
        }
        else if (string.equals(".") && expenseEntered && !expenseInput.contains(".")) {

            // A decimal point is taken only once, and only after a digit has been typed.
            expenseInput = expenseInput + string;
            textViewActive.setText(expenseInput);
            textViewInactive.setText(expenseInput);
        }
        else if (expenseEntered && expenseInput.length() < 4 && !expenseInput.contains(".")) {
            // Without a point, the integer part grows to at most four characters, e.g. 1234; a
            // fifth digit is ignored.
            expenseInput = expenseInput + string;
            textViewActive.setText(expenseInput);
            textViewInactive.setText(expenseInput);
        }
        else if (expenseEntered && expenseInput.length() < 6 && expenseInput.endsWith(".") && !string.equals(".")) {
            // After the point only one decimal digit fits, because the text must still end with
            // the point: 12. becomes 12.5, and later digits are dropped.
            expenseInput = expenseInput + string;
            textViewActive.setText(expenseInput);
            textViewInactive.setText(expenseInput);
        }
    }

    /**
     * Handles save, cancel, reset and the keypad keys; every key is registered to this listener in
     * onCreateDialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.save) {
            // Empty or non-digit text counts as 0, which the check below then rejects.
            result.steps = (!stepInput.isEmpty() && stepInput.matches("[0-9]+")) ? Integer.valueOf(stepInput) : 0;
            // The pattern allows only digits and points; the prefilled one-decimal text always
            // passes it.
            result.calories = (!expenseInput.isEmpty() && expenseInput.matches("[0-9.]+")) ? Float.valueOf(expenseInput) : 0;
            // Both values must be nonzero. Otherwise a toast asks for them and the dialog stays
            // open without saving.
            if (result.steps == 0 || result.calories == 0) {
                String caption = resources.getString(R.string.toastStepValueRequired);
                Toast.makeText(getContext(), caption, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.steps > 0 && result.calories > 0) {
                // The new rate comes from the saved pair. For example, 100 calories over 5000
                // steps stores 0.02 per step, and the next dialog starts from that rate.
                caloriesPerStep = result.calories / result.steps;
                UserDatabase.Instances.getInstance(appContext).getSettingsRepo().setCaloriesPerStep(caloriesPerStep);
            }
            // The result goes straight to the target fragment's onActivityResult with code -1, the
            // value of RESULT_OK. It carries the entry id and the date string passed in through
            // the arguments.
            Intent appendRightIncl = new Intent();
            appendRightIncl.putExtra("bundle.steps", result.steps);
            appendRightIncl.putExtra("bundle.calorie", result.calories);
            appendRightIncl.putExtra("bundle.sql.date", getArguments().getString("bundle.sql.date"));
            appendRightIncl.putExtra("bundle.id", result.id);
            getTargetFragment().onActivityResult(getTargetRequestCode(), -1, appendRightIncl);
            dismiss();

        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.zero) {
            // Every digit key edits the field that stepMode selects; the point key below does
            // nothing in step mode.
            if (stepMode) appendStepDigit(dialogView, "0");
            else appendExpenseDigit(dialogView, "0");
        } else if (id == R.id.one) {
            if (stepMode) appendStepDigit(dialogView, "1");
            else appendExpenseDigit(dialogView, "1");
        } else if (id == R.id.two) {
            if (stepMode) appendStepDigit(dialogView, "2");
            else appendExpenseDigit(dialogView, "2");
        } else if (id == R.id.three) {
            if (stepMode) appendStepDigit(dialogView, "3");
            else appendExpenseDigit(dialogView, "3");
        } else if (id == R.id.four) {
            if (stepMode) appendStepDigit(dialogView, "4");
            else appendExpenseDigit(dialogView, "4");
        } else if (id == R.id.five) {
            if (stepMode) appendStepDigit(dialogView, "5");
            else appendExpenseDigit(dialogView, "5");
        } else if (id == R.id.six) {
            if (stepMode) appendStepDigit(dialogView, "6");
            else appendExpenseDigit(dialogView, "6");
        } else if (id == R.id.seven) {
            if (stepMode) appendStepDigit(dialogView, "7");
            else appendExpenseDigit(dialogView, "7");
        } else if (id == R.id.eight) {
            if (stepMode) appendStepDigit(dialogView, "8");
            else appendExpenseDigit(dialogView, "8");
        } else if (id == R.id.nine) {
            if (stepMode) appendStepDigit(dialogView, "9");
            else appendExpenseDigit(dialogView, "9");
        } else if (id == R.id.point) {
            if (!stepMode) appendExpenseDigit(dialogView, ".");
        } else if (id == R.id.reset) {
            // Reset in step mode clears the steps, and also clears the expense while the expense
            // has not been edited by hand.
            if (stepMode) {
                stepInput = "";
                setStepValue(dialogView, "");
                if (!hasValue) {
                    expenseInput = "";
                    setExpenseValue(dialogView, "");
                }
            } else {
                // Reset in expense mode clears the expense and clears expenseEntered so the next
                // digit starts fresh. hasValue stays true, so step edits cannot refill the cleared
                // expense.
                expenseInput = "";
                setExpenseValue(dialogView, "");
                expenseEntered = false;
                hasValue = true;
            }
        }
    }

    /**
     * Builds the dialog view from the arguments and stored settings and wires every button to this
     * fragment. It must run before any click, since the click handlers rely on the format, result
     * and dialogView it sets up.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The interface colour comes from the arguments and falls back to the current
        // interfaceColor value.
        interfaceColor = getArguments().getInt("bundle.interface.color", interfaceColor);

        // The stored per-step rate replaces the default before any expense is derived from steps.
        caloriesPerStep = (float) UserDatabase.Instances.getInstance(appContext).getSettingsRepo().getCaloriesPerStep();

        // Root-locale symbols with an explicit '.' keep the formatted text parseable by
        // Float.valueOf and matching the save pattern in every locale.
        formatSymbols=new DecimalFormatSymbols(Locale.ROOT);
        formatSymbols.setDecimalSeparator('.');
        format =new DecimalFormat("0.0", formatSymbols);

        final StepResult stepResult = new StepResult();
        stepResult.steps = 0;
        stepResult.calories = 0;
        result = stepResult;

        // An entry being edited arrives with its id, steps and calories in the arguments; a
        // missing key gives 0.
        result.id = getArguments().getInt("bundle.id", 0);
        result.steps = getArguments().getInt("bundle.steps", 0);
        result.calories = getArguments().getFloat("bundle.calorie", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.step_dialog, null);

        ((android.widget.TextView)dialogView.findViewById(R.id.expenseHintActive)).setText(resources.getString(R.string.expenseHint));
        ((android.widget.TextView)dialogView.findViewById(R.id.expenseHintInactive)).setText(resources.getString(R.string.expenseHint));
        ((android.widget.TextView)dialogView.findViewById(R.id.stepHintActive)).setText(resources.getString(R.string.stepsHint));
        ((android.widget.TextView)dialogView.findViewById(R.id.stepHintInactive)).setText(resources.getString(R.string.stepsHint));

        builder.setView(dialogView);

        backgroundColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        pressedColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);

        dialogView.findViewById(R.id.scrollContainer).setBackgroundColor(backgroundColor);

        ColoredImageButton cancelBtn = dialogView.findViewById(R.id.cancel);
        cancelBtn.setButtonColors(backgroundColor, pressedColor);
        cancelBtn.setImageColor(interfaceColor);
        cancelBtn.setOnClickListener(this);

        ColoredImageButton saveBtn = dialogView.findViewById(R.id.save);
        saveBtn.setButtonColors(backgroundColor, pressedColor);
        saveBtn.setImageColor(interfaceColor);
        saveBtn.setOnClickListener(this);

        dialogView.findViewById(R.id.paddingLine).setBackgroundColor(interfaceColor);

        // Prefill: calories become one-decimal text (0 becomes 0.0) and steps become plain digits.
        // Neither is marked as entered, so the first nonzero key replaces it.
        expenseInput = format.format(result.calories);
        stepInput = Integer.toString(result.steps);

        setExpenseValue(dialogView, expenseInput);
        setStepValue(dialogView, stepInput);

        expenseLayout = dialogView.findViewById(R.id.expenseLayout);
        expenseLayout.setOnClickListener(new ExpenseLayoutClickListener(this));
        ((android.widget.TextView)expenseLayout.findViewById(R.id.expenseValueActive)).setTextColor(interfaceColor);
        ((android.widget.TextView)expenseLayout.findViewById(R.id.expenseHintActive)).setTextColor(interfaceColor);
        ((android.widget.TextView)expenseLayout.findViewById(R.id.expenseHintInactive)).setTextColor(backgroundColor);
        ((android.widget.TextView)expenseLayout.findViewById(R.id.expenseValueInactive)).setTextColor(backgroundColor);
        expenseLayout.findViewById(R.id.expenseLayoutActive).setBackgroundColor(backgroundColor);
        // The expense field's active layer starts at alpha 0, while the step field keeps its
        // default look, matching stepMode starting on steps.
        expenseLayout.findViewById(R.id.expenseLayoutActive).setAlpha(0f);
        expenseLayout.findViewById(R.id.expenseLayoutInactive).setBackgroundColor(interfaceColor);

        stepLayout = dialogView.findViewById(R.id.stepLayout);
        stepLayout.setOnClickListener(new StepLayoutClickListener(this));
        ((android.widget.TextView)stepLayout.findViewById(R.id.stepValueActive)).setTextColor(interfaceColor);
        ((android.widget.TextView)stepLayout.findViewById(R.id.stepHintActive)).setTextColor(interfaceColor);
        ((android.widget.TextView)stepLayout.findViewById(R.id.stepHintInactive)).setTextColor(backgroundColor);
        ((android.widget.TextView)stepLayout.findViewById(R.id.stepValueInactive)).setTextColor(backgroundColor);
        stepLayout.findViewById(R.id.stepLayoutActive).setBackgroundColor(backgroundColor);
        stepLayout.findViewById(R.id.stepLayoutInactive).setBackgroundColor(interfaceColor);

        ((android.widget.TextView)dialogView.findViewById(R.id.zero)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.one)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.two)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.three)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.four)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.five)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.six)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.seven)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.eight)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.nine)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.reset)).setOnClickListener(this);
        ((android.widget.TextView)dialogView.findViewById(R.id.point)).setOnClickListener(this);

        // The point key starts hidden; onClick also ignores it while stepMode is true.
        pointView = dialogView.findViewById(R.id.point);
        pointView.setVisibility(View.INVISIBLE);

        return builder.create();
    }

    /**
     * Applies one key to the step text, which is capped at five digits (e.g. 99999). While
     * hasValue is false, each change recomputes the expense and shows it with one decimal.
     */
    public final void appendStepDigit(View stepDialogView, String string) {
        TextView textViewActive = stepDialogView.findViewById(R.id.stepValueActive);
        TextView textViewInactive = stepDialogView.findViewById(R.id.stepValueInactive);
        // A leading zero keeps the input empty and shows 0; the derived expense becomes 0.0,
        // because computeCalories treats empty text as zero steps.
        if (string.equals("0") && stepInput.isEmpty()) {
            stepInput = "";
            textViewActive.setText("0");
            textViewInactive.setText("0");
            if (!hasValue) {
                float expense = computeCalories();
                expenseInput = format.format(expense);
                setExpenseValue(stepDialogView, expenseInput);
            }
        } else if (!string.equals("0") && !stepEntered) {
            // The first nonzero digit replaces the prefilled text. For example, a prefilled 3500
            // followed by key 7 gives 7, and at a rate of 0.021 the expense becomes 0.147, shown
            // as 0.1.
            stepInput = string;
            textViewActive.setText(string);
            textViewInactive.setText(stepInput);
            stepEntered = true;
            if (!hasValue) {
                float expense = computeCalories();
                expenseInput = format.format(expense);
                setExpenseValue(stepDialogView, expenseInput);
            }
        } else if (stepEntered && stepInput.length() < 5) {
            // Later digits are appended while fewer than five are present; typing 1000 at a rate
            // of 0.021 gives an expense of 21.0.
            stepInput = stepInput + string;
            textViewActive.setText(stepInput);
            textViewInactive.setText(stepInput);
            if (!hasValue) {
                float f = computeCalories();
                expenseInput = format.format(f);
                setExpenseValue(stepDialogView, expenseInput);
            }
        }
    }

    /**
     * Writes the step text to both value views and shows empty text as 0.
     */
    public static void setStepValue(View stepDialogView, String string) {
        TextView textViewActive = stepDialogView.findViewById(R.id.stepValueActive);
        TextView textViewInactive = stepDialogView.findViewById(R.id.stepValueInactive);
        if (string.isEmpty()) {
            textViewActive.setText("0");
            textViewInactive.setText("0");
        } else if (string.equals("0")) {
            textViewActive.setText(string);
            textViewInactive.setText(string);
        } else {
            textViewActive.setText(string);
            textViewInactive.setText(string);
        }
    }

    /**
     * Unlike setStepValue, the exact text 0 is shown as blank and empty text as 0; formatted
     * values such as 0.0 are shown as given.
     */
    public static void setExpenseValue(View stepDialogView, String string) {
        TextView textViewActive = stepDialogView.findViewById(R.id.expenseValueActive);
        TextView textViewInactive = stepDialogView.findViewById(R.id.expenseValueInactive);
        if (string.isEmpty()) {
            textViewActive.setText("0");
            textViewInactive.setText("0");
        } else if (string.equals("0")) {
            textViewActive.setText("");
            textViewInactive.setText("");
        } else {
            textViewActive.setText(string);
            textViewInactive.setText(string);
        }
    }

    /**
     * Multiplies the digit-only step text by the current rate, e.g. 2000 steps at 0.021 gives
     * about 42. Empty or non-digit text yields 0.
     */
    public final float computeCalories() {
        float expense = 0f;
        if (!stepInput.isEmpty() && stepInput.matches("[0-9]+")) {
            expense = Integer.valueOf(stepInput) * caloriesPerStep;
        }
        return expense;
    }
}
