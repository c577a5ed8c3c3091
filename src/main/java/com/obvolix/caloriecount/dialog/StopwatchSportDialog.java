/*
 * Numeric keypad dialog for editing a SportStopwatch's duration and load weight, which returns the
 * edited object to its target fragment. onCreateDialog loads time and load from the arguments,
 * splits the load into an integer part and one decimal digit, and wires up the keypad and two
 * field panels. Keypad clicks go through onClick, which sends each digit to addTimeValue or
 * addWeightValue depending on timeInput; tapping the time or weight panel toggles timeInput. Every
 * edit rewrites both the active and inactive text of the field. Save turns the collected digits
 * back into a float load and an integer time.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.SportStopwatch;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StopwatchSportDialog extends BaseDialog implements View.OnClickListener {
    
    /**
     * Decimal point key. It is visible only while the weight field takes input, because time is a
     * whole number.
     */
    private TextView tvPoint;
    
    public static final String TAG = "stopwatchDialog";
    public static final int dialogModeCreate = 0;
    public static final int dialogModeEdit = 1;
    private int mode = 0;
    
    /**
     * Of these argument and result keys, this class reads only bundleSport and
     * bundleInterfaceColor and writes only extraSport.
     */
    public static final String bundleSport = "bundle.sport";
    public static final String bundleId = "bundle.id";
    public static final String bundleDatabase = "bundle.database";
    public static final String bundleSqlDate = "bundle.sql.date";
    public static final String bundleTime = "bundle.time";
    public static final String bundleLoad = "bundle.load";
    public static final String bundleInterfaceColor = "bundle.interface.color";
    public static final String extraSport = "extra.sport";
    public static final String extraId = "extra.id";
    public static final String extraDatabase = "extra.database";
    public static final String extraSqlDate = "extra.sql.date";
    public static final String extraLoad = "extra.load";
    public static final String extraTime = "extra.time";
    public static final String bundleDialogMode = "mode";
    
    private View dialogView = null;
    /**
     * Near-white colour used for button backgrounds, the active panel background and the inactive
     * label text. It is set in onCreateDialog before the panels are built.
     */
    private int defaultButtonColor = 0;
    private int pressedButtonColor = 0;
    
    private View weightLayout = null;
    private View timeLayout = null;
    
    /**
     * These stay false until the first digit lands in that field, so the first keypress replaces
     * the value loaded from the SportStopwatch instead of appending to it.
     */
    private boolean timeInputStarted = false;
    private boolean weightInputStarted = false;
    
    /**
     * The formatter uses '.' as its separator so that onCreateDialog can split on '.' even in
     * locales whose separator is a comma.
     */
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec1;
    
    private boolean userCalorie = false;
    
    /**
     * True while keypad digits go to the time field and false while they go to the weight field.
     * Input starts on time.
     */
    private boolean timeInput = true;
    /**
     * Set by the point key. It makes the weight display show a trailing point and routes later
     * digits to weightDecimal.
     */
    private boolean decimal = false;
    
    /**
     * Weight is held as an integer part plus one decimal digit, and keypad entry limits both time
     * and the integer part to three digits.
     */
    private int time = 0;
    private int weightInteger = 0;
    private int weightDecimal = 0;
    
    /**
     * Packs the stopwatch into the arguments; onCreateDialog reads it there, and onClick reads it
     * again on save.
     */
    public static StopwatchSportDialog newInstance(SportStopwatch sportStopwatch, int mode) {
        StopwatchSportDialog dialog = new StopwatchSportDialog();
        Bundle args = new Bundle();
        args.putSerializable(bundleSport, sportStopwatch);
        dialog.setArguments(args);
        return dialog;
        
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
    
    private void setStaticText(View dialogView) {
        ((TextView)dialogView.findViewById(R.id.weightHintActive)).setText(languageResources.getString(R.string.loadHint));
        ((TextView)dialogView.findViewById(R.id.weightHintInactive)).setText(languageResources.getString(R.string.loadHint));
        
        ((TextView)dialogView.findViewById(R.id.timeHintActive)).setText(languageResources.getString(R.string.timeHint));
        ((TextView)dialogView.findViewById(R.id.timeHintInactive)).setText(languageResources.getString(R.string.timeHint));
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        
        // Uses the colour from the arguments when the caller supplied one, otherwise the current
        // interface colour. It must be set before the buttons and panels below read
        // getInterfaceColor.
        int interfaceColor = getArguments().getInt(bundleInterfaceColor, getInterfaceColor());
        setInterfaceColor(interfaceColor);
        
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol);
        
        SportStopwatch sportStopwatch = (SportStopwatch) getArguments().getSerializable(bundleSport);
        time = sportStopwatch.getTime();
        float cal = sportStopwatch.getLoadWeight();
    
        // split the formatted load into integer and decimal parts
        String[] weightParts = dec1.format(cal).replace('.',' ').split(" ");
        // Example: a load of 12.5 formats to "12.5", becomes "12 5" and splits into 12 and 5. When
        // the text has no second part, both parts fall back to zero.
        if (weightParts.length >= 2) {
            weightInteger = Integer.parseInt(weightParts[0]);
            weightDecimal = Integer.parseInt(weightParts[1]);
        }
        else {
            weightInteger = 0;
            weightDecimal = 0;
        }
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.stopwatch_dialog, null);
        setStaticText(dialogView);
        builder.setView(dialogView);
        
        defaultButtonColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        pressedButtonColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);
        
        dialogView.findViewById(R.id.scrollContainer).setBackgroundColor(defaultButtonColor);
        ColoredImageButton dialogCancel = (ColoredImageButton) dialogView.findViewById(R.id.cancel);
        
        dialogCancel.setButtonColors(defaultButtonColor, pressedButtonColor);
        dialogCancel.setImageColor(getInterfaceColor());
        dialogCancel.setOnClickListener(this);
        
        ColoredImageButton dialogSave = (ColoredImageButton) dialogView.findViewById(R.id.save);
        dialogSave.setButtonColors(defaultButtonColor, pressedButtonColor);
        dialogSave.setImageColor(getInterfaceColor());
        dialogSave.setOnClickListener(this);
        
        dialogView.findViewById(R.id.paddingLine).setBackgroundColor(getInterfaceColor());
        
        // All keypad listeners route to this dialog's onClick.
        setKeyboardButtons(dialogView);
    
        // The point key starts hidden because input begins on the time field.
        if (timeInput) {
            tvPoint = (TextView)dialogView.findViewById(R.id.point);
            tvPoint.setVisibility(View.INVISIBLE);
        }
    
        // Each panel setup ends by filling its field, so the loaded values show before the dialog
        // appears. The panel click handlers use tvPoint and the other panel only later, once both
        // fields are set.
        setWeightLayout(dialogView);
        setTimeLayout(dialogView);
        
        AlertDialog dialog = builder.create();
        setDialogBackground(dialog);
        
        return dialog;
        
    }
    
    @Override
    public void onClick(View view) {
        int id  = view.getId();
        // Save requires a positive time, but the load may be zero. The stopwatch is read from the
        // arguments, updated, and handed to the target fragment under extraSport.
        if (id == R.id.save) {
            float load = getWeightValue();
            int time = getTimeValue();
            if (time >0) {
                SportStopwatch sportStopwatch = (SportStopwatch) getArguments().getSerializable(bundleSport);
                sportStopwatch.setLoadWeight(load);
                sportStopwatch.setTime(time);
                Intent intent = new Intent();
                intent.putExtra(extraSport, sportStopwatch);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
            else {
                String toastRequired = languageResources.getString(R.string.toastTimeValueRequired);
                Toast.makeText(getContext(), toastRequired, Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.cancel) {
            dismiss();
        }
        else if (id == R.id.zero) {
            // Each digit key sends its value to whichever field currently takes input.
            if (timeInput)
                addTimeValue(0);
            else
                addWeightValue(0);
        }
        else if (id == R.id.one) {
            if (timeInput)
                addTimeValue(1);
            else
                addWeightValue(1);
        }
        else if (id == R.id.two) {
            if (timeInput)
                addTimeValue(2);
            else
                addWeightValue(2);
        }
        else if (id == R.id.three) {
            if (timeInput)
                addTimeValue(3);
            else
                addWeightValue(3);
        }
        else if (id == R.id.four) {
            if (timeInput)
                addTimeValue(4);
            else
                addWeightValue(4);
        }
        else if (id == R.id.five) {
            if (timeInput)
                addTimeValue(5);
            else
                addWeightValue(5);
        }
        else if (id == R.id.six) {
            if (timeInput)
                addTimeValue(6);
            else
                addWeightValue(6);
        }
        else if (id == R.id.seven) {
            if (timeInput)
                addTimeValue(7);
            else
                addWeightValue(7);
        }
        else if (id == R.id.eight) {
            if (timeInput)
                addTimeValue(8);
            else
                addWeightValue(8);
        }
        else if (id == R.id.nine) {
            if (timeInput)
                addTimeValue(9);
            else
                addWeightValue(9);
        }
        else if (id == R.id.doubleZero) {
            // Double zero applies only to time and only to a single-digit value; for example, 5
            // becomes 500, so the result stays within three digits.
            if (timeInput)
                if (time < 9) {
                    time *= 100;
                    setTimeField(dialogView);
                }
        }
        else if (id == R.id.point) {
            // The point key affects only weight, and digits typed after it go to weightDecimal.
            if (!timeInput) {
                decimal = true;
                setWeightField(dialogView);
            }
        }
        else if (id == R.id.reset) {
            // Reset clears only the field that currently takes input; for weight it also clears
            // the point state.
            if (timeInput) {
                time = 0;
                setTimeField(dialogView);
            }
            else {
                weightInteger = 0;
                weightDecimal = 0;
                decimal= false;
                setWeightField(dialogView);
            }
        }
        
    }
    
    private void setWeightLayout(View dialogView) {
        weightLayout = dialogView.findViewById(R.id.weightLayout);
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches input to weight only while time is active. Weight's active overlay
                // fades in while time's fades out over 300 ms, and the point key appears.
                if (timeInput) {
                    View activeLayout = weightLayout.findViewById(R.id.weightLayoutActive);
                    View inactiveLayout = timeLayout.findViewById(R.id.timeLayoutActive);
                    
                    ObjectAnimator inAnimator = ObjectAnimator.ofFloat(activeLayout, View.ALPHA, new float[] {0.0f, 1.0f});
                    inAnimator.setDuration(300);
                    inAnimator.start();
    
                    ObjectAnimator outAnimator = ObjectAnimator.ofFloat(inactiveLayout, View.ALPHA, new float[]{1.0f, 0.0f});
                    outAnimator.setDuration(300);
                    outAnimator.start();
                    
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(inAnimator, outAnimator);
                    animatorSet.start();
                    
                    timeInput = false;
                    tvPoint.setVisibility(View.VISIBLE);
                }
            }
        });
        
        ((TextView)weightLayout.findViewById(R.id.weightValueActive)).setTextColor(getInterfaceColor());
        ((TextView)weightLayout.findViewById(R.id.weightHintActive)).setTextColor(getInterfaceColor());
        
        ((TextView)weightLayout.findViewById(R.id.weightHintInactive)).setTextColor(defaultButtonColor);
        ((TextView)weightLayout.findViewById(R.id.weightValueInactive)).setTextColor(defaultButtonColor);
        
        // The weight active overlay starts transparent, so the dialog opens with time as the
        // highlighted field.
        View activeBackground = weightLayout.findViewById(R.id.weightLayoutActive);
        activeBackground.setBackgroundColor(defaultButtonColor);
        activeBackground.setAlpha(0.0f);
        weightLayout.findViewById(R.id.weightLayoutInactive).setBackgroundColor(getInterfaceColor());
        setWeightField(dialogView);
    }
    
    private void setTimeLayout(View dialogView) {
        timeLayout = dialogView.findViewById(R.id.timeLayout);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the weight panel handler: it fades time's overlay back in and weight's
                // out, then hides the point key.
                if (!timeInput) {
                    View activeLayout = weightLayout.findViewById(R.id.weightLayoutActive);
                    View inactiveLayout = timeLayout.findViewById(R.id.timeLayoutActive);
                    
                    ObjectAnimator outAnimator = ObjectAnimator.ofFloat(activeLayout, View.ALPHA, new float[] {1.0f, 0.0f});
                    outAnimator.setDuration(300);
                    outAnimator.start();
                    
                    ObjectAnimator inAnimator = ObjectAnimator.ofFloat(inactiveLayout, View.ALPHA, new float[]{0.0f, 1.0f});
                    inAnimator.setDuration(300);
                    inAnimator.start();
                    
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(outAnimator, inAnimator);
                    animatorSet.start();
                    
                    timeInput = true;
                    tvPoint.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((TextView)timeLayout.findViewById(R.id.timeValueActive)).setTextColor(getInterfaceColor());
        ((TextView)timeLayout.findViewById(R.id.timeHintActive)).setTextColor(getInterfaceColor());
        
        ((TextView)timeLayout.findViewById(R.id.timeHintInactive)).setTextColor(defaultButtonColor);
        ((TextView)timeLayout.findViewById(R.id.timeValueInactive)).setTextColor(defaultButtonColor);
        // Unlike weight's overlay, time's active overlay keeps its alpha, so it starts visible.
        timeLayout.findViewById(R.id.timeLayoutActive).setBackgroundColor(defaultButtonColor);
        timeLayout.findViewById(R.id.timeLayoutInactive).setBackgroundColor(getInterfaceColor());
        setTimeField(dialogView);
    }
    
    private void setKeyboardButtons(View dialogView) {
        ((TextView)dialogView.findViewById(R.id.zero)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.one)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.two)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.three)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.four)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.five)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.six)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.seven)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.eight)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.nine)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.reset)).setOnClickListener(this);
        ((TextView)dialogView.findViewById(R.id.point)).setOnClickListener(this);
    }
    
    private void addTimeValue(int value) {
        // The first digit clears the preloaded time. Digits append only while time is below 100,
        // so entering 1, 2, 3 gives 123, and a fourth digit is ignored.
        if (!timeInputStarted) {
            time = 0;
            timeInputStarted = true;
        }
        
        if (time < 100)
            time = time * 10 + value;
        
        setTimeField(dialogView);
    }
    
    private void addWeightValue(int value) {
        if (!weightInputStarted) {
            weightInteger = 0;
            weightDecimal = 0;
            weightInputStarted = true;
        }

        // Integer digits append while weightInteger is below 100, giving at most three digits.
        // After the point, a digit is accepted only while weightDecimal is still zero: typing 7
        // gives .7 and later digits are ignored, while typing 0 leaves room for another digit.
        if (!decimal && weightInteger < 100)
            weightInteger = weightInteger * 10 + value;
        
        else if (decimal && weightDecimal <= 0)
            weightDecimal = weightDecimal * 10 + value;
        
        setWeightField(dialogView);
        weightInputStarted = true;
    }
    
    private void setWeightField(View dialogView) {
        TextView activeField = (TextView)dialogView.findViewById(R.id.weightValueActive);
        TextView inactiveField = (TextView)dialogView.findViewById(R.id.weightValueInactive);
        
        String text = Integer.toString(weightInteger);
        
        // The point shows once pressed, even with no decimal digit yet (12 reads as "12."). A zero
        // decimal digit is never displayed.
        if (decimal || weightDecimal > 0)
            text = text + ".";
        
        if (weightDecimal > 0)
            text = text + Integer.toString(weightDecimal);
        
        activeField.setText(text);
        inactiveField.setText(text);
    }
    
    /**
     * Time is shown as a plain integer in both the active and inactive views.
     */
    private void setTimeField(View dialogView) {
        TextView activeField = (TextView)dialogView.findViewById(R.id.timeValueActive);
        TextView inactiveField = (TextView)dialogView.findViewById(R.id.timeValueInactive);
        
        String text = Integer.toString(time);
        
        activeField.setText(text);
        inactiveField.setText(text);
    }
    
    public float getWeightValue() {
        String calorieText = Integer.toString(weightInteger);
        
        if (decimal || weightDecimal > 0)
            calorieText = calorieText + ".";
        
        if (weightDecimal > 0)
            calorieText = calorieText + Integer.toString(weightDecimal);
        
        // Parses the same text that setWeightField displays. BigDecimal accepts a trailing point,
        // so "12." gives 12.0, and 12 with decimal digit 5 gives 12.5.
        BigDecimal bigDecimal = new BigDecimal(calorieText);
        return bigDecimal.floatValue();
    }
    
    /**
     * Returns the typed time; save in onClick requires it to be above zero.
     */
    public int getTimeValue() {
        return time;
    }
}
