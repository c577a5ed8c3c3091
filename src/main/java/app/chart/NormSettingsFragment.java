/*
 * Edits one nutrition norm: a calorie target, a protein/fat/carbohydrate split kept as
 * percentages, a name and an optional custom color, then stores it through the norm DAO.
 * onCreateView loads the norm, lays any saved instance state over it and draws every row. Each row
 * click opens a dialog whose answer returns through onActivityResult under a request code (300
 * weights, 301 color, 302 calories, 303 name). The answer changes the shared norm and the affected
 * rows are redrawn from it. Saving reports RESULT_OK to the target fragment and pops the back
 * stack.
 */
package app.chart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

import app.dialog.CalorieNormDialog;
import app.dialog.NormCaloriePickerDialog;
import app.dialog.TextInputDialog;
import app.dialog.WeightInputDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

import app.ui.dialog.DefaultColorDialogFragment;

import app.model.StartDateTracker;
import app.model.NutritionNorm;

/**
 * The update*Row methods read both norm and rootView, so onCreateView must set both before any of
 * them runs or any dialog result arrives.
 */
public class NormSettingsFragment extends BaseThemeFragment {
    /**
     * Replaced in loadNorm, then changed in place by every dialog result; it reaches the database
     * only when the save button is pressed.
     */
    private NutritionNorm norm;
    private View rootView;
    /**
     * Built in onCreateView with '.' as decimal separator: integerFormat ("0") for calories,
     * decimalFormat ("0.0") for grams and percentages.
     */
    private DecimalFormat integerFormat;
    private DecimalFormat decimalFormat;

	/**
	 * The chosen calorie value comes back under request code 302.
	 */
	private void onCalorieClick(View v) {
        showNormPicker(norm.getCalories());
    }

    private void onSaveClick(View v) {
        // A norm with an empty name is not stored; a short toast is shown and the screen stays
        // open.
        if (norm.getName().isEmpty()) {
            String title = resources.getString(R.string.K3);
            Toast.makeText(requireContext(), title, Toast.LENGTH_SHORT).show();
            return;
        }
        // An already stored norm gets status 1 and is updated in place; otherwise it is inserted
        // below.
        if (norm.isSaved()) {
            norm.setStatus(1);
            userDb.normDao().update(norm);
            Intent intent = new Intent();
            // The target fragment gets RESULT_OK with an empty intent before this screen is
            // popped; both save branches end this way.
            getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_OK, intent);
            getFragmentManager().popBackStack();
            return;
        }
        // The current row count becomes the new norm's entry count before insertion, so with 3
        // stored norms the new one gets 3.
        int newCount = userDb.normDao().getCount();
        norm.setEntryCount(newCount);
        userDb.normDao().insert(norm);
        Intent intent = new Intent();
        getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    private void onFatClick(View v) {
        // Current fat grams are derived from the calorie target and fat percent through the norm
        // helpers, then passed with nutrient type 1; all three weight rows share request code 300,
        // told apart by that type.
        float fatCalories = norm.percentOf(norm.getCalories(), norm.getFatPercent());
        float fatGrams = norm.ratioOf(fatCalories, norm.readFatFactor());
        WeightInputDialog dialog = WeightInputDialog.newInstance(fatGrams, 1, norm.getCalories());
        dialog.setTargetFragment(this, 300);
        dialog.show(getFragmentManager(), "bguWeightDF");
    }

    private void onNameClick(View v) {
        String title = resources.getString(R.string.z3);
        // The entered text comes back under request code 303 as extra "bundle.text".
        TextInputDialog dialog = TextInputDialog.newInstance(title);
        dialog.setTargetFragment(this, 303);
        dialog.show(getFragmentManager(), "text.dialog.fragment");
    }

    private void onProteinClick(View v) {
        float proteinCalories = norm.percentOf(norm.getCalories(), norm.getProteinPercent());
        float proteinGrams = norm.ratioOf(proteinCalories, norm.readProteinFactor());
        WeightInputDialog dialog = WeightInputDialog.newInstance(proteinGrams, 0, norm.getCalories());
        dialog.setTargetFragment(this, 300);
        dialog.show(getFragmentManager(), "bguWeightDF");
    }

    private void onCarbsClick(View v) {
        float carbCalories = norm.percentOf(norm.getCalories(), norm.getCarbPercent());
        float carbGrams = norm.ratioOf(carbCalories, norm.readCarbFactor());
        WeightInputDialog dialog = WeightInputDialog.newInstance(carbGrams, 2, norm.getCalories());
        dialog.setTargetFragment(this, 300);
        dialog.show(getFragmentManager(), "bguWeightDF");
    }

    /**
     * Norm id 0 means a new norm (see isNewNorm); when the id is absent it is read as 1, an
     * existing norm. The accent color is applied in onCreateView.
     */
    public static NormSettingsFragment newInstance(int normId, int accentColor) {
        Bundle b = new Bundle();
		b.putInt("bundle.norm.id", normId);
		b.putInt("bundle.interface.color", accentColor);
        NormSettingsFragment fragment = new NormSettingsFragment();
        fragment.setArguments(b);
        return fragment;
    }

	private void resetToolbarTitle() {
		// Title stored by setupToolbar; empty when it was never stored.
		String title = getArguments().getString("old.title", "");
		Toolbar toolbar = getActivity().findViewById(R.id.oc);
		toolbar.setTitle(title);
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
	}

	/**
	 * Runs after loadNorm, so after recreation the saved values replace the loaded ones; with no
	 * saved state the loaded norm is left as is. The 20/30/50 defaults equal the split loadNorm
	 * gives a new norm.
	 */
	private void restoreState(Bundle savedInstanceState, NutritionNorm norm) {
		if (savedInstanceState != null) {
			norm.setName(savedInstanceState.getString("saved.state.name", ""));
			norm.setCalories(savedInstanceState.getInt("saved.state.calorie", 0));
			norm.setProteinPercent(savedInstanceState.getFloat("saved.state.protein", 20));
			norm.setFatPercent(savedInstanceState.getFloat("saved.state.fat", 30));
			norm.setCarbPercent(savedInstanceState.getFloat("saved.state.uglevod", 50));
			// The custom color is kept in the override count field, where 0 means no custom color
			// (see updateColorRow).
			norm.setOverrideCount(savedInstanceState.getInt("saved.state.color", 0));
		}
	}
	private void setupColorButton() {
		// This button is the save action, tinted with the fragment color and two fixed resource
		// colors.
		ColoredImageButton button = rootView.findViewById(R.id.o2);
		int darkStart = ContextCompat.getColor(requireContext(), R.color.a0);
		int lightEnd = getColor();
		int bgDark = ContextCompat.getColor(requireContext(), R.color.F);
		button.setImageColor(darkStart);
		button.setBackgroundColors(lightEnd, bgDark, 0.4f);
		button.setOnClickListener(this::onSaveClick);
		button.setVisibility(View.VISIBLE);
	}

    /**
     * Shows fat as grams with one decimal and a unit label, then calories as a whole number with
     * the energy label in parentheses, then the percent with one decimal.
     */
    private void updateFatRow() {
        View fatRow = rootView.findViewById(R.id.I4);
        float fatPct = norm.getFatPercent();
        float fatCalories = norm.percentOf(norm.getCalories(), fatPct);
        float fatGrams = norm.ratioOf(fatCalories, norm.readFatFactor());

        TextView tv = fatRow.findViewById(R.id.P4);

        String gramStr = decimalFormat.format(fatGrams);
        String gText = resources.getString(R.string.K1);
        String calStr = integerFormat.format(fatCalories);
        String kcalLabel = " " + resources.getString(R.string.N) + ")";
        // DecimalFormat rounds half-even by default, so 22.25 shows as "22.2".
        String pctStr = decimalFormat.format(fatPct);
        tv.setText(
				gramStr + " " + gText + " (" + calStr + kcalLabel + " " + pctStr + "%"
        );

        // Set again on every redraw; the new listener replaces the previous one.
        fatRow.setOnClickListener(this::onFatClick);
    }

    /**
     * Turns entered grams into a percent: calories = grams × fat factor, percent = calories × 100
     * / calorie target; 450 fat calories of a 2000 target give 22.5.
     */
    private void applyFatWeight(float weightGrams) {
        float fatCal = weightGrams * norm.readFatFactor();
        float fatPct = fatCal * 100f / norm.getCalories();
        norm.setFatPercent(fatPct);

        // Protein is kept and carbs take the rest when there is room: fat 22.5 with protein 20
        // leaves 77.5, so carbs become 57.5. Fat 85 with protein 20 leaves 15, not above 20, so
        // carbs drop to 0 and protein is cut to 15, keeping the total at 100.
        float remaining = 100f - norm.getFatPercent();
        if (remaining > norm.getProteinPercent()) {
            norm.setCarbPercent(100f - norm.getFatPercent() - norm.getProteinPercent());
        } else {
            norm.setCarbPercent(0f);
            norm.setProteinPercent(remaining);
        }
    }

    /**
     * Everything here derives from the override count field, used as the custom color with 0
     * meaning none; each toggle or reset calls this method again, which redraws the row and
     * registers fresh listeners.
     */
    private void updateColorRow() {
        // بدست آوردن رنگ پیش‌فرض
        int defaultColor = ContextCompat.getColor(requireContext(), R.color.g);
        // اگر رنگ سفارشی تنظیم شده بود استفاده کن، وگرنه رنگ پیش‌فرض
        int customColor = norm.getOverrideCount() != 0
				? norm.getOverrideCount()
				: defaultColor;

        // پیدا کردن CheckBox و تنظیم وضعیت اولیه‌اش
        CheckBox customColorCheckBox = rootView.findViewById(R.id.dd);
        // The box is ticked exactly when a non-zero custom color is stored.
        customColorCheckBox.setChecked(norm.getOverrideCount() != 0);

        // جای‌گذاری CheckBox
        customColorCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ticking stores the default color, which is non-zero and keeps the box
					// ticked; unticking sets the field back to 0.
					if (norm.getOverrideCount() == 0) {
						int ColorDefault = ContextCompat.getColor(requireContext(), R.color.g);
						norm.setOverrideCount(ColorDefault);
						updateColorRow();
					} else {
						norm.setOverrideCount(0);
						updateColorRow();
					}
				}
			});

        // تنظیم رنگ نمونه و دکمه تغییر رنگ
        View colorRow = rootView.findViewById(R.id.F6);
        ColorSampleView colorSampleView = colorRow.findViewById(R.id.e2);
        colorSampleView.setColor(customColor);
        colorSampleView.setVisibility(View.VISIBLE);
        colorRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The picker is added on top of this fragment and put on the back stack, so
					// Back returns here; the pick arrives under request code 301 as extra "color".
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment colorFragment = ColorPickerFragment.newInstance();
					colorFragment.setTargetFragment(NormSettingsFragment.this, 301);
					ft.setCustomAnimations(R.anim.a, R.anim.b);
					ft.addToBackStack("colorGridFragment");
					ft.add(R.id.v5, colorFragment, "colorGridFragment");
					ft.commit();
				}
			});

        // جای‌گذاری دکمه ریست
        ColoredImageButton resetButton = colorRow.findViewById(R.id.Ca);
        // Reset shows only when the custom color differs from the default; with 0 stored,
        // customColor equals defaultColor, so it stays hidden.
        if (customColor == defaultColor) {
            resetButton.setVisibility(View.GONE);
        } else {
            int lightEnd = ContextCompat.getColor(requireContext(), R.color.a0);
            int darkStart = ContextCompat.getColor(requireContext(), R.color.F);
            resetButton.setImageColor(defaultColor);
            resetButton.setBackgroundColors(lightEnd, darkStart, 0.4f);
            resetButton.setVisibility(View.VISIBLE);
            resetButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Sets the default color rather than 0, so the box stays ticked and the
						// redraw hides this button.
						int ColorDefault = ContextCompat.getColor(requireContext(), R.color.g);
						norm.setOverrideCount(ColorDefault);
						updateColorRow();
					}
				});
        }

        // مدیریت نمایش ردیف تغییر رنگ
        if (customColorCheckBox.isChecked()) {
            // INVISIBLE keeps the row's space so the layout does not jump when the box is toggled.
            colorRow.setVisibility(View.VISIBLE); // CheckBox تیک خورده → دکمه تغییر رنگ نمایش داده شود
        } else {
            colorRow.setVisibility(View.INVISIBLE); // CheckBox تیک‌نخورده → دکمه تغییر رنگ مخفی شود، اما جایش حفظ شود
        }

        // در این حالت CheckBox مخفی و ردیف رنگ همیشه نمایش داده شود
        if (norm.hasSingleEntry()) {
            customColorCheckBox.setVisibility(View.GONE);
            colorRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same conversion as for fat, but carbs are kept and fat takes the rest: protein 25 with carbs
     * 50 gives fat 25; protein 60 with carbs 50 leaves 40, so fat becomes 0 and carbs 40.
     */
    private void applyProteinWeight(float weightGrams) {
        float proteinCal = weightGrams * norm.readProteinFactor();
        float proteinPct = proteinCal * 100f / norm.getCalories();
        norm.setProteinPercent(proteinPct);

        float remaining = 100f - norm.getProteinPercent();
        if (remaining > norm.getCarbPercent()) {
            norm.setFatPercent(100f - norm.getProteinPercent() - norm.getCarbPercent());
        } else {
            norm.setFatPercent(0f);
            norm.setCarbPercent(remaining);
        }
    }

    /**
     * Only label texts are set here; the checkbox's state and listener are set in updateColorRow.
     */
    private void bindLabels(View rootView) {
        TextView nameEntitle = rootView.findViewById(R.id.A7);
		nameEntitle.setText(resources.getString(R.string.P2));
        TextView normEntitle = rootView.findViewById(R.id.D1);
		normEntitle.setText(resources.getString(R.string.U));
        TextView ndEntitle = rootView.findViewById(R.id.Q9);
		ndEntitle.setText(resources.getString(R.string.Q2));
        TextView oEntitle = rootView.findViewById(R.id.D4);
		oEntitle.setText(resources.getString(R.string.B1));
        TextView gEntitle = rootView.findViewById(R.id.Nc);
		gEntitle.setText(resources.getString(R.string.b4));
        CheckBox rCheckBox = rootView.findViewById(R.id.dd);
		rCheckBox.setText(resources.getString(R.string.e4));
        TextView normr = rootView.findViewById(R.id.D6);
		normr.setText(resources.getString(R.string.V1));
    }

    private void setupToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.oc);
        // The previous title is stored in the arguments bundle so resetToolbarTitle can restore it
        // in onDestroy.
        getArguments().putString("old.title", toolbar.getTitle().toString());

        int normId = getArguments().getInt("bundle.norm.id", 1);
        String addatitle = resources.getString(R.string.x3);
        // Id 0 gets the add title, any other id the edit title.
        toolbar.setTitle(isNewNorm(normId)
						 ? addatitle
						 : resources.getString(R.string.y3));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The icon is cast to AnimationDrawable and started, so this drawable resource must be an
        // animation list.
        toolbar.setNavigationIcon(R.drawable.b);
        AnimationDrawable animationDrawable = (AnimationDrawable) toolbar.getNavigationIcon();
        animationDrawable.start();
    }

    private void updateCarbsRow() {
        View carbsRow = rootView.findViewById(R.id.Sc);
        float carbPct = norm.getCarbPercent();
        float carbCalories = norm.percentOf(norm.getCalories(), carbPct);
        float carbGrams = norm.ratioOf(carbCalories, norm.readCarbFactor());

        TextView tv = carbsRow.findViewById(R.id.Zc);
        String gramStr = decimalFormat.format(carbGrams);
        String gText = resources.getString(R.string.K1);
        String calStr = integerFormat.format(carbCalories);
        String kcalLabel = " " + resources.getString(R.string.N) + ")";
        String pctStr = decimalFormat.format(norm.getCarbPercent());
        tv.setText(
				gramStr + " " + gText + " (" + calStr + kcalLabel + " " + pctStr + "%"
        );

        carbsRow.setOnClickListener(this::onCarbsClick);
    }

    /**
     * Carbs set from grams; fat is kept and protein takes the rest: carbs 55 with fat 30 gives
     * protein 15, while carbs 80 with fat 30 leaves 20, so protein becomes 0 and fat 20.
     */
    private void applyCarbsWeight(float weightGrams) {
        float carbCal = weightGrams * norm.readCarbFactor();
        float carbPct = carbCal * 100f / norm.getCalories();
        norm.setCarbPercent(carbPct);

        float remaining = 100f - norm.getCarbPercent();
        if (remaining > norm.getFatPercent()) {
            norm.setProteinPercent(100f - norm.getCarbPercent() - norm.getFatPercent());
        } else {
            norm.setProteinPercent(0f);
            norm.setFatPercent(remaining);
        }
    }

    private void showNormPicker(int calories) {
        long now = Calendar.getInstance().getTimeInMillis();
        int chosen = userDb.settings().getInputMode();
        int _themeColor = getColor();

        // The keyboard dialog is used when the stored input mode equals defaultMode, the picker
        // otherwise; both reply under 302 with extra "calorie.norm".
        if (chosen == DefaultColorDialogFragment.defaultMode) {
            CalorieNormDialog newFragment = CalorieNormDialog.newInstance(now, calories, _themeColor);
            newFragment.setTargetFragment(NormSettingsFragment.this, 302);
            newFragment.show(getFragmentManager(), "norma.calorie.keyboard.dialog");
        } else {
            NormCaloriePickerDialog newFragment = NormCaloriePickerDialog.newInstance(now, calories, _themeColor);
            newFragment.setTargetFragment(NormSettingsFragment.this, 302);
            newFragment.show(getFragmentManager(), "norma.calorie.picker.dialog");
        }
    }

    private void loadNorm()
	{
		// A new norm takes its calorie target from the calculator, given the start-date tracker
		// over the settings, and the 20/30/50 protein/fat/carb split; any other id loads the
		// stored norm from the DAO.
		StartDateTracker sdt = new StartDateTracker(userDb.settings());
        int normId = getArguments().getInt("bundle.norm.id", 1);
        if (isNewNorm(normId)) {
            norm = new NutritionNorm(userDb.settings());
            int startDate = norm.getCalculator().calculateCalories(sdt);
            norm.setCalories(startDate);
            norm.setProteinPercent(20);
            norm.setFatPercent(30);
            norm.setCarbPercent(50);
        } else {
            norm = userDb.normDao().get(normId);
        }
    }

    private boolean isNewNorm(int normId) {
		return normId == 0;
    }

	public void updateCalorieRow() {
        // Shows the target as a whole number; clicking opens the calorie dialog.
        View reportOptionsRow = rootView.findViewById(R.id.K1);
        reportOptionsRow.setOnClickListener(this::onCalorieClick);
        TextView tv = reportOptionsRow.findViewById(R.id.O1);
        String calStr = integerFormat.format(norm.getCalories());
        tv.setText(calStr);
    }

    public void updateNameRow() {
        View nameRow = rootView.findViewById(R.id.C7);
        nameRow.setOnClickListener(this::onNameClick);
        TextView value = nameRow.findViewById(R.id.D7);
        value.setText(norm.getName());
    }

    public void updateProteinRow() {
        View proteinRow = rootView.findViewById(R.id.V9);
        // Same grams/calories/percent layout as updateFatRow, with protein's factor.
        float proteinCalories = norm.percentOf(norm.getCalories(), norm.getProteinPercent());
        float proteinGrams = norm.ratioOf(proteinCalories, norm.readProteinFactor());

        TextView tv = proteinRow.findViewById(R.id.ca);
        String gramStr = decimalFormat.format(proteinGrams);
        String gText = resources.getString(R.string.K1);
        String calStr = integerFormat.format(proteinCalories);
        String kcalLabel = " " + resources.getString(R.string.N) + ")";
        String pctStr = decimalFormat.format(norm.getProteinPercent());
        tv.setText(
				gramStr + " " + gText + " (" + calStr + kcalLabel + " " + pctStr + "%"
        );

        proteinRow.setOnClickListener(this::onProteinClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled dialogs and results without data change nothing.
        if (resultCode != AppCompatActivity.RESULT_OK || data == null) return;

        if (requestCode == 301) {
            int defaultColor = ContextCompat.getColor(requireContext(), R.color.g);
            int chosenColor  = data.getIntExtra("color", defaultColor);
            norm.setOverrideCount(chosenColor);
            updateColorRow();
        } else if (requestCode == 302) {
            // Only the target changes and the percentages stay, so the nutrient rows are redrawn
            // with new grams and calories: 2000 to 2500 at 20% protein moves protein calories from
            // 400 to 500.
            int newCal = data.getIntExtra("calorie.norm", norm.getCalories());
            norm.setCalories(newCal);
            updateCalorieRow();
            updateProteinRow();
            updateFatRow();
            updateCarbsRow();
        } else if (requestCode == 300) {
            float grams = data.getFloatExtra("extra.weight", 0f);
            // The type matches the second argument each row passes to
            // WeightInputDialog.newInstance (0 protein, 1 fat, 2 carbs); any other value changes
            // nothing, but the rows are still redrawn.
            int nutrientType = data.getIntExtra("extra.nutrient.type", 0);
            if (nutrientType == 0) {
                applyProteinWeight(grams);
            } else if (nutrientType == 1) {
                applyFatWeight(grams);
            } else if (nutrientType == 2) {
                applyCarbsWeight(grams);
            }
            // All rows are redrawn because setting one percentage also changes another.
            updateCalorieRow();
            updateProteinRow();
            updateFatRow();
            updateCarbsRow();
        } else if (requestCode == 303) {
                String newName = data.getStringExtra("bundle.text");
            norm.setName(newName);
            updateNameRow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator is fixed to '.' for every locale; these formats must exist before any row
        // is drawn.
        symbols.setDecimalSeparator('.');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);

        rootView = inflater.inflate(R.layout.c0, container, false);
        bindLabels(rootView);

        // The accent color passed to newInstance is applied before any row or the save button is
        // built.
        int accentColor = getArguments().getInt("bundle.interface.color");
        setColor2(accentColor);

        // Order matters: the norm is loaded, saved state is laid over it, and only then are rows
        // drawn from the result.
        loadNorm();
		restoreState(savedInstanceState, norm);
        updateNameRow();
        updateCalorieRow();
        updateProteinRow();
        updateFatRow();
		updateCarbsRow();
		setupColorButton();
        updateColorRow();
        setupToolbar();
        makeClickable(rootView);

        return rootView;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Puts back the toolbar title captured in setupToolbar.
		resetToolbarTitle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those restoreState reads; the norm id needs no entry because it stays in the
		// arguments.
		outState.putString("saved.state.name", norm.getName());
		outState.putInt("saved.state.calorie", norm.getCalories());
		outState.putFloat("saved.state.protein", norm.getProteinPercent());
		outState.putFloat("saved.state.fat", norm.getFatPercent());
		outState.putFloat("saved.state.uglevod", norm.getCarbPercent());
		outState.putInt("saved.state.color", norm.getOverrideCount());
	}
}
