/*
 * Shows a Save/Cancel dialog where a body measurement value is picked on four digit wheels, then
 * on Save writes it to the measurement table and to a dated diary row. The title, measurement id
 * and start value are set through the setters before showing, and are saved to the instance bundle
 * so a recreated dialog rebuilds the same wheels. onCreateDialog splits the value across the
 * wheels, and getValue, onClick and onSaveInstanceState each join them back with the same parity
 * rule on the hundreds wheel. After a save the target fragment receives RESULT_OK through
 * onActivityResult.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.UserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Measurement;

import java.util.Calendar;

public class UserMeasurementDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG = "userMeasurementDF";
    private NumberPicker handreds;
    private NumberPicker tens;
    private NumberPicker units;
    private NumberPicker tenth;
    private String title = "";
    private int id = 0;
    private float value = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A recreated dialog loses the fields set by the setters, so they are read back from the
        // bundle written in onSaveInstanceState; on first creation the setter values are kept as
        // they are.
        if (savedInstanceState != null) {
            value = savedInstanceState.getFloat("value", 0);
            title = savedInstanceState.getString("title", "");
            id = savedInstanceState.getInt("id", 0);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(languageResources.getString(R.string.Save), this)
                .setNegativeButton(languageResources.getString(R.string.Cancel), this);// заголовок для диалога

        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_weight_dialog, null);
        builder.setView(view);

        // The value is scaled to tenths, truncated, then split into digits: 72.5 gives 725, so the
        // wheels are 0, 7, 2, 5; 105.3 gives 1053, so they are 1, 0, 5, 3. Any digits after the
        // first decimal are dropped.
        int int_value = (int) (value * 10);
        int int_handreds = (int_value / 1000);
        int int_tens = ((int_value % 1000) / 100);
        int int_units = ((int_value % 100) / 10);
        int int_tenth = (int_value % 10);

        handreds = (NumberPicker) view.findViewById(R.id.hundreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(int_handreds);
        // The hundreds wheel keeps indexes 0 to 9 but shows a blank at even indexes and "1" at odd
        // ones. The readers add 100 for any odd index, so only values from 0 to 199.9 come back
        // unchanged.
        String[] nums = new String[10];
        nums[0] = " ";
        nums[1] = "1";
        nums[2] = " ";
        nums[3] = "1";
        nums[4] = " ";
        nums[5] = "1";
        nums[6] = " ";
        nums[7] = "1";
        nums[8] = " ";
        nums[9] = "1";
        handreds.setDisplayedValues(nums);
        // The picker's child views are made non-focusable so its text field does not take keyboard
        // focus; each wheel below gets the same loop.
        for (int i = 0; i < handreds.getChildCount(); i++) {
            handreds.getChildAt(i).setFocusable(false);
        }

        tens = (NumberPicker) view.findViewById(R.id.tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(int_tens);
        for (int i = 0; i < tens.getChildCount(); i++) {
            tens.getChildAt(i).setFocusable(false);
        }

        units = (NumberPicker) view.findViewById(R.id.units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(int_units);
        for (int i = 0; i < units.getChildCount(); i++) {
            units.getChildAt(i).setFocusable(false);
        }

        tenth = (NumberPicker) view.findViewById(R.id.tenth);
        tenth.setMaxValue(9);
        tenth.setMinValue(0);
        tenth.setValue(int_tenth);
        for (int i = 0; i < tenth.getChildCount(); i++) {
            tenth.getChildAt(i).setFocusable(false);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the Save button stores anything; Cancel simply lets the dialog close.
        if (which == Dialog.BUTTON_POSITIVE) {
            float float_value;
            int temp = handreds.getValue();
            // With wheels 1, 0, 5, 3 the odd hundreds index adds 100, giving 100 + 0 + 5 + 0.3 =
            // 105.3; with wheels 0, 7, 2, 5 the even index gives 70 + 2 + 0.5 = 72.5.
            temp = temp % 2;
            if (temp == 0) {
                float_value = ((tens.getValue() * 10) + units.getValue() + (tenth.getValue() / 10F));
            } else {
                float_value = ((tens.getValue() * 10) + 100 + units.getValue() + (tenth.getValue() / 10F));
            }

            UserDatabase workDb = UserDatabase.getWorkInstance(context);
            workDb.open();
            // The new value is written before the row is read back, so the measurement used below
            // already carries it.
            workDb.getMeasurementTable().updateMeasurementValue(id, float_value);
            Measurement measurement = workDb.getMeasurementTable().get(id);

            // If yesterday has no row for this measurement but an earlier row exists, a yesterday
            // row carrying that earlier row's value is added first. java.sql.Date.toString gives
            // yyyy-mm-dd.
            Calendar calendarBefore = Calendar.getInstance();
            calendarBefore.add(Calendar.DAY_OF_YEAR, -1);
            java.sql.Date beforeDate = new java.sql.Date(calendarBefore.getTimeInMillis());
            // The lookups for yesterday go through userDb, while today's row further down is
            // inserted through the workDb opened here.
            Diary diaryBefore = userDb.getDiaries().getUserMeasurementBefore(beforeDate.toString(), measurement.getId());
            if ((!userDb.getDiaries().haveMeasurement(beforeDate.toString(), measurement.getId())) && diaryBefore.isExists()) {
                Diary diary = new Diary();
                diary.setDate(beforeDate.toString());
                diary.setEating("Измерение");
                diary.setName(measurement.getName());
                // Diary rows for measurements keep the measurement id in the weight field and the
                // measured value in the calorie field.
                diary.setWeight(measurement.getId());
                diary.setCalorie(diaryBefore.getCalorie());
                userDb.getDiaries().insertUserMeasurement(diary);
            }

            java.sql.Date date = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
            Diary diary = new Diary();
            diary.setDate(date.toString());
            diary.setEating("Измерение");
            diary.setName(measurement.getName());
            diary.setWeight(id);
            diary.setCalorie(float_value);
            // Today's row is inserted on every save, dated from the device clock as yyyy-mm-dd.
            workDb.getDiaryTable().insertUserMeasurement(diary);

            workDb.close();

            // The calling fragment receives RESULT_OK with an empty intent, so a target fragment
            // must be set before the dialog is shown.
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK,
                    new Intent());
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMeasurementId(int id) {
        this.id = id;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Joins the wheels with the same rule as onClick, so it needs onCreateDialog to have run
     * first.
     */
    public float getValue() {
        float float_value;
        int temp = handreds.getValue();
        temp = temp % 2;
        if (temp == 0) {
            float_value = ((tens.getValue() * 10) + units.getValue() + (tenth.getValue() / 10F));
        } else {
            float_value = ((tens.getValue() * 10) + 100 + units.getValue() + (tenth.getValue() / 10F));
        }
        return float_value;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The current wheel position is saved rather than the start value, so a rotation keeps
        // what the user has dialed.
        super.onSaveInstanceState(outState);

        float float_value;
        int temp = handreds.getValue();
        temp = temp % 2;
        if (temp == 0) {
            float_value = ((tens.getValue() * 10) + units.getValue() + (tenth.getValue() / 10F));
        } else {
            float_value = ((tens.getValue() * 10) + 100 + units.getValue() + (tenth.getValue() / 10F));
        }
        outState.putFloat("value", float_value);
        outState.putString("title", title);
        outState.putInt("id", id);
    }
}
