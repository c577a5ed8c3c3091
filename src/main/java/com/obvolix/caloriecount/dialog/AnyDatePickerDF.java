/*
 * Date picker dialog that starts at a time passed in milliseconds through its arguments and, on
 * selection, sends the chosen date back to the target fragment as milliseconds with RESULT_OK.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvolix.caloriecount.dialog.base.BaseDialog;

import java.util.Calendar;

public class AnyDatePickerDF extends BaseDialog implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "any.date.picker.dialog.fragment";
    public static final String BUNDLE_LONG_TIME = "long.date";
    private String birthdate = "";

    /**
     * Leaves the bundle empty; with no BUNDLE_LONG_TIME entry, getLong returns 0 and the picker
     * opens at the epoch in the device time zone.
     */
    public static AnyDatePickerDF newInstance() {
        Bundle bundle = new Bundle();
        AnyDatePickerDF df = new AnyDatePickerDF();
        df.setArguments(bundle);
        return df;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        long dateInMills = getArguments().getLong(BUNDLE_LONG_TIME);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateInMills);
        int yearX = c.get(Calendar.YEAR);
        int monthX = c.get(Calendar.MONTH);
        int dayX = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, yearX, monthX, dayX);
        // A negative millisecond value as the lower limit, so dates before the epoch can be
        // picked.
        datePickerDialog.getDatePicker().setMinDate(-1500000000000L);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts at the current moment and set changes only year, month and
        // day, so the sent value carries the current time of day; month is zero-based in both APIs
        // and passes through unchanged.
        calendar.set(year, month, day);
        long dateInMills = calendar.getTimeInMillis();
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_LONG_TIME, dateInMills);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
