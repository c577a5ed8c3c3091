/*
 * Shows the add-product dialog for the recipe food search screen. On the positive button it tidies
 * the name, parses up to four numbers and passes them to InsertProduct, then resubmits the host's
 * search query so the new product shows up. If SetDialog ran before the dialog is created,
 * onCreateDialog fills the form from the stored values, but the positive button still saves
 * nothing in that mode. onClick casts the host to RecipeFoodSearchActivity and uses its searchView
 * and foodListResult, so that must be the host.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AddNewProductDFRecAct extends DialogFragment implements
		DialogInterface.OnClickListener {

	private UserDBAdapter userDBAdapter;
	private DecimalFormat dec;
	private DecimalFormatSymbols formatSymbol;
	public final String ATTRIBUTE_NAME_NAME = "name";
	public final String ATTRIBUTE_NAME_KKAL = "kkal";
	public final String ATTRIBUTE_NAME_ID = "id";

	private String productName;
	private float calorie = 0;
	private float protein = 0;
	private float fat = 0;
	private float uglevod = 0;
	private String temp;
	private View v;
	private boolean update = false;

	private int id;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dec = new DecimalFormat("0.0");
		// Root-locale symbols with '.' make a prefilled 12.5 print as "12.5" on any device locale,
		// and Float.parseFloat in onClick can read that back.
		formatSymbol = new DecimalFormatSymbols(Locale.ROOT);
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);

		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle("Новый продукт")
				.setPositiveButton("Сохранить", this)
				.setNegativeButton("Отменить", this);

		v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_addnewproduct, null);
		
		// update and the stored values come from SetDialog, so it must run before the dialog is
		// shown for the form to be filled.
		if (update) {
			EditText et = (EditText) v.findViewById(R.id.etName);
			et.setText(productName);
			et = (EditText) v.findViewById(R.id.etCalorie);
			et.setText(dec.format(calorie));
			// Zero protein, fat or uglevod leaves the field blank rather than "0.0", and a blank
			// field is read back as 0 on save. Calorie is always filled, so 7f shows as "7.0".
			if (protein != 0) {
				et = (EditText) v.findViewById(R.id.etBelki);
				et.setText(dec.format(protein));
			}
			if (fat != 0) {
				et = (EditText) v.findViewById(R.id.etFat);
				et.setText(dec.format(fat));
			}
			if (uglevod != 0) {
				et = (EditText) v.findViewById(R.id.etUglevod);
				et.setText(dec.format(uglevod));
			}

		}

		adb.setView(v);

		return adb.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			if (!update) {
				// Добавление в базу данных
				EditText et = (EditText) v.findViewById(R.id.etName);
				String tempName = et.getText().toString();
				// Проверка названия на пустоту
				if (tempName.trim().length() > 0) {
					// Убираем лишние пробелы
					String[] split = tempName.split("[\\n\\s]+");
					productName = "";
					for (int i = 0; i < split.length; i++) {
						if (!split[i].isEmpty())
							if (i == 0) {
								// When the first word is also the last, no trailing space is
								// added, so "tea" stays "tea" even without a trim.
								productName = split[i] + (i == split.length - 1 ? "" : " ");
							} else {
								if (i == split.length - 1)
									productName += split[i];
								else
									productName += (split[i] + " ");
							}
					}
					// Заглавная первая буква
					productName = Character.toUpperCase(productName.charAt(0))
							+ productName.substring(1);

					// A blank field counts as 0. Non-numeric text cancels the save with a message.
					calorie = 0;
					protein = 0;
					fat = 0;
					uglevod = 0;
					try {
					et = (EditText) v.findViewById(R.id.etCalorie);
					temp = et.getText().toString();
					if (!temp.isEmpty()) {
						calorie = Float.parseFloat(temp);
					}
					et = (EditText) v.findViewById(R.id.etBelki);
					temp = et.getText().toString();
					if (!temp.isEmpty()) {
						protein = Float.parseFloat(temp);
					}
					et = (EditText) v.findViewById(R.id.etFat);
					temp = et.getText().toString();
					if (!temp.isEmpty()) {
						fat = Float.parseFloat(temp);
					}
					et = (EditText) v.findViewById(R.id.etUglevod);
					temp = et.getText().toString();
					if (!temp.isEmpty()) {
						uglevod = Float.parseFloat(temp);
					}
					} catch (NumberFormatException e) {
						Toast.makeText(getActivity().getApplicationContext(),
								"Неверное числовое значение.", Toast.LENGTH_SHORT).show();
						// break leaves the switch, so nothing is inserted and the search is not
						// rerun.
						break;
					}

					CalorieApp app = (CalorieApp)(getActivity().getApplication());
					userDBAdapter = app.getUserDatabase();

					userDBAdapter.InsertProduct(productName, protein, fat,
							uglevod, calorie);
					
					Toast.makeText(getActivity().getApplicationContext(), "Продукт " + productName + " добавлен.",
							Toast.LENGTH_SHORT).show();
					
					// Throws ClassCastException if the dialog is hosted by any other activity.
					RecipeFoodSearchActivity activity = (RecipeFoodSearchActivity)getActivity();
					
					// Повторяем поиск, чтобы новый продукт появился в списке
					activity.searchView.setQuery(activity.searchView.getQuery(), true);
					activity.searchView.setActivated(false);
					activity.foodListResult.requestFocus();
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Без названия нельзя сохранить.", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}
	}

	/**
	 * Stores the values for prefilling. update stays true until ResetDialog, so meanwhile the
	 * positive button inserts nothing.
	 */
	public void SetDialog(int _id, String _name, float _protein, float _fat,
			float _uglevod, float _calorie) {
		update = true;
		id = _id;
		productName = _name;
		protein = _protein;
		fat = _fat;
		uglevod = _uglevod;
		calorie = _calorie;

		return;
	}

	public void ResetDialog() {
		update = false;
	}

}
