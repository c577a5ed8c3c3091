/*
 * Stores the user's own products in the SQLite table Product and turns rows into Product objects
 * through parse, which every read path shares. Writes format protein, fat, Uglevod and calorie as
 * six-decimal strings and keep a normalized lowercase copy of the name in NameSearch for the LIKE
 * search. Two columns carry sync state for the FirestoreLogic methods. An empty or null Document
 * marks a row with no remote document yet. Action holds 1 after update or setActionUpdate, and 2
 * after deleting a row that has a document. Those methods read and set both columns in batches.
 */
package com.obvolix.caloriecount.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.ProductString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;

public class ProductTable extends BaseTable implements FirestoreManager.FirestoreLogic<Product> {
    public static final String tableName = "Product";
    /**
     * Projection used by every query here; parse looks each column up by name, so the order is
     * free but each column parse reads must be listed.
     */
    private final String[] tableColumns = {
        Column.id,
        Column.name,
        Column.protein,
        Column.fat,
        Column.uglevod,
        Column.calorie,
        Column.nameSearch,
        Column.barcode,
        Column.fiber,
        Column.salt,
        Column.document,
        Column.action,
        Column.netto,
        Column.serving
    };
    /**
     * Column names of the Product table; the raw count queries at the end also spell out Document
     * and the table name directly.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String protein = "Protein";
        public static final String fat = "Fat";
        public static final String uglevod = "Uglevod";
        public static final String calorie = "Calorie";
        public static final String nameSearch = "NameSearch";
        public static final String barcode = "Barcode";
        public static final String fiber = "Fiber";
        public static final String salt = "Salt";
        public static final String document = "Document";
        static final String netto = "Netto";
        static final String serving = "Serving";
        static final String action = "Action";
    }

    /**
     * Formats macro values with exactly six fractional digits and a '.' separator whatever the
     * device locale, e.g. 3.5 becomes "3.500000" and 12 becomes "12.000000".
     */
    private DecimalFormat dec6;
    public ProductTable(SQLiteDatabase _db){
        // Constructor
        super(_db);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.'); //изменить разделитель для DecimalFormat с запятой на точку
        // The pattern has no grouping, so 1234.5 is written as "1234.500000" with no thousands
        // separator.
        dec6 = new DecimalFormat("0.000000", otherSymbols);
    }

    /**
     * Substring search on NameSearch: input "mil" becomes the pattern "%mil%", and any '%' or '_'
     * in the input also act as LIKE wildcards. The input is compared with the stored normalized
     * text, so it needs the same normalization insert applies. Results are ordered by NameSearch,
     * and rows for which isNotDeleted is false are left out.
     */
    public ArrayList<Product> getProduct(String lowerString){
        ArrayList<Product> list = new ArrayList<>();
        String selection = Column.nameSearch + " LIKE ?";
        String[] selectionArgs = {"%" + lowerString + "%"};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.nameSearch);

        RecipeTable recipeTable = new RecipeTable(database);

        // Visits exactly getCount rows, parsing the current row before advancing; an empty result
        // skips the loop and returns an empty list.
        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                Product product = parse(cursor);
                recipeTable.isHaveRecipe(product);
                if( product.isNotDeleted() ) list.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Matches the barcode as a substring, so "4601" also finds a product stored with "46012345";
     * ordering and the deleted-row filter are the same as in getProduct.
     */
    public ArrayList<Product> getProductsWithBarcode(String barcode){
        ArrayList<Product> list = new ArrayList<>();
        String selection = Column.barcode + " LIKE ?";
        String[] selectionArgs = {"%" + barcode + "%"};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.nameSearch);

        RecipeTable recipeTable = new RecipeTable(database);

        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                Product product = parse(cursor);
                recipeTable.isHaveRecipe(product);
                if( product.isNotDeleted() ) list.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Looks the row up by its _id given as text; when no row exists the freshly constructed
     * Product is returned, not null, so null cannot be used to detect absence.
     */
    public Product getProductByID(String idProduct){
        Product value = new Product();
        String arg = idProduct;
        String selection = Column.id + " = ?";
        String[] selectionArgs = {arg};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.nameSearch);
        if (cursor.moveToFirst()){
            value = parse(cursor);
        }
        cursor.close();
        return value;
    }

    public Product get(int id) { return getProductByID( Integer.toString(id) ); }

    /**
     * Maps a remote document id to the local _id, returning 0 both for an empty document and for
     * no match; document must be non-null because isEmpty is called on it.
     */
    public int getId(String document) {
        boolean isEmptyDocument = document.isEmpty();
        // The query is skipped here because any row with an empty Document would otherwise match
        // and its id be returned.
        if( isEmptyDocument ) return 0;

        String arg = document;
        String selection = Column.document + " = ?";
        String[] selectionArgs = {arg};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.nameSearch);
        Product product = cursor.moveToFirst() ? parse(cursor) : null;
        cursor.close();
        return (product != null) ? product.getId() : 0;
    }

    /**
     * Lists every non-deleted product ordered by NameSearch and stores the isHaveRecipe result on
     * each one with setHaveRecipe.
     */
    public ArrayList<Product> getAllFoodByName(){
        ArrayList<Product> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, Column.nameSearch);

        RecipeTable recipeTable = new RecipeTable(database);

        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                Product product = parse(cursor);

                boolean isHaveRecipe = recipeTable.isHaveRecipe(product);
                product.setHaveRecipe(isHaveRecipe);

                if( product.isNotDeleted() ) list.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. No _id is put, so SQLite
     * assigns it. Document and Action are copied from the product unchanged, so the row starts
     * with whatever sync state the product carries.
     */
    public long insert(Product product){
        ContentValues cv = new ContentValues();
        cv.put(Column.name, product.getName());
        cv.put(Column.protein, dec6.format(product.getProtein()));
        cv.put(Column.fat, dec6.format(product.getFat()));
        cv.put(Column.uglevod, dec6.format(product.getUglevod()));
        cv.put(Column.calorie,  dec6.format(product.getCalorie()));
        // NameSearch comes from the lowercase name with Localizer replacing diacritics first and
        // apostrophes second; getProduct searches this text.
        cv.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
        cv.put(Column.barcode, product.getBarcode());
        cv.put(Column.fiber, product.getFiber());
        cv.put(Column.salt, product.getSalt());
        cv.put(Column.document, product.getDocument());
        cv.put(Column.action, product.getAction());
        cv.put(Column.netto, product.getNetto());
        cv.put(Column.serving, product.getServing());

        return database.insert(tableName, null, cv);
    }
    /**
     * Rewrites the data columns of the row with the product's _id and returns the affected row
     * count, 0 when that id no longer exists. Action is forced to 1, so the row shows up in
     * hasAction(1), getAction(1, ...) and getPendingSyncCount.
     */
    public int update(Product product){
        ContentValues cv = new ContentValues();
        cv.put(Column.name, product.getName());
        cv.put(Column.protein, dec6.format(product.getProtein()));
        cv.put(Column.fat, dec6.format(product.getFat()));
        cv.put(Column.uglevod, dec6.format(product.getUglevod()));
        cv.put(Column.calorie,  dec6.format(product.getCalorie()));
        cv.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
        cv.put(Column.barcode, product.getBarcode());
        cv.put(Column.fiber, product.getFiber());
        cv.put(Column.salt, product.getSalt());
        // Document is written only when non-empty, so a product object without a document does not
        // wipe a document id already stored for the row.
        if( product.isNotEmptyDocument() ) cv.put(Column.document, product.getDocument());
        cv.put(Column.action, 1);
        cv.put(Column.netto, product.getNetto());
        cv.put(Column.serving, product.getServing());

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};

        return database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Rows with an empty document are removed outright; rows with a document stay in the table
     * with Action 2, where getAction(2, ...) and getPendingSyncCount still see them.
     */
    public void delete( Product product ){
        if( product.isEmptyDocument() ) erase(product);
        else setActionDelete(product);
    }
    /**
     * Physically deletes by _id, so the product must carry the id read by parse; no sync marker is
     * left behind.
     */
    public void erase( Product product ){
        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Looks for a row whose name and four macro values equal the given strings. Values are read
     * with getString and compared as text, so "5" and "5.000000" count as different and the
     * caller's strings must use the stored formatting. The loop stops at the first full match;
     * with no row of that name the result stays false.
     */
    public boolean isHaveProduct(ProductString productString){
        String arg = productString.getName();
        String selection = Column.name + " = ?";
        String[] selectionArgs = {arg};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, Column.nameSearch);
        boolean isItHave = false;
        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
                String protein = cursor.getString(cursor.getColumnIndexOrThrow(Column.protein));
                String fat = cursor.getString(cursor.getColumnIndexOrThrow(Column.fat));
                String uglevod = cursor.getString(cursor.getColumnIndexOrThrow(Column.uglevod));
                String calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie));

                // Advancing before the comparison is harmless because all five values were already
                // read from the current row.
                cursor.moveToNext();

                isItHave = ( name.equals(productString.getName()) &&
                        protein.equals(productString.getProtein()) &&
                        fat.equals( productString.getFat()) &&
                        uglevod.equals( productString.getUglevod()) &&
                        calorie.equals( productString.getCalorie()) );
                if( isItHave ) break;
            }
        }
        cursor.close();
        return isItHave;
    }

    /**
     * Builds a Product from the cursor's current row without moving the cursor; callers advance
     * it. A null Document becomes "" so emptiness checks treat null and empty alike, and every
     * product read here is tagged with the database name "User.db".
     */
    private Product parse(Cursor cursor){
        Product product = new Product();

        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        String name = cursor.getString(cursor.getColumnIndex(Column.name));
        float protein = cursor.getFloat(cursor.getColumnIndex(Column.protein));
        float fat = cursor.getFloat(cursor.getColumnIndex(Column.fat));
        float uglevod = cursor.getFloat(cursor.getColumnIndex(Column.uglevod));
        float calorie = cursor.getFloat(cursor.getColumnIndex(Column.calorie));
        String lowerCaseName = cursor.getString(cursor.getColumnIndex(Column.nameSearch));
        String barcode = cursor.getString(cursor.getColumnIndex(Column.barcode));
        float fiber = cursor.getFloat(cursor.getColumnIndex(Column.fiber));
        float salt = cursor.getFloat(cursor.getColumnIndex(Column.salt));
        String document = cursor.getString(cursor.getColumnIndex(Column.document));
        document = ( document == null ) ? "" : document;
        int action = cursor.getInt(cursor.getColumnIndex(Column.action));
        int netto = cursor.getInt(cursor.getColumnIndex(Column.netto));
        int serving = cursor.getInt(cursor.getColumnIndex(Column.serving));

        product.setId(id);
        product.setName(name);
        product.setProtein(protein);
        product.setFat(fat);
        product.setUglevod(uglevod);
        product.setCalorie(calorie);
        product.setLowerCaseName(lowerCaseName);
        product.setDatabaseName("User.db");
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
     * Returns every row in table order, including rows isNotDeleted would reject, and sets no
     * recipe flag.
     */
    public ArrayList<Product> getAllProducts(){
        ArrayList<Product> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                Product product = parse(cursor);
                list.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Copies the columns as raw text into ProductString objects, so numbers appear as SQLite
     * renders them; like getAllProducts it applies no deletion filter.
     */
    public ArrayList<ProductString> getAllProductStrings(){
        ArrayList<ProductString> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()){
            for (int i=0; i<cursor.getCount(); i++){
                ProductString productString = new ProductString();
                String id = cursor.getString(cursor.getColumnIndex(Column.id));
                String name = cursor.getString(cursor.getColumnIndex(Column.name));
                String protein = cursor.getString(cursor.getColumnIndex(Column.protein));
                String fat = cursor.getString(cursor.getColumnIndex(Column.fat));
                String uglevod = cursor.getString(cursor.getColumnIndex(Column.uglevod));
                String calorie = cursor.getString(cursor.getColumnIndex(Column.calorie));
                String lowerCaseName = cursor.getString(cursor.getColumnIndex(Column.nameSearch));
                String barcode = cursor.getString(cursor.getColumnIndex(Column.barcode));
                String fiber = cursor.getString(cursor.getColumnIndex(Column.fiber));
                String salt = cursor.getString(cursor.getColumnIndex(Column.salt));
                cursor.getString(cursor.getColumnIndex(Column.document));
                cursor.getString(cursor.getColumnIndex(Column.action));

                productString.setId(id);
                productString.setName(name);
                productString.setProtein(protein);
                productString.setFat(fat);
                productString.setUglevod(uglevod);
                productString.setCalorie(calorie);
                productString.setLowerCaseName(lowerCaseName);
                productString.setDatabaseName("User.db");
                productString.setBarcode(barcode);
                productString.setFiber(fiber);
                productString.setSalt(salt);

                list.add(productString);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
    // FirestoreLogic methods
    @Override public boolean hasEmptyDocument() {
        // LIMIT "1" turns the query into an existence check; both '' and NULL count as an empty
        // Document, since an equality test alone would not match NULL.
        String selection = Column.document + " = ? OR Document is null ";
        String[] selectionArgs = {""};
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean hasEmptyDocument =  cursor.moveToFirst();
        cursor.close();
        return hasEmptyDocument;
    }
    /**
     * Same existence check on Action; for example hasAction(2) is true when at least one row was
     * marked by setActionDelete.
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
     * These three flags are constant false and do not consult the table.
     */
    @Override public boolean getHaveDeletes() { return false; }
    @Override public boolean getHaveUpdates() { return false; }
    @Override public boolean getHaveCreations() { return false; }
    /**
     * Returns up to maxDocumentCount rows whose Document is '' or NULL, in no set order; a count
     * of 20 becomes LIMIT "20".
     */
    @Override public ArrayList<Product> getEmptyDocuments(int maxDocumentCount) {
        ArrayList<Product> products = new ArrayList<>();

        String selection = Column.document + " = ? OR Document is null ";
        String[] selectionArgs = {""};

        String limit = Integer.toString(maxDocumentCount);

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if (cursor.moveToFirst()){
            for (int corsorIndex=0; corsorIndex<cursor.getCount(); corsorIndex++){
                Product product = parse(cursor);
                products.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }
    /**
     * Returns up to maxDocumentCount rows whose Action equals the argument, e.g. action 1 selects
     * rows written by update or setActionUpdate.
     */
    @Override public ArrayList<Product> getAction(int action, int maxDocumentCount) {
        ArrayList<Product> products = new ArrayList<>();
        String selection = Column.action + " = ?";
        String[] selectionArgs = {Integer.toString(action)};

        String limit = Integer.toString(maxDocumentCount);

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limit);

        if (cursor.moveToFirst()){
            for (int corsorIndex=0; corsorIndex<cursor.getCount(); corsorIndex++){
                Product product = parse(cursor);
                products.add(product);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }
    /**
     * Writes only Document for the row with the product's _id; Action and the data columns are
     * untouched and must be changed through updateAction or the set methods.
     */
    @Override public void updateDocument(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.document, product.getDocument());

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Stores whatever action value the product holds, whereas setActionDelete and setActionUpdate
     * write the fixed values 2 and 1.
     */
    @Override public void updateAction(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, product.getAction());

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Marks the row with Action 2 by _id without touching other columns; delete sends products
     * that have a document here.
     */
    @Override public void setActionDelete(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 2);

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Marks the row with Action 1 by _id without touching other columns, the same value update
     * writes.
     */
    @Override public void setActionUpdate(Product product) {
        ContentValues cv = new ContentValues();
        cv.put(Column.action, 1);

        String whereClause = Column.id + " = ?";
        String[] whereArgs = {Integer.toString(product.getId())};

        database.update(tableName, cv, whereClause, whereArgs);
    }
    /**
     * Exact-match existence check on Document; it does not special-case an empty argument, so ""
     * finds any row whose Document is empty.
     */
    public boolean isContainDocument( String document ){
        String selection = Column.document + " = ?";
        String[] selectionArgs = { document };

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean isContain =  cursor.moveToFirst();
        cursor.close();
        return isContain;
    }
    /**
     * True when a row with this exact name already has a document; rows with an empty Document are
     * skipped, and NULL ones too because NULL != '' is not true in SQL.
     */
    public boolean isContainDuplicate( String productName ){
        String selection = Column.name + " = ? AND " +
                Column.document + " != ''";
        String[] selectionArgs = {productName};

        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, "1");
        boolean isContain =  cursor.moveToFirst();
        cursor.close();
        return isContain;
    }
    /**
     * Counts rows with a non-empty, non-null Document, reading the result column by its literal
     * name "COUNT()". Rows with Action 1 or 2 are counted here as well, so this count and
     * getPendingSyncCount can overlap.
     */
    public int getReadySyncCount() {
        String query = "SELECT COUNT() FROM Product WHERE Document != '' AND Document IS NOT NULL;";
        Cursor cursor = database.rawQuery(query, null);

        int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("COUNT()")) : 0;
        cursor.close();
        return count;
    }
    /**
     * Counts rows that lack a document or have Action 1 or 2; the conditions are joined by OR, so
     * a row matching two of them is still counted once.
     */
    public int getPendingSyncCount() {
        String query = "SELECT COUNT() FROM Product WHERE " +
                "Document = '' OR " +
                "Document IS NULL OR " +
                "Product.["+Column.action+"] = '1' OR " +
                "Product.["+Column.action+"] = '2';";

        Cursor cursor = database.rawQuery(query, null);

        int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("COUNT()")) : 0;
        cursor.close();
        return count;
    }
}
