/*
 * Shows a dialog that reads a product name and up to four numbers (calorie, protein, fat,
 * uglevod), tidies the name, and on the positive button passes them to the user database through
 * InsertProduct. onCreateDialog inflates the form into v, and onClick reads the fields back from
 * that view, so the dialog must be created before a click arrives. SetDialog stores one product's
 * values and sets update. While update is true the positive button saves nothing, until
 * ResetDialog clears it.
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

public class AddNewProductDFDiary extends DialogFragment implements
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
		formatSymbol = new DecimalFormatSymbols();
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);

		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
				.setTitle("Новый продукт")
				.setPositiveButton("Сохранить", this)
				.setNegativeButton("Отменить", this);

		v = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_addnewproduct, null);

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
					// Leading whitespace gives an empty first token, which is skipped, so the
					// first word can land in the else branch. For example, "  green  tea" splits
					// into ["", "green", "tea"] and builds "green tea".
					for (int i = 0; i < split.length; i++) {
						if (!split[i].isEmpty())
							if (i == 0) {
								productName = split[i] + " ";
							} else {
								if (i == split.length - 1)
									productName += split[i];
								else
									productName += (split[i] + " ");
							}
					}
					// Trim drops the space that the i == 0 branch adds after a lone word, so "tea
					// " becomes "tea". charAt(0) below is safe because the trimmed input was
					// checked non-empty, so at least one word exists.
					productName = productName.trim();
					// Заглавная первая буква
					productName = Character.toUpperCase(productName.charAt(0))
							+ productName.substring(1);

					// A blank field counts as 0. Non-numeric text makes Float.parseFloat throw
					// NumberFormatException, and then the product is not saved.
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
						// A field that fails to parse stops the whole save, even when earlier
						// fields parsed, and nothing is inserted.
						Toast.makeText(getActivity().getApplicationContext(),
								"Неверное число.", Toast.LENGTH_SHORT).show();
						return;
					}

					CalorieApp app = (CalorieApp)(getActivity().getApplication());
					userDBAdapter = app.getUserDatabase();

					// The arguments go as protein, fat, uglevod, then calorie, which is not the
					// order the form reads them in.
					userDBAdapter.InsertProduct(productName, protein, fat,
							uglevod, calorie);
					
					Toast.makeText(getActivity().getApplicationContext(), "Продукт " + productName + " добавлен.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"Без названия нельзя сохранить.", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}
	}

	/**
	 * Only records the values and turns on update mode. onCreateDialog here never reads them, so
	 * the form is not prefilled.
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
