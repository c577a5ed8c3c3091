/*
 * Opens the platform date picker preset to the epoch-millisecond date in the "long.date" argument.
 * The picked day goes back to the target fragment under the same key with RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import app.ui.dialog.ColoredDialogFragment;

public class DatePickerFragment extends ColoredDialogFragment implements DatePickerDialog.OnDateSetListener {

    private String label = "";

    public DatePickerFragment() {
    }

    public static DatePickerFragment newInstance() {
        Bundle args = new Bundle();
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance puts no date in the arguments. If the caller adds none, getLong returns 0
        // and the picker opens at the Unix epoch in the local time zone.
        long date = getArguments().getLong("long.date");

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, like the month that DatePickerDialog takes and returns, so
        // it passes through unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMinDate(-1500000000000L); // earliest selectable date

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // getInstance starts from the current moment and set changes only year, month and day. The
        // returned millis therefore keep the current hour, minute, second and millisecond rather
        // than midnight.
        final Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        long date = c.getTimeInMillis();
        Intent output = new Intent();
        output.putExtra("long.date", date);
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        target.onActivityResult(requestCode, Activity.RESULT_OK, output);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
