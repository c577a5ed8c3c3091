/*
 * Loads food entries off the main thread for one of three lists in FoodSearchActivity and hands
 * the result to that list's fragment. queryType picks the source: 0 reads all products from
 * lastDao, 1 reads products logged over the last 15 days, and any other value scans the whole
 * Product table. Each branch then drops entries that match an extra product, refreshes recipe and
 * portion flags, and sets a rating on every entry. onPostExecute routes the list by the same
 * queryType.
 */
package unnamed

import android.os.AsyncTask
import com.obvolix.caloriecount.activities.FoodSearchActivity
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import unnamed.FoodEntry as Product

/**
 * queryType is read in both doInBackground and onPostExecute. Only 0 and 1 have their own
 * branches, so 2 and -1 both mean the full table list.
 */
class ProductSearchTask(val activity: FoodSearchActivity, val queryType: Int) : AsyncTask<Void, Any, ArrayList<Product>>() {
    override fun doInBackground(vararg params: Void?): ArrayList<Product> {
        return when (queryType) {
            0 -> {
                // Each element is cast to Product before conversion, so an element of any other
                // type throws ClassCastException inside the background call.
                val products = activity.userDb.lastDao.loadAllProducts().map { (it as unnamed.Product).toFoodEntry() }
                val productsWoExtra = ArrayList<Product>()

                // skip products that are already among the extra products
                for (product in products) {
                    // Extras are matched by number alone, while the eatings merge below also
                    // compares dbName. An entry from another database that shares an extra's
                    // number is therefore dropped too.
                    var extra = false
                    for (extraProduct in activity.extraProducts) {
                        if (product.number == extraProduct.number) {
                            extra = true
                            break
                        }
                    }
                    if (!extra) productsWoExtra.add(product)
                }
                // Only entries whose dbName is User.db are refreshed: toProduct builds a Product,
                // updateRecipeFlag runs on it, and its m_recipe becomes haveRecipe.
                for (`object` in productsWoExtra.toTypedArray()) {
                    val product = `object`
                    if (product.dbName == "User.db") {
                        product.haveRecipe = product.toProduct().also { activity.userDb.recipeDao.updateRecipeFlag(it) }.m_recipe
                    }
                }
                val allEatingsProducts = ArrayList<Product>()
                allEatingsProducts.addAll(activity.userDb.eatingsDao.loadAllProducts().map { (it as unnamed.Product).toFoodEntry() })
                // replace each product by its matching entry from the eatings
                for (i in productsWoExtra.indices) {
                    val product = productsWoExtra[i]
                    for (j in allEatingsProducts.indices) {
                        val eatingsProduct = allEatingsProducts[j]
                        if (product.number == eatingsProduct.number && product.dbName == eatingsProduct.dbName) {
                            productsWoExtra[i] = eatingsProduct
                            allEatingsProducts.remove(eatingsProduct)
                            break
                        }
                    }
                }

                var i = 0
                // The loop stops as soon as the task is cancelled. Repository entries get their
                // first portion and partner name from productRepository, and every other entry
                // goes through editedRepo.updateHasPortions.
                while (i < productsWoExtra.size && !isCancelled) {
                    val product = productsWoExtra[i]
                    if (product.isFromRepository()) {
                        activity.productRepository.sportDao.loadFirstPortion(product)
                        activity.productRepository.totalsDao.fillPartnerName(product)
                    }
                    else activity.userDb.editedRepo.updateHasPortions(product)
                    i++
                }
                val languageDao = activity.userDb.languageRepo
                // Ratings are set without a cancellation check, so this pass runs over every entry
                // even after a cancel.
                for (product in productsWoExtra) {
                    product.appreciate = languageDao.getRatingForProduct(product).rating
                }
                productsWoExtra
            }
            1 -> {
                // products eaten during the last 15 days
                val calendar = Calendar.getInstance()
                // toDate is now and fromDate is 15 calendar days earlier. java.sql.Date.toString
                // renders each as yyyy-mm-dd, so the query gets dates without a time, and the
                // later date is passed first.
                val toDate = Date(calendar.timeInMillis)
                calendar.add(Calendar.DAY_OF_YEAR, -15)
                val fromDate = Date(calendar.timeInMillis)
                val lastProducts = activity.userDb.favoritesDao
                    .loadLastProductsBetween(toDate.toString(), fromDate.toString()).map { it.toFoodEntry() }
                val lastProductsWithoutExtraProducts = ArrayList<Product>()
                for (product in lastProducts) {
                    var extra = false
                    for (extraProduct in activity.extraProducts) {
                        if (product.number == extraProduct.number) {
                            extra = true
                            break
                        }
                    }
                    if (!extra) lastProductsWithoutExtraProducts.add(product)
                }
                // reverse flips the order returned by loadLastProductsBetween, and every later
                // step keeps that flipped order.
                lastProductsWithoutExtraProducts.reverse()
                for (i in lastProductsWithoutExtraProducts.indices) {
                    if (!isCancelled) {
                        val product = lastProductsWithoutExtraProducts[i]
                        // Unlike branch 0, the recipe refresh here is chosen by isRecipe rather
                        // than by dbName, and the loop breaks on cancel.
                        if (product.isRecipe()) {
                            product.haveRecipe = product.toProduct().also { activity.userDb.recipeDao.updateRecipeFlag(it) }.m_recipe
                        }
                    } else {
                        break
                    }
                }
                val allEatingsProducts: MutableList<Product> = ArrayList(activity.userDb.eatingsDao.loadAllProducts().map { (it as unnamed.Product).toFoodEntry() })
                for (i in lastProductsWithoutExtraProducts.indices) {
                    if (!isCancelled) {
                        val product = lastProductsWithoutExtraProducts[i]
                        // Removing from allEatingsProducts while iterating over it works only
                        // because break ends the iteration at once; going on would throw
                        // ConcurrentModificationException.
                        for (eatingsProduct in allEatingsProducts) {
                            if (product.number == eatingsProduct.number && product.dbName == eatingsProduct.dbName) {
                                lastProductsWithoutExtraProducts[i] = eatingsProduct
                                allEatingsProducts.remove(eatingsProduct)
                                break
                            }
                        }
                    } else {
                        break
                    }
                }
                var i = 0
                while (i < lastProductsWithoutExtraProducts.size && !isCancelled) {
                    val product = lastProductsWithoutExtraProducts[i]
                    if (product.isFromRepository()) {
                        activity.productRepository.sportDao.loadFirstPortion(product)
                        activity.productRepository.totalsDao.fillPartnerName(product)
                    }
                    else {
                        activity.userDb.editedRepo.updateHasPortions(product)
                    }
                    i++
                }
                var languageDao = activity.userDb.languageRepo
                for (product in lastProductsWithoutExtraProducts) {
                    product.appreciate = languageDao.getRatingForProduct(product).rating
                }
                lastProductsWithoutExtraProducts
            }
            else -> {
                // The full list reads every row of the Product table through writableDatabase,
                // ordered by NameSearch, and builds entries straight from the cursor.
                val productsDao = activity.userDb.productsDao
                var productsWoExtra = ArrayList<Product>()
                val cursor = productsDao.database
                    .writableDatabase
                    .query(
                        "Product", ProductColumns.PRODUCT_COLUMNS, null,
                        null, null, null, "NameSearch")
                val otherSymbols = DecimalFormatSymbols()
                otherSymbols.decimalSeparator = '.'
                DecimalFormat("0.000000", otherSymbols)
                val products = ArrayList<Product>()
                // moveToFirst is false on an empty table, which leaves products empty; the cursor
                // is closed either way.
                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    for (i in 0 until count) {
                        val product = NutritionDatabase.productFromCursor(cursor).toFoodEntry()
                        val hasPortions: Boolean
                        if (product.isRecipe()) {
                            // For recipes, hasPortions is true when the Recipe table holds at
                            // least one row with this Number. The query is capped at one row
                            // because only existence matters.
                            hasPortions = CursorUtils.hasRows(
                                productsDao.database
                                    .writableDatabase
                                    .query(
                                        "Recipe", ClientColumns.RECIPE_COLUMNS,
                                        "Number = ?",
                                        arrayOf(product.number.toString()), null, null, null, 1.toString()))
                        } else {
                            hasPortions = false
                        }
                        product.hasPortions = hasPortions
                        // hasPortions is set before the visibility check, and entries that are not
                        // visible are dropped from the result.
                        if (product.isVisible()) products.add(product)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                for (product in products) {
                    var extra = false
                    for (extraProduct in activity.extraProducts) {
                        if (product.number == extraProduct.number) {
                            extra = true
                            break
                        }
                    }
                    if (!extra) productsWoExtra.add(product)
                }
                for (`object` in productsWoExtra.toTypedArray()) {
                    val product = `object`
                    if (product.dbName == "User.db") {
                        product.haveRecipe = product.toProduct().also { activity.userDb.recipeDao.updateRecipeFlag(it) }.m_recipe
                    }
                }
                var i = 0
                // Here every entry, repository or not, goes through editedRepo.updateHasPortions,
                // and the loop stops on cancel.
                while (i < productsWoExtra.size && !isCancelled) {
                    val product = productsWoExtra[i]
                    activity.userDb.editedRepo.updateHasPortions(product)
                    i++
                }
                val languageDao = activity.userDb.languageRepo
                for (product in productsWoExtra) {
                    product.appreciate = languageDao.getRatingForProduct(product).rating
                }
                productsWoExtra
            }
        }
    }

    /**
     * AsyncTask calls this on the main thread and skips it after a cancel. The three branches
     * differ only in which fragment gets the list, and a null pagerAdapter or fragment makes the
     * call do nothing.
     */
    override fun onPostExecute(o: ArrayList<Product>) {
        when (queryType) {
            0 -> {
                super.onPostExecute(o)
                val adapter = activity.pagerAdapter ?: return
                adapter.oftenFoodFragment?.replaceItems(o)
            }
            1 -> {
                super.onPostExecute(o)
                val adapter = activity.pagerAdapter ?: return
                adapter.lastFoodFragment?.replaceItems(o)
            }
            else -> {
                super.onPostExecute(o)
                val adapter = activity.pagerAdapter ?: return
                adapter.fullListFragment?.replaceItems(o)
            }
        }
    }
}
