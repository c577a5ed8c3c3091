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

/**
 * Date picker of a graph point (PointEditDF). It opens on the point's time and returns the chosen
 * date as epoch milliseconds under PointEditDF.bundleTime to the target fragment.
 */
public class PointDateDF extends BaseDialog implements DatePickerDialog.OnDateSetListener {

    public static PointDateDF newInstance(long time) {
        Bundle bundle = new Bundle();
        bundle.putLong(PointEditDF.bundleTime, time);
        PointDateDF df = new PointDateDF();
        df.setArguments(bundle);
        return df;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getArguments().getLong(PointEditDF.bundleTime, c.getTimeInMillis()));
        return new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The point keeps its time of day; only the date changes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong(PointEditDF.bundleTime, calendar.getTimeInMillis()));
        calendar.set(year, month, day);
        Intent intent = new Intent();
        intent.putExtra(PointEditDF.bundleTime, calendar.getTimeInMillis());
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
