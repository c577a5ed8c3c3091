/*
 * Stores recipes in two tables: a scratch "RecipeTemp" table where a recipe is assembled, and the
 * "Recipe" table where each saved ingredient becomes a row linked to its product through the
 * Number column. Callers add, change and remove draft rows with the RecipeTemp methods. saveRecipe
 * or updateRecipe then writes the product through ProductTableHelper, copies the supplied
 * ingredient list into Recipe, and empties the draft. Every nutrient value is written as text
 * through the shared dec6 formatter, and every object read back is tagged with "User.db".
 */
package com.obvolix.caloriecount.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class RecipeTableHelper {

	private SQLiteDatabase database;
	private final String RecipeTable = "Recipe";
	private final String RecipeTempTable = "RecipeTemp";

	private final String[] RecipeTableColumns = { "_id", "RecipeName",
			"ProductName", "Protein", "Fat", "Uglevod", "Calorie", "Weight",
			"RecipeNameSearch", "Number" };

	private final String[] RecipeTempTableColumns = { "_id", "Name", "Protein",
			"Fat", "Uglevod", "Weight", "Calorie" };

	/**
	 * Formats with exactly six decimals and a '.' separator whatever the device locale, so 12.5f
	 * is stored as "12.500000" and never with a comma.
	 */
	private DecimalFormat dec6;

	public RecipeTableHelper(SQLiteDatabase database) {
		this.database = database;
		DecimalFormatSymbols decSymbol = new DecimalFormatSymbols(Locale.ROOT);
		decSymbol.setDecimalSeparator('.');
		dec6 = new DecimalFormat("0.000000", decSymbol);
	}

	public ArrayList<Ingredient> getRecipeTempIngredients()
	{
		ArrayList<Ingredient> productList = new ArrayList<Ingredient>();
		// No selection, so every draft row is read, including the recipe's own row, which the
		// check below drops.
		Cursor cursor = database.query(RecipeTempTable,
				RecipeTempTableColumns, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				float protein = cursor.getFloat(cursor
						.getColumnIndex("Protein"));
				float fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
				float uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
				int weight = cursor.getInt(cursor.getColumnIndex("Weight"));
				float calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
				Ingredient product = new Ingredient();
				product.setId(id);
				product.setName(name);
				product.setProtein(protein);
				product.setFat(fat);
				product.setUglevod(uglevod);
				product.setWeight(weight);
				product.setCalorie(calorie);
				product.setDatabaseName("User.db");
				// the row with _id 0 holds the recipe itself, not an ingredient
				if(product.getId() != 0)
					productList.add(product);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return productList;
	}
	
	/**
	 * Reads the draft row with _id 0. If none exists, the freshly constructed Ingredient is
	 * returned unchanged. If several rows matched, the loop overwrites the same object and the
	 * last row wins.
	 */
	public Ingredient getRecipeTempName() {
		Ingredient product = new Ingredient();

		String whereClause = "_id = ?";
		String[] whereArgs = new String[] {"0"};

		Cursor cursor = database.query(RecipeTempTable,
				RecipeTempTableColumns, whereClause, whereArgs, null, null,
				null);

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				
				float protein = cursor.getFloat(cursor
						.getColumnIndex("Protein"));
				float fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
				float uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
				int weight = cursor.getInt(cursor.getColumnIndex("Weight"));
				float calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
				product.setId(id);
				product.setName(name);
				product.setProtein(protein);
				product.setFat(fat);
				product.setUglevod(uglevod);
				product.setWeight(weight);
				product.setCalorie(calorie);
				product.setDatabaseName("User.db");
				cursor.moveToNext();
			}
		}
		cursor.close();
		return product;
	}

	/**
	 * Appends a draft row without an _id, so the database assigns one. Use
	 * updateRecipeTempIngredient to place a row at a chosen _id such as 0.
	 */
	public void insertRecipeTempProduct(Ingredient ingredient)
	{
		ContentValues cv = new ContentValues();
		cv.put("Name", ingredient.getName());
		cv.put("Protein", dec6.format(ingredient.getProtein()));
		cv.put("Fat", dec6.format(ingredient.getFat()));
		cv.put("Uglevod", dec6.format(ingredient.getUglevod()));
		cv.put("Calorie", dec6.format(ingredient.getCalorie()));
		cv.put("Weight", ingredient.getWeight());
		database.insert(RecipeTempTable, null, cv);
	}
	
	public void cleanRecipeTempTable()
	{
		// Removes all draft rows, including the recipe's own _id 0 row.
		database.delete(RecipeTempTable, null, null);
	}
	
	// whereClauseId: 0 matches by _id, 1 matches by Name
	public void deleteRecipeTempIngredient(String whereArg, int whereClauseId)
	{
		String whereClause = "_id = ?";
		if(whereClauseId == 1)
			whereClause = "Name = ?";
		
		String[] whereArgs = new String[] {whereArg};
		database.delete(RecipeTempTable, whereClause, whereArgs);		
	}
	
	/**
	 * Returns a blank Ingredient when no draft row has this _id.
	 */
	public Ingredient getRecipeTempIngredient(String _id) {
		Ingredient ingredient = new Ingredient();

		String whereClause = "_id = ?";
		String[] whereArgs = new String[] {_id};
	
		Cursor cursor = database.query(RecipeTempTable,
				RecipeTempTableColumns, whereClause, whereArgs, null, null,
				null);

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				
				float protein = cursor.getFloat(cursor
						.getColumnIndex("Protein"));
				float fat = cursor.getFloat(cursor.getColumnIndex("Fat"));
				float uglevod = cursor.getFloat(cursor.getColumnIndex("Uglevod"));
				int weight = cursor.getInt(cursor.getColumnIndex("Weight"));
				float calorie = cursor.getFloat(cursor.getColumnIndex("Calorie"));
				ingredient.setId(id);
				ingredient.setName(name);
				ingredient.setProtein(protein);
				ingredient.setFat(fat);
				ingredient.setUglevod(uglevod);
				ingredient.setWeight(weight);
				ingredient.setCalorie(calorie);
				ingredient.setDatabaseName("User.db");
				cursor.moveToNext();
			}
		}
		cursor.close();
		return ingredient;
	}
	
	// Updates the matching row (0 = by _id, 1 = by Name) or inserts it when none matched
	public void updateRecipeTempIngredient(Ingredient ingredient, int whereClauseId){
		
		// These defaults apply to any whereClauseId other than 0 or 1, so such values also match
		// by _id.
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] {Integer.toString(ingredient.getId())};
		
		if(whereClauseId == 0)
		{
			whereClause = "_id = ?";
			whereArgs = new String[] {Integer.toString(ingredient.getId())};
		}
		else if(whereClauseId == 1)
		{
			whereClause = "Name = ?";
			whereArgs = new String[] {ingredient.getName()};
		}

		ContentValues cv = new ContentValues();
		cv.put("_id", ingredient.getId());
		cv.put("Name", ingredient.getName());
		cv.put("Protein", dec6.format(ingredient.getProtein()));
		cv.put("Fat", dec6.format(ingredient.getFat()));
		cv.put("Uglevod", dec6.format(ingredient.getUglevod()));
		cv.put("Calorie", dec6.format(ingredient.getCalorie()));
		cv.put("Weight", ingredient.getWeight());
		// When matching by Name, _id is dropped so the update leaves existing ids alone, and a
		// fallback insert gets a new id from the database. When matching by _id, it is kept, so a
		// missing row is inserted at exactly that id.
		if(whereClauseId == 1)
			cv.remove("_id");
		// update returns the count of changed rows; zero means nothing matched, so the row is
		// inserted instead, making this an upsert.
		int num_update =  database.update(RecipeTempTable, cv, whereClause, whereArgs);
		if(num_update == 0)
			database.insert(RecipeTempTable, null, cv);
	}

	public void saveRecipe(Product product, ArrayList<Ingredient> productList)
	{
    	ProductTableHelper productTable = new ProductTableHelper(database);
    	// The new product's row index becomes the product id and the Number key of every
    	// ingredient row. The id is set even when the index is not positive, but ingredient rows
    	// are written only for a positive index.
    	long index = productTable.insertProduct(product);
    	product.setId((int)index);
    	if(index > 0)
    	{
    		for(int i = 0; i < productList.size(); i++)
    		{
    			Ingredient ingredient = productList.get(i);
    			ContentValues values = new ContentValues();
    			values.put(RecipeTableColumns[1], product.getName());
    			values.put(RecipeTableColumns[2], ingredient.getName());
    			values.put(RecipeTableColumns[3], dec6.format(ingredient.getProtein()));
    			values.put(RecipeTableColumns[4], dec6.format(ingredient.getFat()));
    			values.put(RecipeTableColumns[5], dec6.format(ingredient.getUglevod()));
    			values.put(RecipeTableColumns[6], dec6.format(ingredient.getCalorie()));
    			values.put(RecipeTableColumns[7], ingredient.getWeight());
    			values.put(RecipeTableColumns[8], product.getLowerCaseName());
    			// Number is written as the decimal text of the index, for example "42" for index
    			// 42.
    			values.put(RecipeTableColumns[9], Long.toString(index));
    			database.insert(RecipeTable, null, values);
    		}
    		// The draft is cleared only after a successful product insert, so on failure it stays
    		// available for another attempt.
    		cleanRecipeTempTable();
    	}
    	
	}
	
	public void updateRecipe(Product product, ArrayList<Ingredient> productList){
		ProductTableHelper productTable = new ProductTableHelper(database);
	    // Ingredients are rewritten only when the product update changed at least one row.
	    boolean result_update = productTable.updateProduct(product) > 0;
    	if(result_update){
    		// All old ingredient rows for this product id are deleted first, then the whole list
    		// is inserted again. An empty list therefore leaves the recipe with no ingredients.
    		deleteRecipe(product);
    		for(int i = 0; i < productList.size(); i++)
    		{
    			Ingredient ingredient = productList.get(i);
    			ContentValues values = new ContentValues();
    			values.put(RecipeTableColumns[1], product.getName());
    			values.put(RecipeTableColumns[2], ingredient.getName());
    			values.put(RecipeTableColumns[3], dec6.format(ingredient.getProtein()));
    			values.put(RecipeTableColumns[4], dec6.format(ingredient.getFat()));
    			values.put(RecipeTableColumns[5], dec6.format(ingredient.getUglevod()));
    			values.put(RecipeTableColumns[6], dec6.format(ingredient.getCalorie()));
    			values.put(RecipeTableColumns[7], ingredient.getWeight());
    			values.put(RecipeTableColumns[8], product.getLowerCaseName());
    			// Unlike saveRecipe, this stores the int id rather than its string form, and
    			// deleteRecipe and getRecipeIngredients match it through a string argument.
    			values.put(RecipeTableColumns[9], product.getId());
    			database.insert(RecipeTable, null, values);
    		}
    		cleanRecipeTempTable();
    	}
    	
	}
	
	public void deleteRecipe(Product product){

		String whereClause = "Number = ?";
		String[] whereArgs = new String[] {Integer.toString(product.getId())};
		database.delete( RecipeTable, whereClause, whereArgs);
	}
	
	public ArrayList<Ingredient> getRecipeIngredients(Product product){
    	
    	ArrayList<Ingredient> ingredientList = new ArrayList<Ingredient>();

    	String selectionClause = RecipeTableColumns[9] + " = ?";
    	String[] selectionArgs = new String[] {Integer.toString(product.getId())};
    	
    	Cursor cursor = database.query(RecipeTable, RecipeTableColumns, selectionClause, selectionArgs, null, null, null);
    	if(cursor.moveToFirst())
        {
    		for(int i = 0; i < cursor.getCount(); i++)
            {
				// This is the Recipe row's own _id, not a RecipeTemp id.
				int id = cursor.getInt(cursor.getColumnIndex(RecipeTableColumns[0]));
				String recipeName = cursor.getString(cursor.getColumnIndex(RecipeTableColumns[1]));
				String name = cursor.getString(cursor.getColumnIndex(RecipeTableColumns[2]));
				float protein = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[3]));
				float fat = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[4]));
				float uglevod = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[5]));
				float calorie = cursor.getFloat(cursor.getColumnIndex(RecipeTableColumns[6]));
				int weight = cursor.getInt(cursor.getColumnIndex(RecipeTableColumns[7]));
				String databaseName = "User.db";
				Ingredient ingredient = new Ingredient();
				ingredient.setId(id);
				ingredient.setRecipeName(recipeName);
				ingredient.setName(name);
				ingredient.setProtein(protein);
				ingredient.setFat(fat);
				ingredient.setUglevod(uglevod);
				ingredient.setCalorie(calorie);
				ingredient.setWeight(weight);
				ingredient.setDatabaseName(databaseName);
				ingredientList.add(ingredient);
				cursor.moveToNext();
            }	    		
        }
    	cursor.close();
    	return ingredientList;
    }
	
	/**
	 * Stores the answer on the product through setHaveRecipe as well as returning it. The answer
	 * is true as soon as one ingredient row carries this product's id in Number.
	 */
	public boolean isHaveRecipe(Product product){

		boolean haveRecipe = false;

    	String selectionClause = RecipeTableColumns[9] + " = ?";
    	String[] selectionArgs = new String[] {Integer.toString(product.getId())};
    	
    	Cursor cursor = database.query(RecipeTable, RecipeTableColumns, selectionClause, selectionArgs, null, null, null);
    	if(cursor.moveToFirst())
    	{
    		haveRecipe = true;
    	}
    	cursor.close();
    	product.setHaveRecipe(haveRecipe);
		return haveRecipe;
	}
	
}
