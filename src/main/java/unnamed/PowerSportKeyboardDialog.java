/*
 * Runs a keypad that edits repeats, sets and load for one strength-exercise entry. onCreateDialog
 * reads the entry and a colour from the arguments, splits the stored load (fats) into an integer
 * part and one fraction digit, builds the views and sends every key to onClick. onClick edits the
 * field chosen by the flags repeatsActive, setsMode and weightMode through setRepeats, setSets,
 * appendRepeatDigit or appendWeightDigit. Save checks the values, writes them and derived figures
 * into the same PowerSportData, and passes it to the target fragment.
 */
package unnamed;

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
 * Numeric keypad for editing repeats, sets and weight of a PowerSportData. Starts in repeats mode
 * and returns the edited entry to the target fragment on save.
 */
public class PowerSportKeyboardDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Inflated layout; every widget lookup in onCreateDialog goes through it.
     */
    public View dialogView = null;

    /**
     * Set from colour resources in onCreateDialog and 0 before that.
     */
    public int activeColor = 0;
    public int inactiveColor = 0;

    public TextView repeatsView;
    /**
     * onClick tests repeatsActive, then setsMode, then weightMode, so repeats wins if several are
     * set; onCreateDialog sets only repeatsActive.
     */
    public boolean repeatsActive = false;
    public int repeats = 0;
    /**
     * False until the first digit in repeats mode, so that digit replaces the loaded count instead
     * of being appended; 0 is ignored while it is false.
     */
    public boolean repeatsEntered = false;

    public TextView setsView;
    public boolean setsMode = false;
    /**
     * Starts at 1 before the entry's value is loaded. On the keypad each digit 1 to 9 replaces it,
     * 0 does nothing and reset restores 1.
     */
    public int sets = 1;

    public TextView weightHintView;

    public TextView weightView;
    public boolean weightMode = false;
    /**
     * weightEntered stays false until the first weight digit; fractionEntered records a press of
     * the point key and makes a trailing point show.
     */
    public boolean weightEntered = false;
    /**
     * The load is split into an integer part and a single fraction digit, for example 72 and 5 for
     * 72.5.
     */
    public int weightInteger = 0;
    public int weightFraction = 0;
    public boolean fractionEntered = false;

    public TextView pointView;

    public DecimalFormat decimalFormat;

    public PowerSportData powerSportData;

    /**
     * Rebuilds the load from its parts: 72 and 5 give "72.5" and 72.5f. After the point key with
     * no fraction digit, "72." still parses as 72.
     */
    public final float getWeight() {
        String repr = Integer.toString(this.weightInteger);
        if (this.fractionEntered || this.weightFraction > 0) {
            repr = FormatUtils.concat(repr, ".");
        }
        if (this.weightFraction > 0) {
            repr = MessageBuilder.builderOf(repr).append(Integer.toString(this.weightFraction)).toString();
        }

        BigDecimal bd = new BigDecimal(repr);
        return bd.floatValue();
    }

    public final void appendRepeatDigit(final int num) {
        // Keeps at most three digits: 99 then 5 gives 995, while 995 then any digit would give
        // 9950 and is ignored.
        int newRepeats = this.repeats * 10 + num;
        if (newRepeats < 1000) {
            this.repeats = newRepeats;
            this.repeatsView.setText(String.valueOf(newRepeats));
        }
    }

    public final void appendWeightDigit(final int num) {
        // The first weight digit starts from 0, so typing replaces the load that was loaded from
        // the entry.
        if (!this.weightEntered) {
            this.weightEntered = true;
            this.weightInteger = 0;
            this.weightFraction = 0;
        }
        // The integer part grows only while it is below 100, so 12 then 3 gives 123 and later
        // digits are dropped. After the point, a digit is taken only while the fraction is still
        // 0.
        if (!this.fractionEntered && this.weightInteger < 100) {
            this.weightInteger = this.weightInteger * 10 + num;
        } else if (this.fractionEntered && this.weightFraction <= 0) {
            this.weightFraction = this.weightFraction * 10 + num;
        }

        this.updateWeightText();
        this.weightEntered = true;
    }

    public final void updateWeightText() {
        // Builds the same text that getWeight parses, for example "72." right after the point key.
        String weight = Integer.toString(this.weightInteger);
        if (this.fractionEntered || this.weightFraction > 0) {
            weight = FormatUtils.concat(weight, ".");
        }
        if (this.weightFraction > 0) {
            weight = MessageBuilder.builderOf(weight).append(Integer.toString(this.weightFraction)).toString();
        }
        // The "+" prefix is shown when the entry lifts a share of the body weight (its Weight column, in %).
        if (this.powerSportData.getWeight() > 0) {
            this.weightView.setText(MessageBuilder.concat("+", weight));
        } else {
            this.weightView.setText(weight);
        }
    }

    public final void setRepeats(final int value) {
        this.repeats = value;
        this.repeatsView.setText(String.valueOf(this.repeats));
    }

    public final void setSets(final int value) {
        this.sets = value;
        // Shown with an "x " prefix, for example "x 3".
        this.setsView.setText("x " + this.sets);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // 0 only appends and is never a first digit: repeats mode needs repeatsEntered, weight
        // mode needs weightEntered, and sets mode ignores it.
        if (viewId == R.id.zero) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(0);
                }
            } else if (this.weightMode && this.weightEntered) {
                this.appendWeightDigit(0);
            }
        } else if (viewId == R.id.one) {
            // Keys 1 to 9 all follow one pattern. In repeats mode the first press replaces the
            // count and later presses append; in sets mode the digit becomes the count; in weight
            // mode it is appended to the load.
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(1);
                } else {
                    this.setRepeats(1);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(1);
            } else if (this.weightMode) {
                this.appendWeightDigit(1);
            }
        } else if (viewId == R.id.two) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(2);
                } else {
                    this.setRepeats(2);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(2);
            } else if (this.weightMode) {
                this.appendWeightDigit(2);
            }
        } else if (viewId == R.id.three) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(3);
                } else {
                    this.setRepeats(3);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(3);
            } else if (this.weightMode) {
                this.appendWeightDigit(3);
            }
        } else if (viewId == R.id.four) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(4);
                } else {
                    this.setRepeats(4);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(4);
            } else if (this.weightMode) {
                this.appendWeightDigit(4);
            }
        } else if (viewId == R.id.five) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(5);
                } else {
                    this.setRepeats(5);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(5);
            } else if (this.weightMode) {
                this.appendWeightDigit(5);
            }
        } else if (viewId == R.id.six) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(6);
                } else {
                    this.setRepeats(6);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(6);
            } else if (this.weightMode) {
                this.appendWeightDigit(6);
            }
        } else if (viewId == R.id.seven) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(7);
                } else {
                    this.setRepeats(7);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(7);
            } else if (this.weightMode) {
                this.appendWeightDigit(7);
            }
        } else if (viewId == R.id.eight) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(8);
                } else {
                    this.setRepeats(8);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(8);
            } else if (this.weightMode) {
                this.appendWeightDigit(8);
            }
        } else if (viewId == R.id.nine) {
            if (this.repeatsActive) {
                if (this.repeatsEntered) {
                    this.appendRepeatDigit(9);
                } else {
                    this.setRepeats(9);
                    this.repeatsEntered = true;
                }
            } else if (this.setsMode) {
                this.setSets(9);
            } else if (this.weightMode) {
                this.appendWeightDigit(9);
            }
        } else if (viewId == R.id.point) {
            // Works in any mode; it only marks the fraction as started and redraws the weight.
            this.fractionEntered = true;
            this.updateWeightText();
        } else if (viewId == R.id.reset) {
            // Clears only the selected field: repeats to 0, sets to 1, or the whole load including
            // the point. repeatsEntered and weightEntered keep their values, so the next digit
            // appends to 0.
            if (this.repeatsActive) {
                this.setRepeats(0);
            } else if (this.setsMode) {
                this.setSets(1);
            } else if (this.weightMode) {
                this.weightInteger = 0;
                this.weightFraction = 0;
                this.fractionEntered = false;
                this.updateWeightText();
            }
        } else if (viewId == R.id.save) {
            // Saving needs repeats above 0 and either a body-weight share or a weight above 0.
            if ((this.powerSportData.getWeight() > 0 || this.getWeight() > 0) && this.repeats > 0) {
                // Written into powerSportData itself, the object read from the arguments, before
                // it is put into the result intent.
                this.powerSportData.repetitions = this.repeats;
                this.powerSportData.sets = this.sets;
                this.powerSportData.fats = this.getWeight();
                // The rest of the strength diary row (SportListFragment writes it): efficiency and
                // length (packed there as efficiency * 1000 + length), the body-weight share, the
                // user's weight (calories holds it, SportItemClickListener sets it for the date) and
                // the work: length (cm) * g * (load + user's weight * share / 100) * sets * repeats
                // at the efficiency in %, / 1000. Without an efficiency it stays 0 and is not stored.
                PowerSportData result = this.powerSportData;
                result.hours = result.getEfficiency();
                result.minutes = result.getLength();
                result.proteins = result.getWeight();
                result.fiber = result.calories;
                // Example: length 50, load 20, user's weight 80, share 50, 3 sets of 10 and
                // efficiency 25. That gives 50 * 9.8 / 100 = 4.9, times (20 + 40) = 294, times 30
                // = 8820, times 100 / 25 = 35280, and / 1000 = 35.28.
                result.carbs = result.getEfficiency() > 0
                        ? result.getLength() * 9.8 / 100 * (result.fats + result.calories * result.getWeight() / 100.0)
                                * (result.sets * result.repetitions) * (100.0 / result.getEfficiency()) / 1000
                        : 0;
                Intent intent = new Intent();
                intent.putExtra("extra.power.sport", this.powerSportData);
                // Calls the target fragment's onActivityResult directly with RESULT_OK and the
                // caller's request code. A target fragment must have been set, or
                // getTargetFragment() returns null here.
                this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, intent);
                this.dismiss();
            } else if (this.repeats == 0) {
                CharSequence warning = resources.getString(R.string.toastRepeatsRequired);
                Toast toast = Toast.makeText(this.getContext(), warning, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Repeats are above 0 on this branch, so the save was refused on weight; an
                // entered load of 0 gets its own warning.
                if (this.powerSportData.getWeight() > 0) {
                    return;
                }

                if (this.getWeight() == 0) {
                    CharSequence warning = resources.getString(R.string.toastWeightRequired);
                    Toast toast = Toast.makeText(this.getContext(), warning, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else if (viewId == R.id.cancel) {
            this.dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set; a missing colour keeps the inherited
        // interfaceColor.
        Bundle args = this.requireArguments();
        this.interfaceColor = args.getInt("bundle.interface.color", this.interfaceColor);

        // The entry being edited must be in the arguments; its fields seed repeats, sets and the
        // load.
        this.powerSportData = (PowerSportData) this.getArguments().getSerializable("bundle.power.sport");

        this.decimalFormat = new DecimalFormat("0.0", FormatUtils.decimalSymbols('.'));

        this.repeats = this.powerSportData.repetitions;
        this.sets = this.powerSportData.sets;
        // Formats the load to one decimal and splits it at the point: 72.46 becomes "72.5", then
        // 72 and 5. Text without a point leaves the load at 0.
        final String s = this.decimalFormat.format(this.powerSportData.fats);
        String[] parts = s.replace('.', ' ').split(" ");
        if (parts.length >= 2) {
            this.weightInteger = Integer.valueOf(parts[0]);
            this.weightFraction = Integer.valueOf(parts[1]);
        } else {
            this.weightInteger = 0;
            this.weightFraction = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // Inflated without a parent; the builder then takes it as the dialog's content view.
        this.dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.power_sport_keyboard_dialog, null);

        ((TextView) this.dialogView.findViewById(R.id.repeatsHintActive)).setText(resources.getString(R.string.repeatsHint));
        ((TextView) this.dialogView.findViewById(R.id.repeatsHintInactive)).setText(resources.getString(R.string.repeatsHint));
        ((TextView) this.dialogView.findViewById(R.id.setsHintActive)).setText(resources.getString(R.string.setsHint));
        ((TextView) this.dialogView.findViewById(R.id.setsHintInactive)).setText(resources.getString(R.string.setsHint));
        ((TextView) this.dialogView.findViewById(R.id.weightHintActive)).setText(resources.getString(R.string.weightPowerSportHint));
        ((TextView) this.dialogView.findViewById(R.id.weightHintInactive)).setText(resources.getString(R.string.weightPowerSportHint));
        builder.setView(this.dialogView);

        this.activeColor = ContextCompat.getColor(this.getContext(), R.color.almost_white);
        this.inactiveColor = ContextCompat.getColor(this.getContext(), R.color.grey_icon_background_pressed);

        TextView userWeightHint = this.dialogView.findViewById(R.id.userWeightHint);
        userWeightHint.setTextColor(this.interfaceColor);
        // INVISIBLE, unlike GONE, keeps the hint's space, so the layout does not shift between
        // entries.
        if (this.powerSportData.getWeight() > 0) {
            userWeightHint.setVisibility(View.VISIBLE);
        } else {
            userWeightHint.setVisibility(View.INVISIBLE);
        }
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

        ((TextView) this.dialogView.findViewById(R.id.zero)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.one)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.two)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.three)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.four)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.five)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.six)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.seven)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.eight)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.nine)).setOnClickListener(this);
        ((TextView) this.dialogView.findViewById(R.id.reset)).setOnClickListener(this);
        this.pointView = this.dialogView.findViewById(R.id.point);
        this.pointView.setOnClickListener(this);
        // The point key starts hidden, and a hidden view receives no taps.
        this.pointView.setVisibility(View.INVISIBLE);

        // The repeats field is drawn with an activeColor background and interfaceColor text. Sets
        // and weight use the reverse colours, matching repeatsActive as the only mode set.
        View repeatsLayoutActive = this.dialogView.findViewById(R.id.repeatsLayoutActive);
        repeatsLayoutActive.setBackgroundColor(this.activeColor);
        ((TextView) repeatsLayoutActive.findViewById(R.id.repeatsHintActive)).setTextColor(this.interfaceColor);
        this.repeatsView = repeatsLayoutActive.findViewById(R.id.repeatsValueActive);
        this.repeatsView.setTextColor(this.interfaceColor);
        this.repeatsView.setText(String.valueOf(this.repeats));
        this.repeatsActive = true;

        View setsLayoutActive = this.dialogView.findViewById(R.id.setsLayoutActive);
        setsLayoutActive.setBackgroundColor(this.interfaceColor);
        ((TextView) setsLayoutActive.findViewById(R.id.setsHintActive)).setTextColor(this.activeColor);
        this.setsView = setsLayoutActive.findViewById(R.id.setsValueActive);
        this.setsView.setTextColor(this.activeColor);
        this.setsView.setText("x " + this.sets);

        View weightLayoutActive = this.dialogView.findViewById(R.id.weightLayoutActive);
        weightLayoutActive.setBackgroundColor(this.interfaceColor);
        this.weightHintView = weightLayoutActive.findViewById(R.id.weightHintActive);
        this.weightHintView.setTextColor(this.activeColor);
        // When the entry lifts a share of the body weight, the hint shows the user's weight in kg.
        if (this.powerSportData.getWeight() > 0) {
            final String bodyWeight = MessageBuilder.concat(this.decimalFormat.format(this.powerSportData.calories), " ", resources.getString(R.string.kg));
            this.weightHintView.setText(bodyWeight);
        }
        this.weightView = weightLayoutActive.findViewById(R.id.weightValueActive);
        this.weightView.setTextColor(this.activeColor);
        // Shows the loaded load, with the "+" prefix when the entry uses a body-weight share.
        this.updateWeightText();

        // Each field layout gets its own listener holding this dialog, while digit and action keys
        // still go to onClick.
        repeatsLayoutActive.setOnClickListener(new RepeatsClickListener(this));
        setsLayoutActive.setOnClickListener(new SetsClickListener(this));
        weightLayoutActive.setOnClickListener(new PowerWeightClickListener(this));

        return builder.create();
    }
}
