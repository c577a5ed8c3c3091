/*
 * Holds a recipe being edited in the "RecipeTemp" table. The row with _id 0 is the recipe's name
 * entry, and every other row is an ingredient with its nutrients and weight. getIngredients skips
 * id 0 and getRecipeTempName reads only that row; both build objects through parse, which tags
 * each Ingredient with "User.db". updateOrInsert matches either by id or by name and inserts when
 * no row was updated, and clean empties the table. Protein, fat, uglevod and calorie are stored as
 * six-decimal text with a dot separator, while weight, fiber and salt are written as they are.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Ingredient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class RecipeTempTable {
    public static final String tableName = "RecipeTemp";
    /**
     * These select which column updateOrInsert and deleteIngredient match on. Any other value
     * falls back to matching _id in both methods.
     */
    public static final int updateById = 0;
    public static final int updateByName = 1;
    private final SQLiteDatabase database;
    private final DecimalFormat dec6;
    /**
     * Projection used by every query here. It must list every column parse reads, because parse
     * looks columns up with getColumnIndex.
     */
    private final String[] tableColumns = new String[]{
            Column.id,
            Column.name,
            Column.protein,
            Column.fat,
            Column.uglevod,
            Column.weight,
            Column.calorie,
            Column.fiber,
            Column.salt,
    };

    public RecipeTempTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Returns the ingredient rows in query order. The list is empty when the table is empty or
     * holds only the name row.
     */
    public ArrayList<Ingredient> getIngredients() {
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Ingredient ingredient = parse(cursor);
                if (ingredient.getId() != 0) {  // exclude name
                    ingredients.add(ingredient);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredients;
    }

    /**
     * Returns the row with _id 0. If that row is missing, a new empty Ingredient is returned, and
     * if several rows matched, the loop would keep the last one.
     */
    public Ingredient getRecipeTempName() {
        Ingredient ingredient = new Ingredient();
        String[] arr = {"0"};
        Cursor cursor = database.query(tableName, tableColumns, Column.id + " = ?",
                arr, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ingredient = parse(cursor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredient;
    }

    /**
     * _id is never set here, so the database assigns it. Only updateOrInsert with updateById
     * writes an explicit id, such as 0 for the name row.
     */
    public void insert(Ingredient ingredient) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.name, ingredient.getName());
        contentValues.put(Column.protein, dec6.format(ingredient.getProtein()));
        contentValues.put(Column.fat, dec6.format(ingredient.getFat()));
        contentValues.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
        contentValues.put(Column.calorie, dec6.format(ingredient.getCalorie()));
        // Weight is stored as the int value and is not formatted through dec6.
        contentValues.put(Column.weight, (ingredient.getWeight()));
        contentValues.put(Column.fiber, ingredient.getFiber());
        contentValues.put(Column.salt, ingredient.getSalt());

        database.insert(tableName, null, contentValues);
    }

    /**
     * Deletes every row, including the _id 0 name row.
     */
    public void clean() {
        database.delete(tableName, null, null);
    }

    /**
     * With updateByName, idOrName must equal Name exactly, and every row with that name is
     * deleted. With any other type it is matched against _id.
     */
    public void deleteIngredient(String idOrName, int type) {
        String where;
        if (type == updateByName) {
            where = Column.name + " = ?";
        } else {
            where = Column.id + " = ?";
        }
        String[] arr = {idOrName};
        database.delete(tableName, where, arr);
    }

    /**
     * Works like getRecipeTempName but for any id. An id of "0" returns the name row, and an
     * unknown id returns an empty Ingredient.
     */
    public Ingredient getRecipeTempIngredient(String id) {
        Ingredient ingredient = new Ingredient();
        String[] arr = {id};
        Cursor cursor = database.query(tableName, tableColumns, Column.id + " = ?",
                arr, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                ingredient = parse(cursor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredient;
    }

    /**
     * Updates the matching rows and inserts only when none changed. For example, with updateById
     * and id 5 when no row 5 exists, the update affects 0 rows and a row is inserted with _id 5.
     * With updateByName and a new name, a row is inserted with a database-assigned id.
     */
    public void updateOrInsert(Ingredient ingredient, int type) {
        // These defaults apply when type is neither constant, and they behave the same as
        // updateById.
        String where = Column.id + " = ?";
        String[] arr = {Integer.toString(ingredient.getId())};
        if (type == updateById) {
            where = Column.id + " = ?";
            arr = new String[]{Integer.toString((ingredient.getId()))};
        } else if (type == updateByName) {
            where = Column.name + " = ?";
            arr = new String[]{ingredient.getName()};
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.id, ingredient.getId());
        contentValues.put(Column.name, ingredient.getName());
        contentValues.put(Column.protein, dec6.format(ingredient.getProtein()));
        contentValues.put(Column.fat, dec6.format(ingredient.getFat()));
        contentValues.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
        contentValues.put(Column.calorie, dec6.format(ingredient.getCalorie()));
        contentValues.put(Column.weight, ingredient.getWeight());
        contentValues.put(Column.fiber, ingredient.getFiber());
        contentValues.put(Column.salt, ingredient.getSalt());

        // Dropping _id means a name-based update does not overwrite the matched row's id, and the
        // insert fallback gets a fresh id instead of the ingredient's.
        if (type == updateByName) {
            contentValues.remove(Column.id);
        }

        // When matching by name, every row with that name receives the same values.
        int rows = database.update(tableName, contentValues, where, arr);
        if (rows == 0) {  // insert
            database.insert(tableName, null, contentValues);
        }
    }

    /**
     * Reads the current row without moving the cursor. All nine columns must be in the cursor,
     * because getColumnIndex returns -1 for a missing column, and the read would then use that
     * invalid index.
     */
    public Ingredient parse(Cursor cursor) {
        Ingredient ingredient = new Ingredient();
        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        String name = cursor.getString(cursor.getColumnIndex(Column.name));
        float protein = cursor.getFloat(cursor.getColumnIndex(Column.protein));
        float fat = cursor.getFloat(cursor.getColumnIndex (Column.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndex(Column.uglevod));
        // Weight is read back as an int, which matches how insert and updateOrInsert store it.
        int weight = cursor.getInt(cursor.getColumnIndex(Column.weight));
        float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
        float fiber = cursor.getFloat(cursor.getColumnIndex(Column.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndex(Column.salt));
        
        ingredient.setId(id);
        ingredient.setName(name);
        ingredient.setProtein(protein);
        ingredient.setFat(fat);
        ingredient.setUglevod(uglevod);
        ingredient.setWeight(weight);
        ingredient.setCalorie(calorie);
        ingredient.setFiber(fiber);
        ingredient.setSalt(salt);
        ingredient.setDatabaseName("User.db");
        return ingredient;
    }

    /**
     * Column names of the RecipeTemp table. _id 0 is reserved for the recipe name row.
     */
    private static class Column {
        static final String id = "_id";
        static final String name = "Name";
        static final String protein = "Protein";
        static final String fat = "Fat";
        static final String uglevod = "Uglevod";
        static final String weight = "Weight";
        static final String calorie = "Calorie";
        static final String fiber = "Fiber";
        static final String salt = "Salt";
    }
}
