/*
 * Shows a dialog for entering a named entry with a calories-per-hour figure and writes the result
 * into a SportRecord. onCreateDialog fills the name field and four digit pickers from saved state,
 * from a fresh record (mode 0) or from a record passed in through setEntry (mode 1). When the
 * positive button is pressed, the activity's ResultListener gets the fragment tag. The caller is
 * then expected to call buildEntry, which reads the pickers and name field back into the record.
 * onSaveInstanceState stores the picker total, mode, name text and record position so a recreated
 * dialog can restore them.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.SingletonUserDatabase;
import app.dialog.CaloriePickerDialog.ResultListener;
import app.model.SportRecord;
import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.R;

import java.util.Locale;

public class FoodEntryDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Starting value that onCreateDialog splits into the four pickers; it is overwritten from the
     * pickers only when state is saved.
     */
    private int caloriesPerHour = 0;
    private SportRecord entry;
    private String name;
    /**
     * Text placed before the words when the sort key is built; it is empty unless changed
     * elsewhere, and it is also the fallback name when restoring.
     */
    private String namePrefix = "";
    private EditText nameInput;
    private NumberPicker thousandsPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker tensPicker;
    private NumberPicker onesPicker;

    private ResultListener listener;
    /**
     * 0 builds a new SportRecord; 1 edits the record given to setEntry. Any other value leaves the
     * entry untouched in onCreateDialog.
     */
    private int mode = 0;

    private int thousandsDigit = 0;
    private int hundredsDigit = 0;
    private int tensDigit = 0;
    private int onesDigit = 0;
    private String[] words;
    /**
     * Splits the typed name on runs of whitespace, so "  morning   run " gives ["morning", "run"]
     * once the string is trimmed.
     */
    private String RexExp="[\\s]+";

    // The thousands picker shows "1" on odd positions, which adds 1000
    public int getCaloriesPerHour() {
        // Only hundreds, tens and ones count at full value, so the result ranges from 0 to 1999;
        // for example thousands position 3, digits 4, 5, 0 gives 1450.
        int res;
        if (this.thousandsPicker.getValue() % 2 == 0) {
            res = this.hundredsPicker.getValue() * 100 + this.tensPicker.getValue() * 10 + this.onesPicker.getValue();
        } else if (this.thousandsPicker.getValue() % 2 == 1) {
            res = 1000 + this.hundredsPicker.getValue() * 100 + this.tensPicker.getValue() * 10 + this.onesPicker.getValue();
        } else
            res = 0;
        return res;
    }

    public int getMode() {
        return mode;
    }

    public SportRecord buildEntry() {
        // Despite its name, this holds the current body weight from settings and is the divisor
        // for the stored factor.
        float cph = (float) SingletonUserDatabase.getOrCreateUserDatabase(context).getSettingsStore().getCurrentWeight();
        String getname=nameInput.getText().toString().trim();
        // An empty or all-space name leaves the record's existing sort key unchanged.
        if (!getname.isEmpty()){
            words=getname.split(RexExp);
            if (words.length>0){
                // Upper-cases only the first character of the first word using the default locale,
                // so "morning run" becomes "Morning run".
                String pre=words[0].substring(0, 1).toUpperCase(Locale.getDefault());
                String post=words[0].substring(1);
                words[0]=pre+post;
                String t=namePrefix;
                // Each word is followed by a space, so the key ends with a trailing space, e.g.
                // prefix "" and "Morning run" gives "Morning run ".
                for(int i=0;i<words.length;i++){t+=words[i]+" ";}
                this.entry.setSortKey(t);
            }
        }
        // The factor is calories per hour per unit of weight: 350 from the pickers with weight 70
        // stores 5.0. A weight of 0 gives Infinity or NaN under float division instead of an
        // exception.
        entry.setFactor(getCaloriesPerHour() / cph);
        return entry;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only for an AppCompatActivity, and that activity must implement
        // ResultListener or the cast throws.
        if(context instanceof AppCompatActivity){
            listener=(ResultListener) context;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button notifies the listener, passing the fragment tag so the activity
        // can tell which dialog answered; the negative button just closes the dialog.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            listener.onResult(getTag());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // This fragment is the click listener for both buttons, and onClick tells them apart by
        // the button constant.
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(getActivity()).setTitle(this.resources.getString(R.string.o0)).setPositiveButton(this.resources.getString(R.string.f0), this).setNegativeButton(this.resources.getString(R.string.w), this);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.B, (ViewGroup) null);
        positiveButton.setView(inflate);

//add dialog text
        nameInput = (EditText) inflate.findViewById(R.id.j0);
        nameInput.setHint(resources.getString(R.string.j0));
        TextView label;
        label=(TextView)inflate.findViewById(R.id.i);
        label.setText(resources.getString(R.string.v));

        // On recreation the record is rebuilt as a new SportRecord carrying only the saved
        // position; its other fields are not restored here.
        if (bundle != null) {
            this.caloriesPerHour = bundle.getInt("caloriePerHour", 0);
            this.mode = bundle.getInt("mode", 0);
            name = bundle.getString("name", namePrefix);
            nameInput.setText(name);
            int pos=bundle.getInt("id",0);
            entry= new SportRecord();
            entry.setPosition(pos);
        } else {
            if (mode == 0) {
                entry = new SportRecord();
            } else if (mode == 1) {
                // Editing turns the stored factor back into calories per hour at today's weight,
                // e.g. factor 5.0 at weight 70 rounds to 350, so setEntry must be called before
                // the dialog is shown.
                caloriesPerHour = (int) Math.round(entry.getFactor() * appComponent.getSettingsStore().getCurrentWeight());
                nameInput.setText(entry.getLabel());
            }
        }

        // Splits the value into digits for the pickers, e.g. 1350 gives 1, 3, 5, 0.
        thousandsDigit = caloriesPerHour / 1000;
        hundredsDigit = caloriesPerHour % 1000 / 100;
        tensDigit = caloriesPerHour % 100 / 10;
        onesDigit = caloriesPerHour % 10;

        thousandsPicker = (NumberPicker) inflate.findViewById(R.id.n0);
        thousandsPicker.setMaxValue(9);
        thousandsPicker.setMinValue(0);
        thousandsPicker.setValue(thousandsDigit);
        // Even picker positions show a blank and odd ones show "1", so position 1 reads as a
        // leading thousand.
        String[] display={" ","1"," ","1"," ","1"," ","1"," ","1"};
        thousandsPicker.setDisplayedValues(display);
        for (int i = 0; i < thousandsPicker.getChildCount(); i++) {
            // Making the child views non-focusable keeps their text field from taking focus, so
            // digits are changed by scrolling rather than typing.
            thousandsPicker.getChildAt(i).setFocusable(false);
        }

        hundredsPicker = (NumberPicker) inflate.findViewById(R.id.z);
        hundredsPicker.setMaxValue(9);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(hundredsDigit);
        for (int i = 0; i < hundredsPicker.getChildCount(); i++) {
            hundredsPicker.getChildAt(i).setFocusable(false);
        }

        tensPicker = (NumberPicker) inflate.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(tensDigit);
        for (int i = 0; i < tensPicker.getChildCount(); i++) {
            tensPicker.getChildAt(i).setFocusable(false);
        }

        onesPicker = (NumberPicker) inflate.findViewById(R.id.x0);
        onesPicker.setMaxValue(9);
        onesPicker.setMinValue(0);
        onesPicker.setValue(onesDigit);
        for (int i = 0; i < onesPicker.getChildCount(); i++) {
            onesPicker.getChildAt(i).setFocusable(false);
        }

        return positiveButton.create();
    }


    public void setEntry(SportRecord Entry) {
        this.entry = Entry;
    }

    public void setMode(int Mode) {
        this.mode = Mode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        caloriesPerHour=getCaloriesPerHour();
        outState.putInt("caloriePerHour",caloriesPerHour);
        outState.putInt("mode", mode);
        outState.putString("name", nameInput.getText().toString());
        // The position is saved under "id", which the restore branch reads back into the new
        // record.
        outState.putInt("id",this.entry.getPosition());
    }
}
