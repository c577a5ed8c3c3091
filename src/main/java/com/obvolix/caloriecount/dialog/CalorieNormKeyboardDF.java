/*
 * Shows a numeric keypad for typing a daily calorie norm of up to four digits, drawn in the
 * interface color passed in the arguments. Digit keys go through addNumber, where the first key
 * after opening or reset replaces the shown value and later keys append; the reset and double-zero
 * keys change norm directly. Save returns a norm above 100 to the target fragment. The
 * alternative-layout button hands the current norm, time and color to the picker dialog and
 * records that layout as preferred. The norm is kept across recreation through
 * onSaveInstanceState.
 */
package com.obvolix.caloriecount.dialog;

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
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.CalorieNormDF;
import com.obvolix.caloriecount.objects.User;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Calendar;

public class CalorieNormKeyboardDF extends CalorieNormDF
        implements View.OnClickListener {

    public static final String TAG = "norma.calorie.keyboard.dialog";

    private User user;

    private View v;
    private ColoredImageButton alternativeLayoutButton;
    private ColoredImageButton saveButton;
    private ColoredImageButton cancelButton;
    /**
     * Time from the arguments, passed on to the picker dialog when switching layouts.
     */
    private long milliseconds = 0;
    /**
     * Value shown in calorieNormValue; setCalorieNorm updates it together with the text.
     */
    private int norm = 0;
    /**
     * Value restored by reset; read from the "default.calorie.norm" argument and falls back to
     * 1400 when that key is absent.
     */
    private int defaultNorm = 0;
    /**
     * False until the first accepted digit and again after reset; while false, addNumber ignores
     * the shown value and starts from 0.
     */
    private boolean inputStarted = false;

    public CalorieNormKeyboardDF() {

    }

    /**
     * The bundle keys here must match those read in onCreateDialog and in the switch handler.
     */
    public static CalorieNormKeyboardDF newInstance(long milliseconds, int caloriNorm, int bundleInterfaceColor) {
        CalorieNormKeyboardDF frag = new CalorieNormKeyboardDF();
        Bundle bundle = new Bundle();
        bundle.putLong("time.in.milliseconds", milliseconds);
        bundle.putInt("calorie.norm", caloriNorm);
        bundle.putInt("bundle.interface.color", bundleInterfaceColor);
        frag.setArguments(bundle);
        return frag;
    }

    private void setStaticText(View view) {
        ((TextView) view.findViewById(R.id.calorieNormHint)).setText(languageResources.getString(R.string.TitleWeightAndPlaceDF));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(context);
        user = new User(database.getPreferences());
        int interfaceColor = getArguments().getInt("bundle.interface.color");
        // Must run before setKeyboardLayout and setButtons, which read getInterfaceColor.
        setInterfaceColor(interfaceColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        v = LayoutInflater.from(getContext()).inflate(R.layout.calorie_norm_keyboard_dialog, null);
        setStaticText(v);
        builder.setView(v);

        this.norm = getArguments().getInt("calorie.norm", 1400);
        this.defaultNorm = getArguments().getInt("default.calorie.norm", 1400);
        this.milliseconds = getArguments().getLong("time.in.milliseconds", 0);

        if (savedInstanceState != null) {
            this.norm = savedInstanceState.getInt("calorie.norm", norm);
            this.milliseconds = savedInstanceState.getLong("time.in.milliseconds", milliseconds);
        }

        // The field v must already hold the inflated layout, because setCalorieNorm looks up the
        // value text in it.
        setKeyboardLayout(v);
        setButtons(v);
        setCalorieNorm(norm);

        AlertDialog alertDialog = builder.create();
        setDialogBackground(alertDialog);

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the norm is saved; inputStarted starts false in a recreated dialog, so the next
        // digit begins a new value.
        outState.putInt("calorie.norm", getCalorieNorm());
    }

    private void setCalorieNorm(int value) {
        this.norm = value;
        TextView calorieNormTextView = (TextView) v.findViewById(R.id.calorieNormValue);
        String stringNorm = Integer.toString(value);
        calorieNormTextView.setText(stringNorm);
    }

    public void setKeyboardLayout(View view) {
        View layout = view.findViewById(R.id.dialogContainer);
        int backgroundColor = getBackgroundColor();
        layout.setBackgroundColor(backgroundColor);

        setKeyboardButtons(view);
        setCalorieLayout(view);
    }

    private void setKeyboardButtons(View view) {
        ((TextView) view.findViewById(R.id.zero)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.one)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.two)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.three)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.four)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.five)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.six)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.seven)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.eight)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.nine)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.reset)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.doubleZero)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.zero) {
            addNumber(0);
        } else if (viewId == R.id.one) {
            addNumber(1);
        } else if (viewId == R.id.two) {
            addNumber(2);
        } else if (viewId == R.id.three) {
            addNumber(3);
        } else if (viewId == R.id.four) {
            addNumber(4);
        } else if (viewId == R.id.five) {
            addNumber(5);
        } else if (viewId == R.id.six) {
            addNumber(6);
        } else if (viewId == R.id.seven) {
            addNumber(7);
        } else if (viewId == R.id.eight) {
            addNumber(8);
        } else if (viewId == R.id.nine) {
            addNumber(9);
        } else if (viewId == R.id.doubleZero) {
            // Appends two zeros only to a one- or two-digit norm, so 25 becomes 2500 and the
            // result stays below 10000; 0 and values of 100 or more are left unchanged.
            if (norm < 100 && norm > 0) {
                int value = norm * 100;
                norm = value;
                setCalorieNorm(value);
            }
        } else if (viewId == R.id.reset) {
            // Restores the default and clears inputStarted so that the next digit replaces it.
            norm = defaultNorm;
            inputStarted = false;
            setCalorieNorm(defaultNorm);
        }
    }

    public void setCalorieLayout(View view) {
        ((TextView) view.findViewById(R.id.calorieNormValue)).setTextColor(getInterfaceColor());
        TextView title = (TextView) view.findViewById(R.id.calorieNormHint);
        title.setTextColor(getInterfaceColor());
        // Runs after setStaticText and replaces the hint text it set.
        title.setText(languageResources.getString(R.string.TitleNormaCalorieDF));
        view.findViewById(R.id.paddingLine).setBackgroundColor(getInterfaceColor());
    }

    /**
     * With norm 1400 and no input yet, keys 2, 5, 0, 0 give 2, 25, 250, 2500; a fifth key would
     * give 25000 and is ignored. A leading 0 yields 0, which is rejected, so inputStarted stays
     * false.
     */
    public void addNumber(int newDigit) {
        int base = norm;
        if (!inputStarted) {
            base = 0;
        }
        int value = base * 10 + newDigit;
        if (value < 10000 && value > 0) {
            inputStarted = true;
            value = base * 10 + newDigit;
            norm = value;
            setCalorieNorm(value);
        }

    }

    public void setButtons(View view) {

        int background = getBackgroundColor();
        int pressed = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);
        // The switch icon uses a 0.4 blend of the background and interface colors, while save and
        // cancel use the plain interface color.
        int blockMixColor = ColoredImageButton.blendColors(getBackgroundColor(), getInterfaceColor(), 0.4f);

        alternativeLayoutButton = (ColoredImageButton) view.findViewById(R.id.alternativeLayoutButton);
        alternativeLayoutButton.setButtonColors(background, pressed, 0.4f);
        alternativeLayoutButton.setImageResource(R.drawable.ic_dial);
        alternativeLayoutButton.setImageColor(blockMixColor);
        alternativeLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(context);
                // Records the picker as the preferred layout before opening it.
                database.getPreferences().setCalorieNormDialogLayout(CalorieNormDF.LAYOUT_MODE_PICKER);

                Calendar today = Calendar.getInstance();
                long milliseconds = getArguments().getLong("time.in.milliseconds", today.getTimeInMillis());
                int currentCalorieNorm = getCalorieNorm();
                int newInterfaceColor = getInterfaceColor();

                CalorieNormPickerDF dialog = CalorieNormPickerDF.newInstance(milliseconds, currentCalorieNorm, newInterfaceColor);
                // The picker gets the same target fragment and request code, so its result reaches
                // the same caller this dialog would.
                dialog.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                dialog.show(getFragmentManager(), "norma.calorie.picker.dialog");

                dismiss();
            }
        });

        saveButton = (ColoredImageButton) view.findViewById(R.id.saveButton);
        saveButton.setButtonColors(background, pressed, 0.4f);
        saveButton.setImageColor(getInterfaceColor());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int responseNorm = getCalorieNorm();
                // A norm of 100 or less is refused with a toast whose text ends with the limit
                // 100, and the dialog stays open.
                if (responseNorm > 100) {

                    // отправляем данные обратно вызывающему фрагменту

                    Intent intent = new Intent();
                    intent.putExtra("calorie.norm", responseNorm);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                    dismiss();
                } else {
                    String toastText = languageResources.getString(R.string.ToastTooLowNorm) + Integer.toString(100);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton = (ColoredImageButton) view.findViewById(R.id.cancelButton);
        cancelButton.setButtonColors(background, pressed, 0.4f);
        cancelButton.setImageColor(getInterfaceColor());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending any result.
                dismiss();
            }
        });
    }

    /**
     * Read by onSaveInstanceState and by the save and switch handlers.
     */
    public int getCalorieNorm() {
        return this.norm;
    }
}
