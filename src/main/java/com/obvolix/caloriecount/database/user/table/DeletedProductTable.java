/*
 * Records products marked as deleted, keyed by product id plus the database they came from, and
 * exposes them to FirestoreManager as pending sync work. Each row holds a document string, empty
 * until one is written, and an Action code. Rows with an empty or null document count as
 * creations; rows whose Action equals Action.update or Action.delete count as updates or deletes.
 * The FirestoreLogic methods fetch that work in batches and write results back through
 * updateDocument and updateAction. delete erases a row that has no document and otherwise only
 * flags it for deletion.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.firestore.FirestoreManager.Action;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;

import java.util.ArrayList;

public class DeletedProductTable extends BaseTable implements FirestoreManager.FirestoreLogic<Product> {

    public static final String tableName = "DeletedProduct";
    private static final String[] tableColumns = {
            Column.id,
            Column.nameSearch,
            Column.productId,
            Column.nameSearch,
            Column.databaseName,
            Column.document,
            Column.action };

    public DeletedProductTable(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Upsert keyed on (ProductId, DatabaseName); the document is written only when non-empty, so
     * an update keeps a document already stored, while Action is always overwritten.
     */
    public void updateOrInsert(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
        cv.put(Column.productId, product.getId());
        cv.put(Column.databaseName, product.getDatabaseName());
        if(product.isNotEmptyDocument()) {
            cv.put(Column.document, product.getDocument());
        }
        cv.put(Column.action, product.getAction());
        long updated = database.update(tableName, cv, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[]{ Integer.toString(product.getId()), product.getDatabaseName() });
        // update returns the number of rows changed; zero means no row has that key yet.
        if (updated == 0) database.insert(tableName, null, cv);
    }

    public ArrayList<Product> getAll() {
        ArrayList<Product> products = new ArrayList<>();

        Cursor cursor = database.query(tableName, tableColumns,
                null, null, null, null, Column.nameSearch);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                products.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return products;
    }

    /**
     * Any row with the key counts as deleted, whatever its Action value.
     */
    public boolean isDeleted(Product product) {
        boolean deleted = false;
        Cursor cursor = database.query(tableName, tableColumns,
                Column.productId + " = ? AND " + Column.databaseName + " = ?",
                new String[]{ Integer.toString(product.getId()), product.getDatabaseName() },
                null, null, Column.nameSearch);
        if (cursor.moveToFirst()) deleted = true;
        cursor.close();

        return deleted;
    }

    /**
     * Rewrites the key's database part on every matching row so later lookups under the new name
     * still find them.
     */
    public void changeDatabaseName(String newName, String oldName) {
        ContentValues cv = new ContentValues();
        cv.put(Column.databaseName, newName);
        database.update(tableName, cv, Column.databaseName + " = ?", new String[]{ oldName });
    }

    /**
     * Rebuilds a Product from the current cursor row without moving the cursor; the name is filled
     * from the normalized search text, not the original name.
     */
    private Product parse(Cursor cursor) {
        String nameSearch = cursor.getString(cursor.getColumnIndex(Column.nameSearch));
        int productId = cursor.getInt(cursor.getColumnIndex(Column.productId));
        String databaseName = cursor.getString(cursor.getColumnIndex(Column.databaseName));
        String document = cursor.getString(cursor.getColumnIndex(Column.document));
        // Null becomes "", so callers see no difference between a missing and an empty document.
        if(document == null) document = "";
        int action = cursor.getInt(cursor.getColumnIndex(Column.action));

        Product product = new Product();
        product.setId(productId);
        product.setName(nameSearch);
        product.setDatabaseName(databaseName);
        product.setDocument(document);
        product.setAction(action);
        return product;
    }

    public void delete(Product product) {
        // A row without a document is removed at once; otherwise it stays and gets action 2 so the
        // pending delete can be found later.
        if(product.isEmptyDocument()) erase(product);
        else setActionDelete(product);
    }

    public void erase(Product product) {
        database.delete(tableName, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[]{ Integer.toString(product.getId()), product.getDatabaseName() });
    }

    @Override
    public boolean hasEmptyDocument() {
        boolean emptyDocuments = false;
        // Matches both "" and NULL, because updateOrInsert leaves the column unset when the
        // document is empty; LIMIT 1 turns this into an existence check.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.document + " = ? OR " + Column.document + " is null ",
                new String[]{""}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            emptyDocuments = true;
        }
        cursor.close();
        return emptyDocuments;
    }

    @Override
    public boolean hasAction(int action) {
        boolean haveActions = false;
        // LIMIT 1 again: only whether any row carries the code matters.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.action + " = ?",
                new String[]{Integer.toString(action)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            haveActions = true;
        }
        cursor.close();
        return haveActions;
    }

    @Override
    public ArrayList<Product> getEmptyDocuments(int maxCount) {
        ArrayList<Product> products = new ArrayList<>();

        // maxCount becomes the LIMIT; with no ORDER BY, SQLite picks which matching rows come
        // back.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.document + " = ? OR " + Column.document + " is null ", new String[]{""}, null, null, null, Integer.toString(maxCount));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                products.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return products;
    }

    @Override
    public ArrayList<Product> getAction(int action, int maxCount) {
        ArrayList<Product> products = new ArrayList<>();

        // Same batching as getEmptyDocuments, filtered on the action code instead.
        Cursor cursor = database.query(tableName, tableColumns,
                Column.action + " = ?",
                new String[] { Integer.toString(action) }, null, null, null, Integer.toString(maxCount));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                products.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return products;
    }

    @Override
    public void updateDocument(Product product) {
        // Writes only the document; rows are found by the same (ProductId, DatabaseName) key used
        // everywhere in this table.
        ContentValues cv = new ContentValues();
        cv.put(Column.document, product.getDocument());
        database.update(tableName, cv, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[] { Integer.toString(product.getId()), product.getDatabaseName() });
    }

    @Override
    public void updateAction(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, product.getAction());
        database.update(tableName, cv, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[] { Integer.toString(product.getId()), product.getDatabaseName() });
    }

    @Override
    public void setActionDelete(Product product) {
        ContentValues cv = new ContentValues();
        // 2 marks a pending delete
        cv.put(Column.action, 2);
        database.update(tableName, cv, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[] { Integer.toString(product.getId()), product.getDatabaseName() });
    }

    @Override
    public void setActionUpdate(Product product) {
        ContentValues cv = new ContentValues();
        // 1 marks a pending update
        cv.put(Column.action, 1);
        database.update(tableName, cv, Column.productId + " = ? AND " + Column.databaseName + " = ?", new String[] { Integer.toString(product.getId()), product.getDatabaseName() });
    }

    @Override
    public boolean getHaveCreations() {
        // Creations are the rows still lacking a document.
        return hasEmptyDocument();
    }

    @Override
    public boolean getHaveUpdates() {
        return hasAction(Action.update);
    }

    @Override
    public boolean getHaveDeletes() {
        return hasAction(Action.delete);
    }

    private static class Column {
        public static final String id = "_id";
        public static final String nameSearch = "NameSearch";
        public static final String productId = "ProductId";
        public static final String databaseName = "DatabaseName";
        public static final String document = "Document";
        public static final String action = "Action";
    }

}
