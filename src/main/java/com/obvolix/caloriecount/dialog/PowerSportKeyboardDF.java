/*
 * Shows a numeric keypad dialog for editing the repeats, sets and weight of a SportPower passed in
 * the arguments. onCreateDialog copies the object's values into fields through initValues,
 * inflates the layout, wires the keypad and the save and cancel buttons to onClick, and gives each
 * of the three value panels a listener that restyles the panels and sets one of the repeatsInput,
 * setsInput and weightInput flags while clearing the others. onClick then sends each digit to the
 * field whose flag is set, and the append and replace helpers keep the numbers and their TextViews
 * in step. On save the values are checked, written back into the SportPower and delivered to the
 * target fragment through onActivityResult before the dialog closes.
 */
package com.obvolix.caloriecount.dialog;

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
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Implements View.OnClickListener itself so that every keypad key and both dialog buttons share
 * one onClick dispatcher, which tells them apart by view id.
 */
public class PowerSportKeyboardDF extends BaseDialog implements View.OnClickListener {

    // Тэг для объекта диалога
    public static final String TAG = "power.sport.keyboard.dialog.fragment";

    // Ключ для аргумента силового спорта
    public static final String bundlePowerSport = "bundle.power.sport";

    // Ключ для передаваемого аргумена силового спорта
    public static final String extraPowerSport = "extra.power.sport";

    // Ключ для цвета интерфейса
    public static final String bundleInterfaceColor = "bundle.interface.color";

    // Силовой спорт
    private SportPower sportPower;

    // Вьюха диалога силовой клавиатуры
    private View v = null;
    /**
     * Decimal point key, kept as a field because the panel listeners show it only while the weight
     * panel is active and hide it when repeats or sets are chosen.
     */
    private TextView tvPoint;

    // Формат числа
    private DecimalFormat dec1;

    // Поля значений
    private TextView repeatsValueField;
    /**
     * Sets are displayed with an "x " prefix, for example "x 3", both at start and after every
     * change.
     */
    private TextView setsValueField;
    /**
     * Shows the user's own weight with the kilogram unit when the exercise needs it; otherwise it
     * keeps the caption set by setStaticText.
     */
    private TextView weightHintField;
    private TextView weightValueField;

    // Цвет кнопок
    private int defaultButtonColor = 0;
    /**
     * Both colours are resolved in onCreateDialog before setDialogButtons, which passes them to
     * the cancel and save buttons as normal and pressed colours.
     */
    private int pressedButtonColor = 0;

    // Повторы
    private boolean repeatsInput = false; // ввод повторов
    private int repeatsValue = 0; // значение повторов
    /**
     * False until the first nonzero digit: that digit replaces the loaded value and later digits
     * append. Cleared when sets or weight is selected, so returning to repeats starts a fresh
     * number.
     */
    private boolean repeatsInputStarted = false; // начат повторы

    // Подходы
    private boolean setsInput = false; // ввод подходов
    /**
     * Keypad edits keep this to one digit from 1 to 9, and reset returns it to 1 rather than 0.
     */
    private int setsValue = 1; // значение подходов

    // Вес
    private boolean weightInput = false; // ввод веса
    /**
     * While false, the next weight digit first clears both weight parts, so typing replaces the
     * loaded weight instead of extending it.
     */
    private boolean weightInputStarted = false; // начат вес
    private int weightInteger = 0; // значение веса целая
    /**
     * Holds a single tenth digit, so weightInteger 12 with weightDecimal 5 means 12.5.
     */
    private int weightDecimal = 0; // значение веса дробная
    /**
     * Set by the point key; it makes the display show a trailing point even before a tenth is
     * typed, for example "12.".
     */
    private boolean weightDecimalStarted = false; // начата дробная часть

    // Создание диалога с аргументами
    public static PowerSportKeyboardDF newInstance(SportPower sportPower)
    {
        // Only the SportPower goes into the arguments; it must be Serializable for
        // putSerializable, and onCreateDialog reads it back under the same key.
        PowerSportKeyboardDF fragment = new PowerSportKeyboardDF();
        Bundle args = new Bundle();
        args.putSerializable(bundlePowerSport, sportPower);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    // Установка текстовых данных статичных пармаметров
    private void setStaticText(View view)
    {
        TextView textView;

        textView = view.findViewById(R.id.repeatsHintActive);
        textView.setText(languageResources.getString(R.string.repeatsHint));

        textView = view.findViewById(R.id.repeatsHintInactive);
        textView.setText(languageResources.getString(R.string.repeatsHint));

        textView = view.findViewById(R.id.setsHintActive);
        textView.setText(languageResources.getString(R.string.setsHint));

        textView = view.findViewById(R.id.setsHintInactive);
        textView.setText(languageResources.getString(R.string.setsHint));

        textView = view.findViewById(R.id.weightHintActive);
        textView.setText(languageResources.getString(R.string.weightPowerSportHint));

        textView = view.findViewById(R.id.weightHintInactive);
        textView.setText(languageResources.getString(R.string.weightPowerSportHint));
    }

    // Переопределенный метод создания диалога
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The colour is applied first because every later styling call reads getInterfaceColor().
        setInterfaceColor(requireArguments().getInt(bundleInterfaceColor, getInterfaceColor()));

        // Must precede initValues and the styling below, since both read sportPower.
        sportPower = (SportPower) getArguments().getSerializable(bundlePowerSport);

        // Инициализация значений исходя из входящего обекта
        initValues();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Разметка диалога силовой клавиатуры
        v = (LayoutInflater.from(getContext())).inflate(R.layout.power_sport_keyboard_dialog, null);

        setStaticText(v);

        alertDialogBuilder.setView(v);

        // Цвет кнопок
        this.defaultButtonColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        // Resolved before setDialogButtons and before the panels are styled, since both read these
        // fields.
        this.pressedButtonColor = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);

        // Установка кнопок диалога
        setDialogButtons(v);
        // Установка кнопок клавиатуры
        setKeyboardButtons(v);

        // Установка начального цвета
        View repeatsLayoutView = v.findViewById(R.id.repeatsLayoutActive);
        // Initial state: repeats is the active panel, drawn with the default background and
        // interface-coloured text, while sets and weight get the inverse styling.
        repeatsLayoutView.setBackgroundColor(defaultButtonColor);

        TextView repeatsFieldHintActive =  repeatsLayoutView.findViewById((R.id.repeatsHintActive));
        repeatsFieldHintActive.setTextColor(getInterfaceColor());

        repeatsValueField =  repeatsLayoutView.findViewById((R.id.repeatsValueActive));
        repeatsValueField.setTextColor(getInterfaceColor());
        repeatsValueField.setText(String.valueOf(repeatsValue));
        // Digit keys edit repeats until another panel is tapped.
        repeatsInput = true;

        View setsLayoutView = v.findViewById(R.id.setsLayoutActive);
        setsLayoutView.setBackgroundColor(getInterfaceColor());

        TextView setsFieldHintActive =  setsLayoutView.findViewById((R.id.setsHintActive));
        setsFieldHintActive.setTextColor(defaultButtonColor);

        setsValueField =  setsLayoutView.findViewById((R.id.setsValueActive));
        setsValueField.setTextColor(defaultButtonColor);
        setsValueField.setText("x " + setsValue);

        View weightLayoutView = v.findViewById(R.id.weightLayoutActive);
        weightLayoutView.setBackgroundColor(getInterfaceColor());

        weightHintField =  weightLayoutView.findViewById((R.id.weightHintActive));
        weightHintField.setTextColor(defaultButtonColor);

        // Если нужен вес, выставляем подсказку
        if (sportPower.isNeedUserWeight())
        {
            // Example: a user weight of 70f formats with dec1 as "70.0", and the localized
            // kilogram unit is appended after a space.
            String weightHintText = dec1.format(sportPower.getUserWeight()) + " " + languageResources.getString(R.string.kg);
            weightHintField.setText(weightHintText);
        }

        weightValueField = weightLayoutView.findViewById((R.id.weightValueActive));
        weightValueField.setTextColor(defaultButtonColor);
        // setWeightField needs weightValueField and sportPower, so it runs only after both are
        // assigned.
        setWeightField();

        // Each panel listener repeats the same pattern: the tapped panel gets the default
        // background and interface-coloured text, the other two get the reverse, and the mode
        // flags are switched to match.
        repeatsLayoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // PowerSportKeyboardDF.this.v is needed because the click parameter v hides the
                // dialog's view field.
                View repeatsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById((R.id.repeatsLayoutActive));
                repeatsLayoutViewLocal.setBackgroundColor(defaultButtonColor);

                TextView repeatsFieldHintActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsHintActive));
                repeatsFieldHintActiveLocal.setTextColor(getInterfaceColor());

                TextView repeatsFieldValueActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsValueActive));
                repeatsFieldValueActiveLocal.setTextColor(getInterfaceColor());

                View setsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.setsLayoutActive);
                setsLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView setsFieldHintActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsHintActive));
                setsFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView setsFieldValueActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsValueActive));
                setsFieldValueActiveLocal.setTextColor(defaultButtonColor);

                View weightLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.weightLayoutActive);
                weightLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView weightFieldHintActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightHintActive));
                weightFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView weightFieldValueActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightValueActive));
                weightFieldValueActiveLocal.setTextColor(defaultButtonColor);

                // The point key serves only the weight field, so it is hidden whenever repeats or
                // sets is chosen.
                tvPoint.setVisibility(View.INVISIBLE);

                // repeatsInputStarted is left as is, so tapping repeats while it is already active
                // keeps appending to the current number; the weight flags are cleared so a later
                // weight entry starts over.
                repeatsInput = true;
                setsInput = false;
                weightInput = false;
                weightInputStarted = false;
                weightDecimalStarted = false;
            }
        });

        setsLayoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                View repeatsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById((R.id.repeatsLayoutActive));
                repeatsLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView repeatsFieldHintActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsHintActive));
                repeatsFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView repeatsFieldValueActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsValueActive));
                repeatsFieldValueActiveLocal.setTextColor(defaultButtonColor);

                View setsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.setsLayoutActive);
                setsLayoutViewLocal.setBackgroundColor(defaultButtonColor);

                TextView setsFieldHintActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsHintActive));
                setsFieldHintActiveLocal.setTextColor(getInterfaceColor());

                TextView setsFieldValueActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsValueActive));
                setsFieldValueActiveLocal.setTextColor(getInterfaceColor());

                View weightLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.weightLayoutActive);
                weightLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView weightFieldHintActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightHintActive));
                weightFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView weightFieldValueActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightValueActive));
                weightFieldValueActiveLocal.setTextColor(defaultButtonColor);

                tvPoint.setVisibility(View.INVISIBLE);

                // Leaving repeats clears its started flag, so the first digit typed after coming
                // back replaces the value rather than appending.
                repeatsInput = false;
                repeatsInputStarted = false;
                setsInput = true;
                weightInput = false;
                weightInputStarted = false;
                weightDecimalStarted = false;
            }
        });

        weightLayoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                View repeatsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById((R.id.repeatsLayoutActive));
                repeatsLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView repeatsFieldHintActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsHintActive));
                repeatsFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView repeatsFieldValueActiveLocal =  repeatsLayoutViewLocal.findViewById((R.id.repeatsValueActive));
                repeatsFieldValueActiveLocal.setTextColor(defaultButtonColor);

                View setsLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.setsLayoutActive);
                setsLayoutViewLocal.setBackgroundColor(getInterfaceColor());

                TextView setsFieldHintActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsHintActive));
                setsFieldHintActiveLocal.setTextColor(defaultButtonColor);

                TextView setsFieldValueActiveLocal =  setsLayoutViewLocal.findViewById((R.id.setsValueActive));
                setsFieldValueActiveLocal.setTextColor(defaultButtonColor);

                View weightLayoutViewLocal = PowerSportKeyboardDF.this.v.findViewById(R.id.weightLayoutActive);
                weightLayoutViewLocal.setBackgroundColor(defaultButtonColor);

                TextView weightFieldHintActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightHintActive));
                weightFieldHintActiveLocal.setTextColor(getInterfaceColor());

                TextView weightFieldValueActiveLocal =  weightLayoutViewLocal.findViewById((R.id.weightValueActive));
                weightFieldValueActiveLocal.setTextColor(getInterfaceColor());

                tvPoint.setVisibility(View.VISIBLE);

                // The weight started flags are not touched, so tapping the weight panel again
                // mid-entry continues the same number; coming from repeats or sets they were
                // already cleared.
                repeatsInput = false;
                repeatsInputStarted = false;
                setsInput = false;
                weightInput = true;
            }
        });

        return alertDialogBuilder.create();
    }

    // Инициализация значений
    private void initValues()
    {
        // The separator is fixed to '.' so the split below does not depend on the device locale's
        // decimal separator.
        char charPoint = '.';
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(charPoint);
        // Pattern "0.0" gives exactly one fractional digit, matching weightDecimal holding a
        // single tenth.
        dec1 = new DecimalFormat("0.0", symbols);

        repeatsValue = sportPower.getRepeats();
        setsValue = sportPower.getSets();
        float floatValue = sportPower.getWeight();
        // Example: 62.4f formats as "62.4", becomes "62 4" and splits into 62 and 4; 80f gives
        // "80.0", so weightDecimal is 0 and the display shows just "80".
        String[] existValue = dec1.format(floatValue).replace(charPoint, ' ').split(" ");
        // A result without a separator falls back to a zero weight.
        if (existValue.length >= 2)
        {
            weightInteger = Integer.valueOf(existValue[0]);
            weightDecimal = Integer.valueOf(existValue[1]);
        }
        else
        {
            weightInteger = 0;
            weightDecimal = 0;
        }
    }

    /**
     * Styles the container, divider and the two action buttons, and shows the user-weight hint
     * only when the exercise needs the user's weight; INVISIBLE rather than GONE keeps its space,
     * so the layout does not shift between exercises.
     */
    private void setDialogButtons(View layout)
    {
        TextView tvUserWeightHint = layout.findViewById(R.id.userWeightHint);
        tvUserWeightHint.setTextColor(getInterfaceColor());
        if (sportPower.isNeedUserWeight())
        {
            // Необходимо учесть вес пользователя
            tvUserWeightHint.setVisibility(View.VISIBLE);
        }
        else
        {
            // Не нужно учесть вес пользователя
            tvUserWeightHint.setVisibility(View.INVISIBLE);
        }

        View viewLocal = layout.findViewById(R.id.scrollContainer);
        viewLocal.setBackgroundColor(defaultButtonColor);

        viewLocal = layout.findViewById(R.id.paddingLine);
        viewLocal.setBackgroundColor(getInterfaceColor());

        ColoredImageButton ibCancel = layout.findViewById(R.id.cancel);
        ibCancel.setButtonColors(defaultButtonColor, pressedButtonColor);
        ibCancel.setImageColor(getInterfaceColor());
        ibCancel.setOnClickListener(this);

        ColoredImageButton ibSave = layout.findViewById(R.id.save);
        ibSave.setButtonColors(defaultButtonColor, pressedButtonColor);
        ibSave.setImageColor(getInterfaceColor());
        ibSave.setOnClickListener(this);

    }

    /**
     * Each digit case follows one pattern: in repeats mode the first digit replaces the value and
     * later ones append, in sets mode the digit replaces the value, and in weight mode it goes to
     * addWeightValue.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.save:
            {
                // Save is refused when repeats is not positive, or when the exercise does not use
                // the user's weight and the entered weight is not positive; with the user's
                // weight, a zero extra weight is accepted.
                if ((!sportPower.isNeedUserWeight() &&
                    getWeightValue() <= 0) ||
                    repeatsValue <= 0)
                {
                    // When both checks fail, the repeats message is the one shown.
                    if (repeatsValue == 0)
                    {
                        String toastText = languageResources.getString(R.string.toastRepeatsRequired);
                        Toast toast = Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    }
                    else
                    {
                        if (!sportPower.isNeedUserWeight() &&
                            getWeightValue() == 0)
                        {
                            String toastText = languageResources.getString(R.string.toastWeightRequired);
                            Toast toast = Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                        }
                    }
                    break;
                }

                // The values are written into the same SportPower read from the arguments, which
                // is then returned under extraPowerSport.
                sportPower.setRepeats(repeatsValue);
                sportPower.setSets(setsValue);
                sportPower.setWeight(getWeightValue());

                Intent intent = new Intent();
                intent.putExtra(extraPowerSport, sportPower);

                // The result goes straight to the target fragment, so the caller must have set one
                // with setTargetFragment, whose request code getTargetRequestCode() returns here.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
                break;
            }
            case R.id.cancel:
            {
                dismiss();
                break;
            }
            // Zero never starts a number: for repeats it appends only after a nonzero first digit,
            // for weight only once entry has started, and in sets mode it does nothing, so sets
            // cannot become 0 from the keypad.
            case R.id.zero:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(0);
                    }
                }
                else
                {
                    if (weightInput &&
                        weightInputStarted)
                    {
                        addWeightValue(0);
                    }
                }
                break;
            }
            // Trace in repeats mode with a loaded value of 12: pressing 1 gives 1 and starts
            // entry, then 5 gives 15.
            case R.id.one:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(1);
                    }
                    else
                    {
                        setRepeatsValue(1);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        // Sets never appends, so pressing 3 and then 4 leaves 4.
                        setSetsValue(1);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(1);
                        }
                    }
                }
                break;
            }
            case R.id.two:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(2);
                    }
                    else
                    {
                        setRepeatsValue(2);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(2);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(2);
                        }
                    }
                }
                break;
            }
            case R.id.three:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(3);
                    }
                    else
                    {
                        setRepeatsValue(3);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(3);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(3);
                        }
                    }
                }
                break;
            }
            case R.id.four:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(4);
                    }
                    else
                    {
                        setRepeatsValue(4);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(4);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(4);
                        }
                    }
                }
                break;
            }
            case R.id.five:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(5);
                    }
                    else
                    {
                        setRepeatsValue(5);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(5);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(5);
                        }
                    }
                }
                break;
            }
            case R.id.six:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(6);
                    }
                    else
                    {
                        setRepeatsValue(6);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(6);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(6);
                        }
                    }
                }
                break;
            }
            case R.id.seven:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(7);
                    }
                    else
                    {
                        setRepeatsValue(7);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(7);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(7);
                        }
                    }
                }
                break;
            }
            case R.id.eight:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(8);
                    }
                    else
                    {
                        setRepeatsValue(8);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(8);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(8);
                        }
                    }
                }
                break;
            }
            case R.id.nine:
            {
                if (repeatsInput)
                {
                    if (repeatsInputStarted)
                    {
                        addRepeatsValue(9);
                    }
                    else
                    {
                        setRepeatsValue(9);
                        repeatsInputStarted = true;
                    }
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(9);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            addWeightValue(9);
                        }
                    }
                }
                break;
            }
            // Only marks the fractional part as started and redraws, showing for example "12.";
            // the next digit fills the tenth.
            case R.id.point:
            {
                weightDecimalStarted = true;
                setWeightField();
                break;
            }
            // Reset restores the active field's neutral value: repeats 0, sets 1, or weight 0 with
            // no point.
            case R.id.reset:
            {
                if (repeatsInput)
                {
                    setRepeatsValue(0);
                }
                else
                {
                    if (setsInput)
                    {
                        setSetsValue(1);
                    }
                    else
                    {
                        if (weightInput)
                        {
                            weightInteger = 0;
                            weightDecimal = 0;
                            weightDecimalStarted = false;
                            setWeightField();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends every key to onClick and stores the point key in tvPoint, starting hidden because
     * repeats is the initial field; the panel listeners rely on tvPoint being set here.
     */
    private void setKeyboardButtons(View layout)
    {
        TextView view = layout.findViewById(R.id.zero);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.one);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.two);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.three);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.four);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.five);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.six);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.seven);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.eight);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.nine);
        view.setOnClickListener(this);

        view = layout.findViewById(R.id.reset);
        view.setOnClickListener(this);

        tvPoint = layout.findViewById(R.id.point);
        tvPoint.setOnClickListener(this);
        tvPoint.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends the digit as the new lowest place while the result stays below 1000: 99 then 9 gives
     * 999, while 999 then 1 would be 9991 and is ignored.
     */
    private void addRepeatsValue(int value)
    {
        if (((repeatsValue*10 )+ value) < 1000)
        {
            repeatsValue = (repeatsValue*10) + value;
            repeatsValueField.setText(String.valueOf(repeatsValue));
        }
    }

    private void setRepeatsValue(int value)
    {
        repeatsValue = value;
        repeatsValueField.setText(String.valueOf(repeatsValue));
    }

    private void addSetsValue(int value)
    {
        if (((setsValue*10 )+ value) < 9)
        {
            setsValue = (setsValue*10) + value;
            setsValueField.setText("x " + setsValue);
        }
    }

    private void setSetsValue(int value)
    {
        setsValue = value;
        setsValueField.setText("x " + setsValue);
    }

    /**
     * Builds the text from the two integer parts: 12 and 5 give "12.5", 12 after the point key
     * gives "12.", and 12 with tenth 0 and no point gives "12". A leading "+" is added when the
     * exercise uses the user's weight, which the hint shows.
     */
    private void setWeightField()
    {
        String addField = "";
        addField = Integer.toString(weightInteger);
        if (weightDecimalStarted ||
                weightDecimal > 0)
        {
            addField = addField + ".";
        }
        if (weightDecimal > 0)
        {
            addField = addField + Integer.toString(weightDecimal);
        }

        if (sportPower.isNeedUserWeight())
        {
            addField = "+" + addField;
            weightValueField.setText(addField);
        }
        else
        {
            weightValueField.setText(addField);
        }

    }

    /**
     * The first digit after entry starts clears both parts so typing replaces the loaded weight,
     * and the started flag then keeps later digits appending.
     */
    private void addWeightValue(int value)
    {
        if (!weightInputStarted)
        {
            weightInputStarted = true;
            weightInteger = 0;
            weightDecimal = 0;
        }

        // The integer part takes digits while it is below 100, so it stops at three digits: 12
        // then 5 gives 125, and a further digit is ignored. If the point was pressed before any
        // digit, the first digit goes to the tenth: point then 5 gives 0.5.
        if (!weightDecimalStarted &&
            weightInteger < 100)
        {
            weightInteger = (weightInteger * 10) + value;
        }
        else
        {
            // The check weightDecimal <= 0 lets a typed zero tenth be replaced: 2, point, 0, 5
            // ends as 2.5.
            if (weightDecimalStarted &&
                weightDecimal <= 0)
            {
                weightDecimal = (weightDecimal * 10) + value;
            }
        }

        setWeightField();
        weightInputStarted = true;
    }

    /**
     * Rebuilds the same string that setWeightField shows, without the plus sign, and parses it
     * with BigDecimal, which accepts a trailing point such as "12."; for example 12 and 5 give
     * 12.5f.
     */
    public float getWeightValue()
    {
        String fieldValue = Integer.toString(weightInteger);
        if (weightDecimalStarted ||
            weightDecimal > 0)
        {
            fieldValue = fieldValue + ".";
        }
        if (weightDecimal > 0)
        {
            fieldValue = fieldValue + Integer.toString(weightDecimal);
        }

        BigDecimal bigDecimal = new BigDecimal(fieldValue);
        return bigDecimal.floatValue();
    }
}
