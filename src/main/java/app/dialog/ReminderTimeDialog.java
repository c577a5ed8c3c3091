/*
 * Picks a reminder time, as an hour and a minute in five-minute steps, plus a note text.
 * onCreateDialog takes the starting values from the arguments, or from the saved state after
 * recreation, and builds two NumberPickers and an EditText. On OK the chosen values are written
 * into this fragment's arguments Bundle under "hours", "minutes" and "text", and the target
 * fragment receives RESULT_OK with a null Intent. onSaveInstanceState stores the current picker
 * values, so a configuration change keeps the user's edits.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R;

import java.util.ArrayList;

import app.model.LocaleUtils;
import app.ui.dialog.ColoredDialogFragment;

public class ReminderTimeDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {
    public ReminderTimeDialog() {
    }

    public static ReminderTimeDialog newInstance() {
        Bundle args=new Bundle();
        ReminderTimeDialog f=new ReminderTimeDialog();
        f.setArguments(args);
        return f;
    }

    private View dialogView;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Real clock values: minutes is 0–59, while the minute picker holds an index of five-minute
     * steps.
     */
    private int hours;
    private int minutes;
    private EditText noteEdit;
    private String noteText="";
    private int notificationId=0;

    /**
     * The picker value equals the hour; only the labels are zero-padded, such as "07".
     */
    private void setupHourPicker(View dialogView) {
        hourPicker=(NumberPicker)dialogView.findViewById(R.id.e6);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        ArrayList<String> hourValues=new ArrayList<>();
        for (int i=0; i<24; i++) {
            StringBuilder displayedValueSB=new StringBuilder();
            if (i<10) {displayedValueSB.append("0");}
            displayedValueSB.append(i);
            String displayedValue=displayedValueSB.toString();
            hourValues.add(displayedValue);
        }
        final String[] hoursStringArray=hourValues.toArray(new String[hourValues.size()]);
        hourPicker.setDisplayedValues(hoursStringArray);
        hourPicker.setValue(hours);
    }
    private void setupMinutePicker(View dialogView) {
        minutePicker=(NumberPicker)dialogView.findViewById(R.id.s7);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(11);
        ArrayList<String> minuteValues=new ArrayList<>();
        // minutes are picked in steps of five
        for (int i=0; i<12; i++) {
            StringBuilder displayedValueSB=new StringBuilder();
            final int valueToDisplay=i*5;
            if (valueToDisplay<10) {displayedValueSB.append("0");}
            displayedValueSB.append(valueToDisplay);
            String displayedValue=displayedValueSB.toString();
            minuteValues.add(displayedValue);
        }
        final String[] minutesStringArray=minuteValues.toArray(new String[minuteValues.size()]);
        minutePicker.setDisplayedValues(minutesStringArray);
        // Truncating division maps onto the step list: 10 gives index 2 ("10"), and 7 gives index
        // 1 ("05").
        final int minuteIndex=minutes/5;
        minutePicker.setValue(minuteIndex);
    }
    /**
     * noteText must be set before this runs, so onCreateDialog calls it after reading arguments or
     * saved state.
     */
    public void setupNoteField(View dialogView) {
        noteEdit=(EditText)dialogView.findViewById(R.id.i8);
        noteEdit.setText(noteText);
        String hintString=resources.getString(R.string.G2);
        noteEdit.setHint(hintString);
    }

    /**
     * Both buttons route here. Only the positive button acts; AlertDialog dismisses itself after
     * either button.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        if (which==DialogInterface.BUTTON_POSITIVE) {
            Bundle args=getArguments();
            int newHours=hourPicker.getValue();
            // Converts the step index back to minutes: index 3 gives 15.
            int newMinutes=minutePicker.getValue()*5;
            String newText=noteEdit.getText().toString();
            // These values are kept only in this fragment's arguments Bundle, since the Intent
            // passed below is null.
            args.putInt("hours", newHours);
            args.putInt("minutes", newMinutes);
            args.putString("text", newText);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the inherited context and resources with the app's locale, so every string
        // lookup in onCreateDialog and setupNoteField uses that locale.
        context=LocaleUtils.withLocale(this.getContext(), appComponent);
        resources=context.getResources();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder d=new AlertDialog.Builder(getActivity());
        String titleText=resources.getString(R.string.n0);
        d.setTitle(titleText);
        String okText=resources.getString(R.string.f0);
        d.setPositiveButton(okText, this);
        String noText=resources.getString(R.string.w);
        d.setNegativeButton(noText, this);

        dialogView=LayoutInflater.from(getContext()).inflate(R.layout.C, null);

        // Missing keys default to 10 hours and 10 minutes, which the minute picker shows as index
        // 2.
        if (savedInstanceState==null) {
            hours=getArguments().getInt("hours", 10);
            minutes=getArguments().getInt("minutes", 10);
            noteText=getArguments().getString("text", "");
            notificationId=getArguments().getInt("notification.id",0);
        } else {
            hours=savedInstanceState.getInt("hours",10);
            minutes=savedInstanceState.getInt("minutes", 10);
            noteText=savedInstanceState.getString("text", "");
            // The notification id is read from the arguments in both branches, because
            // onSaveInstanceState does not store it.
            notificationId=getArguments().getInt("notification.id",0);
        }
        d.setView(dialogView);
        // The pickers and note field read hours, minutes and noteText, so they are built only
        // after those are assigned above.
        setupHourPicker(dialogView);
        setupMinutePicker(dialogView);
        setupNoteField(dialogView);

        return d.create();
    }

    /**
     * Saves the pickers' current values rather than the fields, so edits made before recreation
     * survive it. Minutes are stored as real minutes, matching what onCreateDialog reads back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int newHours=hourPicker.getValue();
        int newMinutes=minutePicker.getValue()*5;
        String newText=noteEdit.getText().toString();
        outState.putInt("hours",newHours);
        outState.putInt("minutes",newMinutes);
        outState.putString("text", newText);
    }
}
