/*
 * Shows the platform date picker opened on a given time and sends the chosen date back as
 * milliseconds. onCreateDialog splits the "time" argument into year, month and day with a
 * default-timezone Calendar. onDateSet rebuilds a time from the picked date and sends it to the
 * target fragment under "time" with RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class PointDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static PointDatePickerFragment newInstance(long time) {

        Bundle args = new Bundle();

        PointDatePickerFragment fragment = new PointDatePickerFragment();
        args.putLong("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();

        // Without a "time" argument the picker opens on today.
        long timeTarget= getArguments().getLong("time", c.getTimeInMillis());
        c.setTimeInMillis(timeTarget);

        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which is the form DatePickerDialog expects and hands
        // back.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getContext(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // The picked fields are also written into the fragment's own arguments bundle.
        Bundle args = getArguments();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);

        Calendar calendar = Calendar.getInstance();
        // set changes only the date fields; hour, minute, second and millisecond stay those of the
        // current moment, so the result is the picked day at the current clock time.
        calendar.set(year, month, day);

        Intent intent = new Intent();
        intent.putExtra("time", calendar.getTimeInMillis());
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
