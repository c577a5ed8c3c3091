/*
 * Edits or creates one chart point, made of a value from 0.0 to 199.9 picked on four wheels and,
 * when creating, a date. onCreateDialog reads title, value, time and mode from the arguments, lets
 * saved state override them, then splits the value into wheels and shows the date. Tapping the
 * date opens PointDateDF targeted at this dialog, and its result comes back through
 * onActivityResult to refresh the date. On Save the wheels are combined into a float, value and
 * time are written to the dialog's arguments, and the host activity's listener is called with this
 * dialog's tag.
 */
package com.obvolix.caloriecount.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

//Ручное добавление/редактирование точки графика
public class PointEditDF extends BaseDialog implements DialogInterface.OnClickListener{

    public static final String tag = "pointEditDF";

    public static final String bundleTitle = "title";
    public static final String bundleValue = "value";
    public static final String bundleTime = "time";
    public static final String bundleMode = "mode";
    public static final String bundleMeasurementId = "measurement.id";

    /**
     * modeEdit hides the date field; modeCreate keeps it visible so the date can be changed.
     */
    public static final int modeEdit = 0;
    public static final int modeCreate = 1;

    /**
     * Request code passed to PointDateDF and checked in onActivityResult.
     */
    public static final int requestDate = 10;

    private String title = "";
    private float value = 0;
    private NumberPicker handreds;
    private NumberPicker tens;
    private NumberPicker units;
    private NumberPicker tenth;
    private String date = "";
    public int mode = modeEdit;
    public long time = 0;
    public SimpleDateFormat dateFormat;
    /**
     * Set in onAttach only when the host is an AppCompatActivity, and called when Save is pressed.
     */
    public FreeCalorieDF.OnButtonClickListener listener;

    public View v;

    public static PointEditDF newInstance(){
        Bundle bundle = new Bundle();

        PointEditDF dialog = new PointEditDF();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the activity to implement OnButtonClickListener; other hosts leave
        // listener null.
        if (context instanceof AppCompatActivity)
            listener = (FreeCalorieDF.OnButtonClickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Calendar calendar = Calendar.getInstance();
        // dateFormat must exist before setDate runs below, since setDate formats the time with it.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        final String modePositiveBtn = languageResources.getString(R.string.Save);
        final String modeNegativeBtn = languageResources.getString(R.string.Cancel);

        title = getArguments().getString(bundleTitle, "");
        value = getArguments().getFloat(bundleValue, 0.0f);
        time = getArguments().getLong(bundleTime, calendar.getTimeInMillis());
        mode = getArguments().getInt(bundleMode, modeEdit);
        // Saved state overrides the arguments after recreation; when no time is stored anywhere,
        // the current moment is used.
        if (savedInstanceState != null){
            title = savedInstanceState.getString(bundleTitle, "");
            value = savedInstanceState.getFloat(bundleValue, 0.0f);
            time = savedInstanceState.getLong(bundleTime, calendar.getTimeInMillis());
            mode = savedInstanceState.getInt(bundleMode, modeEdit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(modePositiveBtn, this)
                .setNegativeButton(modeNegativeBtn, this);
        v = LayoutInflater.from(getContext())
                .inflate(R.layout.point_edit_dialog, null);
        builder.setView(v);
        // Called only after v is inflated, because setDate looks up the date view inside it.
        setDate();

        //Пикеры значения точки
        int number = (int)(value * 10);

        int p_handreds = number / 1000;
        int p_tens = (number % 1000) / 100;
        int p_units = (number % 100) / 10;
        int p_tenth = number % 10;

        handreds  = (NumberPicker) v.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(p_handreds);
        // The hundreds wheel shows a blank for even positions and "1" for odd ones, so it only
        // tells whether 100 is added; onClick tests its parity.
        String[] nums = {" ", "1", " ", "1", " ", "1", " ", "1", " ", "1"};
        handreds.setDisplayedValues(nums);
        for (int i = 0; i < handreds.getChildCount(); i++){
            handreds.getChildAt(i).setFocusable(false);
        }
        tens = (NumberPicker) v.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(p_tens);
        for (int i = 0; i < tens.getChildCount(); i++){
            tens.getChildAt(i).setFocusable(false);
        }
        units = (NumberPicker) v.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(p_units);
        for (int i = 0; i < units.getChildCount(); i++){
            units.getChildAt(i).setFocusable(false);
        }
        tenth = (NumberPicker) v.findViewById(R.id.Tenth);
        tenth.setMaxValue(9);
        tenth.setMinValue(0);
        tenth.setValue(p_tenth);
        for (int i = 0; i < tenth.getChildCount(); i++){
            tenth.getChildAt(i).setFocusable(false);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();

        if (which == DialogInterface.BUTTON_POSITIVE){

            //value, time
            value = 0;
            // An odd hundreds position adds 100, e.g. wheels 1, 5, 0, 5 give 100 + 50 + 0 + 0.5 =
            // 150.5; the largest result is 100 + 90 + 9 + 0.9 = 199.9.
            if ((handreds.getValue() % 2) == 0)
                value = tens.getValue() * 10 + units.getValue() + tenth.getValue() / 10.0f;
            else
                value = tens.getValue() * 10 + 100 + units.getValue() + tenth.getValue() / 10.0f;

            // The result is handed back through the arguments bundle; the listener receives only
            // the tag that identifies this dialog.
            args.putFloat(bundleValue, value);
            args.putLong(bundleTime, time);

            listener.onPositiveButtonClick(getTag());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same formula as onClick, so the wheel positions are kept as one value that
        // onCreateDialog splits again after recreation.
        value = 0;
        if ((handreds.getValue() % 2) == 0)
            value = tens.getValue() * 10 + units.getValue() + tenth.getValue() / 10.0f;
        else
            value = tens.getValue() * 10 + 100 + units.getValue() + tenth.getValue() / 10.0f;

        outState.putFloat(bundleValue, value);
        outState.putString(bundleTitle, title);
        outState.putLong(bundleTime, time);
        outState.putInt(bundleMode, mode);
    }


    /**
     * Formats time as day.month.year into the date view and makes the view open the date picker;
     * it runs again after a new date arrives, so it always reads the current time field.
     */
    public void setDate(){
        TextView textView = (TextView) v.findViewById(R.id.date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        date = dateFormat.format(calendar.getTime());
        textView.setText(date);
        textView.setOnClickListener((view)->{
            PointDateDF dialog = PointDateDF.newInstance(time);
            // The picker reports back to this dialog through onActivityResult with requestDate as
            // the request code.
            dialog.setTargetFragment(PointEditDF.this, requestDate);
            dialog.show(getFragmentManager(), "pointDateDF");
        });
        if (mode == modeEdit)
            textView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestDate){
            Calendar calendar = Calendar.getInstance();
            // The new time is read from the bundleTime extra, falling back to the current moment
            // when the extra is missing.
            time = data.getLongExtra(bundleTime, calendar.getTimeInMillis());
            setDate();
        }
    }
}
