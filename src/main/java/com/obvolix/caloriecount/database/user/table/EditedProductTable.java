/*
 * Stores a user's edited copies of products in the EditedProduct SQLite table, where a row is
 * identified by its ProductId together with its DatabaseName, and tracks each row's sync state for
 * the FirestoreManager.FirestoreLogic interface. A local edit is written through updateOrInsert
 * with Action 1, and updateCloud writes with Action 0 and keeps a non-empty Document value. delete
 * either removes the row or marks it with Action 2, depending on whether a Document is stored.
 * Every read goes through parse, and the FirestoreLogic methods let the sync code fetch rows by
 * missing Document or by Action and then write those two columns back.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

/**
 * Extends BaseTable, which supplies the database field that every query here uses.
 */
public class EditedProductTable extends BaseTable implements FirestoreManager.FirestoreLogic<Product> {

    /**
     * Public so other code can refer to the table by name. The Firestore update methods below
     * repeat this literal instead of using it.
     */
    public final static String tableName = "EditedProduct";
    /**
     * Every query selects all these columns, so parse can find each one. A column added to Column
     * must also be added here, or getColumnIndexOrThrow in parse will throw.
     */
    private final static String[] tableColumns = new String[]{Column.id,
            Column.name,
            Column.protein,
            Column.fat,
            Column.uglevod,
            Column.calorie,
            Column.nameSearch,
            Column.productId,
            Column.databaseName,
            Column.barcode,
            Column.fiber,
            Column.salt,
            Column.document,
            Column.action,
            Column.netto,
            Column.serving};

    /**
     * Formats nutrient values as text with exactly four decimals and a '.' separator, so they are
     * stored the same way under any device locale.
     */
    private DecimalFormat dec4;

    /**
     * SQL column names. The where clauses that are written out as "ProductId = ? AND DatabaseName
     * = ?" must stay in step with these names.
     */
    private static class Column {
        static final String id = "_id";
        static final String name = "Name";
        static final String protein = "Protein";
        static final String fat = "Fat";
        static final String uglevod = "Uglevod";
        static final String calorie = "Calorie";
        static final String nameSearch = "NameSearch";
        static final String productId = "ProductId";
        static final String databaseName = "DatabaseName";
        static final String barcode = "Barcode";
        static final String fiber = "Fiber";
        static final String salt = "Salt";
        static final String document = "Document";
        static final String action = "Action";
        static final String netto = "Netto";
        static final String serving = "Serving";
    }

    /**
     * The US symbols plus the explicit '.' keep a comma locale from writing "12,3457". HALF_DOWN
     * rounds a value that lies exactly halfway toward zero, while other values round to the
     * nearest, so 12.34567 is stored as "12.3457".
     */
    public EditedProductTable(SQLiteDatabase db) {
        super(db);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        dec4 = new DecimalFormat("0.0000", dfs);
        dec4.setRoundingMode(RoundingMode.HALF_DOWN);
    }

    /**
     * Records a local edit as an upsert. It updates the row for this ProductId and DatabaseName,
     * or inserts one if none matched. The Document column is left out, so an existing document id
     * survives the update, and an inserted row has none.
     */
    public void updateOrInsert(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        ContentValues values = new ContentValues();
        values.put(Column.name, product.getName());
        values.put(Column.protein, dec4.format(product.getProtein()));
        values.put(Column.fat, dec4.format(product.getFat()));
        values.put(Column.uglevod, dec4.format(product.getUglevod()));
        values.put(Column.calorie, dec4.format(product.getCalorie()));
        // The search key is the lower-case name with diacritics and apostrophes replaced. The list
        // queries sort on this key.
        values.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.barcode, product.getBarcode());
        values.put(Column.fiber, dec4.format(product.getFiber()));
        values.put(Column.salt, dec4.format(product.getSalt()));
        // Action 1 marks the row as changed locally. setActionUpdate writes the same value.
        values.put(Column.action, 1);
        values.put(Column.netto, product.getNetto());
        values.put(Column.serving, product.getServing());

        // update returns the number of rows it changed. Zero means no row has this key yet, so the
        // same values are inserted instead.
        int count = database.update(tableName, values, whereClause, whereArgs);
        if (count == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Same upsert as updateOrInsert, but it sets Action 0 and also writes the product's Document.
     */
    public void updateCloud(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        ContentValues values = new ContentValues();
        values.put(Column.name, product.getName());
        values.put(Column.protein, dec4.format(product.getProtein()));
        values.put(Column.fat, dec4.format(product.getFat()));
        values.put(Column.uglevod, dec4.format(product.getUglevod()));
        values.put(Column.calorie, dec4.format(product.getCalorie()));
        values.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.barcode, product.getBarcode());
        values.put(Column.fiber, dec4.format(product.getFiber()));
        values.put(Column.salt, dec4.format(product.getSalt()));
        // An empty Document on the product is skipped, so a stored document id is never
        // overwritten with an empty one.
        if (product.isNotEmptyDocument()) {
            values.put(Column.document, product.getDocument());
        }
        values.put(Column.action, 0);
        values.put(Column.netto, product.getNetto());
        values.put(Column.serving, product.getServing());

        int count = database.update(tableName, values, whereClause, whereArgs);
        if (count == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * A row with no stored Document is deleted outright. Otherwise it is kept and marked with
     * Action 2, so the sync code can later find it through getAction. If no row matches,
     * isEmptyDocument returns false, and the Action 2 update then changes nothing.
     */
    public void delete(Product product) {
        if (isEmptyDocument(product)) {
            erase(product);
        } else setActionDelete(product);
    }

    /**
     * Reads the stored row, not the passed product, and reports whether its Document is empty.
     * parse turns a NULL Document into "". Returns false when no row matches.
     */
    public boolean isEmptyDocument(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        Cursor cursor = database.query(tableName, tableColumns, whereClause, whereArgs,
                null, null, null);
        boolean answer = false;
        if (cursor.moveToFirst()) {
            Product cursorProduct = parse(cursor);
            answer = cursorProduct.isEmptyDocument();
        }
        cursor.close();
        return answer;
    }

    /**
     * Physically removes every row with this ProductId and DatabaseName, without any Action
     * marking.
     */
    public void erase(Product product) {
        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Substring match on the barcode, sorted by the search name. Only rows that pass
     * Product.isNotDeleted are returned.
     */
    public ArrayList<Product> getProductsWithBarcode(String barcode) {
        ArrayList<Product> list = new ArrayList<>();
        String selection = Column.barcode
                + " LIKE ?";
        // Because the value is wrapped in '%', an empty barcode matches every non-NULL Barcode. A
        // '%' or '_' inside the barcode also acts as a LIKE wildcard.
        String[] selectionArgs = {"%" + barcode + "%"};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs,
                null, null, Column.nameSearch);
        if (cursor.moveToFirst()) {
            // Walks the rows in order, using the count only to bound the loop, and moves to the
            // next row at the end of each pass.
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = parse(cursor);
                if (product.isNotDeleted()) {
                    list.add(product);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Every row, sorted by the search name, with the same isNotDeleted filter as
     * getProductsWithBarcode.
     */
    public ArrayList<Product> getAll() {
        ArrayList<Product> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null,
                null, null, Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = parse(cursor);
                if (product.isNotDeleted()) {
                    list.add(product);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Only tests whether a row exists for this ProductId and DatabaseName. It does not filter on
     * Action, so rows marked for deletion also count.
     */
    public boolean isContain(Product product) {
        String selection = Column.productId
                + " = ? AND "
                + Column.databaseName
                + " = ?";
        String[] selectionArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs,
                null, null, Column.nameSearch);
        boolean isContain = cursor.moveToFirst();
        cursor.close();
        return isContain;
    }

    /**
     * Maps the cursor's current row to a Product. The caller positions the cursor and closes it.
     * Every value is read through getColumnIndexOrThrow, so the cursor must include the
     * tableColumns columns.
     */
    private Product parse(Cursor cursor) {
        Product product = new Product();
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
        float protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein));
        float fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod));
        float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
        String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch));
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId));
        String databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
        // A NULL DatabaseName becomes "", so the contains check below and later string use are not
        // handed a null.
        if (databaseName == null) databaseName = "";
        String barcode = cursor.getString(cursor.getColumnIndexOrThrow(Column.barcode));
        float fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt));
        String document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document));
        // A NULL Document becomes "". An empty result from isEmptyDocument therefore covers both a
        // NULL and an empty column value.
        if (document == null) document = "";
        int action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action));
        int netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto));
        int serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving));

        // The locale comes from the database name with ".db", "Info" and every "_" removed. For
        // example, "Info_en.db" becomes "Info_en", then "_en", then "en".
        if (databaseName.contains("Info")) {
            product.setLocale(databaseName.replace(".db", "").replace("Info", "").replace("_", ""));
        }
        product.setName(name);
        product.setProtein(protein);
        product.setFat(fat);
        product.setUglevod(uglevod);
        product.setCalorie(calorie);
        product.setLowerCaseName(nameSearch);
        product.setId(id);
        product.setDatabaseName(databaseName);
        // Every product read from this table is flagged as edited.
        product.setEdited(true);
        product.setBarcode(barcode);
        product.setFiber(fiber);
        product.setSalt(salt);
        product.setDocument(document);
        product.setAction(action);
        product.setNetto(netto);
        product.setServing(serving);
        return product;
    }

    /**
     * Moves every row whose DatabaseName equals oldDatabaseName to newDatabaseName. Rows that
     * already carry newDatabaseName are left alone.
     */
    public void changeProductDatabaseName(String newDatabaseName, String oldDatabaseName) {
        ContentValues values = new ContentValues();
        values.put(Column.databaseName, newDatabaseName);
        String where = Column.databaseName + " = ?";
        String[] whereArgs = {oldDatabaseName};
        database.update(tableName, values, where, whereArgs);
    }

    /**
     * Looks up the ProductId stored for a Document value. Returns 0 when the document is empty or
     * no row holds it. A null argument throws at isEmpty.
     */
    public int getId(String document) {
        int id = 0;
        if (!document.isEmpty()) {
            String selection = Column.document + " = ?";
            String[] selectionArgs = {document};
            Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                Product product = parse(cursor);
                id = product.getId();
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Looks up by the table's own _id row key, not by ProductId. When nothing matches, it returns
     * a new default Product instead of null.
     */
    public Product get(int id) {
        String selection = Column.id + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        Product product = new Product();
        if (cursor.moveToFirst()) {
            product = parse(cursor);
        }
        cursor.close();

        return product;
    }


    //FOR FIRESTORE

    @Override
    public ArrayList<Product> getEmptyDocuments(int limit) {
        // Returns up to limit rows that still lack a Document, including deleted-marked ones,
        // since no isNotDeleted filter applies here.
        ArrayList<Product> products = new ArrayList<>();
        // Both the empty string and NULL count as having no document, which matches how parse
        // normalises the Document column.
        String selection = Column.document
                + " = ? OR "
                + Column.document
                + " is null ";
        String[] selectionArgs = {""};

        // The last query argument is the SQL LIMIT, passed as text.
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, Integer.toString(limit));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = parse(cursor);
                products.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

    /**
     * Same condition as getEmptyDocuments, with LIMIT 1, so it only checks whether one such row
     * exists.
     */
    @Override
    public boolean hasEmptyDocument() {
        String selection = Column.document
                + " = ? OR "
                + Column.document
                + " is null ";
        String[] selectionArgs = {""};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * This and the next two flags always return false for this table. Changes are found instead
     * through hasAction and getAction on the Action column.
     */
    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    @Override
    public boolean getHaveCreations() {
        return false;
    }

    /**
     * Reports whether at least one row has the given Action value, for example 2 for rows that
     * delete marked.
     */
    @Override
    public boolean hasAction(int action) {
        String selection = Column.action
                + " = ?";
        String[] selectionArgs = {Integer.toString(action)};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Up to limit rows with the given Action, in no set order, with no isNotDeleted filter.
     */
    @Override
    public ArrayList<Product> getAction(int action, int limit) {
        ArrayList<Product> products = new ArrayList<>();
        String selection = Column.action
                + " = ?";
        String[] selectionArgs = {Integer.toString(action)};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, Integer.toString(limit));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Product product = parse(cursor);
                products.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return products;
    }

    /**
     * Writes only the Document column for the matching row and leaves Action and the product data
     * as they are.
     */
    @Override
    public void updateDocument(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.document, product.getDocument());

        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        database.update("EditedProduct", values, whereClause, whereArgs);
    }

    /**
     * Writes only the Action column, taking its value from the passed product.
     */
    @Override
    public void updateAction(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.action, product.getAction());

        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        database.update("EditedProduct", values, whereClause, whereArgs);
    }

    /**
     * Action 2 is the value that delete uses to mark a row that already has a Document.
     */
    @Override
    public void setActionDelete(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 2);

        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        database.update("EditedProduct", values, whereClause, whereArgs);
    }

    /**
     * Sets Action 1, the same value updateOrInsert writes.
     */
    @Override
    public void setActionUpdate(Product product) {
        ContentValues values = new ContentValues();
        values.put(Column.action, 1);

        String whereClause = "ProductId = ? AND DatabaseName = ?";
        String[] whereArgs = {Integer.toString(product.getId()), product.getDatabaseName()};

        database.update("EditedProduct", values, whereClause, whereArgs);
    }
}
