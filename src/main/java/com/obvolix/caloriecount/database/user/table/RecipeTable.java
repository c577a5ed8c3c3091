/*
 * Keeps the ingredients of user recipes in the SQLite table Recipe, one row per ingredient, tied
 * to the owning product through the Number column, which holds that product's id. save and update
 * first write the product through ProductTable and write ingredient rows only after that succeeds,
 * then clear RecipeTempTable. Deletion goes one of two ways: a row with no Document value is
 * erased outright, while a row that has one is only marked with action 2, so getAction(2, ...) can
 * still find it. The FirestoreLogic methods let a sync routine fetch rows that lack a Document or
 * carry a given action, in batches capped by a count. The sync routine then writes the document or
 * action back by _id.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class RecipeTable extends BaseTable implements FirestoreManager.FirestoreLogic<Ingredient> {

    public static final String tableName = "Recipe";
    /**
     * Column names of the Recipe table; Number holds the owning product's id, and Action holds the
     * sync mark (1 update, 2 delete, as the comments further down say).
     */
    private static class Column {
        public static final String id = "_id";
        public static final String recipeName = "RecipeName";
        public static final String productName = "ProductName";
        public static final String protein = "Protein";
        public static final String fat = "Fat";
        public static final String uglevod = "Uglevod";
        public static final String calorie = "Calorie";
        public static final String weight = "Weight";
        public static final String recipeNameSearch = "RecipeNameSearch";
        public static final String number = "Number";
        private static final String fiber = "Fiber";
        private static final String salt = "Salt";
        public static final String document = "Document";
        public static final String action = "Action";
    }

    /**
     * Projection used by every query; parse looks each column up by name, so dropping one here
     * makes parse fail on that column.
     */
    private final String[] tableColumns = {
            Column.id,
            Column.recipeName,
            Column.productName,
            Column.protein,
            Column.fat,
            Column.uglevod,
            Column.calorie,
            Column.weight,
            Column.recipeNameSearch,
            Column.number,
            Column.fiber,
            Column.salt,
            Column.document,
            Column.action
    };

    /**
     * Turns floats into fixed six-decimal text, e.g. 12.5 becomes "12.500000".
     */
    private DecimalFormat dec6;

    public RecipeTable(SQLiteDatabase database) {
        super(database);
        // US symbols with an explicit '.' keep the stored text independent of the device locale,
        // so a comma locale cannot produce "12,500000", which getFloat could not read back.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
        symbol.setDecimalSeparator('.');
        this.dec6 = new DecimalFormat("0.000000", symbol);
    }

    // включение продукта и рецепта в БД
    public void save(Product product, ArrayList<Ingredient> ingredients) {
        // The row id returned by the product insert becomes both the product's id and the Number
        // value on every ingredient row below.
        ProductTable productTable = new ProductTable(database);
        long number = productTable.insert(product);
        product.setId((int) number);
        // Ingredient rows are written only if the product reports itself as existing after getting
        // its new id.
        if (product.isExists()) {
            for (Ingredient ingredient : ingredients) {
                ContentValues values = new ContentValues();
                values.put(Column.recipeName, product.getName());
                values.put(Column.productName, ingredient.getName());
                values.put(Column.protein, dec6.format(ingredient.getProtein()));
                values.put(Column.fat, dec6.format(ingredient.getFat()));
                values.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
                values.put(Column.calorie, dec6.format(ingredient.getCalorie()));
                values.put(Column.weight, ingredient.getWeight());
                values.put(Column.recipeNameSearch, product.getLowerCaseName());
                values.put(Column.number, Long.toString(number));
                values.put(Column.fiber, ingredient.getFiber());
                values.put(Column.salt, ingredient.getSalt());
                values.put(Column.document, ingredient.getDocument());
                values.put(Column.action, ingredient.getAction());
                database.insert(tableName, null, values);
            }
            RecipeTempTable recipeTempTable = new RecipeTempTable(database);
            // The temporary recipe table is cleared only after the rows were inserted, so a failed
            // product insert leaves it intact.
            recipeTempTable.clean();
        }
    }

    // обновление в БД продукта и рецепта
    public void update(Product product, ArrayList<Ingredient> ingredients) {
        // Rows are rewritten only when ProductTable.update returns a positive value.
        ProductTable productTable = new ProductTable(database);        //если продукт (product) существует в БД
        long id = productTable.update(product);
        if (id > 0) {
            // Old rows go first: those without a Document are erased, while those with one stay in
            // the table marked with action 2, beside the freshly inserted copies.
            this.delete(product);
            for (Ingredient ingredient : ingredients) {
                ContentValues values = new ContentValues();
                values.put(Column.recipeName, product.getName());
                values.put(Column.productName, ingredient.getName());
                values.put(Column.protein, dec6.format(ingredient.getProtein()));
                values.put(Column.fat, dec6.format(ingredient.getFat()));
                values.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
                values.put(Column.calorie, dec6.format(ingredient.getCalorie()));
                values.put(Column.weight, ingredient.getWeight());
                values.put(Column.recipeNameSearch, product.getLowerCaseName());
                values.put(Column.number, product.getId());
                values.put(Column.fiber, ingredient.getFiber());
                values.put(Column.salt, ingredient.getSalt());
                // Document is left out of the insert when the ingredient has none, so the new row
                // counts as empty for hasEmptyDocument, which matches both '' and NULL.
                if (ingredient.isNotEmptyDocument())
                    values.put(Column.document, ingredient.getDocument());
                values.put(Column.action, ingredient.getAction());
                database.insert(tableName, null, values);
            }
            RecipeTempTable recipeTempTable = new RecipeTempTable(database);
            recipeTempTable.clean();
        }
    }

    /**
     * A row never given a Document can simply be erased; one that has a Document is only marked
     * with action 2.
     */
    public void delete(Ingredient ingredient) {
        if (ingredient.isEmptyDocument()) {
            this.erase(ingredient);
        } else {
            this.setActionDelete(ingredient);
        }
    }

    public void delete(Product product) {
        // get skips rows that fail isNotDeleted, so rows already marked are not processed a second
        // time.
        ArrayList<Ingredient> ingredients = this.get(product);
        for (Ingredient ingredient : ingredients)
            if (ingredient.isEmptyDocument())
                this.erase(ingredient);
            else this.setActionDelete(ingredient);
    }

    // удаление ингредиентов из БД
    public void erase(Ingredient ingredient) {
        // Physically removes the row whose _id equals the ingredient's id; 0 or an unknown id
        // deletes nothing.
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        database.delete(tableName, where, whereArgs);
    }

    /**
     * Returns the product's ingredient rows, selected by Number equal to the product id, leaving
     * out those that fail isNotDeleted; returns an empty list when none match.
     */
    public ArrayList<Ingredient> get(Product product) {
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        String where = Column.number + " = ?";
        String number = Integer.toString(product.getId());
        String[] whereArgs = {number};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Walks exactly getCount rows, advancing after each parse, since parse reads only the
            // current row.
            for (int i = 0; i < cursor.getCount(); i++) {
                Ingredient ingredient = parse(cursor);
                if (ingredient.isNotDeleted())
                    ingredients.add(ingredient);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredients;
    }

    /**
     * Returns the _id of the first row whose Document equals the argument, or 0 when nothing
     * matches.
     */
    public int getId(String document) {
        int id = 0;
        // An empty argument is rejected up front, because it would otherwise match every row
        // stored with an empty Document.
        if (!document.isEmpty()) {
            String where = Column.document + " = ?";
            String[] whereArgs = {document};
            Cursor cursor = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
            if (cursor.moveToFirst())
                id = parse(cursor).getId();
            cursor.close();
        }
        return id;
    }

    /**
     * Only products for which isUsers holds are checked; for others the method returns false and
     * leaves the product's haveRecipe flag untouched.
     */
    public boolean isHaveRecipe(Product product) {
        boolean isRecipe = false;
        if (product.isUsers()) {
            String where = Column.number + " = ?";
            String number = Integer.toString(product.getId());
            String[] whereArgs = {number};
            Cursor cursor = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
            // Any row counts, including rows marked with action 2, since this query does not
            // filter on Action.
            isRecipe = cursor.moveToFirst();
            cursor.close();
            product.setHaveRecipe(isRecipe);
        }
        return isRecipe;
    }

    /**
     * Overwrites the row with the ingredient's _id, clearing RecipeName and RecipeNameSearch, and
     * returns the number of rows changed (0 if the id is not found).
     */
    public int update(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.recipeName, "");
        values.put(Column.productName, ingredient.getName());
        values.put(Column.protein, dec6.format(ingredient.getProtein()));
        values.put(Column.fat, dec6.format(ingredient.getFat()));
        values.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
        values.put(Column.calorie, dec6.format(ingredient.getCalorie()));
        values.put(Column.weight, ingredient.getWeight());
        values.put(Column.recipeNameSearch, "");
        values.put(Column.number, ingredient.getProductId());
        values.put(Column.fiber, ingredient.getFiber());
        values.put(Column.salt, ingredient.getSalt());
        // An ingredient without a Document keeps the one already stored in the row.
        if (ingredient.isNotEmptyDocument())
            values.put(Column.document, ingredient.getDocument());
        values.put(Column.action, ingredient.getAction());
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        return database.update(tableName, values, where, whereArgs);
    }

    /**
     * Adds a standalone row for the ingredient's product id with empty recipe names; unlike
     * update, Document is always written, even when empty.
     */
    public void insert(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.recipeName, "");
        values.put(Column.productName, ingredient.getName());
        values.put(Column.protein, dec6.format(ingredient.getProtein()));
        values.put(Column.fat, dec6.format(ingredient.getFat()));
        values.put(Column.uglevod, dec6.format(ingredient.getUglevod()));
        values.put(Column.calorie, dec6.format(ingredient.getCalorie()));
        values.put(Column.weight, ingredient.getWeight());
        values.put(Column.recipeNameSearch, "");
        values.put(Column.number, ingredient.getProductId());
        values.put(Column.fiber, ingredient.getFiber());
        values.put(Column.salt, ingredient.getSalt());
        values.put(Column.document, ingredient.getDocument());
        values.put(Column.action, ingredient.getAction());
        database.insert(tableName, null, values);
    }

    /**
     * Builds an Ingredient from the cursor's current row without moving the cursor.
     */
    public Ingredient parse(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        String recipeName = cursor.getString(cursor.getColumnIndex(Column.recipeName));
        String productName = cursor.getString(cursor.getColumnIndex(Column.productName));
        float protein = cursor.getFloat(cursor.getColumnIndex(Column.protein));
        float fat = cursor.getFloat(cursor.getColumnIndex(Column.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndex(Column.uglevod));
        float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
        int weight = cursor.getInt(cursor.getColumnIndex(Column.weight));
        float fiber = cursor.getFloat(cursor.getColumnIndex(Column.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndex(Column.salt));
        int productId = cursor.getInt(cursor.getColumnIndex(Column.number));
        String document = cursor.getString(cursor.getColumnIndex(Column.document));
        // A NULL Document becomes "", so callers see one empty form instead of two.
        if (document == null) document = "";
        int action = cursor.getInt(cursor.getColumnIndex(Column.action));
        Ingredient ingredient = new Ingredient();
        ingredient.setId(id);
        ingredient.setRecipeName(recipeName);
        ingredient.setName(productName);
        ingredient.setProtein(protein);
        ingredient.setFat(fat);
        ingredient.setUglevod(uglevod);
        ingredient.setCalorie(calorie);
        ingredient.setWeight(weight);
        // Tags the object as coming from the user database.
        ingredient.setDatabaseName("User.db");
        ingredient.setFiber(fiber);
        ingredient.setSalt(salt);
        ingredient.setProductId(productId);
        ingredient.setDocument(document);
        ingredient.setAction(action);
        return ingredient;
    }

    /**
     * Each of these three flags is a constant false for this table.
     */
    @Override
    public boolean getHaveCreations() {
        return false;
    }

    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    @Override
    public boolean hasEmptyDocument() {
        // Matches both '' and NULL, because rows can end up with either form depending on how they
        // were inserted; the "1" limit stops after one hit.
        String where = Column.document + " = ? OR " + Column.document + " is null ";
        String[] whereArgs = {""};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, "1");
        boolean containsRow = cursor.moveToFirst();
        cursor.close();
        return containsRow;
    }

    @Override
    public boolean hasAction(int action) {
        String where = Column.action + " = ?";
        String[] whereArgs = {Integer.toString(action)};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, "1");
        boolean containsRow = cursor.moveToFirst();
        cursor.close();
        return containsRow;
    }

    @Override
    public ArrayList<Ingredient> getEmptyDocuments(int count) {
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        String where = Column.document + " = ? OR " + Column.document + " is null ";
        String[] whereArgs = {""};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, Integer.toString(count));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Ingredient ingredient = parse(cursor);
                ingredients.add(ingredient);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredients;
    }

    @Override
    public ArrayList<Ingredient> getAction(int action, int count) {
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        String where = Column.action + " = ?";
        String[] whereArgs = {Integer.toString(action)};
        Cursor cursor = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, Integer.toString(count));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Ingredient ingredient = parse(cursor);
                ingredients.add(ingredient);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ingredients;
    }

    @Override
    public void updateDocument(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.document, ingredient.getDocument());
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        database.update(tableName, values, where, whereArgs);
    }

    @Override
    public void updateAction(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.action, ingredient.getAction());
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        database.update(tableName, values, where, whereArgs);
    }

    // 2 - строка помечена на удаление
    @Override
    public void setActionDelete(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 2);
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        database.update(tableName, values, where, whereArgs);
    }

    // 1 - строка помечена на обновление
    @Override
    public void setActionUpdate(Ingredient ingredient) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 1);
        String where = Column.id + " = ?";
        String idString = Integer.toString(ingredient.getId());
        String[] whereArgs = {idString};
        database.update(tableName, values, where, whereArgs);
    }

    /**
     * Counts rows that already have a non-empty Document; the count column is read back under its
     * literal name "COUNT()".
     */
    public int getReadySyncCount() {
        String query = "SELECT COUNT() FROM " + tableName + " WHERE " +
                "Document != '' AND Document IS NOT NULL;";
        Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        if (cursor.moveToFirst())
            count = cursor.getInt(cursor.getColumnIndex("COUNT()"));
        cursor.close();
        return count;
    }

    /**
     * Counts rows with no Document or with action 1 or 2, each row once because the conditions are
     * joined by OR. With rows ('', 0), ('x', 2) and ('x', 0), this gives 2, and getReadySyncCount
     * also gives 2.
     */
    public int getPendingSyncCount() {
        String query = "SELECT COUNT() FROM " + tableName + " WHERE " +
                "Document = '' OR Document IS NULL " +
                "OR " + tableName + ".[" + Column.action + "] = '1' " +
                "OR " + tableName + ".[" + Column.action + "] = '2';";
        Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        if (cursor.moveToFirst())
            count = cursor.getInt(cursor.getColumnIndex("COUNT()"));
        cursor.close();
        return count;
    }
}
