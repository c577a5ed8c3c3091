/*
 * Lets the user pick a nutrient amount in grams with four digit pickers (hundreds, tens, units,
 * tenths) and returns it to the target fragment. The arguments carry the start weight, the
 * nutrient type and the daily calorie norm. setNutrientCalorie must run first, because it loads
 * the kcal-per-gram factor and the title that every later calculation uses. Each picker change
 * rebuilds the weight with getWeight and checks that its share of the norm lies within the type's
 * min and max percent. The dialog then either refreshes the calorie line or snaps the pickers
 * back, and the chosen weight survives recreation through onSaveInstanceState.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BguWeightDF extends BaseDialog implements DialogInterface.OnClickListener {
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;
	private NumberPicker tenth;
	private TextView calorie;
	private DecimalFormat dec1;
	private DecimalFormatSymbols decSymbol;
	private DecimalFormat dec0;
	/**
	 * Kilocalories per gram of the chosen nutrient, loaded from a dimension resource; stays 0 if
	 * the nutrient type matches none of the three constants.
	 */
	private float nutrientCalorie = 0;
	private String dialogTitle = "";

	public final static String tag = "bguWeightDF";
	/**
	 * Key for the weight in both the arguments and the saved state, so a recreated dialog reopens
	 * at the last picked value instead of the argument value.
	 */
	public static final String bundleWeight = "weight";
	public static final String bundleNutrientType = "nutrient.type";
	public static final String bundleCalorieNorm = "calorie.norm";

	public static final int nutrientTypeProtein = 0;
	public static final int nutrientTypeFat = 1;
	public static final int nutrientTypeUglevod = 2;

	/**
	 * Extras of the result intent sent to the target fragment's onActivityResult when Save is
	 * pressed.
	 */
	public static final String extraWeight = "extra.weight";
	public static final String extraNutrientType = "extra.nutrient.type";

	public BguWeightDF() {

	}

	/**
	 * Packs the start weight, one of the nutrientType constants and the calorie norm into the
	 * arguments, which every later method reads back; the norm is the divisor of every percentage
	 * shown or checked.
	 */
	public static BguWeightDF newInstance(float weight, int nutrientType, int calorieNorm) {
		BguWeightDF frag = new BguWeightDF();
		Bundle bundle = new Bundle();
		bundle.putFloat(bundleWeight, weight);
		bundle.putInt(bundleNutrientType, nutrientType);
		bundle.putInt(bundleCalorieNorm, calorieNorm);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void setStaticText(View view) {
		TextView minimum = (TextView) view.findViewById(R.id.minimum);
		minimum.setText(languageResources.getString(R.string.minimum));

		TextView maximum = (TextView) view.findViewById(R.id.maximum);
		maximum.setText(languageResources.getString(R.string.maximum));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setNutrientCalorie();

		decSymbol = new DecimalFormatSymbols();
		// Forces a dot as decimal separator so dec0 (whole kcal) and dec1 (one decimal) print the
		// same in every locale.
		decSymbol.setDecimalSeparator('.');
		dec0 = new DecimalFormat("0",decSymbol);
		dec1 = new DecimalFormat("0.0",decSymbol);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setPositiveButton(languageResources.getString(R.string.Save), this);
		builder.setNegativeButton(languageResources.getString(R.string.Cancel), this);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.bgu_weight_dialog, null);

		setStaticText(view);
		builder.setView(view);
		builder.setTitle(dialogTitle);

		float weight = getArguments().getFloat(bundleWeight);
		if (savedInstanceState != null) {
			weight = savedInstanceState.getFloat(bundleWeight, weight);
		}
		// Scales to tenths and truncates, then splits the result into digits: 123.45 g gives 1234
		// and the pickers 1, 2, 3, 4.
		int valueHand = (int) (weight * 10);

		int valueHandHand = valueHand / 1000;
		int valueHandTens = (valueHand % 1000) / 100;
		int valueHandUnits = (valueHand % 100) / 10;
		int valueHandTenth = valueHand % 10;

		handreds = (NumberPicker) view.findViewById(R.id.Handreds);
		// With the hundreds digit capped at 5, the pickers reach at most 599.9 g.
		handreds.setMaxValue(5);
		handreds.setMinValue(0);
		handreds.setValue(valueHandHand);
		// Makes the picker's child views non-focusable, so they cannot take input focus.
		for (int i = 0; i < handreds.getChildCount(); i++) {
			View v = handreds.getChildAt(i);
			v.setFocusable(false);
		}
		handreds.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (isWeightValid()) {
					setCalorieLine(getWeight());
				} else {
					// For the hundreds digit, an out-of-range weight is first clamped to the
					// nearest bound by setValidHandreds; only when that changes nothing is the old
					// digit put back.
					if (!setValidHandreds(newVal)) {
						picker.setValue(oldVal);
					}
				}
				////выбор граммов с учетом нужной нормы калорийности из показателей белков-жиров-углеводов

			}
		});

		tens = (NumberPicker) view.findViewById(R.id.Tens);
		tens.setMaxValue(9);
		tens.setMinValue(0);
		tens.setValue(valueHandTens);
		for (int i = 0; i < tens.getChildCount(); i++) {
			View v = tens.getChildAt(i);
			v.setFocusable(false);
		}
		tens.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (isWeightValid()) {
                setCalorieLine(getWeight());
            } else {
                // The tens, units and tenths digits simply revert to their previous value when the
                // new weight falls outside the allowed share.
                picker.setValue(oldVal);
            }
        });

		units = (NumberPicker) view.findViewById(R.id.Units);
		units.setMaxValue(9);
		units.setMinValue(0);
		units.setValue(valueHandUnits);
		for (int i = 0; i < units.getChildCount(); i++) {
			View v = units.getChildAt(i);
			v.setFocusable(false);
		}
		units.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (isWeightValid()) {
                setCalorieLine(getWeight());
            } else {
                picker.setValue(oldVal);
            }
        });

		tenth = (NumberPicker) view.findViewById(R.id.Tenth);
		tenth.setMaxValue(9);
		tenth.setMinValue(0);
		tenth.setValue(valueHandTenth);
		for (int i = 0; i < tenth.getChildCount(); i++) {
			View v = tenth.getChildAt(i);
			v.setFocusable(false);
		}
		tenth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (isWeightValid()) {
                setCalorieLine(getWeight());
            } else {
                picker.setValue(oldVal);
            }
        });

		calorie = (TextView) view.findViewById(R.id.calorie);
		// Shows the start weight from the arguments or saved state before any picker has changed.
		setCalorieLine(weight);

		setMinMaxHint(view);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only Save reports a result; Cancel is routed here too but needs no action, because the
		// AlertDialog dismisses itself.
		if (which == Dialog.BUTTON_POSITIVE) {
			float responseWeight = getWeight();
			int nutrientType = getArguments().getInt(bundleNutrientType, 0);

			Intent intent = new Intent();
			intent.putExtra(extraWeight, responseWeight);
			intent.putExtra(extraNutrientType, nutrientType);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the weight currently shown by the pickers, which onCreateDialog prefers over the
		// argument.
		outState.putFloat(bundleWeight, getWeight());
	}

    /**
     * Shows the calories of the given grams and their share of the norm: if nutrientCalorie were 4
     * and the norm 2000, 50 g gives 200 kcal and 10.0%, rendered as "200 <kcal> (10.0%)".
     */
    private void setCalorieLine(float kolichestvo) {
		int calorieNorm = getArguments().getInt(bundleCalorieNorm);

		float calorieValue = kolichestvo * nutrientCalorie;
		CharSequence infoCal = dec0.format(calorieValue);
		CharSequence textKCal = languageResources.getString(R.string.kcalShortcut);
		CharSequence percentSeym = dec1.format(100 * calorieValue / calorieNorm);
		calorie.setText(infoCal + " " + textKCal + " (" + percentSeym + "%)");

	}

	/**
	 * Appends the gram range that matches the type's min and max percent of the norm to the
	 * minimum and maximum labels, so setStaticText must have filled them first.
	 */
	private void setMinMaxHint(View view) {
		int calorieNorm = getArguments().getInt(bundleCalorieNorm);
		int percentMin = 0;
		int percentMax = 0;

		int nutrientType = getArguments().getInt(bundleNutrientType, 0);
		if (nutrientType == nutrientTypeProtein) {
			percentMin = getResources().getInteger(R.integer.protein_min);
			percentMax = getResources().getInteger(R.integer.protein_max);
		} else if (nutrientType == nutrientTypeFat) {
			percentMin = getResources().getInteger(R.integer.fat_min);
			percentMax = getResources().getInteger(R.integer.fat_max);
		} else if (nutrientType == nutrientTypeUglevod) {
			percentMin = getResources().getInteger(R.integer.uglevod_min);
			percentMax = getResources().getInteger(R.integer.uglevod_max);
		}

		// Computed in int arithmetic before widening to float, so the kcal bound is truncated: 15
		// percent of 1999 gives 299, not 299.85.
		float maxGramm = percentMax * calorieNorm / 100;
		float minKoff = percentMin * calorieNorm / 100;

		// Dividing the kcal bounds by kcal per gram turns them into gram bounds.
		float gramsForKaloriy = minKoff / nutrientCalorie;
		float sm = maxGramm / nutrientCalorie;

		float valueMin = gramsForKaloriy;
		float valueMax = sm;

		TextView minim = (TextView) view.findViewById(R.id.minimum);
		minim.setText(minim.getText() + " " + dec1.format(valueMin) + " " + languageResources.getString(R.string.g) + " (" + dec1.format(percentMin) + " %)");

		TextView maxim = (TextView) view.findViewById(R.id.maximum);
		maxim.setText(maxim.getText() + " " + dec1.format(valueMax) + " " + languageResources.getString(R.string.g) + " (" + dec1.format(percentMax) + " %)");

	}

	private float getWeight() {
		// Recombines the digits: 1, 2, 3, 4 gives 100 + 20 + 3 + 0.4 = 123.4 g.
		return handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue() + tenth.getValue() / 10f;
	}

	/**
	 * Accepts a weight whose calorie share of the norm, in percent, lies inclusively between the
	 * type's min and max resources; with an unknown type, both bounds and nutrientCalorie are 0,
	 * so every weight passes.
	 */
	private boolean isWeightValid() {
		float weight = getWeight();
		int calorieNorm = getArguments().getInt(bundleCalorieNorm);
		int percentMin = 0;
		int percentMax = 0;

		int nutrientType = getArguments().getInt(bundleNutrientType, 0);
		if (nutrientType == nutrientTypeProtein) {
			percentMin = getResources().getInteger(R.integer.protein_min);
			percentMax = getResources().getInteger(R.integer.protein_max);
		} else if (nutrientType == nutrientTypeFat) {
			percentMin = getResources().getInteger(R.integer.fat_min);
			percentMax = getResources().getInteger(R.integer.fat_max);
		} else if (nutrientType == nutrientTypeUglevod) {
			percentMin = getResources().getInteger(R.integer.uglevod_min);
			percentMax = getResources().getInteger(R.integer.uglevod_max);
		}

		return (weight * nutrientCalorie * 100 / calorieNorm >= percentMin &&
				weight * nutrientCalorie * 100 / calorieNorm <= percentMax);
	}

	/**
	 * Called after the hundreds digit moved the weight out of range. It snaps all four pickers to
	 * the nearest gram bound, updates the calorie line and returns true; it returns false when the
	 * weight is already within bounds.
	 */
	private boolean setValidHandreds(int newHandreds) {
		boolean result = false;

		int tenthValue = tens.getValue();
		int unitValue = units.getValue();
		int handretValue = tenth.getValue();

		float weight = getWeight();
		int calorieNorm = getArguments().getInt(bundleCalorieNorm);
		int percentMin = 0;
		int percentMax = 0;

		int nutrientType = getArguments().getInt(bundleNutrientType, 0);
		if (nutrientType == nutrientTypeProtein) {
			percentMin = getResources().getInteger(R.integer.protein_min);
			percentMax = getResources().getInteger(R.integer.protein_max);
		} else if (nutrientType == nutrientTypeFat) {
			percentMin = getResources().getInteger(R.integer.fat_min);
			percentMax = getResources().getInteger(R.integer.fat_max);
		} else if (nutrientType == nutrientTypeUglevod) {
			percentMin = getResources().getInteger(R.integer.uglevod_min);
			percentMax = getResources().getInteger(R.integer.uglevod_max);
		}

		float maxGramm = percentMax * calorieNorm / 100;
		float minKoff = percentMin * calorieNorm / 100;

        // Same gram bounds as setMinMaxHint, recomputed here from the same resources.
        float minGrams = minKoff / nutrientCalorie;
		float sm = maxGramm / nutrientCalorie;

		// The maximum bound in tenths is split into digits with truncation, so 66.67 g becomes 666,
		// shown as 0, 6, 6, 6. The minimum is taken from the exact share and rounded up.
		if (weight > sm) {
			//взять остаток от 0.0
			int value = (int) (sm * 10);

			int po = value / 1000;
			int positionTens = (value % 1000) / 100;
			int positionUnit = (value % 100) / 10;
			int positionTenth = value % 10;

			handreds.setValue(po);
			tens.setValue(positionTens);
			units.setValue(positionUnit);
			tenth.setValue(positionTenth);

			setCalorieLine(sm);

			result = true;
		} else if (weight < minGrams) {
			//взять остаток от 0.0
			int value = (int) Math.ceil(percentMin * calorieNorm * 10f / 100 / nutrientCalorie);

			// Taking the ceiling of the exact tenths keeps the snapped minimum from falling below
			// the bound: 333.33 tenths becomes 334, shown as 0, 3, 3, 4.
			int po = value / 1000;
			int positionTens = (value % 1000) / 100;
			int positionUnit = (value % 100) / 10;
			int positionTenth = value % 10;

			handreds.setValue(po);
			tens.setValue(positionTens);
			units.setValue(positionUnit);
			tenth.setValue(positionTenth);

			setCalorieLine(minGrams);

			result = true;
		}

		return result;
	}

	/**
	 * Chooses the kcal factor and title for the nutrient type; the dimension is read with
	 * reference resolution and taken as a float, and the title is the nutrient hint followed by ",
	 * " and the gram unit.
	 */
	private void setNutrientCalorie() {
		TypedValue typedValue = new TypedValue();

		int nutrientType = getArguments().getInt(bundleNutrientType, 0);
		if (nutrientType == nutrientTypeProtein) {
			getResources().getValue(R.dimen.protein_calorie, typedValue, true);
			nutrientCalorie = typedValue.getFloat();
			dialogTitle = languageResources.getString(R.string.proteinHint) + ", " + languageResources.getString(R.string.g);
		} else if (nutrientType == nutrientTypeFat) {
			getResources().getValue(R.dimen.fat_calorie, typedValue, true);
			nutrientCalorie = typedValue.getFloat();
			dialogTitle = languageResources.getString(R.string.fatHint) + ", " + languageResources.getString(R.string.g);
		} else if (nutrientType == nutrientTypeUglevod) {
			getResources().getValue(R.dimen.uglevod_calorie, typedValue, true);
			nutrientCalorie = typedValue.getFloat();
			dialogTitle = languageResources.getString(R.string.uglevodHint) + ", " + languageResources.getString(R.string.g);
		}
	}
}
