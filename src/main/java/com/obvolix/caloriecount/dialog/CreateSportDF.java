/*
 * Shows an alert dialog for creating or editing a sport, with a name field and four digit pickers
 * for calories per hour. Before showing, callers set the mode with setMode and, for MODE_UPDATE,
 * the sport with setSport. onCreateDialog then splits the starting calorie value into the picker
 * digits. On Save the host activity receives only this dialog's tag, and the input is read back
 * through getSport and getCalorie. getSport stores calories divided by the user's weight, which is
 * the inverse of the scaling applied when editing.
 */
package com.obvolix.caloriecount.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.util.Locale;

public class CreateSportDF extends BaseDialog implements DialogInterface.OnClickListener{

    public static final String BUNDLE_MODE = "mode", BUNDLE_CALORIE_PER_HOUR = "caloriePerHour", BUNDLE_SPORT_NAME = "name", BUNDLE_SPORT_ID = "id";

    /**
     * Set only when the attached context is an AppCompatActivity, and cast to FreeCalorieDF's
     * listener interface.
     */
    private FreeCalorieDF.OnButtonClickListener listener;

    /**
     * Matches runs of whitespace and is used to split the entered name into words.
     */
    private String regularExpression = "[\\s]+";
    private String[] splitedNameString;

    public static final int MODE_CREATE = 0, MODE_UPDATE = 1;

    private int mode = MODE_CREATE;

    private EditText sportNameET;
    private NumberPicker thousands, handreds, tens, units;

    /**
     * The digits of caloriePerHour, used to preset the four pickers.
     */
    private int thousandsDigit = 0, hundredsDigit = 0, tensDigit = 0, unitsDigit = 0;
    private int caloriePerHour = 0;

    private String empty = "";
    private String nameSport;

    public static final String TAG = "createSportDF";

    private SportStopwatch sport;

    public CreateSportDF(){}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves listener null.
        if (context instanceof AppCompatActivity) {
            listener = (FreeCalorieDF.OnButtonClickListener) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(languageResources.getString(R.string.TitleCreateNewSportDF))
                .setPositiveButton(languageResources.getString(R.string.Save), this)
                .setNegativeButton(languageResources.getString(R.string.Cancel), this);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.create_new_sport_dialog, null);
        builder.setView(dialogView);

        sportNameET = dialogView.findViewById(R.id.SportName);
        sportNameET.setHint(languageResources.getString(R.string.SportNameHint));

        TextView caloriePerHourTV = dialogView.findViewById(R.id.CaloriePerHourHint);
        caloriePerHourTV.setText(languageResources.getString(R.string.CaloriePerHourHint));

        // After recreation the sport is rebuilt as a new object that carries only the saved id;
        // the name and calories come from the saved values.
        if (savedInstanceState != null) {

            caloriePerHour = savedInstanceState.getInt(BUNDLE_CALORIE_PER_HOUR, 0);
            mode = savedInstanceState.getInt(BUNDLE_MODE, MODE_CREATE);
            nameSport = savedInstanceState.getString(BUNDLE_SPORT_NAME, empty);

            sportNameET.setText(nameSport);

            int sportId = savedInstanceState.getInt(BUNDLE_SPORT_ID, 0);

            sport = new SportStopwatch();
            sport.id = sportId;
        } else {

            // On first show the mode comes from setMode, and MODE_UPDATE reads sport, which must
            // already have been given through setSport.
            if(mode == MODE_CREATE){
                sport = new SportStopwatch();
            } else if(mode == MODE_UPDATE){
                double userWeight = userDb.getPreferences().getUserWeight();
                // The stored calorie value is per unit of user weight, so it is multiplied back,
                // e.g. 5.0 * 70 = 350. The result is rounded to the nearest integer.
                caloriePerHour = (int) Math.round(sport.getCalorie() * userWeight);
                sportNameET.setText(sport.getName());
            }

        }

        // Splits the value into digits, e.g. 1350 gives 1, 3, 5, 0.
        thousandsDigit = caloriePerHour / 1000;
        hundredsDigit = (caloriePerHour % 1000) / 100;
        tensDigit = (caloriePerHour % 100) / 10;
        unitsDigit = (caloriePerHour % 10) ;

        thousands = dialogView.findViewById(R.id.Thousands);
        thousands.setMaxValue(9);
        thousands.setMinValue(0);
        thousands.setValue(thousandsDigit);

        // The thousands picker shows a blank at even positions and "1" at odd ones; getCalorie
        // reads the same parity, so the label matches the value it adds.
        String[] displayedValues = {" ", "1", " ", "1", " ", "1", " ", "1", " ", "1"};

        thousands.setDisplayedValues(displayedValues);

        // Clearing focusability on the picker's children means the digit changes only by
        // scrolling, not by typing.
        for(int i = 0; i < thousands.getChildCount(); i++) {
            thousands.getChildAt(i).setFocusable(false);
        }

        handreds = dialogView.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(hundredsDigit);

        for(int i = 0; i < handreds.getChildCount(); i++) {
            handreds.getChildAt(i).setFocusable(false);
        }

        tens = dialogView.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(tensDigit);

        for(int i = 0; i < tens.getChildCount(); i++) {
            tens.getChildAt(i).setFocusable(false);
        }

        units = dialogView.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(unitsDigit);

        for(int i = 0; i < units.getChildCount(); i++) {
            units.getChildAt(i).setFocusable(false);
        }

        return builder.create();
    }

    /**
     * The tag tells the host which dialog fired; the entered data is then read through getSport.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == Dialog.BUTTON_POSITIVE){
            listener.onPositiveButtonClick(getTag());
        }
    }

    /**
     * An even thousands value counts as 0 and an odd one as 1000, so the result lies between 0 and
     * 1999. For example, picker 3 with digits 2, 5, 0 gives 1250, while picker 2 with the same
     * digits gives 250.
     */
    public int getCalorie(){

        int result = 0;

        if(thousands.getValue() % 2 == 0) {
            result = handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 2 == 1){
            result = 1000 + handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
        }

        return result;
    }

    /**
     * Returns the sport held by this dialog, with its name and calorie value updated from the
     * input.
     */
    public SportStopwatch getSport() {

        SingletonUserDatabase userDatabase = SingletonUserDatabase.getWorkInstance(context);
        float wt = (float) userDatabase.getPreferences().getUserWeight();

        // An empty name leaves the sport's existing name unchanged.
        String inputString = sportNameET.getText().toString().trim();

        if(!inputString.isEmpty()) {
            // For example, "running   fast" splits into "running" and "fast" and is rebuilt as
            // "Running fast " with single spaces; only the first word is capitalised.
            splitedNameString = inputString.split(regularExpression);
            if (splitedNameString.length > 0) {

                String firstChar = splitedNameString[0].substring(0, 1); //получаем первый чар
                firstChar = firstChar.toUpperCase(Locale.getDefault()); //переводим его в верхний регистр

                String otherString = splitedNameString[0].substring(1); //берем остаток строки
                //соединяем первый чар в верхнем регистре и остаток строки
                splitedNameString[0] = firstChar + otherString;

                String str = empty;

                // Each word is followed by one space, so the stored name ends with a trailing
                // space.
                for (int i = 0; i < splitedNameString.length; i++) {
                    str += splitedNameString[i] + " ";
                }

                sport.setName(str);
            }
        }

        // Stores calories per unit of user weight, e.g. 350 / 70 = 5.0; onCreateDialog multiplies
        // this back in update mode.
        sport.setCalorie((float)getCalorie() / wt);
        return sport;
    }

    //сохранение состояния диалога при смене конфигурации
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the combined value, so the thousands digit is restored with the same parity, e.g.
        // 1250 gives a thousands digit of 1.
        super.onSaveInstanceState(outState);

        caloriePerHour = getCalorie();

        outState.putInt(BUNDLE_CALORIE_PER_HOUR, caloriePerHour);
        outState.putInt(BUNDLE_MODE, mode);
        outState.putString(BUNDLE_SPORT_NAME, sportNameET.getText().toString());
        // Only the sport's id is saved, and sport must be non-null at this point.
        outState.putInt(BUNDLE_SPORT_ID, sport.id);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must be called before the dialog is shown, because onCreateDialog reads mode on first show.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSport(SportStopwatch sport) {
        this.sport = sport;
    }
}
