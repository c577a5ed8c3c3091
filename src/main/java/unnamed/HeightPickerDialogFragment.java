/*
 * Dialog that lets the user pick a height on three digit wheels and returns the result to its
 * target fragment. The starting height comes from the saved state bundle or, on first creation,
 * from the Preferences database row, with 170 as the default. That height is split into one digit
 * per wheel, and getSelectedHeight joins the digits back both when Save is pressed and when state
 * is saved. onCreate must run before onCreateDialog, because the dialog texts come from the
 * locale-wrapped resources it sets.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R$id;
import com.obvolix.caloriecount.R$layout;
import com.obvolix.caloriecount.R$string;

import kotlin.text.StringsKt;

public class HeightPickerDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    public Context context;
    public NumberPicker hundredsPicker;
    public NumberPicker tensPicker;
    public NumberPicker unitsPicker;
    public Resources resources;

    /**
     * Only the first wheel's parity matters here: it picks a base of 200 or 100, which
     * MessageBuilder.pickerValue combines with the tens wheel. The ones wheel value is then added
     * unchanged.
     */
    public final int getSelectedHeight() {
        int hundreds;
        // Even positions of the first picker show 2, odd ones show 1.
        if (hundredsPicker.getValue() % 2 == 0) {
            int hunder = MessageBuilder.pickerValue(tensPicker, 10, 200);
            int tens = unitsPicker.getValue();
            hundreds = hunder + tens;
        } else {
            int hunder = MessageBuilder.pickerValue(tensPicker, 10, 100);
            int tens = unitsPicker.getValue();
            hundreds = hunder + tens;
        }
        return hundreds;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = LocaleUtils.wrapContext(this.getContext(), appData);
        this.resources = this.context.getResources();
    }

    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()).setTitle(this.resources.getString(R$string.TitleUserHeightDF)).setPositiveButton(this.resources.getString(R$string.Save), this).setNegativeButton(this.resources.getString(R$string.Cancel), this);
        View v = LayoutInflater.from(this.getContext()).inflate(R$layout.time_dialog, null);
        builder.setView(v);
        int hunders = 170;
        if (bundle != null) {
            // A restored bundle takes precedence over the database, so the pick stored by
            // onSaveInstanceState survives re-creation.
            hunders = bundle.getInt("heightInt", 170);
        } else {
            PreferenceStore preferences = appData.preferences;
            // Looks up the row whose Type is "Integer" and Name is "heightInt". With no row, a
            // null Value or text that is not an integer, the height stays 170.
            String[] selectionArgs = {"Integer", "heightInt"};
            Cursor cursor = preferences.dbHelper.getReadableDatabase()
                    .query("Preferences", PreferenceColumns.ALL, "Type = ? AND Name = ?", selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                String storedValue = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                Integer parsed = StringsKt.toIntOrNull(storedValue == null ? "" : storedValue);
                if (parsed != null) {
                    hunders = parsed;
                }
            }
            cursor.close();
        }

        // Splits the height into one digit per wheel. For example, 170 gives 1, 7 and 0, and
        // position 1 of the first wheel shows "1"; 200 gives position 2, which shows "2".
        int tens = hunders / 100;
        int units = hunders % 100 / 10;
        int ones = hunders % 10;
        this.hundredsPicker = (NumberPicker) v.findViewById(R$id.Handreds);
        this.hundredsPicker.setMaxValue(9);
        this.hundredsPicker.setMinValue(0);
        this.hundredsPicker.setValue(tens);
        // There are ten labels, one for each position from 0 to 9, so every value the wheel can
        // hold has a label.
        this.hundredsPicker.setDisplayedValues(new String[]{"2", "1", "2", "1", "2", "1", "2", "1", "2", "1"});
        int i = 0;
        // The loop resumes from whatever index MessageBuilder.disableFocusAt returns and ends once
        // that index reaches the child count; the same walk repeats for the other two wheels.
        while (i < this.hundredsPicker.getChildCount()) {
            i = MessageBuilder.disableFocusAt(this.hundredsPicker, i, false, i, 1);
        }

        this.tensPicker = (NumberPicker) v.findViewById(R$id.Tens);
        this.tensPicker.setMaxValue(9);
        this.tensPicker.setMinValue(0);
        this.tensPicker.setValue(units);
        i = 0;
        while (i < this.tensPicker.getChildCount()) {
            i = MessageBuilder.disableFocusAt(this.tensPicker, i, false, i, 1);
        }

        this.unitsPicker = (NumberPicker) v.findViewById(R$id.Units);
        this.unitsPicker.setMaxValue(9);
        this.unitsPicker.setMinValue(0);
        this.unitsPicker.setValue(ones);
        i = 0;
        while (i < this.unitsPicker.getChildCount()) {
            i = MessageBuilder.disableFocusAt(this.unitsPicker, i, false, i, 1);
        }

        return builder.create();
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cancel sends nothing back. Save passes the height in "extra.height" to the target
        // fragment's onActivityResult, with the target request code and result code -1, the value
        // of Activity.RESULT_OK.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int height = this.getSelectedHeight();
            Intent i = new Intent();
            i.putExtra("extra.height", height);
            this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), -1, i);
        }

    }

    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);

        // Stored under the same "heightInt" key that onCreateDialog reads back from the bundle.
        icicle.putInt("heightInt", getSelectedHeight());

    }
}
