/*
 * Shows an alert dialog for setting a notification's time and text, using an hour picker, a minute
 * picker in five-minute steps and a text field. onCreateDialog first loads the hours, minutes,
 * text and id fields, then the set* helpers build the pickers from those fields, so the loading
 * has to come first. The fields come from the fragment arguments on first show and from the saved
 * state after recreation. On Save the chosen values are written back into the arguments bundle and
 * the target fragment is notified. onSaveInstanceState stores the current picker values under the
 * same keys that onCreateDialog reads.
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
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Localizer;

import java.util.ArrayList;

public class CreateNotificationDF extends BaseDialog implements DialogInterface.OnClickListener{

    /**
     * Kept as fields so that onClick and onSaveInstanceState can read what the user picked.
     */
    private NumberPicker minutesPicker, hoursPicker;
    private EditText etText;
    private View dialogView;

    private int hours, minutes;
    private String text = "";
    /**
     * Read from the arguments on both load paths and never written back by this class.
     */
    private int notificationId = 0;

    /**
     * The same keys serve both the arguments and the saved state, except BUNDLE_NOTIFICATION_ID,
     * which is only ever read from the arguments.
     */
    public static final String BUNDLE_HOURS = "hours", BUNDLE_MINUTES = "minutes", BUNDLE_TEXT = "text", BUNDLE_NOTIFICATION_ID = "notification.id";

    public static final String TAG = "createNotificationDF";

    /**
     * The arguments start empty, so the time defaults to 10:10 and the text to empty unless the
     * caller fills the bundle before showing.
     */
    public static CreateNotificationDF newInstance(){
        Bundle arg = new Bundle();
        CreateNotificationDF fragment = new CreateNotificationDF();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets a context from Localizer for the user database and keeps its resources; every
        // title, button label and hint below is read from languageResources.
        context = Localizer.getResources(getContext(), userDb);
        languageResources = context.getResources();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(languageResources.getString(R.string.TitleCreateNewNotification));
        builder.setPositiveButton(languageResources.getString(R.string.Save), this);
        builder.setNegativeButton(languageResources.getString(R.string.Cancel), this);

        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.create_notification_dialog, null);

        // On first show the caller's arguments supply the values; after recreation the saved state
        // wins, so unsaved edits survive. Both paths default to 10 hours and 10 minutes.
        if (savedInstanceState == null) {
            hours = getArguments().getInt(BUNDLE_HOURS, 10);
            minutes = getArguments().getInt(BUNDLE_MINUTES, 10);
            text = getArguments().getString(BUNDLE_TEXT, "");
            notificationId = getArguments().getInt(BUNDLE_NOTIFICATION_ID, 0);
        }else{
            hours = savedInstanceState.getInt(BUNDLE_HOURS, 10);
            minutes = savedInstanceState.getInt(BUNDLE_MINUTES, 10);
            text = savedInstanceState.getString(BUNDLE_TEXT,"");
            // The id is read from the arguments in both branches because onSaveInstanceState does
            // not store it.
            notificationId = getArguments().getInt(BUNDLE_NOTIFICATION_ID, 0);
        }

        builder.setView(dialogView);

        // These helpers read hours, minutes and text, so they must run after the loading above.
        setHoursPicker(dialogView);
        setMinutesPicker(dialogView);
        setText(dialogView);

        return builder.create();

    }

    private void setHoursPicker(View dialogView){

        hoursPicker = (NumberPicker) dialogView.findViewById(R.id.hoursPicker);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        final ArrayList<String> labelsHours = new ArrayList<String>();
        // Labels are padded to two digits and the picker index equals the hour, so index 7 shows
        // "07".
        for (int i = 0; i < 24; i++) {
            StringBuilder sb = new StringBuilder();
            if (i < 10) sb.append("0");
            labelsHours.add(sb.append(i).toString());
        }
        final String[] displayingValuesHours = labelsHours.toArray(new String[labelsHours.size()]);
        hoursPicker.setDisplayedValues(displayingValuesHours);
        hoursPicker.setValue(hours);

    }

    /**
     * Picker index i stands for i*5 minutes, labelled "00", "05" up to "55". Stored minutes map to
     * an index by integer division, e.g. 37 / 5 = 7, which shows "35".
     */
    private void setMinutesPicker(View dialogView){

        minutesPicker = (NumberPicker) dialogView.findViewById(R.id.minutesPicker);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(11);
        final ArrayList<String> labelsMinutes = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            StringBuilder sb = new StringBuilder();
            // Only indexes 0 and 1 (0 and 5 minutes) need a leading zero.
            if (i * 5 < 10) sb.append("0");

            labelsMinutes.add(sb.append(i * 5).toString());
        }
        final String[] displayingValuesMinutes = labelsMinutes.toArray(new String[labelsMinutes.size()]);
        minutesPicker.setDisplayedValues(displayingValuesMinutes);
        minutesPicker.setValue(minutes/5);
    }

    public void setText(View dialogView){
        etText = (EditText) dialogView.findViewById(R.id.notificationText);
        etText.setText(text);
        etText.setHint(languageResources.getString(R.string.notificationText));
    }

    /**
     * Only Save acts; Cancel just lets the dialog close.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = null;
            // The values go into this fragment's arguments bundle and the intent passed on stays
            // null, so the target can only get them through those arguments.
            Bundle b = getArguments();

            int hrs = hoursPicker.getValue();
            // Converts the index back to minutes, e.g. index 7 gives 35.
            int mn = minutesPicker.getValue() * 5;
            String str = etText.getText().toString();

            b.putInt(BUNDLE_HOURS, hrs);
            b.putInt(BUNDLE_MINUTES, mn);
            b.putString(BUNDLE_TEXT, str);

            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
    /**
     * Reads the pickers the same way onClick does, so the restored dialog shows the same time and
     * text; the notification id is not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int hrs = hoursPicker.getValue();
        int mn = minutesPicker.getValue() * 5;
        String str = etText.getText().toString();

        outState.putInt(BUNDLE_HOURS, hrs);
        outState.putInt(BUNDLE_MINUTES, mn);
        outState.putString(BUNDLE_TEXT, str);


    }
}
