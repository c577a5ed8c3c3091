/*
 * Shows a date picker that starts on the birthday stored in the user preferences and returns the
 * chosen date to the target fragment. onCreateDialog parses the stored "dd.MM.yyyy" string to
 * preset the picker. onDateSet turns the picked day into epoch milliseconds and sends them under
 * EXTRA_TIME.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerDF extends BaseDialog implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "birthday.dialog";
    public static final String EXTRA_TIME = "birthday.time";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int year, month, day;

        Calendar c = Calendar.getInstance();

        // Starts as the current date, which stays in place if parsing fails.
        Date birthdayTime = new Date();
        // The pattern must match the stored birthday format, e.g. "05.03.1990".
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        SingletonUserDatabase userDatabase = SingletonUserDatabase.getWorkInstance(context);
        String birthdayString = userDatabase.getPreferences().getBirthday();

        // A parse failure is only logged, and the picker then opens on today.
        try {
            birthdayTime = formatter.parse(birthdayString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        c.setTime(birthdayTime);
        year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which is also what DatePickerDialog expects, so the
        // value is passed through unshifted.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        String title = languageResources.getString(R.string.TitleBirthdayDF);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Sets the earliest selectable date, given in epoch milliseconds.
        dialog.getDatePicker().setMinDate(-1500000000000L);

        dialog.setTitle(title);

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.getInstance carries the current time of day and set() replaces only the date
        // fields, so the returned milliseconds include the time of day at the moment of picking.
        Calendar cal = Calendar.getInstance();
        cal.set(year,month,dayOfMonth);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_TIME, cal.getTimeInMillis());

        // There is no null check here, so a target fragment must be set before the dialog is
        // shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
