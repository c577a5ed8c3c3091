/*
 * Edits a non-negative number with one decimal place, up to 199.9, using a hundreds-flag wheel and
 * tens, units and tenths wheels, plus an optional date line that opens a date picker. Title,
 * value, time and mode come from the arguments or, after recreation, from saved state, and
 * onCreateDialog splits the value into wheel positions. On the positive button the wheels are
 * recombined, and the value and time are written back into this fragment's own arguments. The
 * host's ResultListener is then called with the fragment tag, so the receiver reads the result
 * from those arguments.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.caloriecount.R;

import app.ui.dialog.ColoredDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PointValueDialog extends ColoredDialogFragment
                              implements DialogInterface.OnClickListener  {


    private NumberPicker tensPicker;
    private NumberPicker unitsPicker;
    private NumberPicker tenthsPicker;
    private NumberPicker signPicker;
    /**
     * Read in onCreateDialog and replaced by the recombined wheels on the positive button and in
     * onSaveInstanceState.
     */
    private float value = 0;
    private String title = "";
    private String dateText = "";
    public View dialogView;
    /**
     * With 0 the date line is hidden; any other value shows it.
     */
    public int mode =0 ;
    public long timeMillis =0;
    public SimpleDateFormat dateFormat;


    /**
     * Request code 10 is the one onActivityResult matches to take the chosen date.
     */
    private void openDatePicker(View v) {
        PointDatePickerFragment  dlg =  PointDatePickerFragment.newInstance(timeMillis);
        dlg.setTargetFragment(this, 10);

        dlg.show(getFragmentManager(), "pointDateDF");
    }

    public static PointValueDialog newInstance() {

        PointValueDialog dialog = new PointValueDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Set in onAttach only when the host is an AppCompatActivity, while the positive button calls
     * it without a check.
     */
    public CaloriePickerDialog.ResultListener listener;

    public void updateDateView() {
        TextView edDate = (TextView) dialogView.findViewById(R.id.G2);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        // Needs dateFormat and dialogView, which onCreateDialog assigns before its first call
        // here.
        dateText = dateFormat.format(cal.getTime());
        edDate.setText(dateText);
        edDate.setOnClickListener(v -> {
            openDatePicker(v);
        });
        if (mode==0)
            edDate.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10) {
            // When the extra is missing, the current time is used.
            timeMillis = intent.getLongExtra("time", Calendar.getInstance().getTimeInMillis());
            updateDateView();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the activity does not implement
        // CaloriePickerDialog.ResultListener; hosts that are not an AppCompatActivity leave
        // listener unset.
        if (context instanceof AppCompatActivity)
            listener = (CaloriePickerDialog.ResultListener) context;


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();


        if (which == Dialog.BUTTON_POSITIVE) {
            value = 0;

            // An even sign position adds no hundreds and an odd one adds 100, e.g. wheels 1, 1, 2,
            // 5 give 10 + 100 + 2 + 0.5 = 112.5.
            if ((signPicker.getValue() % 2) ==0)
                value =  tensPicker.getValue() * 10 + unitsPicker.getValue() + tenthsPicker.getValue()/10.0f;
            else
                value =  tensPicker.getValue() * 10 + 100 + unitsPicker.getValue() + tenthsPicker.getValue()/10.0f;

            // The result goes into this fragment's arguments rather than an Intent, and the
            // listener receives only the tag it needs to find this fragment.
            args.putFloat("value", value);
            args.putLong("time", timeMillis);

            listener.onResult(getTag());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar cal = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        title = getArguments().getString("title", "");
        value = getArguments().getFloat("value", 0);
        timeMillis = getArguments().getLong("time", cal.getTimeInMillis());
        mode = getArguments().getInt("mode",0);

        // Saved state overrides the arguments, so a rotation keeps the user's edits.
        if(savedInstanceState!= null) {
            title = savedInstanceState.getString("title", "");
            value = savedInstanceState.getFloat("value", 0);
            timeMillis = savedInstanceState.getLong("time", cal.getTimeInMillis());
            mode = savedInstanceState.getInt("mode", 0);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(resources.getString(R.string.f0), this)
                .setNegativeButton(resources.getString(R.string.w), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialogView = inflater.inflate(R.layout.S0, null);
        builder.setView(dialogView);

        updateDateView();


        // Split value (one decimal place) into hundreds flag, tens, units and tenths
        int k = (int)(value * 10);
        // Example: 112.5 gives k=1125, so h=1, t=1, u=2 and tens=5, and h lands on a position
        // labelled "1".
        int h = k/1000;
        int t = (k % 1000)/100;
        int u = (k % 100)/10;
        int tens = (k % 10);

        signPicker = (NumberPicker) dialogView.findViewById(R.id.z);
        signPicker.setMaxValue(9);
        signPicker.setMinValue(0);
        signPicker.setValue(h);

        // Labels alternate blank and "1" across positions 0..9, matching the parity test used when
        // the wheels are recombined.
        String[] signs = { " ", "1", " ", "1", " ", "1", " ", "1", " ", "1" };

        signPicker.setDisplayedValues(signs);

        for (int i = 0; i < signPicker.getChildCount(); i++)
            signPicker.getChildAt(i).setFocusable(false);

        tensPicker = (NumberPicker) dialogView.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(t);
        for (int i = 0; i < tensPicker.getChildCount(); i++)
            tensPicker.getChildAt(i).setFocusable(false);

        unitsPicker = (NumberPicker) dialogView.findViewById(R.id.x0);
        unitsPicker.setMaxValue(9);
        unitsPicker.setMinValue(0);
        unitsPicker.setValue(u);
        for (int i = 0; i < unitsPicker.getChildCount(); i++)
            unitsPicker.getChildAt(i).setFocusable(false);

        tenthsPicker = (NumberPicker) dialogView.findViewById(R.id.m0);
        tenthsPicker.setMaxValue(9);
        tenthsPicker.setMinValue(0);
        tenthsPicker.setValue(tens);
        for (int i = 0; i < tenthsPicker.getChildCount(); i++)
            tenthsPicker.getChildAt(i).setFocusable(false);


        // Create the AlertDialog object and return it
        return builder.create();
    }


    @Override
     public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same recombination as the positive button, so the current wheels, not the
        // original argument, are saved.
        value = 0;

        if ((signPicker.getValue() % 2) ==0)
            value =  tensPicker.getValue() * 10 + unitsPicker.getValue() + tenthsPicker.getValue()/10.0f;
        else
            value =  tensPicker.getValue() * 10 + 100 + unitsPicker.getValue() + tenthsPicker.getValue()/10.0f;


        outState.putFloat("value", value);
        outState.putString("title", title);
        outState.putLong("time",timeMillis);
        outState.putInt("mode", mode);
     }
}
