/*
 * Background food search: doInBackground runs search, and onPostExecute hands its list to the
 * fragment's updateItems on the main thread. search splits the query into normalized words and
 * queries several stores with the first word only. filterByWords then keeps only items whose
 * lowercase name has a word starting with each query word. Each group gets ranks and a calories
 * sort, and the result lists weight-store items, then partner products, then a merged group of
 * cached products, user items and diary totals. Several loops check isCancelled, so a cancelled
 * search returns whatever was gathered.
 */
package app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.database.InfoDatabase;
import app.database2.PartnerDatabase;
import app.dao.RatingRepository;
import app.db.SingletonUserDatabase;

import com.obvolix.caloriecount.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public class SearchProductsTask extends AsyncTask {
    private final InfoDatabase cache;
    private final PartnerDatabase database;
    private ProductListFragment listFragment;
    public ArrayList results;
    private final SingletonUserDatabase settings;
    String separatorPattern;
    private String[] queryWords;

    public SearchProductsTask(Context context, ProductListFragment productListFragment) {
        // Splits on runs of whitespace or non-word characters; Java's \W matches anything outside
        // ASCII letters, digits and underscore.
        this.separatorPattern = "[\\s\\W]+";
        this.listFragment = null;
        this.results = new ArrayList();
        this.settings = SingletonUserDatabase.getUserDatabase(context);
        this.cache = InfoDatabase.fromContext(context);
        this.database = PartnerDatabase.Companion.getInstance(context);
        this.listFragment = productListFragment;
    }

    /**
     * Keeps items whose getServings equals none of the values in results, compared with == and
     * ignoring the database name.
     */
    private ArrayList excludeAlreadyAdded(ArrayList items) {
        ArrayList remaining = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            FoodItem foodItem = (FoodItem) items.get(i);
            boolean found = false;
            for (int i2 = 0; i2 < this.results.size(); i2++) {
                if (foodItem.getServings() == ((FoodItem) this.results.get(i2)).getServings()) {
                    found = true;
                }
            }
            if (!found) {
                remaining.add(foodItem);
            }
        }
        return remaining;
    }

    /**
     * Keeps items that have no entry in existing with both the same getServings and the same
     * database name; e.g. equal servings from two databases both stay.
     */
    private ArrayList excludeDuplicates(ArrayList items, ArrayList existing) {
        ArrayList remaining = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            FoodItem foodItem = (FoodItem) items.get(i);
            boolean found = false;
            for (int i2 = 0; i2 < existing.size(); i2++) {
                FoodItem other = (FoodItem) existing.get(i2);
                if (foodItem.getServings() == other.getServings() && foodItem.getDatabaseName().equals(other.getDatabaseName())) {
                    found = true;
                }
            }
            if (!found) {
                remaining.add(foodItem);
            }
        }
        return remaining;
    }

    private void assignEnergy(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            FoodItem foodItem = (FoodItem) items.get(i);
            foodItem.setRank(this.database.getRatingDao().findRating(foodItem).getRank());
        }
    }

    /**
     * Works like assignEnergy, but the rank comes from the settings copy-paste store instead of
     * the partner rating DAO.
     */
    private void assignNutrition(ArrayList items) {
        RatingRepository copyPasteStore = this.settings.getCopyPasteStore();
        for (int i = 0; i < items.size(); i++) {
            FoodItem foodItem = (FoodItem) items.get(i);
            foodItem.setRank(copyPasteStore.findProductRating(foodItem).getRank());
        }
    }

    /**
     * Drops items the diary store already contains, then, for each remaining item, swaps in the
     * diary-totals entry with the same servings and database name when one exists. The swap
     * removes the item just added and appends the stored one, so the order is kept. Cancellation
     * cuts either loop short and returns a partial list.
     */
    private ArrayList prioritizeFavorites(ArrayList items) {
        ArrayList notInDiary = new ArrayList();
        for (int i = 0; i < items.size() && !isCancelled(); i++) {
            FoodItem foodItem = (FoodItem) items.get(i);
            if (!this.settings.getDiaryStore().containsProduct(foodItem)) {
                notInDiary.add(foodItem);
            }
        }
        ArrayList all = new ArrayList(this.settings.getDiaryTotalsStore().getAll());
        ArrayList prioritized = new ArrayList();
        for (int i2 = 0; i2 < notInDiary.size() && !isCancelled(); i2++) {
            FoodItem foodItem = (FoodItem) notInDiary.get(i2);
            prioritized.add(foodItem);
            for (int i3 = 0; i3 < all.size(); i3++) {
                FoodItem stored = (FoodItem) all.get(i3);
                if (foodItem.getServings() == stored.getServings() && foodItem.getDatabaseName().equals(stored.getDatabaseName())) {
                    prioritized.remove(foodItem);
                    prioritized.add(stored);
                    break;
                }
            }
        }
        return prioritized;
    }

    /**
     * Filters in place: an item stays only if every query word is a prefix of some word of its
     * trimmed lowercase name. Example: the query chick bre keeps chicken breast raw but drops
     * chicken wings, which matches only one of the two words. Kept user-database items are also
     * added to the cloud store. With no query words, every item stays.
     */
    private void filterByWords(ArrayList items) {
        int i = 0;
        while (i < items.size() && !isCancelled()) {
            FoodItem foodItem = (FoodItem) items.get(i);
            String[] split = foodItem.getLowerName().trim().split(this.separatorPattern);
            int wordIndex = 0;
            int matched = 0;
            while (wordIndex < this.queryWords.length && !isCancelled()) {
                for (int i2 = 0; i2 < split.length; i2++) {
                    if (split[i2].startsWith(this.queryWords[wordIndex])) {
                        matched++;
                        break;
                    }
                }
                wordIndex++;
            }
            if (matched >= this.queryWords.length) {
                if (foodItem.isUserDatabase()) {
                    this.settings.getCloudStore().addToCloud(foodItem);
                }
            } else {
                items.remove(i);
                // Steps back so the increment below lands on the element that shifted into this
                // index.
                i--;
            }
            i++;
        }
    }

    /**
     * Lowercases, normalizes and splits, then drops empty pieces such as the one a leading
     * separator produces; e.g. Żółw, Raw gives zolw and raw.
     */
    private void splitQuery(String str) {
        this.queryWords = LocaleUtils.normalize(str.trim().toLowerCase(Locale.getDefault())).split(this.separatorPattern);
        ArrayList words = new ArrayList();
        for (int i = 0; i < this.queryWords.length; i++) {
            if (this.queryWords[i].length() > 0) {
                words.add(this.queryWords[i]);
            }
        }
        this.queryWords = (String[]) words.toArray(new String[0]);
    }

    protected ArrayList search(String... strArr) {
        Log.w("FoodSearch", "Started");
        splitQuery(strArr[0]);
        ArrayList found = new ArrayList();
        String[] words = this.queryWords;
        // With no query words nothing is searched, and an empty list is returned after the
        // progress call.
        if (words.length > 0 && words[0].length() > 0) {
            ArrayList weightItems = new ArrayList();
            if (!isCancelled()) {
                // Each store is searched by the first word only; filterByWords applies the other
                // words afterwards.
                weightItems.addAll(excludeAlreadyAdded(this.settings.getWeightStore().searchByName(this.queryWords[0])));
            }
            filterByWords(weightItems);
            assignNutrition(weightItems);
            Collections.sort(weightItems, FoodItem.caloriesComparator);
            found.addAll(weightItems);
            String savedLanguage = LocaleUtils.getLanguage2(this.settings);
            String language = Locale.getDefault().getLanguage();
            // The LinkedHashSet keeps the saved language first and holds a single entry when the
            // saved and device languages are the same.
            LinkedHashSet languages = new LinkedHashSet();
            languages.add(savedLanguage);
            languages.add(language);
            ArrayList sportItems = this.settings.getSportStore().searchByName(this.queryWords[0]);
            // Sport-store items pass through prioritizeFavorites here, but the cloud DAO items
            // appended next only meet that step later, when this list joins the combined products.
            ArrayList userItems = prioritizeFavorites(new ArrayList(sportItems));
            userItems.addAll(this.database.getCloudDao().searchByName(this.queryWords[0]));
            filterByWords(userItems);
            assignNutrition(userItems);
            ArrayList trainerItems = this.database.getProductDao().searchByName(this.queryWords[0]);
            ArrayList partnerItems = new ArrayList(trainerItems);
            filterByWords(partnerItems);
            assignEnergy(partnerItems);
            partnerItems.sort(FoodItem.caloriesComparator);
            found.addAll(partnerItems);
            ArrayList productItems = this.cache.getProductQuery().searchByName(this.queryWords[0]);
            // Products in the saved or device language come first
            ArrayList preferred = new ArrayList();
            ArrayList rest = new ArrayList();
            // Groups products by language in set order; e.g. saved de and device en give all de
            // products, then all en products, then the rest in their original order.
            Iterator languageIterator = languages.iterator();
            while (languageIterator.hasNext()) {
                String productLanguage = (String) languageIterator.next();
                Iterator productIterator = productItems.iterator();
                while (productIterator.hasNext()) {
                    FoodItem foodItem = (FoodItem) productIterator.next();
                    if (foodItem.getDescription().equals(productLanguage)) {
                        preferred.add(foodItem);
                    }
                }
            }
            Iterator restIterator = productItems.iterator();
            while (restIterator.hasNext()) {
                FoodItem foodItem = (FoodItem) restIterator.next();
                if (!languages.contains(foodItem.getDescription())) {
                    rest.add(foodItem);
                }
            }
            productItems.clear();
            productItems.addAll(preferred);
            productItems.addAll(rest);
            productItems.addAll(userItems);
            ArrayList combined = prioritizeFavorites(productItems);
            filterByWords(combined);
            assignNutrition(combined);
            ArrayList totals = this.settings.getDiaryTotalsStore().getAll();
            filterByWords(totals);
            assignNutrition(totals);
            // Diary totals are appended to combined only when no entry there has the same servings
            // and database name.
            ArrayList excludeDuplicates = excludeDuplicates(totals, combined);
            combined.addAll(excludeDuplicates);
            // A cancelled search leaves the combined group out of the result.
            if (!isCancelled()) {
                Collections.sort(combined, FoodItem.caloriesComparator);
                found.addAll(combined);
            }
            // Records each found item: partner-database items go to the portion DAO, all others to
            // the tare store.
            int i = 0;
            while (i < found.size() && !isCancelled()) {
                FoodItem foodItem = (FoodItem) found.get(i);
                if (foodItem.isPartnerDatabase()) {
                    this.database.getPortionDao().addProduct(foodItem);
                } else {
                    this.settings.getTareStore().addProduct(foodItem);
                }
                i++;
            }
        }
        // onProgressUpdate only forwards to the superclass, so this call triggers no UI change.
        publishProgress(new Void[0]);
        Log.w("FoodSearch", "Ended");
        return found;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return search((String[]) objArr);
    }

    protected void deliverResults(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        // When the fragment is null, the results are dropped.
        if (this.listFragment != null) {
            this.listFragment.updateItems(arrayList);
        }
    }

    protected void reportProgress(Void... voidArr) {
        super.onProgressUpdate((Object[]) voidArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResults((ArrayList) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] objArr) {
        reportProgress((Void[]) objArr);
    }
}
