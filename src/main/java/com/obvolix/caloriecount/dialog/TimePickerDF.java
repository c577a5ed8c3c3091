/*
 * Shows a 24-hour time picker seeded from the fragment's arguments and sends the chosen hour and
 * minute back to the target fragment through an onActivityResult call with RESULT_OK. newInstance
 * fills in only the hour and minute. The title and meal id are read from the same arguments
 * bundle, so a caller that wants them must add them before showing the dialog.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Localizer;

public class TimePickerDF extends BaseDialog implements TimePickerDialog.OnTimeSetListener {
    public static final String tag = "timePickerDF";
    public final static String bundleHour = "bundle.hour";
    public final static String bundleMinute = "bundle.minute";
    public final static String bundleTitle = "bundle.title";
    public final static String bundleMealId = "bundle.meal.id";

    public static TimePickerDF newInstance(int hour, int minute){
        TimePickerDF timePickerDf = new TimePickerDF();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleHour, hour);
        bundle.putInt(bundleMinute, minute);
        timePickerDf.setArguments(bundle);

        return timePickerDf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = Localizer.getResources(getContext(), userDb);
        languageResources = context.getResources();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Missing keys fall back to 12:00 and an empty title, so a bare instance opens at noon
        // with no title.
        int hour = bundle.getInt(bundleHour, 12);
        int minute = bundle.getInt(bundleMinute, 0);
        String title = bundle.getString(bundleTitle, "");

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute, true);
        timePickerDialog.setTitle(title);

        return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Writing the choice back into the arguments lets a recreated dialog reopen at the last
        // picked time, because arguments survive recreation.
        Bundle bundle = getArguments();
        bundle.putInt(bundleHour, hour);
        bundle.putInt(bundleMinute, minute);

        Intent i = new Intent();
        i.putExtra(bundleHour, hour);
        i.putExtra(bundleMinute, minute);
        i.putExtra(bundleMealId, bundle.getString(bundleMealId, ""));
        // The caller must set a target fragment, since getTargetFragment() is used directly here.
        // The meal id is passed through unchanged, or as an empty string when none was given.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
    }
}
