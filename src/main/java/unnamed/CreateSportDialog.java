/*
 * Shows a dialog for creating or editing a sport, with a name field and four digit pickers for
 * calories per hour. onCreateDialog splits calories per hour into digits to seed the pickers.
 * onSaveInstanceState folds the pickers back into that value and saves it with the name and sport
 * id. collectSport turns the final picker reading into calories per unit of the user's weight.
 * Mode 0 starts a new CalorieSport, and mode 1 edits the sport already held in the sport field.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.caloriecount.R;

import java.util.Locale;

public class CreateSportDialog extends BaseDialogFragment implements DialogInterface.OnClickListener{

    /**
     * The digit fields hold caloriePerHour split by place value and are used only to seed the
     * pickers.
     */
    public int thousandsDigit = 0;
    public int hundredsDigit = 0;
    public int tensDigit = 0;
    public int unitsDigit = 0;
    /**
     * Calories per hour as shown in the pickers. It is rebuilt from them only in
     * onSaveInstanceState; collectSport computes its own total.
     */
    public int caloriePerHour = 0;
    public NumberPicker thousandsPicker;
    public NumberPicker hundredsPicker;
    public NumberPicker tensPicker;
    public NumberPicker unitsPicker;
    public EditText sportNameField;
    /**
     * Splits on runs of whitespace, so two spaces between words still give two words, not an empty
     * one between them.
     */
    public final String whitespaceRegex = "[\\s]+";
    public String[] nameWords;
    public final String defaultName = "";
    /**
     * 0 creates a new sport. 1 edits sport, which must already be assigned when onCreateDialog
     * runs without saved state, or getCalories throws NullPointerException.
     */
    public int mode = 0;
    public DialogResultListener listener;
    public CalorieSport sport;

    public CreateSportDialog() {}

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            // The listener is set only when the host is an AppCompatActivity. That activity must
            // implement DialogResultListener, or this cast throws ClassCastException.
            this.listener = (DialogResultListener) context;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports back, passing this fragment's tag; the negative button
        // just lets the dialog dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.listener.onDialogResult(this.getTag());
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                .setTitle(this.resources.getString(R.string.TitleCreateNewSportDF))
                .setPositiveButton(this.resources.getString(R.string.Save), this)
                .setNegativeButton(this.resources.getString(R.string.Cancel), this);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View layout = inflater.inflate(R.layout.create_new_sport_dialog,  null);
        builder.setView(layout);
        this.sportNameField = layout.findViewById(R.id.SportName);
        this.sportNameField.setHint(this.resources.getString(R.string.SportNameHint));
        TextView calorieHint = layout.findViewById(R.id.CaloriePerHourHint);
        calorieHint.setText(this.resources.getString(R.string.CaloriePerHourHint));
        // After recreation the sport is rebuilt with only its saved id. Its name lives in the text
        // field and its calories in caloriePerHour, so no other field of the old CalorieSport is
        // kept.
        if (savedInstanceState != null) {
            this.caloriePerHour = savedInstanceState.getInt("caloriePerHour", 0);
            this.mode = savedInstanceState.getInt("mode", 0);
            String name = savedInstanceState.getString("name", this.defaultName);
            this.sportNameField.setText(name);
            int id = savedInstanceState.getInt("id", 0);
            this.sport = new CalorieSport();
            this.sport.setId(id);
        } else {
            if (this.mode == 0) {
                this.sport = new CalorieSport();
            } else if (this.mode == 1) {
                double caloriePerUnit = this.sport.getCalories();
                // Edit mode converts stored calories per unit of weight into calories per hour: a
                // weight of 70 and 7.5 per unit give 525.
                int caloriePerHour = (int) Math.round(this.userDatabase.getSettingsRepo().loadWeight() * caloriePerUnit);
                this.caloriePerHour = caloriePerHour;
                this.sportNameField.setText(this.sport.getName());
            }
        }
        int t ;
        t = this.caloriePerHour;
        // Splits by place value, so 1234 gives the digits 1, 2, 3 and 4.
        this.thousandsDigit = t / 1000;
        this.hundredsDigit = (t % 1000) / 100;
        this.tensDigit = (t % 100) / 10;
        this.unitsDigit = t % 10;
        this.thousandsPicker = layout.findViewById(R.id.Thousands);
        this.thousandsPicker.setMaxValue(9);
        this.thousandsPicker.setMinValue(0);
        // Only the parity of this picker is read back later, so values from 0 to 1999 round-trip
        // unchanged.
        this.thousandsPicker.setValue(this.thousandsDigit);
        // Positions 0 to 9 alternate between a blank and "1", so this picker only shows whether
        // one thousand is present.
        String[] nums = new String[]{" ", "1", " ", "1", " ", "1", " ", "1", " ", "1"};
        this.thousandsPicker.setDisplayedValues(nums);
        // No child of a picker takes focus, so the digits are only scrolled, never typed.
        for (int i = 0; i < this.thousandsPicker.getChildCount(); i++) { this.thousandsPicker.getChildAt(i).setFocusable(false); }
        this.hundredsPicker = layout.findViewById(R.id.Handreds);
        this.hundredsPicker.setMaxValue(9);
        this.hundredsPicker.setMinValue(0);
        this.hundredsPicker.setValue(this.hundredsDigit);
        for (int i = 0; i < this.hundredsPicker.getChildCount(); i++) { this.hundredsPicker.getChildAt(i).setFocusable(false); }
        this.tensPicker = layout.findViewById(R.id.Tens);
        this.tensPicker.setMaxValue(9);
        this.tensPicker.setMinValue(0);
        this.tensPicker.setValue(this.tensDigit);
        for (int i = 0; i < this.tensPicker.getChildCount(); i++) { this.tensPicker.getChildAt(i).setFocusable(false); }
        this.unitsPicker = layout.findViewById(R.id.Units);
        this.unitsPicker.setMaxValue(9);
        this.unitsPicker.setMinValue(0);
        this.unitsPicker.setValue(this.unitsDigit);
        for (int i = 0; i < this.unitsPicker.getChildCount(); i++) { this.unitsPicker.getChildAt(i).setFocusable(false); }
        return builder.create();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CreateSportDialog df = this;
        NumberPicker hundreds = df.hundredsPicker;
        // Example: thousands at position 1, hundreds 2, tens 3 and units 4 give 1000 + 200 + 30 +
        // 4 = 1234.
        int i = hundreds.getValue() * 100;
        // odd positions of the thousands picker stand for one thousand
        if (df.thousandsPicker.getValue() % 2 == 1) {
            i += 1000;
        }
        int tensAndHundreds = df.tensPicker.getValue() * 10 + i;
        NumberPicker picker = df.unitsPicker;
        // The field is refreshed here so the saved value matches what the pickers show, not what
        // they were seeded with.
        df.caloriePerHour = picker.getValue() + tensAndHundreds;
        outState.putInt("caloriePerHour", df.caloriePerHour);
        outState.putInt("mode", df.mode);
        outState.putString("name", df.sportNameField.getText().toString());
        // Only the id of sport is saved; onCreateDialog wraps it in a fresh CalorieSport on
        // restore.
        int id = df.sport.getId();
        outState.putInt("id", id);
    }

    public final CalorieSport collectSport() {
        CreateSportDialog df = this;
        float weight;
        Context ctx = this.appContext;
        // Weight is loaded again through appContext at collection time, not reused from
        // onCreateDialog.
        weight = (float) UserDatabase.getInstance(ctx).getSettingsRepo().loadWeight();
        String name = df.sportNameField.getText().toString();
        name = name.trim();
        // A blank or whitespace-only name leaves the sport's existing name unchanged.
        boolean isNameEmpty = name.isEmpty();
        int i = 0;
        if (!isNameEmpty) {
            String regex = df.whitespaceRegex;
            String[] splitNames = name.split(regex);
            df.nameWords = splitNames;
            int arrayLenght = splitNames.length;
            if (arrayLenght > 0) {
                // Capitalizes the first letter of the first word in the default locale, so
                // "morning" becomes "Morning". The word is never empty, because trim removed the
                // leading whitespace before the split.
                String firstWord = splitNames[0].substring(0, 1);
                firstWord = firstWord.toUpperCase(Locale.getDefault());
                String firstWord2 = df.nameWords[0].substring(1);
                df.nameWords[0] = firstWord + firstWord2;
                String PrepareName = df.defaultName;
                // Each word goes through MessageBuilder.concat together with the name built so far
                // and a space, starting from defaultName.
                for (int k = 0; k < df.nameWords.length; k++) {
                    PrepareName = MessageBuilder.concat(PrepareName, df.nameWords[k], " ");
                }
                df.sport.setName(PrepareName);
            }
        }
        CalorieSport result = df.sport;
        // odd positions of the thousands picker stand for one thousand
        if (df.thousandsPicker.getValue() % 2 == 0) {
            int hundreds = df.hundredsPicker.getValue() * 100;
            int tensAndHundreds = df.tensPicker.getValue() * 10 + hundreds;
            i = df.unitsPicker.getValue() + tensAndHundreds;
        } else if (df.thousandsPicker.getValue() % 2 == 1) {
            int hundreds = df.hundredsPicker.getValue() * 100 + 1000;
            int tensAndHundreds = df.tensPicker.getValue() * 10 + hundreds;
            i = df.unitsPicker.getValue() + tensAndHundreds;
        }
        // Stores calories per unit of weight, the inverse of onCreateDialog: 525 at weight 70
        // gives 7.5. The division is done in float, so a weight of 0 gives Infinity, or NaN when
        // the total is also 0.
        result.setCalories(i / weight);
        return df.sport;
    }
}
