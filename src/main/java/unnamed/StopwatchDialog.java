package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Keypad for the minutes and the extra load of a timed sport ("bundle.sport", a CalorieSport of the sport list).
 * Digits go to the time until the load field is tapped. Saving needs some minutes; it fills the sport's diary values
 * (the load, the minutes and the calories burnt: the sport's calories per kg and hour times the hours times the load
 * plus the user's weight, which the list put in fats) and hands it to the target fragment under "extra.sport".
 */
public class StopwatchDialog extends BaseDialogFragment implements View.OnClickListener {

    public View dialogView = null;
    public TextView pointView;
    public int activeColor = 0;
    public int inactiveColor = 0;
    public View weightLayout = null;
    public View timeLayout = null;

    public CalorieSport sport;
    public boolean timeInput = true;
    public boolean timeEntered = false;
    public boolean weightEntered = false;
    public boolean decimal = false;
    public int time = 0;
    public int weightInteger = 0;
    public int weightDecimal = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        this.interfaceColor = this.requireArguments().getInt("bundle.interface.color", this.interfaceColor);
        this.sport = (CalorieSport) this.getArguments().getSerializable("bundle.sport");

        // The sport's minutes and load are shown until the first digit replaces them. The load has one fraction
        // digit: 12.5 gives 12 and 5.
        this.time = this.sport.getPortions();
        DecimalFormat format = new DecimalFormat("0.0", FormatUtils.decimalSymbols('.'));
        String[] parts = format.format(this.sport.getProteins()).replace('.', ' ').split(" ");
        if (parts.length >= 2) {
            this.weightInteger = Integer.parseInt(parts[0]);
            this.weightDecimal = Integer.parseInt(parts[1]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        this.dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.stopwatch_dialog, null);
        ((TextView) this.dialogView.findViewById(R.id.weightHintActive)).setText(resources.getString(R.string.loadHint));
        ((TextView) this.dialogView.findViewById(R.id.weightHintInactive)).setText(resources.getString(R.string.loadHint));
        ((TextView) this.dialogView.findViewById(R.id.timeHintActive)).setText(resources.getString(R.string.timeHint));
        ((TextView) this.dialogView.findViewById(R.id.timeHintInactive)).setText(resources.getString(R.string.timeHint));
        builder.setView(this.dialogView);

        this.activeColor = ContextCompat.getColor(this.getContext(), R.color.almost_white);
        this.inactiveColor = ContextCompat.getColor(this.getContext(), R.color.grey_icon_background_pressed);
        this.dialogView.findViewById(R.id.scrollContainer).setBackgroundColor(this.activeColor);
        this.dialogView.findViewById(R.id.paddingLine).setBackgroundColor(this.interfaceColor);

        ColoredImageButton buttonCancel = this.dialogView.findViewById(R.id.cancel);
        buttonCancel.setButtonColors(this.activeColor, this.inactiveColor);
        buttonCancel.setImageColor(this.interfaceColor);
        buttonCancel.setOnClickListener(this);
        ColoredImageButton buttonSave = this.dialogView.findViewById(R.id.save);
        buttonSave.setButtonColors(this.activeColor, this.inactiveColor);
        buttonSave.setImageColor(this.interfaceColor);
        buttonSave.setOnClickListener(this);

        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine, R.id.reset, R.id.point};
        for (int key : keys) {
            this.dialogView.findViewById(key).setOnClickListener(this);
        }
        // The time has no fraction, so the point key shows only while the load takes the digits.
        this.pointView = this.dialogView.findViewById(R.id.point);
        this.pointView.setVisibility(View.INVISIBLE);

        this.weightLayout = this.dialogView.findViewById(R.id.weightLayout);
        this.timeLayout = this.dialogView.findViewById(R.id.timeLayout);
        this.weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeInput) {
                    fadeActiveLayers(1.0f);
                    timeInput = false;
                    pointView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeInput) {
                    fadeActiveLayers(0.0f);
                    timeInput = true;
                    pointView.setVisibility(View.INVISIBLE);
                }
            }
        });

        ((TextView) this.weightLayout.findViewById(R.id.weightValueActive)).setTextColor(this.interfaceColor);
        ((TextView) this.weightLayout.findViewById(R.id.weightHintActive)).setTextColor(this.interfaceColor);
        ((TextView) this.weightLayout.findViewById(R.id.weightHintInactive)).setTextColor(this.activeColor);
        ((TextView) this.weightLayout.findViewById(R.id.weightValueInactive)).setTextColor(this.activeColor);
        View weightActive = this.weightLayout.findViewById(R.id.weightLayoutActive);
        weightActive.setBackgroundColor(this.activeColor);
        // The time takes the digits when the dialog opens, so the load's active layer starts transparent.
        weightActive.setAlpha(0.0f);
        this.weightLayout.findViewById(R.id.weightLayoutInactive).setBackgroundColor(this.interfaceColor);

        ((TextView) this.timeLayout.findViewById(R.id.timeValueActive)).setTextColor(this.interfaceColor);
        ((TextView) this.timeLayout.findViewById(R.id.timeHintActive)).setTextColor(this.interfaceColor);
        ((TextView) this.timeLayout.findViewById(R.id.timeHintInactive)).setTextColor(this.activeColor);
        ((TextView) this.timeLayout.findViewById(R.id.timeValueInactive)).setTextColor(this.activeColor);
        this.timeLayout.findViewById(R.id.timeLayoutActive).setBackgroundColor(this.activeColor);
        this.timeLayout.findViewById(R.id.timeLayoutInactive).setBackgroundColor(this.interfaceColor);

        this.updateTimeText();
        this.updateWeightText();
        return builder.create();
    }

    /** Fades the load's active layer to weightAlpha and the time's to the opposite, over 300 ms. */
    public final void fadeActiveLayers(float weightAlpha) {
        View weightActive = this.weightLayout.findViewById(R.id.weightLayoutActive);
        View timeActive = this.timeLayout.findViewById(R.id.timeLayoutActive);
        ObjectAnimator weightAnimator = ObjectAnimator.ofFloat(weightActive, View.ALPHA, 1.0f - weightAlpha, weightAlpha);
        weightAnimator.setDuration(300);
        ObjectAnimator timeAnimator = ObjectAnimator.ofFloat(timeActive, View.ALPHA, weightAlpha, 1.0f - weightAlpha);
        timeAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(weightAnimator, timeAnimator);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.save) {
            int minutes = this.time;
            // Without minutes a toast asks for them and the dialog stays open; the load may be 0.
            if (minutes > 0) {
                float load = this.getWeight();
                this.sport.setProteins(load);
                this.sport.setPortions(minutes);
                this.sport.setCarbs(this.sport.getCalories() * (minutes / 60.0) * (load + this.sport.getFats()));
                Intent intent = new Intent();
                intent.putExtra("extra.sport", this.sport);
                this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, intent);
                this.dismiss();
            } else {
                Toast.makeText(this.getContext(), resources.getString(R.string.toastTimeValueRequired), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.cancel) {
            this.dismiss();
        } else if (id == R.id.point) {
            // The point applies to the load only and opens its one fraction digit.
            if (!this.timeInput) {
                this.decimal = true;
                this.updateWeightText();
            }
        } else if (id == R.id.reset) {
            // Only the field taking the digits is cleared.
            if (this.timeInput) {
                this.time = 0;
                this.updateTimeText();
            } else {
                this.weightInteger = 0;
                this.weightDecimal = 0;
                this.decimal = false;
                this.updateWeightText();
            }
        } else {
            int digit = this.digitOf(id);
            if (digit >= 0) {
                if (this.timeInput) {
                    this.appendTimeDigit(digit);
                } else {
                    this.appendWeightDigit(digit);
                }
            }
        }
    }

    /** The digit of a keypad key, or -1 for any other view. */
    public final int digitOf(int id) {
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                R.id.eight, R.id.nine};
        for (int digit = 0; digit < keys.length; digit++) {
            if (keys[digit] == id) {
                return digit;
            }
        }
        return -1;
    }

    /** The first digit replaces the shown minutes; the time takes at most three digits (999). */
    public final void appendTimeDigit(int digit) {
        if (!this.timeEntered) {
            this.time = 0;
            this.timeEntered = true;
        }
        if (this.time < 100) {
            this.time = this.time * 10 + digit;
        }
        this.updateTimeText();
    }

    /** The first digit replaces the shown load; the integer part stops at 999, the fraction at one digit. */
    public final void appendWeightDigit(int digit) {
        if (!this.weightEntered) {
            this.weightInteger = 0;
            this.weightDecimal = 0;
            this.weightEntered = true;
        }
        if (!this.decimal && this.weightInteger < 100) {
            this.weightInteger = this.weightInteger * 10 + digit;
        } else if (this.decimal && this.weightDecimal <= 0) {
            this.weightDecimal = this.weightDecimal * 10 + digit;
        }
        this.updateWeightText();
    }

    /** The load as shown: "12." once the point is pressed, a fraction digit of 0 is not shown. */
    public final String weightText() {
        String text = Integer.toString(this.weightInteger);
        if (this.decimal || this.weightDecimal > 0) {
            text = text + ".";
        }
        if (this.weightDecimal > 0) {
            text = text + this.weightDecimal;
        }
        return text;
    }

    public final float getWeight() {
        return new BigDecimal(this.weightText()).floatValue();
    }

    public final void updateWeightText() {
        String text = this.weightText();
        ((TextView) this.dialogView.findViewById(R.id.weightValueActive)).setText(text);
        ((TextView) this.dialogView.findViewById(R.id.weightValueInactive)).setText(text);
    }

    public final void updateTimeText() {
        String text = Integer.toString(this.time);
        ((TextView) this.dialogView.findViewById(R.id.timeValueActive)).setText(text);
        ((TextView) this.dialogView.findViewById(R.id.timeValueInactive)).setText(text);
    }
}
