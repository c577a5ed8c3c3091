/*
 * Keeps one rating counter per item in the SQLite table Rating, keyed by Category, ItemId and
 * DatabaseName, so the same ItemId in two databases gets separate rows. get looks a key up and
 * otherwise returns an unsaved Rating with the key filled in; increment adds one and update writes
 * it back as an upsert. Rows follow the same sync convention as the product table: an empty or
 * null Document means no remote document yet, Action becomes 1 on every update and 2 when a rating
 * with a document is deleted.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.Rating;

import java.util.ArrayList;

public class RatingTable extends BaseTable implements FirestoreManager.FirestoreLogic<Rating> {
    public static final String tableName = "Rating";
    private final String[] tableColumns = {
            Column.id,
            Column.category,
            Column.rating,
            Column.itemId,
            Column.databaseName,
            Column.document,
            Column.action
    };
    private static class Column {
        private static final String id = "_id";
        private static final String category = "Category";
        private static final String rating = "Rating";
        private static final String itemId = "ItemId";
        private static final String databaseName = "DatabaseName";
        private static final String document = "Document";
        private static final String action = "Action";
    }
    /**
     * Category value used for product ratings; get fills it in and matches on it, and increment
     * and delete(Product) use it through get.
     */
    public static final String categoryProduct = "Продукт";

    public RatingTable(SQLiteDatabase _db){
        // Constructor
        super(_db);
    }

    /**
     * Finds the rating for this product's _id and database name. With no row it returns a new
     * Rating carrying only the key, which update later inserts; nothing is written here.
     */
    public Rating get(Product product) {
        Rating rating = new Rating();
        String arg1 = categoryProduct;
        String arg2 = Integer.toString(product.getId());
        String arg3 = product.getDatabaseName();

        String selection = Column.category + " = ? AND " + Column.itemId + " = ? AND " + Column.databaseName + " = ?";
        String[] selectionArgs = {arg1, arg2, arg3};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.itemId, "1");

        if( cursor.moveToFirst() ) {
            rating = parse(cursor);
        }
        else {
            rating.setCategory(categoryProduct);
            rating.setItemId(product.getId());
            rating.setItemDatabase(product.getDatabaseName());
        }

        cursor.close();
        return rating;
    }
    /**
     * Returns the _id of the first row with this document, or 0 when none matches.
     */
    public int getId(String document) {
        String arg = document;

        String selection = Column.document + " = ?";
        String[] selectionArgs = {arg};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        Rating rating = cursor.moveToFirst() ? parse(cursor) : null;

        cursor.close();
        return (rating != null) ? rating.getId() : 0;
    }
    /**
     * Read, add one, write back: for an unrated product get yields a fresh Rating, so update
     * inserts a row holding one more than a new Rating's value.
     */
    public void increment(Product product) {
        Rating rating = get(product);
        rating.setValue( rating.getValue() + 1 );
        update(rating);
    }
    /**
     * Upsert by the key triple rather than by _id. Action is always set to 1. Document is put only
     * when non-empty, so an update keeps a stored document and an insert leaves it to the column
     * default; rating.getDocument() must not be null.
     */
    public void update(Rating rating){
        ContentValues cv = new ContentValues();
        cv.put(Column.category, rating.getCategory());
        cv.put(Column.rating, rating.getValue());
        cv.put(Column.itemId, rating.getItemId());
        cv.put(Column.databaseName, rating.getItemDatabase());
        if( !rating.getDocument().isEmpty() ) cv.put(Column.document, rating.getDocument());
        cv.put(Column.action, 1);

        String whereClause = Column.category + " = ? AND " + Column.itemId + " = ? AND " + Column.databaseName + " = ?" ;
        String[] whereArgs = {rating.getCategory(), Integer.toString(rating.getItemId()), rating.getItemDatabase()};

        long rowCount = database.update(tableName, cv, whereClause, whereArgs);
        // Example: the first increment of an unrated product updates 0 rows, so this insert runs;
        // later calls update the existing row.
        if( rowCount == 0 ) database.insert(tableName, null, cv);
    }
    /**
     * An empty document removes the row by _id; otherwise the row stays with Action 2. erase needs
     * the stored _id, so the rating should come from a read such as get, find or getAll.
     */
    public void delete( Rating rating ){
        if( rating.getDocument().isEmpty() ) erase(rating);
        else setActionDelete(rating);
    }
    /**
     * Resolves the product's rating with get, then applies the same rule as delete(Rating).
     */
    public void delete( Product product ){
        Rating rating = get(product);
        if( rating.getDocument().isEmpty() ) erase(rating);
        else setActionDelete(rating);
    }
    public void erase( Rating rating ){
        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(rating.getId())};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * All ratings ordered by ItemId, without those for which isNotDeleted is false.
     */
    public ArrayList<Rating> getAll() {
        ArrayList<Rating> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, Column.itemId);
        if( cursor.moveToFirst() ){
            for( int i=0; i<cursor.getCount(); i++ ){
                Rating rating = parse(cursor);
                if( rating.isNotDeleted() ) list.add(rating);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Looks up the stored row with the same key; with no match it returns the argument itself, not
     * a copy.
     */
    public Rating find(Rating rating) {
        String arg1 = (Integer.toString(rating.getItemId()));
        String arg2 = (rating.getItemDatabase());
        String arg3 = (rating.getCategory());
        String selection = Column.itemId + " = ? AND " + Column.databaseName + " = ? AND " + Column.category + " = ?" ;
        String[] selectionArgs = {arg1, arg2, arg3};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.itemId);
        Rating value = cursor.moveToFirst() ? parse(cursor) : rating;
        cursor.close();
        return value;
    }
    /**
     * Renames DatabaseName on every rating stored under oldDatabaseName, so get and find with the
     * new name reach those rows; Action is left as it is.
     */
    public void changeDatabaseName(String newDatabaseName, String oldDatabaseName ) {
        ContentValues cv = new ContentValues();
        cv.put(Column.databaseName, newDatabaseName);

        String whereClause = Column.databaseName + " = ?";
        String[] whereArgs = {oldDatabaseName};

        database.update(tableName, cv, whereClause, whereArgs);
    }

    /**
     * Reads columns by name with getColumnIndexOrThrow, which throws IllegalArgumentException for
     * a missing column; a null Document becomes "" so the isEmpty checks in update and delete
     * work.
     */
    private Rating parse(Cursor cur){
        int id = cur.getInt(cur.getColumnIndexOrThrow(Column.id));
        String category = cur.getString(cur.getColumnIndexOrThrow(Column.category));
        int rating = cur.getInt(cur.getColumnIndexOrThrow(Column.rating));
        int itemId = cur.getInt(cur.getColumnIndexOrThrow(Column.itemId));
        String databaseName = cur.getString(cur.getColumnIndexOrThrow(Column.databaseName));
        String document = cur.getString(cur.getColumnIndexOrThrow(Column.document));
        document = ( document == null ) ? "" : document;
        int action = cur.getInt(cur.getColumnIndexOrThrow(Column.action));

        Rating ratingClass = new Rating();

        ratingClass.setId(id);
        ratingClass.setCategory(category);
        ratingClass.setValue(rating);
        ratingClass.setItemId(itemId);
        ratingClass.setItemDatabase(databaseName);
        ratingClass.setDocument(document);
        ratingClass.setAction(action);

        return ratingClass;
    }

    // FirestoreLogic methods
    @Override public boolean hasEmptyDocument() {
        // Existence check with LIMIT "1"; '' and NULL both count as an empty Document.
        String selection = Column.document + " = ? OR Document is null ";
        String[] selectionArgs = {""};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean hasEmptyDocument =  cursor.moveToFirst();
        cursor.close();
        return hasEmptyDocument;
    }
    /**
     * True when at least one row has this Action, e.g. 1 after any update call.
     */
    @Override public boolean hasAction( int action ) {
        String selection = Column.action + " = ?";
        String[] selectionArgs = {Integer.toString(action)};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean hasEmptyDocument =  cursor.moveToFirst();
        cursor.close();
        return hasEmptyDocument;
    }
    /**
     * Constant false; the table is not consulted.
     */
    @Override public boolean getHaveDeletes() { return false; }
    @Override public boolean getHaveUpdates() { return false; }
    @Override public boolean getHaveCreations() { return false; }
    /**
     * Returns up to maxDocumentCount ratings whose Document is '' or NULL, in no set order.
     */
    @Override public ArrayList<Rating> getEmptyDocuments(int maxDocumentCount) {
        ArrayList<Rating> list = new ArrayList<>();

        String selection = Column.document + " = ? OR Document is null ";
        String[] selectionArgs = {""};

        String limit = Integer.toString(maxDocumentCount);

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if( cursor.moveToFirst() ){
            for( int i=0; i<cursor.getCount(); i++ ){
                Rating rating = parse(cursor);
                list.add(rating);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Returns up to maxDocumentCount ratings whose Action equals the argument; ratings marked by
     * delete come back with action 2.
     */
    @Override public ArrayList<Rating> getAction(int action, int maxDocumentCount) {
        ArrayList<Rating> list = new ArrayList<>();

        String selection = Column.action + " = ?";
        String[] selectionArgs = {Integer.toString(action)};

        String limit = Integer.toString(maxDocumentCount);

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if( cursor.moveToFirst() ){
            for( int i=0; i<cursor.getCount(); i++ ){
                Rating rating = parse(cursor);
                list.add(rating);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Writes only Document by _id; Action has to be changed separately.
     */
    @Override public void updateDocument(Rating rating) {
        ContentValues cv = new ContentValues();
        cv.put(Column.document, rating.getDocument());

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(rating.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Stores the rating's own action value, whereas setActionDelete and setActionUpdate write the
     * fixed values 2 and 1.
     */
    @Override public void updateAction(Rating rating) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, rating.getAction());

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(rating.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Marks the row by _id with Action 2, the value delete uses for ratings that have a document.
     */
    @Override public void setActionDelete(Rating rating) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 2);

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(rating.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Marks the row by _id with Action 1, the same value update writes.
     */
    @Override public void setActionUpdate(Rating rating) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 1);

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(rating.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
}
