/*
 * A recipe product search screen that sends each query through loadSearchProductList to one of two
 * background tasks, with both filling the ProductListFragment with id searchProductList. Text of
 * three or more characters that is not all digits goes to a FoodSearchTask. An all-digit query of
 * six or more characters goes to the inner BarcodeSearchTask. That task merges user, edited and
 * cloud products matching the barcode and ranks the merged edited and cloud part by rating. Saving
 * a product in the create dialog writes it to the user database and reruns the current query.
 * Because an AsyncTask can run only once, a new task object replaces the old one for every search,
 * and onDestroy cancels any that are still running.
 */
package com.obvolix.caloriecount.activities

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.SupportMenuInflater
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.dialog.CreateNewProductDF
import com.obvolix.caloriecount.dialog.FreeCalorieDF
import com.obvolix.caloriecount.fragment.ProductListFragment
import com.obvolix.caloriecount.objects.FoodSearchTask
import com.obvolix.caloriecount.objects.Product
import java.util.Collections
import java.util.Locale

class FoodSearchActivityForRecipe :
    BaseActivity(), View.OnClickListener, FreeCalorieDF.OnButtonClickListener,
    ProductListFragment.OnProductListLoader {
    private lateinit var searchView: SearchView
    private lateinit var searchTask: FoodSearchTask
    private lateinit var barcodeTask: BarcodeSearchTask
    private var itemList: ArrayList<Product> = ArrayList()
    var regularExpression = "[\\s\\W]+"
    private var splitedSearchString = arrayOf("")
    /**
     * Fixed date string written into the list fragment's arguments under "sql.date" in onCreate.
     */
    private val sqlDate = "2017-11-01"

    // Puts a scanned barcode into the search field and submits it
    private val barcodeActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val barcode = result.data?.getStringExtra("BarcodeActivity.bundle.barcode")
            // A capture that returns no data or an empty barcode leaves the query unchanged;
            // passing true to setQuery submits it, so it reaches onQueryTextSubmit.
            if (!barcode.isNullOrEmpty()) {
                searchView.setQuery(barcode, true)
            }
        }
    private lateinit var userDb: SingletonUserDatabase
    private lateinit var singletonInfoDatabase: SingletonInfoDatabase
    private lateinit var createProductButton: ImageButton
    /**
     * setContentView must come before setSearchView and the findViewById calls, since the views
     * only exist after the layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDatabase()
        setContentView(R.layout.activity_food_search_for_recipe)
        setToolbar(languageResources.getString(R.string.ActivityFoodSearchName))
        setSearchView()
        val searchFragment =
            supportFragmentManager.findFragmentById(R.id.searchProductList) as ProductListFragment?
        if (searchFragment != null) {
            // Fragment arguments can be null, and then neither "parent.mode" nor "sql.date" is
            // written.
            val f = searchFragment.arguments
            if (f != null) {
                f.putInt("parent.mode", 1)
            }
        }
        if (searchFragment != null) {
            val f = searchFragment.arguments
            if (f != null) {
                f.putString("sql.date", sqlDate)
            }
        }
        // Both tasks are created here so that onDestroy and loadSearchProductList can read their
        // status before any search has run.
        searchTask = FoodSearchTask(this, searchFragment)
        barcodeTask = BarcodeSearchTask(false)
        itemList = ArrayList()
        val layout = findViewById<View>(R.id.buttonLayout)
        layout!!.setBackgroundColor(interfaceColor)
        createProductButton = layout!!.findViewById(R.id.ButtonAddNewFood)
        createProductButton.requestFocus()

        // With nothing on the fragment back stack, Back returns RESULT_OK with an empty Intent and
        // closes the screen; otherwise it only pops the top fragment.
        onBackPressedDispatcher.addCallback(this) {
            if (supportFragmentManager.backStackEntryCount == 0) {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = SupportMenuInflater(this)
        inflater.inflate(R.menu.food_search_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A task cancelled this way may still finish its background work, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so it will not touch the list.
        if (searchTask.status == AsyncTask.Status.RUNNING) searchTask.cancel(false)
        if (barcodeTask.status == AsyncTask.Status.RUNNING) barcodeTask.cancel(false)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.ButtonAddNewFood) {
            val addNewProductFragment =
                CreateNewProductDF.newInstance()
            // The tag "createNewProductDF" is the one matched in onPositiveButtonClick to find
            // this dialog again.
            addNewProductFragment.show(supportFragmentManager, "createNewProductDF")
        }
    }

    override fun onPositiveButtonClick(tag: String) {
        if (tag == "createNewProductDF") {
            // The cast throws if no fragment with this tag is attached.
            val f = supportFragmentManager.findFragmentByTag("createNewProductDF") as CreateNewProductDF
            val newProduct: Product = f.productPer100g
            val b = f.arguments
            var inputMode: Int? = null
            // Bundle.getInt returns 0 for a missing key, so a dialog with arguments but no "mode"
            // is treated as creating a product.
            if (b != null) inputMode = b.getInt("mode")
            // mode 1 edits an existing product, mode 0 creates a new one
            if (inputMode != null && inputMode == 1) {
                if (newProduct.name.isNotEmpty() && newProduct.calorie > 0) {
                    // Products that live in User.db are updated in place; any other product is
                    // saved as an edited copy and given action 1.
                    if (newProduct.databaseName == "User.db") {
                        userDb.products.update(newProduct)
                    } else {
                        userDb.editedProducts.updateOrInsert(newProduct)
                        newProduct.action = 1
                        userDb.editedProducts.updateAction(newProduct)
                    }
                    // The recent and favourite tables are updated as well, so those lists show the
                    // edited values.
                    userDb.lastProducts.update(newProduct)
                    userDb.favoriteProducts.update(newProduct)
                }
            } else if (inputMode != null && inputMode == 0) {
                if (newProduct.name.isNotEmpty() && newProduct.calorie > 0) {
                    userDb.products.insert(newProduct)
                    val toastText = "Продукт " + newProduct.name + " добавлен."
                    Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG).show()
                }
            }
            // Reruns the search with whatever text is in the field so the saved product shows up
            // or refreshes; submit is false.
            loadSearchProductList(searchView.query.toString(), false)
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo,
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun resetContextMenuOwner() {

    }

    private fun emptySearchList() {
        itemList.clear()
        // The non-null cast throws if the fragment is missing.
        val searchFragment =
            supportFragmentManager.findFragmentById(R.id.searchProductList) as ProductListFragment
        searchFragment.setListItems(itemList)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        // The keyboard is hidden and focus cleared before the scanner opens; the scanned code
        // later comes back through barcodeActivityLauncher.
        if (id == R.id.barcode_capture_m) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchView.windowToken, 0)
            searchView.clearFocus()
            val intent =
                Intent(this, BarcodeActivity::class.java)
            barcodeActivityLauncher.launch(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The length checks use the untrimmed query, and the digit check uses the trimmed one. So
     * "apple" runs a text search, "4601234567890" runs a barcode search, and "12345" (all digits,
     * under six characters) runs nothing.
     */
    override fun loadSearchProductList(query: String, submit: Boolean) {
        val searchString = query.trim { it <= ' ' }
        if (query.length >= 3 && !searchString.matches("[0-9]+".toRegex())) {
            // The previous task is cancelled so that its results, which arrive late, cannot
            // overwrite the list for the newer query.
            if (searchTask.status == AsyncTask.Status.RUNNING) {
                searchTask.cancel(false)
            }
            val searchFragment =
                supportFragmentManager.findFragmentById(R.id.searchProductList) as ProductListFragment?
            searchTask = FoodSearchTask(this, searchFragment)
            searchTask.execute(query)
        } else if (query.length >= 6) {
            if (barcodeTask.status == AsyncTask.Status.RUNNING) barcodeTask.cancel(false)
            barcodeTask = BarcodeSearchTask(submit)
            barcodeTask.execute(searchString)
        }
    }

    override fun loadUserProductList() {
    }

    override fun loadFavoriteProductList() {
    }

    override fun loadLastProductList() {
    }

    /**
     * A change of three or more characters searches at once, and anything shorter clears the list.
     * Submit accepts two characters, but loadSearchProductList ignores them, so submitting "ab"
     * neither searches nor clears.
     */
    private fun setSearchView() {
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        searchView = findViewById<View>(R.id.ProductSearch) as SearchView
        searchView.setBackgroundColor(lightInterfaceColor)
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (query.length > 1) {
                    loadSearchProductList(query, true)
                    searchView.clearFocus()
                } else {
                    emptySearchList()
                }
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchView.windowToken, 0)
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.length > 2) {
                    loadSearchProductList(newText, false)
                } else {
                    emptySearchList()
                }
                return true
            }
        })
    }

    private fun setDatabase() {
        userDb = SingletonUserDatabase.getWorkInstance(this)
        singletonInfoDatabase = SingletonInfoDatabase.getInstance(this)
    }

    @Suppress("KotlinConstantConditions")
    private inner class BarcodeSearchTask(private val submit: Boolean) :
        AsyncTask<String, Void, ArrayList<Product>>() {
        private var barcode = ""
        override fun doInBackground(vararg params: String): ArrayList<Product> {
            val productList: ArrayList<Product>
            val searchString = params[0].trim { it <= ' ' }
            // The barcode is normalised by trimming, lowercasing and removing spaces and dots, so
            // "4601 234.567" becomes "4601234567".
            barcode = searchString.lowercase(Locale.getDefault()).replace(" ", "").replace(".", "")
            productList = ArrayList()
            if (barcode.length >= 6) {
                // Products from the user's own table come first and are not sorted; the merged
                // edited and cloud list is appended after them.
                if (!isCancelled) productList.addAll(userDb.products.getProductsWithBarcode(barcode))
                val searchProductList =
                    ArrayList<Product>()
                searchProductList.addAll(searchDatabase(barcode))
                for (p in searchProductList) {
                    // Each product gets its stored rating before sorting, because
                    // Product.ratingComparator orders by that field.
                    val rating = userDb.ratings[p]
                    p.rating = rating.value
                }
                Collections.sort(searchProductList, Product.ratingComparator)
                productList.addAll(searchProductList)
                for (p in productList) {
                    // A cancelled task stops marking portions early; its partial list is discarded
                    // because onPostExecute is skipped.
                    if (isCancelled) break
                    // havePortion is only ever set to true here, never reset.
                    if (userDb.portions.isHavePortions(p)) p.havePortion = true
                }
            }
            return productList
        }

        override fun onPostExecute(productList: ArrayList<Product>) {
            super.onPostExecute(productList)
            val searchFragment = supportFragmentManager
                .findFragmentById(R.id.searchProductList) as ProductListFragment?
            if (searchFragment != null) {
                searchFragment.setListItems(productList)
            }
        }

        /**
         * Merges edited products with the cloud products that have no edited copy, then drops any
         * product marked deleted; each step is skipped once the task is cancelled.
         */
        private fun searchDatabase(barcode: String): ArrayList<Product> {
            val productList: ArrayList<Product> =
                ArrayList()
            val tempProductList: ArrayList<Product> =
                ArrayList()
            if (!isCancelled) tempProductList.addAll(userDb.editedProducts.getProductsWithBarcode(barcode))
            if (!isCancelled) {
                val cloudProduct = userDb.cloudProducts.getProductsWithBarcode(barcode)
                run {
                    var i = 0
                    while (i < cloudProduct.size) {
                        if (isCancelled) break
                        if (userDb.editedProducts.isContain(cloudProduct[i])) {
                            // After a removal, i is stepped back so the element that shifted into
                            // slot i is checked next. For example, with [A, B] where A is edited,
                            // A is removed, i goes to -1 and then back to 0, so B is checked.
                            cloudProduct.remove(cloudProduct[i])
                            i--
                        }
                        i++
                    }
                }
                tempProductList.addAll(cloudProduct)
            }
            var i = 0
            while (i < tempProductList.size) {
                if (isCancelled) break
                // Deleted products are filtered with the same remove-and-step-back pattern,
                // covering both edited and cloud entries.
                if (userDb.deletedProducts.isDeleted(tempProductList[i])) {
                    tempProductList.remove(tempProductList[i])
                    i--
                }
                i++
            }
            return tempProductList
        }
    }

    companion object {
        const val REQUEST_BARCODE_CAPTURE = 3
    }
}
