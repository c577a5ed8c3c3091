/*
 * Searches products in several SQLite sources for the first search term with a NameSearch LIKE
 * query. Each source keeps only visible entries, and filterByTerms narrows every batch so that
 * each term prefix-matches some word of the name. The result is built in a fixed order: local
 * Product rows not already in cachedProducts, then partner "Products" rows, then favourites merged
 * with CloudProduct and "Clouds" rows plus eaten products missing from that list. Each batch is
 * sorted on its own, so the batches stay in that sequence. Portion data is then loaded for every
 * entry, and onPostExecute hands the list to the fragment. Many loops stop on isCancelled, so a
 * cancelled run can return a partial list.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.obvolix.caloriecount.activities.FoodSearchActivity;
import com.obvolix.caloriecount.fragment.ProductListFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public final class FoodSearchTask extends AsyncTask {
   public final UserDatabase database;
   public final PartnerDatabaseHelper cloudDatabase;
   public final InfoDatabaseHelper favoritesStore;
   /**
    * Splits on runs of whitespace or non-word characters, so "apple, pie" gives ["apple", "pie"]
    * and "-apple" gives ["", "apple"].
    */
   public final String separatorRegex = "[\\s\\W]+";
   /**
    * Set in doInBackground to the non-empty, lowercased, normalized pieces of the query.
    */
   public String[] searchTerms;
   public ProductListFragment listener = null;
   /**
    * Local rows whose number matches an entry here are left out of the local batch.
    */
   public final ArrayList cachedProducts = new ArrayList<>();

   /**
    * Writes the language repository's rating into each entry's appreciate field, changing the
    * entries in place.
    */
   public final void applyPrices(ArrayList products) {
      NutritionDao dao = this.database.languageRepo;
      for (FoodEntry product : (ArrayList<FoodEntry>) products) {
         product.appreciate = dao.getRatingForProduct(product).getRating();
      }
   }

   /**
    * Works in two passes. The first drops entries the cloud repository marks deleted, and the
    * second swaps in a converted saved product where one matches.
    */
   public final ArrayList filterDuplicates(ArrayList products) {
      ArrayList filtered = new ArrayList<>();
      Iterator iterator = products.iterator();
      UserDatabase productDatabase;
      while (true) {
         boolean hasNext = iterator.hasNext();
         // Assigned before the exit check so it is set even for an empty list, because the second
         // pass reads it.
         productDatabase = this.database;
         if (!hasNext) {
            break;
         }
         FoodEntry product = (FoodEntry) iterator.next();
         if (this.isCancelled()) {
            break;
         }
         if (!productDatabase.cloudRepo.isProductDeleted(product)) {
            filtered.add(product);
         }
      }

      // Saved products are loaded once and scanned for every entry.
      ArrayList savedProducts = new ArrayList<>(productDatabase.eatingsDao.loadAllProducts());
      ArrayList result = new ArrayList<>();
      for (FoodEntry product : (ArrayList<FoodEntry>) filtered) {
         if (this.isCancelled()) {
            break;
         }
         result.add(product);
         // A saved copy of the same product replaces the found one
         for (Product saved : (ArrayList<Product>) savedProducts) {
            // Both the number and the name must match; the same number with a different name keeps
            // the found entry.
            if (product.getNumber() == saved.id && product.getName().equals(saved.name)) {
               result.remove(product);
               result.add(ProductConversionKt.toFoodEntry(saved));
               break;
            }
         }
      }
      return result;
   }

   /**
    * Counts the terms that prefix-match at least one word of an entry's NameSearch and keeps the
    * entry only if every term matched. With terms ["ch","br"], "chicken breast" scores 2 and
    * stays, while "chicken soup" scores 1 and is removed. One word can satisfy several terms:
    * "chicken" scores 2 for ["c","ch"].
    */
   public final void filterByTerms(ArrayList products) {
      for (int i = 0; i < products.size() && !this.isCancelled(); i++) {
         FoodEntry product = (FoodEntry) products.get(i);
         String[] words = product.getNameSearch().trim().split(this.separatorRegex);
         int matchingTerms = 0;
         // A cancel in the middle of counting leaves matchingTerms short, so that entry is removed
         // before the outer loop stops.
         for (int j = 0; j < this.searchTerms.length && !this.isCancelled(); j++) {
            for (int k = 0; k < words.length; k++) {
               if (words[k].startsWith(this.searchTerms[j])) {
                  matchingTerms++;
                  break;
               }
            }
         }

         if (matchingTerms >= this.searchTerms.length) {
            Product recipeRow = ProductConversionKt.toProduct(product);
            // For kept recipes, the recipe flag is refreshed in the database and copied to
            // haveRecipe.
            if (recipeRow.isRecipe()) {
               this.database.recipeDao.updateRecipeFlag(recipeRow);
               product.haveRecipe = recipeRow.getM_recipe();
            }
         } else {
            // Removing in place and stepping i back keeps the next element from being skipped.
            products.remove(i);
            i--;
         }
      }
   }

   @Override
   public final Object doInBackground(Object[] params) {
      // Only params[0] is used, as the query string.
      String[] queries = {(String) params[0]};
      Log.w("FoodSearch", "Started");
      this.searchTerms = LocaleUtils.normalize(queries[0].trim().toLowerCase(Locale.getDefault())).split(this.separatorRegex);
      ArrayList terms = new ArrayList<>();
      // Empty pieces are dropped; a query made only of separators leaves no terms, so the method
      // returns an empty list.
      for (int k = 0; k < this.searchTerms.length; k++) {
         if (this.searchTerms[k].length() > 0) {
            terms.add(this.searchTerms[k]);
         }
      }

      this.searchTerms = (String[]) terms.toArray(new String[0]);
      ArrayList resultList = new ArrayList<>();
      if (this.searchTerms.length > 0 && this.searchTerms[0].length() > 0) {
         ArrayList list = new ArrayList<>();
         if (!this.isCancelled()) {
            NutritionDatabase productsDao = this.database.productsDao;
            // Only the first term goes into SQL; the other terms apply later through
            // filterByTerms. For "chicken br", rows match on "chicken" and must also have a word
            // starting with "br".
            String query = this.searchTerms[0];
            ArrayList cached = new ArrayList<>();
            SQLiteOpenHelper helper = (UserDatabase) productsDao.getDatabase();
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            String[] columns = ProductColumns.PRODUCT_COLUMNS;
            String[] selectionArgs = new String[]{StringHelper.join("%", query, "%")};
            Cursor cursor = writableDatabase.query("Product", columns, "NameSearch LIKE ?", selectionArgs, null, null, "NameSearch");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            new DecimalFormat("0.000000", symbols);
            if (cursor.moveToFirst()) {
               int count = cursor.getCount();
               for (int i = 0; i < count; i++) {
                  FoodEntry product = ProductConversionKt.toFoodEntry(NutritionDatabase.productFromCursor(cursor));
                  if (product.isRecipe()) {
                     // The Recipe query is limited to one row because only whether a row exists
                     // matters.
                     product.setHasPortions(CursorUtils.hasRows(helper.getWritableDatabase()
                             .query("Recipe", ClientColumns.RECIPE_COLUMNS, "Number = ?", new String[]{String.valueOf(product.getNumber())}, null,
                             null, null, String.valueOf(1))));
                  }
                  if (product.isVisible()) {
                     cached.add(product);
                  }
                  cursor.moveToNext();
               }
            }
            cursor.close();

            ArrayList fresh = new ArrayList<>();
            nextProduct:
            for (FoodEntry product : (ArrayList<FoodEntry>) cached) {
               for (FoodEntry known : (ArrayList<FoodEntry>) this.cachedProducts) {
                  if (product.getNumber() == known.getNumber()) {
                     // The labeled continue skips a product as soon as one cached entry shares its
                     // number.
                     continue nextProduct;
                  }
               }
               fresh.add(product);
            }

            list.addAll(fresh);
         }

         // This batch is filtered, rated and sorted before any other source is appended, so it
         // stays first.
         this.filterByTerms(list);
         this.applyPrices(list);
         Collections.sort(list, FoodEntry.SORT_ORDER);
         resultList.addAll(list);
         String countryCode = LocaleUtils.languageCode(this.database);
         String language = Locale.getDefault().getLanguage();
         // The LinkedHashSet keeps the app's language code ahead of the device language and merges
         // them when they are equal, so favourites are not added twice.
         AbstractCollection languages = new LinkedHashSet<>();
         languages.add(countryCode);
         languages.add(language);

         NutritionDatabase diaryDao = this.database.diaryDao;
         String cloudQuery = this.searchTerms[0];
         ArrayList cloudFound = new ArrayList<>();
         SQLiteDatabase cloudDb = ((UserDatabase) diaryDao.getDatabase()).getWritableDatabase();
         String[] cloudColumns = CloudProductColumns.CLOUD_PRODUCT_COLUMNS;
         String[] cloudArgs = new String[]{StringHelper.join("%", cloudQuery, "%")};
         Cursor cloudCursor = cloudDb.query("CloudProduct", cloudColumns, "NameSearch LIKE ?", cloudArgs, null, null,
                 "NameSearch");
         if (cloudCursor.moveToFirst()) {
            int count = cloudCursor.getCount();
            for (int i = 0; i < count; i++) {
               FoodEntry product = ProductConversionKt.toFoodEntry(NutritionDatabase.cloudProductFromCursor(cloudCursor));
               if (product.isVisible()) {
                  cloudFound.add(product);
               }
               cloudCursor.moveToNext();
            }
         }
         cloudCursor.close();
         // CloudProduct rows are deduplicated against deleted and saved products before the
         // "Clouds" rows join them.
         ArrayList cloudProducts = this.filterDuplicates(new ArrayList<>(cloudFound));

         PartnerProductMapper productMapper = this.cloudDatabase.productMapper;
         String athleteQuery = this.searchTerms[0];
         ArrayList athleteProducts = new ArrayList<>();
         PartnerDatabaseHelper owner = (PartnerDatabaseHelper) productMapper.helper;
         SQLiteDatabase readableDatabase = owner.getReadableDatabase();
         String[] athleteColumns = (String[]) productMapper.columns;
         String[] athleteArgs = new String[]{StringHelper.join("%", athleteQuery, "%")};
         Cursor athleteCursor = readableDatabase.query("Clouds", athleteColumns, "NameSearch LIKE ?", athleteArgs, null, null, "NameSearch");
         if (athleteCursor.moveToFirst()) {
            int count = athleteCursor.getCount();
            for (int i = 0; i < count; i++) {
               FoodEntry product = ProductConversionKt.toFoodEntry(PartnerProductMapper.readProduct(athleteCursor));
               if (product.isVisible()) {
                  athleteProducts.add(product);
               }
               athleteCursor.moveToNext();
            }
         }
         athleteCursor.close();
         // "Clouds" rows are saved through the helper's totalsDao before they join the cloud
         // batch.
         owner.totalsDao.saveProducts(athleteProducts);
         cloudProducts.addAll(athleteProducts);
         this.filterByTerms(cloudProducts);
         this.applyPrices(cloudProducts);

         ProductDao sportDao = this.cloudDatabase.diaryDao;
         String sportQuery = this.searchTerms[0];
         ArrayList found;
         // Holds the DAO's monitor across both the query and the save.
         synchronized (sportDao) {
            found = new ArrayList<>();
            // The term is wrapped in % wildcards, so it matches anywhere in NameSearch.
            String[] sportArgs = {"%" + sportQuery + "%"};
            Cursor sportCursor = sportDao.dbHelper.getReadableDatabase()
                    .query("Products", sportDao.columns, "NameSearch LIKE ?", sportArgs, null, null, "NameSearch");
            if (sportCursor.moveToFirst()) {
               int count = sportCursor.getCount();
               for (int i = 0; i < count; i++) {
                  FoodEntry product = ProductConversionKt.toFoodEntry(ProductDao.fromCursor(sportCursor));
                  if (product.isVisible()) {
                     found.add(product);
                  }
                  sportCursor.moveToNext();
               }
            }
            sportCursor.close();
            sportDao.dbHelper.totalsDao.saveProducts(found);
         }
         ArrayList sportProducts = new ArrayList<>(found);
         this.filterByTerms(sportProducts);
         for (FoodEntry product : (ArrayList<FoodEntry>) sportProducts) {
            // This batch is rated through clientDao rather than through applyPrices.
            product.appreciate = this.cloudDatabase.clientDao.lookup(product).getRating();
         }

         sportProducts.sort(FoodEntry.SORT_ORDER);
         resultList.addAll(sportProducts);

         // The list returned for the first term is cleared and refilled in place below, so the
         // list object that lookupTable returned is changed.
         ArrayList favorites = this.favoritesStore.lookupTable.get(this.searchTerms[0]);
         ArrayList mergedList = new ArrayList<>();
         ArrayList otherList = new ArrayList<>();
         // Favourites in the user's region or language come first
         for (String lang : (AbstractCollection<String>) languages) {
            for (Product product : (ArrayList<Product>) favorites) {
               if (product.locale.equals(lang)) {
                  mergedList.add(ProductConversionKt.toFoodEntry(product));
               }
            }
         }

         for (Product product : (ArrayList<Product>) favorites) {
            if (!languages.contains(product.locale)) {
               otherList.add(ProductConversionKt.toFoodEntry(product));
            }
         }

         favorites.clear();
         favorites.addAll(mergedList);
         favorites.addAll(otherList);
         favorites.addAll(cloudProducts);
         // Favourites and cloud rows are deduplicated, filtered and rated together as one batch.
         ArrayList finalList = this.filterDuplicates(favorites);
         this.filterByTerms(finalList);
         this.applyPrices(finalList);
         // Eaten products that match the terms are appended only when finalList has no entry with
         // the same number and name.
         ArrayList eaten = new ArrayList<>();
         for (Object saved : this.database.eatingsDao.loadAllProducts()) {
            eaten.add(ProductConversionKt.toFoodEntry((Product) saved));
         }
         this.filterByTerms(eaten);
         this.applyPrices(eaten);
         ArrayList missing = new ArrayList<>();
         nextEaten:
         for (FoodEntry product : (ArrayList<FoodEntry>) eaten) {
            for (FoodEntry listed : (ArrayList<FoodEntry>) finalList) {
               if (product.getNumber() == listed.getNumber() && product.getName().equals(listed.getName())) {
                  continue nextEaten;
               }
            }
            missing.add(product);
         }

         finalList.addAll(missing);
         // If the task was cancelled, the final batch is left out, so the result holds only the
         // earlier batches.
         if (!this.isCancelled()) {
            Collections.sort(finalList, FoodEntry.SORT_ORDER);
            resultList.addAll(finalList);
         }

         for (int j = 0; j < resultList.size() && !this.isCancelled(); j++) {
            FoodEntry product = (FoodEntry) resultList.get(j);
            // Repository entries get their first portion from sportDao; all others refresh their
            // portion flag through editedRepo.
            if (product.isFromRepository()) {
               this.cloudDatabase.sportDao.loadFirstPortion(product);
            } else {
               this.database.editedRepo.updateHasPortions(product);
            }
         }
      }

      // No progress values are published; onProgressUpdate only forwards to super.
      this.publishProgress(new Void[0]);
      Log.w("FoodSearch", "Ended");
      return resultList;
   }

   @Override
   public final void onPreExecute() {
      super.onPreExecute();
   }

   /**
    * AsyncTask calls this on the UI thread, and only when the task was not cancelled; the fragment
    * gets the whole list if one is set.
    */
   @Override
   public final void onPostExecute(Object result) {
      ArrayList list = (ArrayList) result;
      super.onPostExecute(list);
      ProductListFragment listener = this.listener;
      if (listener != null) {
         listener.replaceItems(list);
      }
   }

   @Override
   public final void onProgressUpdate(Object[] values) {
      super.onProgressUpdate((Void[]) values);
   }

   /**
    * All three databases are obtained from the activity through their shared instances.
    */
   public FoodSearchTask(FoodSearchActivity activity, ProductListFragment listener) {
      super();
      this.database = UserDatabase.Companion.getInstance(activity);
      this.favoritesStore = InfoDatabaseHelper.pool.getInstance(activity);
      this.cloudDatabase = PartnerDatabaseHelper.converter.getPartnerDatabase(activity);
      this.listener = listener;
   }
}
