/*
 * Runs a product name search off the main thread and hands one ranked list to a
 * ProductListFragment. doInBackground first turns the query into lowercase tokens in
 * splitSearchString, which every later filter reads. It then fetches candidates by the first token
 * from the user database, the user and partner clouds, the partner database and the info database.
 * Each batch is pruned to names matching all tokens, has deleted or edited entries resolved, and
 * gets ratings and a sort. The batches are joined in a fixed order before portion flags are set,
 * and onPostExecute passes the list to the fragment.
 */
package com.obvolix.caloriecount.objects;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase;
import com.obvolix.caloriecount.database.partner.PartnerDatabase;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.database.user.table.singleton.RatingTable;
import com.obvolix.caloriecount.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

public class FoodSearchTask extends AsyncTask<String, Void, ArrayList<Product>> {
    private ProductListFragment resultFragment = null;
    /**
     * Matches runs of whitespace or non-word characters; both the query and product names are
     * split with it, so they break on the same separators, e.g. "apple-pie" gives "apple" and
     * "pie".
     */
    String regularExpression = "[\\s\\W]+";
    /**
     * Query tokens set by splitQuery; empty when only separators remain after cleaning.
     */
    private String[] splitSearchString;
    private final SingletonUserDatabase userDb;
    private final SingletonInfoDatabase singletonInfoDatabase;
    private final PartnerDatabase partnerDb;

    public FoodSearchTask(Context context, ProductListFragment resultFragment) {
        userDb = SingletonUserDatabase.getWorkInstance(context);
        singletonInfoDatabase = SingletonInfoDatabase.getInstance(context);
        partnerDb = PartnerDatabase.Companion.getInstance(context);
        this.resultFragment = resultFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected ArrayList<Product> doInBackground(String... strings) {
        Log.w("FoodSearch", "Started");
        // Only strings[0] is read, so execute needs at least one argument.
        splitQuery(strings[0]);
        ArrayList<Product> result = new ArrayList<>();
        // With no token nothing is searched, and an empty list is still delivered.
        if ((splitSearchString.length > 0) && (splitSearchString[0].length() > 0)) {
            ArrayList<Product> foundNames = new ArrayList<>();
            if (!isCancelled())
                foundNames.addAll(userDb.getProducts().getProduct(splitSearchString[0]));
            separateValidProductNames(foundNames);
            findRatings(foundNames);
            Collections.sort(foundNames, Product.ratingComparator);
            result.addAll(foundNames);
            String userLocale = Localizer.getLanguage(userDb);
            String localeLanguage = Locale.getDefault().getLanguage();
            // The LinkedHashSet keeps the user's language ahead of the device language and holds
            // one entry when they match, so the loop below does not add the same product twice.
            LinkedHashSet<String> localeList = new LinkedHashSet<>();
            localeList.add(userLocale);
            localeList.add(localeLanguage);
            ArrayList<Product> productsFromUserCloud = new ArrayList<>(userDb.getCloudProducts().getProduct
                    (splitSearchString[0]));
            // Deleted cloud products are dropped and edited ones swapped in before the partner
            // cloud hits are appended; those hits pass through replaceEdited later, together with
            // the info products.
            productsFromUserCloud = replaceEdited(productsFromUserCloud);
            ArrayList<Product> productsFromPartnersCloud = new ArrayList<>(partnerDb.getClouds().findName
                    (splitSearchString[0]));
            productsFromUserCloud.addAll(productsFromPartnersCloud);
            separateValidProductNames(productsFromUserCloud);
            findRatings(productsFromUserCloud);
            ArrayList<Product> partnersProducts = new ArrayList<>(partnerDb.getProducts().findName
                    (splitSearchString[0]));
            separateValidProductNames(partnersProducts);
            findPartnerRatings(partnersProducts);
            Collections.sort(partnersProducts, Product.ratingComparator);
            result.addAll(partnersProducts);
            ArrayList<Product> productsFromInfo = singletonInfoDatabase.getProductTable().getProduct
                    (splitSearchString[0]);
            ArrayList<Product> productsFirst = new ArrayList<>();
            ArrayList<Product> productsWithOtherLocale = new ArrayList<>();
            // Products in the user's language come first, then the device language, then the rest;
            // with locales "de" and "en", info hits en, fr, de become de, en, fr.
            for (String locale : localeList) {
                for (Product product : productsFromInfo) { // lets calculate language priority according
                    // to localeList
                    if (product.getLocale().equals(locale)) {
                        productsFirst.add(product);
                    }
                }
            }
            for (Product product : productsFromInfo) {
                if (!localeList.contains(product.getLocale())) {
                    productsWithOtherLocale.add(product);      //lets save all other at the end
                }
            }
            productsFromInfo.clear();
            productsFromInfo.addAll(productsFirst);
            productsFromInfo.addAll(productsWithOtherLocale);
            productsFromInfo.addAll(productsFromUserCloud);
            productsFromInfo = replaceEdited(productsFromInfo);
            separateValidProductNames(productsFromInfo);
            findRatings(productsFromInfo);
            ArrayList<Product> userEditedProducts = (ArrayList<Product>) userDb.getEditedProducts().getAll();
            separateValidProductNames(userEditedProducts);
            findRatings(userEditedProducts);
            // Edited products not already swapped into the list are appended, so each edited
            // product appears once.
            userEditedProducts = filterUsedEdited(userEditedProducts, productsFromInfo);
            productsFromInfo.addAll(userEditedProducts);
            // Collections.sort is stable, so products with equal ratings keep the locale order
            // built above; on cancellation the whole info batch is left out.
            if (!isCancelled()) {
                Collections.sort(productsFromInfo, Product.ratingComparator);
                result.addAll(productsFromInfo);
            }
            // Partner products get portion marks from the partner database, and the others are
            // flagged only when the user database has portions for them; cancellation stops the
            // loop and leaves later entries unflagged.
            for (int productIndex = 0; (productIndex < result.size()) && (!isCancelled());
                 productIndex++) {
                Product product = result.get(productIndex);
                if (product.isPartners())
                    partnerDb.getPortions().mark(product);
                else if (userDb.getPortions().isHavePortions(product))
                    product.setHavePortion(true);
            }
        }
        publishProgress();
        Log.w("FoodSearch", "Ended");
        return result;
    }

    /**
     * Returns the edited products absent from usedEdited, matching on id and database name
     * together.
     */
    private ArrayList<Product> filterUsedEdited(ArrayList<Product> userEditedProducts, ArrayList<Product> usedEdited) {
        ArrayList<Product> products = new ArrayList<>();
        for (Product product : userEditedProducts) {
            boolean found = false;
            for (Product edited : usedEdited) {
                if (product.getId() == edited.getId() && product.getDatabaseName().equals(edited.getDatabaseName())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                products.add(product);
        }
        return products;
    }

    @Override
    protected void onPostExecute(ArrayList<Product> result) {
        super.onPostExecute(result);
        if (resultFragment != null) {
            resultFragment.setListItems(result);
        }
    }

    /**
     * Builds a new list. Products marked deleted in the user database are skipped, and any
     * remaining product that has an edited copy with the same id and database name is replaced by
     * that copy. On cancellation the list built so far is returned.
     */
    private ArrayList<Product> replaceEdited(ArrayList<Product> originalList) {
        ArrayList<Product> notDeletedPossibleActions = new ArrayList<>();
        for (Product product : originalList) {
            if (isCancelled())
                break;
            if (!userDb.getDeletedProducts().isDeleted(product))
                notDeletedPossibleActions.add(product);
        }
        ArrayList<Product> editedProducts = new ArrayList<>(userDb.getEditedProducts().getAll());
        ArrayList<Product> usedEdited = new ArrayList<>();
        for (Product possibleAction : notDeletedPossibleActions) {
            if (isCancelled())
                break;
            usedEdited.add(possibleAction);
            for (Product product : editedProducts) {
                if ((possibleAction.getId() == product.getId()) && (possibleAction.getDatabaseName().equals(product.getDatabaseName()))) {
                    usedEdited.remove(possibleAction);
                    usedEdited.add(product);
                    break;
                }
            }
        }
        return usedEdited;
    }

    /**
     * Removes in place every product whose name does not cover all query tokens, where a token
     * matches when it is the prefix of some word of the lowercase name. Tokens "chick" and "bre"
     * keep "chicken breast" (2 of 2) but drop "chicken soup" (1 of 2). Kept user products are
     * passed to the recipe table's isHaveRecipe, and cancellation leaves the rest unchecked.
     */
    private void separateValidProductNames(ArrayList<Product> productList) {
        for (int productIndex=0; (productIndex < productList.size()) && (!isCancelled()); productIndex++) {
            Product product = productList.get(productIndex);
            int countValidQuery = 0;
            String[] parsedName = product.getLowerCaseName().trim().split(regularExpression);
            for (int queryIndex = 0; (queryIndex < splitSearchString.length) && !isCancelled(); queryIndex++) {
                for (int nameIndex = 0; nameIndex < parsedName.length; nameIndex++) {
                    if (parsedName[nameIndex].startsWith(splitSearchString[queryIndex])) {
                        countValidQuery++;
                        break;
                    }
                }
            }
            if (countValidQuery>=splitSearchString.length) {
                if (product.isUsers())
                    userDb.getRecipes().isHaveRecipe(product);
                continue;
            }
            // Decrementing keeps the index on the element that slides into the removed slot.
            productList.remove(productIndex--);
        }
    }

    /**
     * Stores each product's rating from the user rating table on the product, for the
     * ratingComparator sorts.
     */
    private void findRatings(ArrayList<Product> productList) {
        RatingTable ratingTable = this.userDb.getRatings();
        for (Product product: productList) {
            product.setRating(ratingTable.get(product).getValue());
        }
    }

    /**
     * Same as findRatings, but reads the partner database's rating table.
     */
    private void findPartnerRatings(ArrayList<Product> productList) {
        for (Product product: productList) {
            product.setRating(partnerDb.getRatings().get(product).getValue());
        }
    }

    /**
     * Trims, lowercases in the device locale and passes the text through Localizer.clean before
     * splitting. String.split keeps a leading empty token when the text starts with a separator,
     * e.g. "-apple" gives "" and "apple". Empty tokens are dropped because "" is a prefix of every
     * word and would match any name.
     */
    private void splitQuery(String query) {
        query = Localizer.clean(query.trim().toLowerCase(Locale.getDefault()));
        splitSearchString = query.split(regularExpression);
        ArrayList<String> nonEmptySplit = new ArrayList<>();
        for (int i=0; i<splitSearchString.length; i++)
            if (splitSearchString[i].length() > 0)
                nonEmptySplit.add(splitSearchString[i]);
        splitSearchString = nonEmptySplit.toArray(new String[]{});
    }
}
