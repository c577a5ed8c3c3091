/*
 * Dialog with its own on-screen keypad for entering a step count and the calories spent, drawn as
 * two fields of which one is active at a time. Keypad digits are appended to the raw text of the
 * active field. While the user has not typed calories, the calorie field is recalculated from
 * steps times a per-step rate read from user preferences. Once the user types calories,
 * recalculation stops, and on save the typed ratio is written back to preferences as the new rate.
 * Save parses both texts into a StepSport and passes steps, calories, date and id to the target
 * fragment's onActivityResult.
 */
package com.obvolix.caloriecount.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.StepSport;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StepDF extends BaseDialog implements View.OnClickListener {

    public static final String tag = "step.dialog.fragment";

    public static final String bundleMode = "mode";
    public static final String bundleSteps = "bundle.steps";
    public static final String bundleCalorie = "bundle.calorie";
    public static final String bundleInterfaceColor = "bundle.interface.color";
    public static final String bundleSqlDate = "bundle.sql.date";
    public static final String bundleId = "bundle.id";

    public static final int modeCreate = 0;
    public static final int modeEdit = 1;

    /**
     * One-decimal format with a '.' separator in every locale, so the text it produces can be read
     * back by parseCalorie through Float.valueOf.
     */
    private DecimalFormat dec1;
    private DecimalFormatSymbols decSymbol;
    private StepSport stepSport;

    private View v = null;
    /**
     * steps and expense hold the text the user typed; an empty string means nothing was typed and
     * is displayed as "0".
     */
    private String steps = "";
    private String expense = "";
    private int defaultButtonColor = 0;
    private int pressedButtonColor = 0;
    private View expenseLayout = null;
    private View stepLayout = null;
    /**
     * Chooses the field the keypad feeds: true for steps, false for calories.
     */
    private boolean stepInput = true;
    /**
     * A started field appends digits; an unstarted one has its whole text replaced by the next
     * non-zero digit. Each flag is cleared when the user switches to the other field.
     */
    private boolean stepInputStarted = false;
    private boolean expenseInputStarted = false;
    /**
     * Calories per step; replaced in onCreateDialog by the rate stored in preferences.
     */
    private float caloriePerStep = 0.021f;
    /**
     * Set once the user types or resets calories; from then on step input no longer overwrites the
     * calorie text, and saving stores the user's own rate.
     */
    private boolean userCalorie = false;

    private TextView tvPoint;

    /**
     * Only the mode is stored; the other keys read in onCreateDialog and on save fall back to
     * their defaults unless the caller adds them to the arguments.
     */
    public static StepDF newInstance() {

        StepDF fragment = new StepDF();
        Bundle args = new Bundle();
        args.putInt(bundleMode, modeCreate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    private void setStaticText(View v) {
        TextView tv;
        tv = (TextView)v.findViewById(R.id.expenseHintActive);
        tv.setText(languageResources.getString(R.string.expenseHint));
        tv = (TextView)v.findViewById(R.id.expenseHintInactive);
        tv.setText(languageResources.getString(R.string.expenseHint));
        tv = (TextView)v.findViewById(R.id.stepHintActive);
        tv.setText(languageResources.getString(R.string.stepsHint));
        tv = (TextView)v.findViewById(R.id.stepHintInactive);
        tv.setText(languageResources.getString(R.string.stepsHint));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The interface color from the arguments wins; otherwise the current one is kept.
        setInterfaceColor(getArguments().getInt(bundleInterfaceColor, getInterfaceColor()));
        caloriePerStep = (float) SingletonUserDatabase.getWorkInstance(context).getPreferences().getCaloriePerStep();
        decSymbol = new DecimalFormatSymbols(Locale.ROOT);
        decSymbol.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol);

        // Seeds the entry from the arguments, so an existing record can be shown for editing.
        stepSport = new StepSport();
        stepSport.id = getArguments().getInt(bundleId, 0);
        stepSport.setSteps(getArguments().getInt(bundleSteps, 0));
        stepSport.setCalorie(getArguments().getFloat(bundleCalorie, 0));

        // создаём AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        v = LayoutInflater.from(getContext()).inflate(R.layout.step_dialog, null);
        setStaticText(v);

        // вставляем нашу разметку
        builder.setView(v);

        defaultButtonColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        pressedButtonColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);

        View scrollContainer = v.findViewById(R.id.scrollContainer);
        scrollContainer.setBackgroundColor(defaultButtonColor);

        ColoredImageButton cancel = (ColoredImageButton) v.findViewById(R.id.cancel);
        cancel.setButtonColors(defaultButtonColor, pressedButtonColor);
        cancel.setImageColor(getInterfaceColor());
        cancel.setOnClickListener(this);
        ColoredImageButton save = (ColoredImageButton) v.findViewById(R.id.save);
        save.setButtonColors(defaultButtonColor, pressedButtonColor);
        save.setImageColor(getInterfaceColor());
        save.setOnClickListener(this);

        View paddingLine = v.findViewById(R.id.paddingLine);
        paddingLine.setBackgroundColor(getInterfaceColor());

        // Initial texts come from the record, e.g. 12.34 calories becomes "12.3" and 0 steps
        // becomes "0".
        expense = dec1.format(stepSport.getCalorie());
        steps = Integer.toString(stepSport.getSteps());

        setExpenseValue(v, expense);
        setStepValue(v, steps);
        setExpenseLayout(v);
        setStepLayout(v);
        setKeyboardButtons(v);

        tvPoint = (TextView) v.findViewById(R.id.point);
        // The decimal point key is hidden because the steps field starts active and step counts
        // are whole numbers.
        tvPoint.setVisibility(View.INVISIBLE);

        // возвращаем AlertDialog
        return builder.create();
    }

    /**
     * Routes each press: digits go to the active field, the point key only to the calorie field,
     * and reset, save and cancel act on the dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.zero) {
            if(stepInput) {
                addStepValue(v, "0");
            } else {
                addExpenseValue(v, "0");
            }
        } else if (id == R.id.one) {
            if(stepInput) {
                addStepValue(v, "1");
            } else {
                addExpenseValue(v, "1");
            }
        } else if (id == R.id.two) {
            if(stepInput) {
                addStepValue(v, "2");
            } else {
                addExpenseValue(v, "2");
            }
        } else if (id == R.id.three) {
            if(stepInput) {
                addStepValue(v, "3");
            } else {
                addExpenseValue(v, "3");
            }
        } else if (id == R.id.four) {
            if(stepInput) {
                addStepValue(v, "4");
            } else {
                addExpenseValue(v, "4");
            }
        } else if (id == R.id.five) {
            if(stepInput) {
                addStepValue(v, "5");
            } else {
                addExpenseValue(v, "5");
            }
        } else if (id == R.id.six) {
            if(stepInput) {
                addStepValue(v, "6");
            } else {
                addExpenseValue(v, "6");
            }
        } else if (id == R.id.seven) {
            if(stepInput) {
                addStepValue(v, "7");
            } else {
                addExpenseValue(v, "7");
            }
        } else if (id == R.id.eight) {
            if(stepInput) {
                addStepValue(v, "8");
            } else {
                addExpenseValue(v, "8");
            }
        } else if (id == R.id.nine) {
            if(stepInput) {
                addStepValue(v, "9");
            } else {
                addExpenseValue(v, "9");
            }
        } else if (id == R.id.point) {
            if(!stepInput) {
                addExpenseValue(v, ".");
            }
        } else if (id == R.id.reset) {
            // Clearing steps also clears the calories, unless the user typed them.
            if(stepInput) {
                steps = "";
                setStepValue(v, "");
                if(!userCalorie) {
                    expense = "";
                    setExpenseValue(v, "");
                }
            } else {
                // Clearing calories marks them as user-set, so later step input leaves them at
                // zero; e.g. saving 1000 steps then sends 0 calories.
                expense = "";
                setExpenseValue(v, "");
                expenseInputStarted = false;
                userCalorie = true;
            }
        } else if (id == R.id.save) {
            // Both texts are parsed again at save time, so whatever is on screen is what gets
            // stored.
            stepSport.setSteps(parseSteps(steps));
            stepSport.setCalorie(parseCalorie(expense));

            // When the record reports itself empty, a toast is shown and the dialog stays open so
            // the user can correct the input.
            if(!stepSport.isEmpty()) {
                // Stores the rate before the result is sent, so the next dialog starts with the
                // updated rate.
                saveCaloriePerStep(stepSport.getSteps(), stepSport.getCalorie());
                Intent intent = new Intent();
                intent.putExtra(bundleSteps, stepSport.getSteps());
                intent.putExtra(bundleCalorie, stepSport.getCalorie());
                // The date is passed back unchanged from the arguments.
                intent.putExtra(bundleSqlDate, getArguments().getString(bundleSqlDate));
                intent.putExtra(bundleId, stepSport.id);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            } else {
                String toastPointInputTime = languageResources.getString(R.string.toastStepValueRequired);
                Toast.makeText(getContext(), toastPointInputTime, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Each field stacks an active and an inactive layer; the active layer's alpha shows which
     * field is selected. Tapping the calorie field while steps are active cross-fades the layers
     * over 300 ms, switches the keypad to calories and shows the point key.
     */
    private void setExpenseLayout(View v){
        expenseLayout = v.findViewById(R.id.expenseLayout);
        expenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stepInput) {
                    View expenseLayoutActive = expenseLayout.findViewById(R.id.expenseLayoutActive);
                    View stepLayoutActive = stepLayout.findViewById(R.id.stepLayoutActive);
                    ObjectAnimator animatorShow = ObjectAnimator.ofFloat(expenseLayoutActive, View.ALPHA, 0f, 1f);
                    animatorShow.setDuration(300);
                    animatorShow.start();
                    ObjectAnimator animatorHide = ObjectAnimator.ofFloat(stepLayoutActive, View.ALPHA, 1f, 0f);
                    animatorHide.setDuration(300);
                    animatorHide.start();
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animatorShow, animatorHide);
                    set.start();
                    stepInput = false;
                    // Clearing the flag means that, after switching back, the first non-zero step
                    // digit replaces the old count instead of extending it.
                    stepInputStarted = false;
                    tvPoint.setVisibility(View.VISIBLE);
                }
            }
        });

        ((TextView)expenseLayout.findViewById(R.id.expenseValueActive)).setTextColor(getInterfaceColor());
        ((TextView)expenseLayout.findViewById(R.id.expenseHintActive)).setTextColor(getInterfaceColor());
        ((TextView)expenseLayout.findViewById(R.id.expenseHintInactive)).setTextColor(defaultButtonColor);
        ((TextView)expenseLayout.findViewById(R.id.expenseValueInactive)).setTextColor(defaultButtonColor);
        View expenseLayoutActive = expenseLayout.findViewById(R.id.expenseLayoutActive);
        expenseLayoutActive.setBackgroundColor(defaultButtonColor);
        // The calorie overlay starts transparent because the steps field is active first.
        expenseLayoutActive.setAlpha(0);
        expenseLayout.findViewById(R.id.expenseLayoutInactive).setBackgroundColor(getInterfaceColor());
    }

    /**
     * Mirror of setExpenseLayout: tapping the step field while calories are active fades the step
     * layer in, hides the point key and returns the keypad to steps.
     */
    private void setStepLayout(View v){
        stepLayout = v.findViewById(R.id.stepLayout);
        stepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!stepInput) {
                    View expenseLayoutActive = expenseLayout.findViewById(R.id.expenseLayoutActive);
                    View stepLayoutActive = stepLayout.findViewById(R.id.stepLayoutActive);
                    ObjectAnimator animatorShow = ObjectAnimator.ofFloat(expenseLayoutActive, View.ALPHA, 1f, 0f);
                    animatorShow.setDuration(300);
                    animatorShow.start();
                    ObjectAnimator animatorHide = ObjectAnimator.ofFloat(stepLayoutActive, View.ALPHA, 0f, 1f);
                    animatorHide.setDuration(300);
                    animatorHide.start();
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animatorShow, animatorHide);
                    set.start();

                    stepInput = true;
                    // After switching back to calories, a new non-zero digit replaces the calorie
                    // text, and a leading '.' is ignored until a digit has started the field.
                    expenseInputStarted = false;
                    tvPoint.setVisibility(View.INVISIBLE);
                }
            }
        });

        ((TextView)stepLayout.findViewById(R.id.stepValueActive)).setTextColor(getInterfaceColor());
        ((TextView)stepLayout.findViewById(R.id.stepHintActive)).setTextColor(getInterfaceColor());
        ((TextView)stepLayout.findViewById(R.id.stepHintInactive)).setTextColor(defaultButtonColor);
        ((TextView)stepLayout.findViewById(R.id.stepValueInactive)).setTextColor(defaultButtonColor);
        stepLayout.findViewById(R.id.stepLayoutActive).setBackgroundColor(defaultButtonColor);
        stepLayout.findViewById(R.id.stepLayoutInactive).setBackgroundColor(getInterfaceColor());
    }

    /**
     * Writes the step text to both layers, showing "0" for empty text; all other values are shown
     * as given.
     */
    private void setStepValue(View v, String value){
        TextView tvStepValueActive = (TextView)v.findViewById(R.id.stepValueActive);
        TextView tvStepValueInactive = (TextView)v.findViewById(R.id.stepValueInactive);

        if(value.isEmpty()) {
            tvStepValueActive.setText("0");
            tvStepValueInactive.setText("0");
        } else if(value.equals("0")) {
            tvStepValueActive.setText(value);
            tvStepValueInactive.setText(value);
        } else {
            tvStepValueActive.setText(value);
            tvStepValueInactive.setText(value);
        }
    }

    /**
     * Entry rules: a leading zero keeps the text empty, the first non-zero digit starts or
     * replaces the count, and later digits append up to five characters. E.g. with "120"
     * unstarted, pressing 0 does nothing and pressing 5 gives "5".
     */
    private void addStepValue(View v, String value){
        TextView tvStepValueActive = (TextView)v.findViewById(R.id.stepValueActive);
        TextView tvStepValueInactive = (TextView)v.findViewById(R.id.stepValueInactive);

        // A zero pressed on empty text still refreshes the calorie field, which becomes "0.0"
        // unless the user typed calories.
        if(value.equals("0") && steps.isEmpty()) {
            steps = "";
            tvStepValueActive.setText("0");
            tvStepValueInactive.setText("0");
            if(!userCalorie) {
                float calorieValue = calculateExpenseCalorie();
                expense = dec1.format(calorieValue);
                setExpenseValue(v, expense);
            }
        } else if(!value.equals("0") && !stepInputStarted) {
            steps = value;
            tvStepValueActive.setText(value);
            tvStepValueInactive.setText(steps);
            stepInputStarted = true;
            if(!userCalorie) {
                float calorieValue = calculateExpenseCalorie();
                expense = dec1.format(calorieValue);
                setExpenseValue(v, expense);
            }
        } else if(stepInputStarted && steps.length() < 5) {
            steps += value;
            tvStepValueActive.setText(steps);
            tvStepValueInactive.setText(steps);
            if(!userCalorie) {
                float calorieValue = calculateExpenseCalorie();
                expense = dec1.format(calorieValue);
                setExpenseValue(v, expense);
            }
        }
    }

    /**
     * Writes the calorie text to both layers: empty text shows "0", while the exact text "0" shows
     * blank.
     */
    private void setExpenseValue(View v, String value){
        TextView tvExpenseValueActive = (TextView)v.findViewById(R.id.expenseValueActive);
        TextView tvExpenseValueInactive = (TextView)v.findViewById(R.id.expenseValueInactive);

        if(value.isEmpty()) {
            tvExpenseValueActive.setText("0");
            tvExpenseValueInactive.setText("0");
        } else if(value.equals("0")) {
            tvExpenseValueActive.setText("");
            tvExpenseValueInactive.setText("");
        } else {
            tvExpenseValueActive.setText(value);
            tvExpenseValueInactive.setText(value);
        }
    }

    /**
     * Entry rules: the value cannot begin with 0 or '.'; the first non-zero digit replaces the
     * text and marks the calories as user-set; one '.' may follow; the whole part holds up to four
     * digits and the fraction one digit. E.g. 1, 2, ., 5 gives "12.5", and further digits are
     * ignored.
     */
    private void addExpenseValue(View v, String value){
        TextView tvExpenseValueActive = (TextView)v.findViewById(R.id.expenseValueActive);
        TextView tvExpenseValueInactive = (TextView)v.findViewById(R.id.expenseValueInactive);

        if(value.equals("0") && expense.isEmpty()) {
            expense = "";
            tvExpenseValueActive.setText("0");
            tvExpenseValueInactive.setText("0");
        } else if(!value.equals("0") && !expenseInputStarted && !value.equals(".")) {
            expense = value;
            tvExpenseValueActive.setText(value);
            tvExpenseValueInactive.setText(expense);
            expenseInputStarted = true;
            userCalorie = true;
        } else if(value.equals(".") && expenseInputStarted && !expense.contains(".")) {
            expense += value;
            tvExpenseValueActive.setText(expense);
            tvExpenseValueInactive.setText(expense);
        } else if(expenseInputStarted && expense.length() < 4 && !expense.contains(".")) {
            expense += value;
            tvExpenseValueActive.setText(expense);
            tvExpenseValueInactive.setText(expense);
        } else if (expenseInputStarted && expense.length() < 6 && expense.endsWith(".") && !value.equals(".")) {
            expense += value;
            tvExpenseValueActive.setText(expense);
            tvExpenseValueInactive.setText(expense);
        }
    }

    /**
     * Every keypad key, including reset and point, reports to this dialog's onClick.
     */
    private void setKeyboardButtons(View v) {
        TextView btn;

        btn = (TextView) v.findViewById(R.id.zero);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.one);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.two);
        btn.setOnClickListener(this);
        btn = (TextView)v.findViewById(R.id.three);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.four);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.five);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.six);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.seven);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.eight);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.nine);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.reset);
        btn.setOnClickListener(this);
        btn = (TextView) v.findViewById(R.id.point);
        btn.setOnClickListener(this);
    }

    /**
     * Returns steps times the rate, or 0 when the step text is empty or not all digits; e.g.
     * "2000" at 0.021 gives 42.0.
     */
    private float calculateExpenseCalorie() {
        float result = 0;

        if (!steps.isEmpty() && steps.matches("[0-9]+")) {
            result = Integer.valueOf(steps) * caloriePerStep;
        }

        return result;
    }

    /**
     * Learns a new rate only from calories the user typed and only when both numbers are positive;
     * e.g. 50 calories over 2000 steps stores 0.025 per step in preferences.
     */
    private void saveCaloriePerStep(int steps, float calories) {

        if(userCalorie && steps > 0 && calories > 0) {
            caloriePerStep = calories / steps;
            SingletonUserDatabase.getWorkInstance(context).getPreferences().setCaloriePerStep(caloriePerStep);
        }

    }

    /**
     * Returns 0 for empty text or text with anything other than digits.
     */
    private int parseSteps(String value) {
        int result = 0;

        if (!value.isEmpty() && value.matches("[0-9]+")) {
            result = Integer.valueOf(value);
        }

        return result;
    }

    /**
     * Accepts digits and points only, e.g. "12.5" gives 12.5 and "12." gives 12.0; empty text
     * gives 0.
     */
    private float parseCalorie(String value) {
        float result = 0;

        if (!value.isEmpty() && value.matches("[0-9.]+")) {
            result = Float.valueOf(value);
        }

        return result;
    }
}
