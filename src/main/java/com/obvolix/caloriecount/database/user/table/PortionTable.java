/*
 * Stores the food portions attached to products in a local SQLite table and tracks each row's sync
 * state through two columns: a remote document id, where an empty value means not yet uploaded,
 * and an action code, where 1 means pending update and 2 means pending delete. Portions are linked
 * to a product by the pair of product id and database name. Reads for display skip rows the
 * Portion reports as deleted. Deleting removes unsynced rows outright but only marks synced rows
 * with action 2. The overridden sync methods let a sync manager find unsynced or flagged rows and
 * write back document ids and action codes.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;

import java.util.ArrayList;

public class PortionTable extends BaseTable implements FirestoreManager.FirestoreLogic<Portion> {

    public static final String tableName = "Portion";
    /**
     * Every column that parse reads must be listed here. Order does not matter, because parse
     * looks each column up by name.
     */
    private final String[] tableColumns = {Column.id, Column.name, Column.weight, Column.productId, Column.databaseName, Column.document, Column.action};

    public PortionTable(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns the portions that match both the product's id and its database name, sorted by
     * weight ascending. Deleted rows are filtered in Java after the query, so they are still
     * fetched from the database.
     */
    public ArrayList<Portion> get(Product product) {
        ArrayList<Portion> portions = new ArrayList<>();
        String selection = PortionTable.Column.productId + " = ? AND " + PortionTable.Column.databaseName + " = ?";
        String[] selectionArgs = { Integer.toString(product.getId()), product.getDatabaseName() };
        String orderBy = PortionTable.Column.weight;
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            // Steps through the cursor by its count, and moveToNext at the end of each pass keeps
            // parse on the current row.
            for (int i = 0; i < cursor.getCount(); i++) {
                Portion portion = parse(cursor);

                if (portion.isNotDeleted()) {
                    portions.add(portion);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return portions;
    }

    /**
     * Never returns null: when no row has this id, the caller gets a newly constructed Portion
     * instead of a parsed one.
     */
    public Portion get(int id) {
        Portion portion = new Portion();
        String selection = Column.id + " = ?";
        String[] selectionArgs = { Integer.toString(id) };
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {
            portion = parse(cursor);
        }
        cursor.close();

        return portion;
    }

    /**
     * Returns 0 for an empty document or when no row holds it. The document must not be null,
     * since isEmpty is called on it directly.
     */
    public int getId(String document) {
        int id = 0;

        if (!document.isEmpty()) {
            String selection = PortionTable.Column.document + " = ?";
            String[] selectionArgs = new String[]{document};
            Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null);

            if (cursor.moveToFirst()) {
                Portion portion = parse(cursor);

                id = portion.getId();
            }
            cursor.close();
        }

        return id;
    }

    /**
     * The link to the product comes from the product argument, not from the portion's own
     * productId or database fields. No id is written, so the database assigns the row id, and the
     * new id is not returned.
     */
    public void insert(Product product, Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.name, portion.getName());
        values.put(Column.weight, portion.getWeight());
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.document, portion.getDocument());
        values.put(Column.action, portion.getAction());

        database.insert(PortionTable.tableName, null, values);
    }

    /**
     * Same as the two-argument insert, except that the product link is taken from the portion's
     * own productId and product database fields.
     */
    public void insert(Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.name, portion.getName());
        values.put(Column.weight, portion.getWeight());
        values.put(Column.productId, portion.getProductId());
        values.put(Column.databaseName, portion.getProductDatabase());
        values.put(Column.document, portion.getDocument());
        values.put(Column.action, portion.getAction());

        database.insert(PortionTable.tableName, null, values);
    }

    /**
     * Overwrites every stored column of the row whose id equals the portion's id, including
     * document and action. A stale portion object can therefore reset the row's sync state.
     */
    public void update(Product product, Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.name, portion.getName());
        values.put(Column.weight, portion.getWeight());
        values.put(Column.productId, product.getId());
        values.put(Column.databaseName, product.getDatabaseName());
        values.put(Column.document, portion.getDocument());
        values.put(Column.action, portion.getAction());

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    /**
     * Same as the two-argument update, but the product link is taken from the portion itself.
     */
    public void update(Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.name, portion.getName());
        values.put(Column.weight, portion.getWeight());
        values.put(Column.productId, portion.getProductId());
        values.put(Column.databaseName, portion.getProductDatabase());
        values.put(Column.document, portion.getDocument());
        values.put(Column.action, portion.getAction());

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    /**
     * A portion with no document was never uploaded, so its row is erased. A synced portion stays
     * in the table with action 2, so the pending delete can still be carried out remotely.
     */
    public void delete(Portion portion) {
        if (portion.isEmptyDocument()) {
            erase(portion);
        } else {
            setActionDelete(portion);
        }
    }

    public void delete(Product product) {
        // Only portions that get(product) returns are handled, so rows already flagged as deleted
        // are not marked a second time.
        ArrayList<Portion> portions = get(product);

        for (Portion portion : portions) {
            if (portion.isEmptyDocument()) {
                erase(portion);
            } else {
                setActionDelete(portion);
            }
        }
    }

    /**
     * Removes the row outright, whatever its sync state.
     */
    public void erase(Portion portion) {
        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.delete(PortionTable.tableName, where, whereArgs);
    }

    /**
     * Writes the portion exactly as given, including its document and action, and takes the
     * product link from the portion itself.
     */
    public void importPortion(Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.name, portion.getName());
        values.put(Column.weight, portion.getWeight());
        values.put(Column.productId, portion.getProductId());
        values.put(Column.databaseName, portion.getProductDatabase());
        values.put(Column.document, portion.getDocument());
        values.put(Column.action, portion.getAction());

        database.insert(PortionTable.tableName, null, values);
    }

    /**
     * Returns every portion not reported as deleted, across all products, sorted by weight.
     */
    public ArrayList<Portion> getAll() {
        ArrayList<Portion> portions = new ArrayList<>();
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, null, null, null, null, Column.weight);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Portion portion = parse(cursor);

                if (portion.isNotDeleted()) {
                    portions.add(portion);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return portions;
    }

    /**
     * A positive netto or serving counts as having portions without looking at any row. Otherwise
     * the loop inspects the rows until one not marked deleted sets the result.
     */
    public boolean isHavePortions(Product product) {
        boolean isHavePortion = (product.getNetto() > 0) || (product.getServing() > 0);
        String selection = PortionTable.Column.productId + " = ? AND " + PortionTable.Column.databaseName + " = ?";
        String[] selectionArgs = { Integer.toString(product.getId()), product.getDatabaseName() };
        // A null limit means the query has no LIMIT clause.
        String limit = null;
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        // When netto or serving already decided the answer, the query has still run, but no rows
        // are read; the cursor is closed either way.
        if (!isHavePortion && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Portion portion = parse(cursor);

                if (portion.isNotDeleted()) {
                    isHavePortion = true;
                    break;
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        return isHavePortion;
    }

    /**
     * Moves every portion from one database name to another. For example, rows stored under "A"
     * are relabelled "B" and stay linked to the same product ids.
     */
    public void changePortionDatabaseName(String databaseName, String previousDatabaseName) {
        ContentValues values = new ContentValues();
        values.put(Column.databaseName, databaseName);

        String whereClause = Column.databaseName + " = ?";
        String[] whereArgs = new String[] { previousDatabaseName };
        database.update(PortionTable.tableName, values, whereClause, whereArgs);
    }

    /**
     * Builds a Portion from the cursor's current row. The caller must already have moved the
     * cursor onto a valid row.
     */
    private Portion parse(Cursor cursor) {
        Portion portion = new Portion();
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
        int weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight));
        int productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.productId));
        String databaseName = cursor.getString(cursor.getColumnIndexOrThrow(Column.databaseName));
        String document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document));

        // A NULL document is turned into an empty string, so later checks such as isEmptyDocument
        // see one value for "not uploaded" instead of two.
        if (document == null) {
            document = "";
        }
        int action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action));

        portion.setId(id);
        portion.setName(name);
        portion.setWeight(weight);
        portion.setProductId(productId);
        portion.setProductDatabase(databaseName);
        portion.setDocument(document);
        portion.setAction(action);

        return portion;
    }

    @Override
    public ArrayList<Portion> getEmptyDocuments(int limit) {
        ArrayList<Portion> portions = new ArrayList<>();
        // The trailing "is null" test takes no argument, so selectionArgs holds one value, for the
        // single placeholder.
        String selection = Column.document + " = ? OR " + Column.document + " is null ";
        String[] selectionArgs = { "" };
        String limitPortions = Integer.toString(limit);
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null, limitPortions);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Portion portion = parse(cursor);
                portions.add(portion);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return portions;
    }

    @Override
    public ArrayList<Portion> getAction(int action, int limit) {
        ArrayList<Portion> portions = new ArrayList<>();
        String selection = Column.action + " = ?";
        String[] selectionArgs = { Integer.toString(action) };
        String limitPortions = Integer.toString(limit);
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null, limitPortions);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Portion portion = parse(cursor);
                portions.add(portion);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return portions;
    }

    @Override
    public void updateDocument(Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.document, portion.getDocument());

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    @Override
    public void updateAction(Portion portion) {
        ContentValues values = new ContentValues();
        values.put(Column.action, portion.getAction());

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    @Override
    public void setActionDelete(Portion portion) {
        ContentValues values = new ContentValues();
        // 2 marks the row as pending deletion
        values.put(Column.action, 2);

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    @Override
    public void setActionUpdate(Portion portion) {
        ContentValues values = new ContentValues();
        // 1 marks the row as pending update
        values.put(PortionTable.Column.action, 1);

        String where = Column.id + " = ?";
        String[] whereArgs = { Integer.toString(portion.getId())  };

        database.update(PortionTable.tableName, values, where, whereArgs);
    }

    @Override
    public boolean hasEmptyDocument() {
        boolean hasEmptyDocument = false;
        String selection = Column.document + " = ? OR " + Column.document + " is null ";
        String[] selectionArgs = { "" };
        String limit = "1";
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if (cursor.moveToFirst()) {
            hasEmptyDocument = true;
        }
        cursor.close();

        return hasEmptyDocument;
    }

    @Override
    public boolean hasAction(int action) {
        boolean hasAction = false;
        String selection = Column.action + " = ?";
        String[] selectionArgs = { Integer.toString(action) };
        String limit = "1";
        Cursor cursor = database.query(PortionTable.tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if (cursor.moveToFirst()) {
            hasAction = true;
        }
        cursor.close();

        return hasAction;
    }

    /**
     * Counts rows that have a document, whatever their action code. The result column is named by
     * its expression text, so it is read back as "COUNT()".
     */
    public int getReadySyncCount() {
        int count = 0;
        String sql = "SELECT COUNT() FROM " + PortionTable.tableName +
                " WHERE " + Column.document + " != ''" +
                " AND " + Column.document + " IS NOT NULL;";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"));
        }
        cursor.close();

        return count;
    }

    /**
     * Counts rows that are unsynced or flagged with action 1 or 2, and each row is counted once
     * because all the tests sit in one WHERE. For example, with rows (document "", action 0),
     * ("x", 2) and ("y", 0), this returns 2 and getReadySyncCount also returns 2, since row "x" is
     * counted in both.
     */
    public int getPendingSyncCount() {
        int count = 0;
        String sql = "SELECT COUNT() FROM " + PortionTable.tableName +
                " WHERE " + Column.document + " = ''" +
                " OR " + Column.document + " IS NULL" +
                " OR " + PortionTable.tableName + ".[" + Column.action + "] = '1'" +
                " OR " + PortionTable.tableName + ".[" + Column.action + "] = '2';";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"));
        }
        cursor.close();

        return count;
    }

    @Override
    public boolean getHaveCreations() {
        return false;
    }

    @Override
    public boolean getHaveUpdates() {
        return false;
    }

    @Override
    public boolean getHaveDeletes() {
        return false;
    }

    /**
     * The SQL column names. The Java names differ from the stored names, for example id maps to
     * "_id".
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String weight = "Weight";
        public static final String productId = "ProductId";
        public static final String databaseName = "DatabaseName";
        public static final String document = "Document";
        public static final String action = "Action";
    }
}
