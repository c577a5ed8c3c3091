/*
 * Screen for creating or editing a daily nutrition norm: a calorie target, protein, fat and carb
 * shares in percent, a name and an optional interface color. onCreateView loads the norm, applies
 * any saved instance state and draws each line. Editor screens report back through
 * onActivityResult under request codes 300 to 303, and each result updates the shared Norm and
 * redraws only the lines it affects. onSaveInstanceState writes the same keys that onCreateView
 * reads back, and the toolbar title set here is put back in onDestroy.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NormEditFragment extends BaseFragment {
    /**
     * One-decimal format for grams and percents. It is built in onCreateView, so no update method
     * may run before that.
     */
    public DecimalFormat decimalFormat;
    /**
     * Whole-number format for calories.
     */
    public DecimalFormat intFormat;
    /**
     * The norm being edited; every line reads from it and every result writes to it.
     */
    public Norm norm;
    public View rootView;

    /**
     * Shows the calorie target as a whole number and installs a fresh click listener on each
     * redraw.
     */
    public final void updateCalorieLine() {
        View findViewById = this.rootView.findViewById(R.id.calorieNormLine);
        findViewById.setOnClickListener(new CalorieLineClickListener(this));
        ((TextView) findViewById.findViewById(R.id.calorieValue)).setText(this.intFormat.format(this.norm.calorieNorm));
    }

    public final void updateFatLine() {
        View findViewById = this.rootView.findViewById(R.id.fatNormLine);
        Norm norm = this.norm;
        // Turns the fat share into calories, then into grams. For example, 600 kcal at 9 kcal per
        // gram gives 66.7 g.
        float calories = Norm.percentToCalories(norm.calorieNorm, norm.fatPercent);
        // getClass() only null-checks the norm; the per-gram factor is a static field.
        this.norm.getClass();
        float grams = calories / Norm.fatKcalPerGram;
        TextView valueView = (TextView) findViewById.findViewById(R.id.fatValue);
        StringBuilder builder = new StringBuilder();
        TextFormatHelper.appendFormatted(this.decimalFormat, grams, builder, " ");
        // The text reads: grams, the gram unit, calories and the kcal unit in parentheses, then
        // the percent with a % sign.
        StringBuilder builder1 = builder.append(this.res.getString(R.string.g)).append(" (").append(this.intFormat.format(calories))
                .append(" " + this.res.getString(R.string.Kkal) + ")").append(" ");
        valueView.setText(TextFormatHelper.appendFormattedToString(this.decimalFormat, this.norm.fatPercent, builder1, "%"));
        findViewById.setOnClickListener(new FatLineClickListener(this));
    }

    /**
     * A stored color of 0 means no custom color, so the checkbox is cleared and the sample shows
     * the default green.
     */
    public final void updateColorLine() {
        int defaultColor = ContextCompat.getColor(requireContext(), R.color.background_green3);
        int color = this.norm.interfaceColor;
        if (color == 0) {
            color = defaultColor;
        }
        CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.useInterfaceColor);
        checkBox.setChecked(this.norm.interfaceColor != 0);
        checkBox.setOnClickListener(new UseColorClickListener(this));
        View findViewById = this.rootView.findViewById(R.id.interfaceColorLine);
        ColorSampleView colorSampleView = (ColorSampleView) findViewById.findViewById(R.id.colorSample);
        colorSampleView.setColor(color);
        colorSampleView.setVisibility(0);
        findViewById.setOnClickListener(new ColorLineClickListener(this));
        ColoredImageButton coloredImageButton = (ColoredImageButton) findViewById.findViewById(R.id.resetColor);
        // The reset button shows only when the displayed color differs from the default green.
        if (color == defaultColor) {
            coloredImageButton.setVisibility(8);
        } else {
            int whiteColor = ContextCompat.getColor(requireContext(), R.color.text_white);
            int pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
            coloredImageButton.setImageColor(defaultColor);
            coloredImageButton.setButtonColorsWithRatio(0.4f, whiteColor, pressedColor);
            coloredImageButton.setVisibility(0);
            coloredImageButton.setOnClickListener(new ResetColorClickListener(this));
        }
        // INVISIBLE (4) keeps the row's space in the layout, while GONE (8) would remove it.
        if (checkBox.isChecked()) {
            findViewById.setVisibility(0);
        } else {
            findViewById.setVisibility(4);
        }
        // Norms that always use a color hide the checkbox and force the color row visible,
        // overriding the choice made just above.
        if (this.norm.alwaysUsesColor()) {
            checkBox.setVisibility(8);
            findViewById.setVisibility(0);
        }
    }

    /**
     * Shows the norm's name and installs a fresh click listener on each redraw.
     */
    public final void updateNameLine() {
        View findViewById = this.rootView.findViewById(R.id.nameLine);
        findViewById.setOnClickListener(new NameLineClickListener(this));
        ((TextView) findViewById.findViewById(R.id.nameValue)).setText(this.norm.name);
    }

    /**
     * Same layout and arithmetic as the fat line, using the protein share and the protein per-gram
     * factor.
     */
    public final void updateProteinLine() {
        View findViewById = this.rootView.findViewById(R.id.proteinNormLine);
        Norm norm = this.norm;
        float calories = Norm.percentToCalories(norm.calorieNorm, norm.proteinPercent);
        this.norm.getClass();
        float grams = calories / Norm.proteinKcalPerGram;
        TextView valueView = (TextView) findViewById.findViewById(R.id.proteinValue);
        StringBuilder builder = new StringBuilder();
        TextFormatHelper.appendFormatted(this.decimalFormat, grams, builder, " ");
        StringBuilder builder1 = builder.append(this.res.getString(R.string.g)).append(" (").append(this.intFormat.format(calories))
                .append(" " + this.res.getString(R.string.Kkal) + ")").append(" ");
        valueView.setText(TextFormatHelper.appendFormattedToString(this.decimalFormat, this.norm.proteinPercent, builder1, "%"));
        findViewById.setOnClickListener(new ProteinLineClickListener(this));
    }

    /**
     * Same layout and arithmetic as the fat line, using the carb share and the carb per-gram
     * factor.
     */
    public final void updateCarbLine() {
        View findViewById = this.rootView.findViewById(R.id.uglevodNormLine);
        Norm norm = this.norm;
        float calories = Norm.percentToCalories(norm.calorieNorm, norm.carbPercent);
        this.norm.getClass();
        float grams = calories / Norm.carbKcalPerGram;
        TextView valueView = (TextView) findViewById.findViewById(R.id.uglevodValue);
        StringBuilder builder = new StringBuilder();
        TextFormatHelper.appendFormatted(this.decimalFormat, grams, builder, " ");
        StringBuilder builder1 = builder.append(this.res.getString(R.string.g)).append(" (").append(this.intFormat.format(calories))
                .append(" " + this.res.getString(R.string.Kkal) + ")").append(" ");
        valueView.setText(TextFormatHelper.appendFormattedToString(this.decimalFormat, this.norm.carbPercent, builder1, "%"));
        findViewById.setOnClickListener(new CarbLineClickListener(this));
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only successful results (RESULT_OK is -1) that carry data are handled; the request code
        // tells which field changed.
        if (i2 == -1 && intent != null) {
            if (i == 301) {
                // A missing color extra falls back to the default green, which is nonzero and so
                // also turns the checkbox on.
                this.norm.interfaceColor = intent.getIntExtra("color", ContextCompat.getColor(requireContext(), R.color.background_green3));
                updateColorLine();
                return;
            }
            if (i == 302) {
                // A new calorie target changes the gram and calorie figures of all three
                // nutrients, so every macro line is redrawn.
                this.norm.calorieNorm = intent.getIntExtra("calorie.norm", this.norm.calorieNorm);
                updateCalorieLine();
                updateProteinLine();
                updateFatLine();
                updateCarbLine();
                return;
            }
            if (i == 300) {
                // Weight is in grams and nutrient type is 0 protein, 1 fat or 2 carbs; a missing
                // weight reads as 0, which sets that share to 0 %.
                float floatExtra = intent.getFloatExtra("extra.weight", 0.0f);
                int intExtra = intent.getIntExtra("extra.nutrient.type", 0);
                // The changed nutrient takes its share; the others are adjusted to keep 100 %
                if (intExtra == 0) {
                    this.norm.getClass();
                    // Grams become a percent as grams times kcal per gram times 100, divided by
                    // the calorie target. For example, 100 g at 4 kcal/g with a 2000 kcal target
                    // gives 20 %.
                    float scaled = (floatExtra * Norm.proteinKcalPerGram) * 100.0f;
                    Norm norm = this.norm;
                    norm.proteinPercent = scaled / norm.calorieNorm;
                    float remaining = 100.0f - norm.proteinPercent;
                    float other = norm.carbPercent;
                    // Fat takes up the rest while the carbs still fit; otherwise fat drops to 0
                    // and carbs are cut to what remains. Protein 30 with carbs 50 leaves fat 20,
                    // while protein 60 with carbs 50 gives fat 0 and carbs 40.
                    if (remaining > other) {
                        norm.fatPercent = remaining - other;
                    } else {
                        norm.fatPercent = 0.0f;
                        norm.carbPercent = remaining;
                    }
                } else if (intExtra == 1) {
                    this.norm.getClass();
                    // For a fat change, carbs take up the rest; protein is cut when it no longer
                    // fits.
                    float scaled = (floatExtra * Norm.fatKcalPerGram) * 100.0f;
                    Norm norm = this.norm;
                    norm.fatPercent = scaled / norm.calorieNorm;
                    float remaining = 100.0f - norm.fatPercent;
                    float other = norm.proteinPercent;
                    if (remaining > other) {
                        norm.carbPercent = remaining - other;
                    } else {
                        norm.carbPercent = 0.0f;
                        norm.proteinPercent = remaining;
                    }
                } else if (intExtra == 2) {
                    this.norm.getClass();
                    // For a carb change, protein takes up the rest; fat is cut when it no longer
                    // fits.
                    float scaled = (floatExtra * Norm.carbKcalPerGram) * 100.0f;
                    Norm norm = this.norm;
                    norm.carbPercent = scaled / norm.calorieNorm;
                    float remaining = 100.0f - norm.carbPercent;
                    float other = norm.fatPercent;
                    if (remaining > other) {
                        norm.proteinPercent = remaining - other;
                    } else {
                        norm.proteinPercent = 0.0f;
                        norm.fatPercent = remaining;
                    }
                }
                updateCalorieLine();
                updateProteinLine();
                updateFatLine();
                updateCarbLine();
                return;
            }
            if (i == 303) {
                // Request 303 returns the edited name under the bundle.text key.
                this.norm.setName(intent.getStringExtra("bundle.text"));
                updateNameLine();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both formats use '.' as the decimal separator whatever the device locale.
        DecimalFormatSymbols symbols = AppUtils.decimalSymbols('.');
        this.intFormat = new DecimalFormat("0", symbols);
        DecimalFormat decimalFormat = new DecimalFormat("0.0", symbols);
        this.decimalFormat = decimalFormat;
        View inflate = layoutInflater.inflate(R.layout.fragment_edit_norm, viewGroup, false);
        this.rootView = inflate;
        ((TextView) inflate.findViewById(R.id.nameHint)).setText(this.res.getString(R.string.portionNameHint));
        ((TextView) this.rootView.findViewById(R.id.calorieHint)).setText(this.res.getString(R.string.NormaName1));
        ((TextView) this.rootView.findViewById(R.id.proteinHint)).setText(this.res.getString(R.string.proteinHint));
        ((TextView) this.rootView.findViewById(R.id.fatHint)).setText(this.res.getString(R.string.fatHint));
        ((TextView) this.rootView.findViewById(R.id.uglevodHint)).setText(this.res.getString(R.string.uglevodHint));
        ((CheckBox) this.rootView.findViewById(R.id.useInterfaceColor)).setText(this.res.getString(R.string.useInterfaceColor));
        ((TextView) this.rootView.findViewById(R.id.interfaceColorHint)).setText(this.res.getString(R.string.interfaceColor));
        // The screen's own tint comes from the arguments and is separate from the norm's color.
        setInterfaceColor(getArguments().getInt("bundle.interface.color"));
        NormKey normKey = new NormKey(this.database.settingsRepo);
        // Id 0 means create a new norm; a missing id defaults to 1, which edits norm 1.
        int normId = getArguments().getInt("bundle.norm.id", 1);
        UserDatabase userDatabase = this.database;
        if (normId == 0) {
            this.norm = new Norm(userDatabase.settingsRepo);
            Norm norm = this.norm;
            // A new norm starts at the calorie target computed from the user's settings, with a
            // 20/30/50 split of protein, fat and carbs.
            norm.calorieNorm = norm.calorieCalculator.calculate(normKey);
            this.norm.proteinPercent = 20.0f;
            this.norm.fatPercent = 30.0f;
            this.norm.carbPercent = 50.0f;
        } else {
            this.norm = userDatabase.normRepository.getNorm(normId);
        }
        Norm norm = this.norm;
        // After recreation the saved state replaces the loaded values, so edits made before a
        // rotation are kept. Its defaults match the new-norm split.
        if (bundle != null) {
            norm.setName(bundle.getString("saved.state.name", ""));
            norm.calorieNorm = bundle.getInt("saved.state.calorie", 0);
            norm.proteinPercent = bundle.getFloat("saved.state.protein", 20.0f);
            norm.fatPercent = bundle.getFloat("saved.state.fat", 30.0f);
            norm.carbPercent = bundle.getFloat("saved.state.uglevod", 50.0f);
            norm.interfaceColor = bundle.getInt("saved.state.color", 0);
        }
        updateNameLine();
        updateCalorieLine();
        updateProteinLine();
        updateFatLine();
        updateCarbLine();
        // The confirm button is tinted with the screen's interface color, not the norm's color.
        ColoredImageButton coloredImageButton = (ColoredImageButton) this.rootView.findViewById(R.id.confirmButton);
        int whiteColor = ContextCompat.getColor(requireContext(), R.color.text_white);
        int interfaceColor = getInterfaceColor();
        int pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        coloredImageButton.setImageColor(whiteColor);
        coloredImageButton.setButtonColorsWithRatio(0.4f, interfaceColor, pressedColor);
        coloredImageButton.setOnClickListener(new ConfirmClickListener(this));
        coloredImageButton.setVisibility(0);
        // The color line is drawn last, after the norm is final.
        updateColorLine();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Stores the current toolbar title in the arguments so onDestroy can put it back.
        getArguments().putString("old.title", toolbar.getTitle().toString());
        // The title says edit for any nonzero id and create for 0, using the same default of 1 as
        // above.
        boolean isEdit = getArguments().getInt("bundle.norm.id", 1) != 0;
        String string = this.res.getString(R.string.titleNormCreateFragment);
        if (isEdit) {
            string = this.res.getString(R.string.titleNormEditFragment);
        }
        toolbar.setTitle(string);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().m(true);
            appCompatActivity.getSupportActionBar().n();
        }
        // The navigation icon is an AnimationDrawable started at once; the cast fails if that
        // drawable resource is of any other type.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        ((AnimationDrawable) toolbar.getNavigationIcon()).start();
        prepareView(this.rootView);
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Puts back the title stored in onCreateView (empty if none was stored) and attaches the
        // toolbar as the action bar again.
        String string = getArguments().getString("old.title", "");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(string);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones onCreateView reads back when it rebuilds the screen.
        bundle.putString("saved.state.name", this.norm.name);
        bundle.putInt("saved.state.calorie", this.norm.calorieNorm);
        bundle.putFloat("saved.state.protein", this.norm.proteinPercent);
        bundle.putFloat("saved.state.fat", this.norm.fatPercent);
        bundle.putFloat("saved.state.uglevod", this.norm.carbPercent);
        bundle.putInt("saved.state.color", this.norm.interfaceColor);
    }
}
