/*
 * Writes products into the Product table and searches them by name. On insert the Protein, Fat,
 * Uglevod and Calorie values can be multiplied by fixed factors, and they are stored as
 * four-decimal strings. On read every row is divided by the same factors, so a round trip returns
 * the original values only for rows written with scaling on. Search matches a substring of a
 * normalised lowercase name across all locales and rebuilds Product objects from the rows.
 */
package com.obvolix.caloriecount.database.info.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/*
[_id] INTEGER PRIMARY KEY AUTOINCREMENT,
  [Name] TEXT,
  [Protein] FLOAT,
  [Fat] FLOAT,
  [Uglevod] FLOAT,
  [Calorie] FLOAT,
  [NameSearch] TEXT,
  [ItemId] INTEGER,
  [Locale] TEXT(10),
  [Fiber] FLOAT,
  [Salt] FLOAT,
  [Netto] INTEGER,
  [Serving] INTEGER
 */
public class ProductTable extends BaseTable
{
	public static final String tableName = "Product";
	/**
	 * Scale factors used by encode and decode; protein 10 becomes 14 on insert and 14 / 1.4 = 10
	 * again on read.
	 */
	private final float proteinObfuscateValue = 1.4f;
	private final float fatObfuscateValue = 1.3f;
	private final float uglevodObfuscateValue = 1.2f;
	private final float calorieObfuscateValue = 0.8f;

	/**
	 * Forces '.' as the decimal separator whatever the device locale, so a stored value such as
	 * "14.0000" converts to a number under the FLOAT column's affinity; a comma separator would
	 * leave it as text.
	 */
	private DecimalFormat dec4;

	private static class Column
	{
		public static final String id = "_id";
		public static final String name = "Name";
		public static final String protein = "Protein";
		public static final String fat = "Fat";
		public static final String uglevod = "Uglevod";
		public static final String calorie = "Calorie";
		public static final String nameSearch = "NameSearch";
		public static final String itemId = "ItemId";
		public static final String locale = "Locale";
		public static final String fiber = "Fiber";
		public static final String salt = "Salt";
		public static final String netto = "Netto";
		public static final String serving = "Serving";

		/**
		 * Returns a fresh array on each call; the order does not matter because parseProduct looks
		 * columns up by name.
		 */
		public static String[] all()
		{
			return new String[]{"_id", "Name", "Protein", "Fat", "Uglevod", "Calorie",
					"NameSearch", "ItemId", "Locale", "Fiber", "Salt", "Netto", "Serving" };
		}
	}

	public ProductTable(SQLiteDatabase mDatabase)
	{
		super(mDatabase);
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		dec4 = new DecimalFormat("0.0000",otherSymbols);
	}

	/**
	 * Scaling changes the passed Product itself, so the caller's object keeps the multiplied
	 * values afterwards. Four decimals round the stored value: Uglevod 3.33333 times 1.2 gives
	 * 3.999996, stored as "4.0000". Fiber and salt are stored unscaled.
	 */
	public void insert(Product product, boolean addCDBValue)
	{
		if(addCDBValue)
			encode(product);
		ContentValues cv=new ContentValues();
		cv.put(Column.name,product.getName());
		cv.put(Column.protein, dec4.format(product.getProtein()));
		cv.put(Column.fat, dec4.format(product.getFat()));
		cv.put(Column.uglevod, dec4.format(product.getUglevod()));
		cv.put(Column.calorie, dec4.format(product.getCalorie()));
		// This normalised lowercase name is the column getProduct matches against.
		cv.put(Column.nameSearch, Localizer.replaceApostrophe(Localizer.replaceDiacritics(product.getLowerCaseName())));
		cv.put(Column.itemId,product.getId());
		cv.put(Column.locale,product.getLocale());
		cv.put(Column.fiber,product.getFiber());
		cv.put(Column.salt,product.getSalt());
		cv.put(Column.netto,product.getNetto());
		cv.put(Column.serving,product.getServing());

		getDatabase().insert(tableName, null, cv);
	}

	private void encode(Product product)
	{
		float protein=product.getProtein();
		float fat=product.getFat();
		float uglevod=product.getUglevod();
		float calorie=product.getCalorie();
		protein=protein*proteinObfuscateValue;
		fat=fat*fatObfuscateValue;
		uglevod=uglevod*uglevodObfuscateValue;
		calorie=calorie*calorieObfuscateValue;
		product.setProtein(protein);
		product.setFat(fat);
		product.setUglevod(uglevod);
		product.setCalorie(calorie);
	}

	/**
	 * Applied to every row read, so it expects rows written with addCDBValue true; an unscaled
	 * stored protein of 14 would read back as 10.
	 */
	private void decode(Product product)
	{
		float protein=product.getProtein();
		float fat=product.getFat();
		float uglevod=product.getUglevod();
		float calorie=product.getCalorie();
		protein=protein/ proteinObfuscateValue;
		fat=fat/ fatObfuscateValue;
		uglevod=uglevod/ uglevodObfuscateValue;
		calorie=calorie/ calorieObfuscateValue;
		product.setProtein(protein);
		product.setFat(fat);
		product.setUglevod(uglevod);
		product.setCalorie(calorie);
	}

	/**
	 * Drops an existing object of that name and recreates it empty; insert and getProduct only use
	 * the fixed name Product.
	 */
	public void createTable(String tName)
	{
		if(isHaveTable(tName))
			deleteTable(tName);

		String server_db="" +
				" CREATE TABLE ["+tName+"] (   "+
				"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
				"  [Name] TEXT, \n" +
				"  [Protein] FLOAT, \n" +
				"  [Fat] FLOAT, \n" +
				"  [Uglevod] FLOAT, \n" +
				"  [Calorie] FLOAT, \n" +
				"  [NameSearch] TEXT, \n" +
				"  [ItemId] INTEGER, \n" +
				"  [Locale] TEXT(10), \n" +
				"  [Fiber] FLOAT, \n" +
				"  [Salt] FLOAT, \n" +
				"  [Netto] INTEGER, \n" +
				"  [Serving] INTEGER \n" +
				");";
		getDatabase().execSQL(server_db);
	}

	public ArrayList<Product> getProduct(String query)
	{
		ArrayList<Product> pList = new ArrayList<>();
		// The query is not normalised here, so it must already be in NameSearch's lowercase,
		// diacritic-free form. Any % or _ inside it acts as a LIKE wildcard. No locale filter is
		// applied, so matches from every locale are returned.
		String selection = Column.nameSearch+" LIKE ?";
		String[] selectionArgs={"%"+query+"%"};

		// No orderBy is given, so rows come back in whatever order SQLite yields.
		Cursor cursor = getDatabase().query(ProductTable.tableName, Column.all() , selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst())
		{
			for (int i = 0; i < cursor.getCount(); i++)
			{
				Product product = new Product();
				parseProduct(cursor,product);
				decode(product);
				pList.add(product);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return pList;
	}

	/**
	 * A missing column throws IllegalArgumentException through getColumnIndexOrThrow. The product
	 * id is taken from ItemId, not from _id, and the database name is derived from the locale, so
	 * "de" gives "Info_de.db".
	 */
	private void parseProduct(Cursor cursor, Product product)
	{
		String name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name));
		float protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein));
		float fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat));
		float uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod));
		float calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie));
		String nameSearch = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch));

		int itemId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.itemId));
		String locale = cursor.getString(cursor.getColumnIndexOrThrow(Column.locale));
		String databaseName="Info_"+locale+".db";
		float fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber));
		float salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt));
		int netto = cursor.getInt(cursor.getColumnIndexOrThrow(Column.netto));
		int serving = cursor.getInt(cursor.getColumnIndexOrThrow(Column.serving));

		product.setId(itemId);
		product.setName(name);
		product.setProtein(protein);
		product.setFat(fat);
		product.setUglevod(uglevod);
		product.setCalorie(calorie);
		product.setLowerCaseName(nameSearch);
		product.setLocale(locale);
		product.setDatabaseName(databaseName);
		product.setFiber(fiber);
		product.setSalt(salt);
		product.setNetto(netto);
		product.setServing(serving);
	}
}
