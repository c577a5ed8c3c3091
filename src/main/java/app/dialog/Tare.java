/*
 * Wraps a 24-hour TimePickerDialog that opens at the hour and minute from its arguments, or 12:00
 * if they are absent, with an optional "bundle.title". When a time is set, it is written back into
 * the arguments and sent, together with any "bundle.meal.id", to the target fragment's
 * onActivityResult as RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.TimePicker;

import app.ui.dialog.ColoredDialogFragment;
import app.model.LocaleUtils;

public class Tare extends ColoredDialogFragment implements TimePickerDialog.OnTimeSetListener {


    public static Tare newInstance(int h, int m) {
        Tare dlg = new Tare();

        Bundle args = new Bundle();
        args.putInt("bundle.hour", h);
        args.putInt("bundle.minute", m);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are taken from the locale-adjusted context so the strings follow the app's
        // language setting.
        context = LocaleUtils.withLocale(getContext(), appComponent);
        resources = context.getResources();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        int h = args.getInt("bundle.hour", 12);
        int m = args.getInt("bundle.minute", 0);
        String title = args.getString("bundle.title", "");

        Dialog result = new TimePickerDialog(getActivity(), this, h, m, true);
        result.setTitle(title);
        return result;

    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        BaseBundle args = getArguments();
        // Updating the arguments makes a recreated dialog reopen at the time just picked.
        args.putInt("bundle.hour", hour);
        args.putInt("bundle.minute", minute);

        Intent data = new Intent();
        data.putExtra("bundle.hour", hour);
        data.putExtra("bundle.minute", minute);
        data.putExtra("bundle.meal.id", args.getString("bundle.meal.id", ""));
        // Requires the caller to have set a target fragment; the request code passes through
        // unchanged.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

}
