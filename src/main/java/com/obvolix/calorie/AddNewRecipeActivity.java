/*
 * Builds a recipe from ingredients kept in a temporary recipe table in the user database: its
 * first row holds the recipe name and the rows after it hold the ingredients. LoadData rebuilds
 * the ingredient list and the per-100 g totals from that table. It runs on creation, after a
 * return from the food search, after each context-menu action and in onDismissWeightDialog. Saving
 * stores the recipe as a product with those totals, copies the ingredient rows under its name and
 * empties the temporary table. The name is written through InsertRecipeTempRow0 before opening the
 * search, and in onDestroy unless the recipe was saved.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AddNewRecipeActivity extends Activity implements View.OnClickListener {


	private UserDBAdapter userDBAdapter;
	private DecimalFormat dec;
	private DecimalFormatSymbols formatSymbol;
	private EditText etName;
	private ProductWeightDF productWeightDF;
	private View viewToDelete;
	/**
	 * These per-100 g totals are computed by LoadData and stored by the save button, so they match
	 * the list as last loaded.
	 */
	private float ProteinTotal = 0;
	private float FatTotal = 0;
	private float UglevodTotal = 0;
	private float CalorieTotal = 0;
	/**
	 * Set only on a successful save. onDestroy checks it to decide whether to write the name row.
	 */
	private boolean saved = false;
	private Cursor curs;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewrecipe);
		
		CalorieApp app = (CalorieApp)(getApplication());
		app.getFoodDatabase();
		userDBAdapter = app.getUserDatabase();
		dec = new DecimalFormat("0.0");
		formatSymbol = new DecimalFormatSymbols();
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
		
		etName = (EditText)findViewById(R.id.editText1);
		
		productWeightDF = new ProductWeightDF();
		
		// Скрываем аппаратную кнопку меню, чтобы показывалось меню в панели действий
		try {
			// Reflection sets the private ViewConfiguration field sHasPermanentMenuKey to false.
			// If this fails, the exception is printed and the activity carries on.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoadData();
		
	}
	
	@Override
	public void onClick(View v) {
		String recipeName;
		switch (v.getId()) {

		// Кнопка добавления блюд
		case R.id.btnAddFood:
			// Записываем SQL рецепт, чтобы вернуться
			recipeName = etName.getText().toString();
			// Only the name of this row is read back, by LoadData; the four 1 arguments are passed
			// as the row's other values.
			userDBAdapter.InsertRecipeTempRow0(recipeName, 1,
					1, 1, 1, 1);
			Intent intent = new Intent(AddNewRecipeActivity.this, RecipeFoodSearchActivity.class);
			// Request code 1 makes onActivityResult rebuild the list on return.
			startActivityForResult(intent, 1);
			break;

		// Кнопка сохранения рецепта
		case R.id.btnSaveRecipe:
			// Проверка на пустой рецепт
			Cursor curs = userDBAdapter.GetRecipeTemp();
			// moveToNext skips the name row and leaves the cursor on the first ingredient, where
			// the copy loop below starts.
			curs.moveToFirst();
			curs.moveToNext();
			// A count above 2 means the name row plus at least two ingredients: 3 rows allows
			// saving, while 2 rows shows the "more than one ingredient" message.
			if ((etName.getText().toString().trim().length() > 0) && (curs.getCount() > 2)) {
				saved = true;
				recipeName = etName.getText().toString();
				// Убираем лишние пробелы
				String[] split = recipeName.split("[\\n\\s]+");
				recipeName = "";
				for (int i = 0; i < split.length; i++) {
					if (!split[i].isEmpty())
						if (i == 0) {
							recipeName = split[i] + (split.length > 1 ? " " : "");
						} else {
							if (i == split.length - 1)
								recipeName += split[i];
							else
								recipeName += (split[i] + " ");
						}
				}
				// Заглавная первая буква
				recipeName = Character.toUpperCase(recipeName.charAt(0))
						+ recipeName.substring(1);
				
				// The recipe is stored as a product whose values are the per-100 g totals from the
				// last LoadData.
				userDBAdapter.InsertProduct(recipeName, ProteinTotal,
						FatTotal, UglevodTotal,
						CalorieTotal);
				
				// Удаляем строки рецепта с таким названием
				userDBAdapter.DeleteRecipe(new String[] { recipeName });

				// Записываем продукты в базу
				int i = curs.getPosition();
				while (i < curs.getCount()) {
					String productName = curs.getString(curs.getColumnIndex("Name"));
					float protein = curs.getFloat(curs.getColumnIndex("Protein"));
					float fat = curs.getFloat(curs.getColumnIndex("Fat"));
					float uglevod = curs.getFloat(curs.getColumnIndex("Uglevod"));
					float calorie = curs.getFloat(curs.getColumnIndex("Calorie"));
					int weight = curs.getInt(curs.getColumnIndex("Weight"));

					userDBAdapter.InsertRecipeRow(recipeName, productName,
							protein, fat, uglevod, calorie, weight, i);

					curs.moveToNext();
					i++;
				}
				
				// Удаляем временный рецепт
				userDBAdapter.DeleteTempRecipe();
				
				Toast.makeText(getApplicationContext(), "Продукт " + recipeName + " добавлен.",
						Toast.LENGTH_SHORT).show();
				// finish leads to onDestroy, which skips writing the name row because saved is
				// true.
				finish();
			} else if (etName.getText().toString().trim().length() == 0) {
				Toast.makeText(AddNewRecipeActivity.this, "Нужно ввести название рецепта",
						Toast.LENGTH_SHORT).show();
			} else if (curs.getCount() <= 2) {
				Toast.makeText(AddNewRecipeActivity.this, "Нужно больше одного ингредиента",
						Toast.LENGTH_SHORT).show();
			}
			// The cursor is closed on every path, including the two error messages.
			curs.close();
			break;

		// Кнопка сбрасывания
		case R.id.btnClearRecipe:
			// Empties both the temporary table and the on-screen list, so the next LoadData finds
			// no name row.
			userDBAdapter.DeleteTempRecipe();
			etName.setText("");
			etName.clearFocus();
			LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
			linLayout.removeAllViews();
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from btnAddFood. Either code rebuilds the list from the temporary table.
		if ((requestCode == 1) || (requestCode == 2)) {
			LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
			linLayout.removeAllViews();
			LoadData();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Запоминаем на какой элемент была вызвано контект меню
		viewToDelete = v;
		getMenuInflater().inflate(R.menu.diaryday_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String databaseID;

		// База данных
		TextView tv = (TextView) viewToDelete.findViewById(R.id.DatabaseID);
		// viewToDelete is the row saved in onCreateContextMenu. Its DatabaseID text holds the
		// row's _id, which is used to fetch that row.
		Cursor curs = userDBAdapter.GetRecipeTempRow(tv.getText().toString());
		curs.moveToFirst();

		switch (item.getItemId()) {

		// Удаление из рецепта(базы) и записи с экрана
		case R.id.menu_delete:
			databaseID = tv.getText().toString();
			String[] where = { databaseID };
			userDBAdapter.DeleteTempRecipeRow(where);

			break;

		// Экран изменения количества продуктов
		case R.id.menu_edit:

			productWeightDF.SetUpdate(true);
			productWeightDF.SetID(curs.getInt(curs.getColumnIndex("_id")));
			productWeightDF.SetWeight(curs.getInt(curs.getColumnIndex("Weight")));
			productWeightDF.show(getFragmentManager(), "EditIngredient");
			break;
		}
		curs.close();

		// The list is rebuilt right after either action. For edit, show() returns before any
		// weight is entered, so this rebuild does not yet show the new weight.
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
		linLayout.removeAllViews();
		LoadData();

		return super.onContextItemSelected(item);
	}
	
	private void LoadData() {
		// Totals are zeroed first, so an empty table gives zeros rather than old values.
		ProteinTotal = 0;
		FatTotal = 0;
		UglevodTotal = 0;
		CalorieTotal = 0;
		float ProteintTemp = 0;
		float FatTemp = 0;
		float UglevodTemp = 0;
		float CalorieTemp = 0;
		float WeightTemp = 0;
		float mainPercent = 0;
		Cursor curs = userDBAdapter.GetRecipeTemp();
		curs.moveToFirst();
		int i;
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
		LayoutInflater linflayter = getLayoutInflater();
		View item;
		TextView tv, total;
		// Первая строка хранит название рецепта, ингредиенты идут со второй
		if (curs.getCount() > 0) {
			etName.setText(curs.getString(curs.getColumnIndex("Name")));
			curs.moveToNext();
			// Starts at position 1, past the name row, and moves the cursor forward in step with
			// i.
			for (i = curs.getPosition(); i < curs.getCount(); i++) {
				item = linflayter.inflate(R.layout.recipe_item, linLayout,
						false);

				item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

				// Название продукта
				tv = (TextView) item.findViewById(R.id.ProductName);
				tv.setText(curs.getString(curs.getColumnIndex("Name")));
				// Количество
				tv = (TextView) item.findViewById(R.id.VesNumber);
				tv.setText(curs.getString(curs.getColumnIndex("Weight")) + " г");
				// Weight and calories are read with getInt while protein, fat and uglevod use
				// getFloat, so calories are summed as whole numbers.
				WeightTemp += curs.getInt(curs.getColumnIndex("Weight"));
				// Калории
				tv = (TextView) item.findViewById(R.id.KkalNumber);
				tv.setText(Integer.toString(curs.getInt(curs
						.getColumnIndex("Calorie"))));
				CalorieTemp += curs.getInt(curs.getColumnIndex("Calorie"));
				// Белки
				tv = (TextView) item.findViewById(R.id.ProteinD);
				float protein = curs.getFloat(curs.getColumnIndex("Protein"));
				ProteintTemp += protein;
				tv.setText(dec.format(protein) + " г");
				// Жиры
				tv = (TextView) item.findViewById(R.id.FatD);
				float fat = curs.getFloat(curs.getColumnIndex("Fat"));
				FatTemp += fat;
				tv.setText(dec.format(fat) + " г");
				// Углеводы
				tv = (TextView) item.findViewById(R.id.UglevodD);
				float uglevod = curs.getFloat(curs.getColumnIndex("Uglevod"));
				UglevodTemp += uglevod;
				tv.setText(dec.format(uglevod) + " г)");
				// Айди продукта в БД
				tv = (TextView) item.findViewById(R.id.DatabaseID);
				tv.setText(curs.getString(curs.getColumnIndex("_id")));

				// A plain tap also opens the context menu registered below, which offers delete
				// and edit.
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						v.showContextMenu();
					}
				});
				linLayout.addView(item);
				registerForContextMenu(item);

				curs.moveToNext();
			}
		}
		curs.close();
		linLayout.requestFocus();
		
		// Пересчёт итогов на 100 г рецепта
		if (WeightTemp != 0) {
			// mainPercent is 10000 / total weight, and each total is mainPercent * sum / 100,
			// which equals sum * 100 / weight. For example, 250 g of ingredients with 10 g protein
			// gives mainPercent 40 and ProteinTotal 4.0 per 100 g. With no ingredients the weight
			// is 0, so every total stays 0.
			mainPercent = (100*100)/WeightTemp;
		}
		
		ProteinTotal = (mainPercent * ProteintTemp) /100;
		total = (TextView) findViewById(R.id.RecipeProteinData);
		total.setText(dec.format(ProteinTotal));
			
		FatTotal = (mainPercent * FatTemp) /100;
		total = (TextView) findViewById(R.id.RecipeFatData);
		total.setText(dec.format(FatTotal));
			
		UglevodTotal = (mainPercent * UglevodTemp) /100;
		total = (TextView) findViewById(R.id.RecipeUglevodData);
		total.setText(dec.format(UglevodTotal));
			
		CalorieTotal = (mainPercent * CalorieTemp) /100;
		total = (TextView) findViewById(R.id.RecipeCalorieData);
		total.setText(dec.format(CalorieTotal));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Сохраняем имя рецепта у брошенного рецепта
		if (!saved) {
			// Unless the recipe was saved, writes the current name with the same call btnAddFood
			// uses, so the name row that LoadData reads keeps it.
			String recipeName = etName.getText().toString();
			userDBAdapter.InsertRecipeTempRow0(recipeName, 1,
					1, 1, 1, 1);
		}
	}

	/**
	 * Clears and reloads the list and totals, the same steps onActivityResult takes.
	 */
	public void onDismissWeightDialog() {
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.linlay);
		linLayout.removeAllViews();
		LoadData();
	}
}
