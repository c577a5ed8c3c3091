/*
 * Lets the user pick food for a given date from four tabbed product lists in a ViewPager, by typed
 * search, or by barcode lookup in Firestore. onCreate checks and binds the layout, registers the
 * fragment result listeners, orders the day's meals, builds the tabs and the search box, then
 * starts three background list loads. searchProducts sends word queries to a FoodSearchTask and
 * long all-digit queries to a coroutine, and lookupBarcodeProduct fetches matching server
 * documents, stores them locally and reports back on the main thread. Each task field holds at
 * most one task: a running one is cancelled before it is replaced, and again in onDestroy.
 * Companion helpers check and upload products, empty the lists, fill ratings and hide the search
 * progress bar.
 */
package com.obvolix.caloriecount.activities

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.ProductListFragment
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source

import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import unnamed.AddFoodClickListener
import unnamed.AddRecipeClickListener
import unnamed.BackPressHelper
import unnamed.BarcodeClickListener
import unnamed.BarcodeMessageCoroutine
import unnamed.DispatchFunction
import unnamed.FoodEntry
import unnamed.toFoodEntry
import unnamed.toProduct
import unnamed.FoodSearchFragments
import unnamed.FoodSearchResultListener
import unnamed.FoodSearchTask
import unnamed.InfoDatabaseHelper
import unnamed.LocaleUtils
import unnamed.Meal
import unnamed.PartnerDatabaseHelper
import unnamed.ProductListHost
import unnamed.ProductSaveListener
import unnamed.ProductSaveState
import unnamed.ProductSearchTask
import unnamed.RecipeItem
import unnamed.SearchCoroutine
import unnamed.SearchQueryListener
import unnamed.FoodSearchBinding
import unnamed.StringUtils
import unnamed.SuspendTaskLambda
import unnamed.TabSelectedListener
import unnamed.UserDatabase
import unnamed.ViewFinder
import unnamed.filterByLocales
import unnamed.toFoodEntry
import androidx.viewbinding.ViewBindings

/**
 * Open, with setupButtonListeners and setupTabs open, so a subclass can change the button bar and
 * the tab setup.
 */
open class FoodSearchActivity : BaseActivity(), ProductListHost {
    /**
     * Saved and restored with the instance state under "listContextMenuId", and 0 when nothing was
     * saved.
     */
    internal var listContextMenuId: Int = 0
    /**
     * The three load tasks differ only in the integer given to ProductSearchTask (1, 0 and 2).
     * Each is replaced by its start method and cancelled in onDestroy if it is running.
     */
    private var primaryLoadTask: ProductSearchTask? = null
    private var secondaryLoadTask: ProductSearchTask? = null
    private var tertiaryLoadTask: ProductSearchTask? = null
    /**
     * Filled in onCreate from the recipe named by the intent: the recipe first, then its items.
     * Copied into the cachedProducts of every FoodSearchTask built here.
     */
    internal val extraProducts = ArrayList<FoodEntry>()
    /**
     * Assigned twice in onCreate: first from UserDatabase.getInstance, then replaced by the
     * application's database.
     */
    internal lateinit var userDb: UserDatabase
    internal lateinit var productRepository: PartnerDatabaseHelper
    internal var searchTask: FoodSearchTask? = null
    private lateinit var binding: FoodSearchBinding
    internal lateinit var searchView: SearchView
    /**
     * Comes from the "sql.date" extra, with a fixed date as fallback. Passed to addMissingMeals
     * and put into each tab fragment's arguments.
     */
    private var sqlDate: String = ""
    internal var pagerAdapter: FoodSearchFragments? = null
    private lateinit var tabLayout: TabLayout
    /**
     * Restored from saved state and used to reselect that tab; onSaveInstanceState reads the live
     * tab position instead of this field.
     */
    internal var selectedTab: Int = 0
    /**
     * Two instances of one listener class, told apart by the integer. Each is registered in
     * onCreate for its own fragment result key.
     */
    private val createProductListener = FoodSearchResultListener(this, 0)
    private val productResultListener = FoodSearchResultListener(this, 1)

    /**
     * Acts only when an Intent comes back and the result is OK or CANCELED. Request 1 needs OK and
     * returns early; request 3 accepts either result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                val text = data.extras?.getString("Toast") ?: ""
                if (text.isNotEmpty()) {
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
                }
                // After a successful request 1 (with an optional toast), all three lists reload
                // and the current search text is searched again as a non-barcode query.
                startPrimaryLoad()
                startSecondaryLoad()
                startTertiaryLoad()
                searchProducts(searchView.query.toString(), false)
                return
            }
            if (requestCode == 3) {
                val barcode = data.getStringExtra("BarcodeActivity.bundle.barcode")
                if (barcode != null && barcode.isNotEmpty()) {
                    // Submitting with true fires the query listener's submit callback. For
                    // example, a scanned "4006381333931" is searched at once, without the user
                    // pressing search.
                    searchView.setQuery(barcode, true)
                }
            }
        }
    }

    /**
     * Order matters here: the layout is checked before setContentView, and setupTabs must run
     * before pagerAdapter.searchFragment is read. tabLayout set here is also what
     * onRestoreInstanceState and onSaveInstanceState use later.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userDb = UserDatabase.Companion.getInstance(this)
        // The current statusBarColor is the default, so a missing extra leaves it unchanged.
        statusBarColor = intent.getIntExtra("extra.interface.color", statusBarColor)
        val inflater = layoutInflater
        val rootView = inflater.inflate(R.layout.activity_food_search, null, false)
        // Every view of the layout must be present; the first missing one is reported
        var id = R.id.ButtonAddNewFood
        // The labelled run lets each return@bind null leave only this block, with null as its
        // value.
        val viewBinding = run bind@{
            if (ViewBindings.findChildViewById(rootView, id) as ImageButton? == null) return@bind null
            id = R.id.ButtonAddNewRecipe
            if (ViewBindings.findChildViewById(rootView, id) as ImageButton? == null) return@bind null
            id = R.id.ProductSearch
            if (ViewBindings.findChildViewById(rootView, id) as SearchView? == null) return@bind null
            // Cast without a check: a root that is not a RelativeLayout throws ClassCastException
            // here.
            val rootLayout = rootView as RelativeLayout
            id = R.id.barcode
            if (ViewBindings.findChildViewById(rootView, id) as ImageButton? == null) return@bind null
            id = R.id.buttonLayout
            if (ViewBindings.findChildViewById(rootView, id) as LinearLayout? == null) return@bind null
            id = R.id.container
            val container = ViewBindings.findChildViewById(rootView, id) as RelativeLayout? ?: return@bind null
            id = R.id.dialogContainer
            val dialogContainer = ViewBindings.findChildViewById(rootView, id) as RelativeLayout? ?: return@bind null
            id = R.id.insetsContainer
            val insetsContainer = ViewBindings.findChildViewById(rootView, id) as RelativeLayout? ?: return@bind null
            id = R.id.leftPadding
            val leftPadding = ViewBindings.findChildViewById<View>(rootView, id) ?: return@bind null
            id = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(rootView, id) ?: return@bind null
            id = R.id.pager
            if (ViewBindings.findChildViewById(rootView, id) as ViewPager? == null) return@bind null
            id = R.id.pagerTabs
            if (ViewBindings.findChildViewById(rootView, id) as LinearLayout? == null) return@bind null
            id = R.id.rightPadding
            val rightPadding = ViewBindings.findChildViewById<View>(rootView, id) ?: return@bind null
            id = R.id.statusBackground
            val statusBackground = ViewBindings.findChildViewById<View>(rootView, id) ?: return@bind null
            id = R.id.tabLayout
            if (ViewBindings.findChildViewById(rootView, id) as TabLayout? == null) return@bind null
            id = R.id.toolbar
            ViewBindings.findChildViewById(rootView, id) as Toolbar? ?: return@bind null
            // Only some of the checked views are stored in the binding. The pager, tabs, search
            // view and buttons are looked up again later with findViewById.
            val handler = FoodSearchBinding()
            handler.root = rootLayout
            handler.rootLayout = rootLayout
            handler.container = container
            handler.dialogContainer = dialogContainer
            handler.insetsContainer = insetsContainer
            handler.leftPadding = leftPadding
            handler.navigationBackground = navigationBackground
            handler.rightPadding = rightPadding
            handler.statusBackground = statusBackground
            handler
        }
        if (viewBinding == null) {
            // Thrown with the resource name of the id reached in the block above.
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return
        }
        binding = viewBinding
        setContentView(rootView)
        applyBackgrounds(binding.root as RelativeLayout)
        setupToolbar(languageResources.getString(R.string.ActivityFoodSearchName))
        // Replaces the instance set at the top of onCreate; every later use of userDb sees this
        // one.
        userDb = (application as CalorieCount).getUserDatabase()
        productRepository = PartnerDatabaseHelper.converter.getPartnerDatabase(this)
        // Called for its effect only; the returned instance is not kept.
        InfoDatabaseHelper.pool.getInstance(this)
        sqlDate = intent.getStringExtra("sql.date") ?: "2017-10-10"
        // With the activity as lifecycle owner, results arrive only while it is at least started,
        // and the listeners are removed when it is destroyed.
        supportFragmentManager.setFragmentResultListener("createNewProductDF.request", this, createProductListener)
        supportFragmentManager.setFragmentResultListener(
            "productListFragment.request.fragment.result",
            this,
            productResultListener
        )
        // addMissingMeals gets a mutable copy of the meal list together with sqlDate.
        val meals = userDb.formulaRepo.getMeals()
        val mutableMeals = ArrayList(meals)
        userDb.ratingRepo.addMissingMeals(sqlDate, mutableMeals)
        val sortedList = ArrayList<Meal>()
        sortedList.addAll(mutableMeals)
        val orderList = ArrayList<Meal>()
        val mealList = ArrayList<Meal>()
        val usedThisDayList = ArrayList<Meal>()
        // Each meal goes to exactly one list: fixed meals first, otherwise by position > 0,
        // otherwise the unpositioned rest.
        for (meal in sortedList) {
            when {
                meal.isFixed() -> orderList.add(meal)
                meal.position > 0 -> usedThisDayList.add(meal)
                else -> mealList.add(meal)
            }
        }
        // Fixed and positioned meals are both sorted with Meal.comparator. The unpositioned meals
        // keep their incoming order.
        val order = Meal.comparator
        orderList.sortWith(order)
        usedThisDayList.sortWith(order)
        // Standard meals first, meals with a position slotted in by it, then the rest
        val resultList = ArrayList(orderList)
        // Each positioned meal goes before the first entry with a greater position, or at the end
        // if none is greater. Fixed positions [1,3,5] plus a meal at 4 give [1,3,4,5]; a meal at 3
        // lands after the existing 3; a meal at 7 is appended.
        for (usedMeal in usedThisDayList) {
            val ordered = resultList.size
            var inserted = false
            for (index in 0 until ordered) {
                if (resultList[index].position > usedMeal.position) {
                    if (index < resultList.size) {
                        resultList.add(index, usedMeal)
                    } else {
                        resultList.add(usedMeal)
                    }
                    inserted = true
                    break
                }
            }
            if (!inserted) {
                resultList.add(usedMeal)
            }
        }
        // Unpositioned meals always end up last.
        resultList.addAll(mealList)
        sortedList.clear()
        sortedList.addAll(resultList)
        // Creates pagerAdapter and tabLayout, which the search task and state restore depend on.
        setupTabs()
        // Extra products are added only for a positive id from the "User.db" database; any other
        // combination leaves extraProducts empty.
        val unwantedProductId = intent.getIntExtra("extra.unwanted.product.id", 0)
        val unwantedProductDatabase = intent.getStringExtra("extra.unwanted.product.database") ?: ""
        if (unwantedProductId > 0 && unwantedProductDatabase == "User.db") {
            val unwantedProduct = userDb.productsDao.loadProductByIdMode(unwantedProductId)
            // For a recipe, the recipe entry is added, then each item loaded by its sourceId. A
            // product that is not a recipe adds nothing.
            if (unwantedProduct.isRecipe()) {
                extraProducts.add(unwantedProduct.toFoodEntry())
                val ings = RecipeItem()
                val items = userDb.recipeDao.loadRecipeItems(unwantedProduct)
                for (item in items) {
                    val food = userDb.productsDao.loadProductByIdMode(item.sourceId).toFoodEntry()
                    extraProducts.add(food)
                }
            }
        }
        val searchFragment = pagerAdapter?.searchFragment
        // Built but not executed here; searchProducts builds a new task for each query, so this
        // one only holds the cache until then.
        searchTask = FoodSearchTask(this, searchFragment)
        searchTask?.cachedProducts?.addAll(extraProducts)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Throws if the view is missing; the binding check above has already found it.
        searchView = findViewById<SearchView>(R.id.ProductSearch)!!
        searchView.setBackgroundColor(navigationBarColor)
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // DEFAULT_VALUE (0) is passed through to the query listener.
        searchView.setOnQueryTextListener(SearchQueryListener(this, FoodSearchActivity.DEFAULT_VALUE))
        // On SERIAL_EXECUTOR the three loads run one after another, in the order primary,
        // secondary, tertiary.
        startPrimaryLoad()
        startSecondaryLoad()
        startTertiaryLoad()
        // Registered against this activity's lifecycle; the toolbar home button below goes through
        // the same dispatcher.
        BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchFunction(this, 16))
    }

    /**
     * Adds no items of its own; the menu is whatever the superclass builds.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * cancel(false) does not interrupt a running doInBackground, but AsyncTask then calls
     * onCancelled instead of onPostExecute. Only tasks in the RUNNING state are cancelled here.
     */
    override fun onDestroy() {
        if (searchTask != null) {
            if (searchTask!!.status == AsyncTask.Status.RUNNING) {
                searchTask?.cancel(false)
            }
        }
        if (primaryLoadTask != null) {
            if (primaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                primaryLoadTask?.cancel(false)
            }
        }
        if (secondaryLoadTask != null) {
            if (secondaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                secondaryLoadTask?.cancel(false)
            }
        }
        if (tertiaryLoadTask != null) {
            if (tertiaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                tertiaryLoadTask?.cancel(false)
            }
        }
        super.onDestroy()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Goes through the dispatcher, so the callback registered in onCreate handles the
                // toolbar home button the same way as the back key.
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Paired with onResume: listeners are removed here and new ones are attached in
     * setupButtonListeners, so the buttons do nothing while the activity is paused.
     */
    public override fun onPause() {
        super.onPause()
        val buttonLayout = findViewById<View>(R.id.buttonLayout)!!
        val fab = buttonLayout.findViewById<View>(R.id.ButtonAddNewFood)!!
        fab.setOnClickListener(null)
        val recipe = buttonLayout.findViewById<View>(R.id.ButtonAddNewRecipe)!!
        recipe.setOnClickListener(null)
        val scan = buttonLayout.findViewById<View>(R.id.barcode)!!
        scan.setOnClickListener(null)
    }

    /**
     * Runs after onCreate, so tabLayout is already initialised by setupTabs. getTabAt returns null
     * for an index outside the tab range.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        listContextMenuId = savedInstanceState.getInt("listContextMenuId", 0)
        selectedTab = savedInstanceState.getInt("selectedTab", 0)
        tabLayout.selectTab(tabLayout.getTabAt(selectedTab))
    }

    public override fun onResume() {
        super.onResume()
        setupButtonListeners()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentTab = tabLayout.selectedTabPosition
        outState.putInt("selectedTab", currentTab)
        outState.putInt("listContextMenuId", listContextMenuId)
    }

    fun startSecondaryLoad() {
        if (secondaryLoadTask != null) {
            if (secondaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                secondaryLoadTask?.cancel(false)
            }
        }
        // A new task is built each time, because an AsyncTask instance can be executed only once.
        secondaryLoadTask = ProductSearchTask(this, 0)
        secondaryLoadTask?.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun startPrimaryLoad() {
        if (primaryLoadTask != null) {
            if (primaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                primaryLoadTask?.cancel(false)
            }
        }
        primaryLoadTask = ProductSearchTask(this, 1)
        primaryLoadTask?.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * Trims every character up to and including space, then lowercases with the default locale. A
     * query of 3+ characters that is not all digits runs a text search. Otherwise, only a query of
     * 6+ characters runs the coroutine, and such a query must be all digits. " Apple" searches
     * "apple"; "12345" and "ab" do nothing; "4006381333931" goes to the coroutine.
     */
    fun searchProducts(searchQuery: String, barcodeSearch: Boolean) {
        val trimmedQuery = searchQuery.trim { it <= ' ' }
        val query = trimmedQuery.lowercase(Locale.getDefault())
        val regex = Regex("[0-9]+")
        val length = query.length
        if (length >= 3 && !query.matches(regex)) {
            if (searchTask != null) {
                if (searchTask!!.status == AsyncTask.Status.RUNNING) {
                    searchTask?.cancel(false)
                }
            }
            val searchFragment = pagerAdapter?.searchFragment
            searchTask = FoodSearchTask(this, searchFragment)
            searchTask?.cachedProducts?.addAll(extraProducts)
            // execute uses AsyncTask's default serial executor, so the search queues behind any
            // load still running there.
            searchTask?.execute(query)
        } else {
            if (query.length >= 6) {
                // Each numeric query gets a new IO scope, separate from the task fields that
                // onDestroy cancels. The barcodeSearch flag is passed on to SearchCoroutine.
                val scope = CoroutineScope(Dispatchers.IO)
                ViewFinder.launch(scope, null, null, SearchCoroutine(0, query, this, null, barcodeSearch), 3)
            }
        }
    }

    fun startTertiaryLoad() {
        if (tertiaryLoadTask != null) {
            if (tertiaryLoadTask!!.status == AsyncTask.Status.RUNNING) {
                tertiaryLoadTask?.cancel(false)
            }
        }
        tertiaryLoadTask = ProductSearchTask(this, 2)
        tertiaryLoadTask?.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    /**
     * updateLastList reloads the primary list and updateFavoriteList the secondary one.
     */
    fun updateLastList() = startPrimaryLoad()
    fun updateFavoriteList() = startSecondaryLoad()
    fun dismissPopups() = resetContextMenus()

    /**
     * Clears the contextMenuOpen flag on each of the four fragments that exists; does nothing
     * before setupTabs has created the adapter.
     */
    fun resetContextMenus() {
        if (pagerAdapter != null) {
            pagerAdapter!!.recentFragment?.contextMenuOpen = false
            pagerAdapter!!.favoriteFragment?.contextMenuOpen = false
            pagerAdapter!!.userFragment?.contextMenuOpen = false
            pagerAdapter!!.searchFragment?.contextMenuOpen = false
        }
    }

    /**
     * Called from lookupBarcodeProduct off the main thread. Entries without a firestoreId get an
     * ID from a new BarcodeSandbox document reference; this creates the ID locally and writes
     * nothing to Firestore. Each entry is then inserted through diaryDao.
     */
    fun saveProducts(products: ArrayList<FoodEntry>) {
        val db = UserDatabase.Companion.getInstance(this@FoodSearchActivity)
        for (item in products) {
            if (StringUtils.isEmpty(item.firestoreId)) {
                item.firestoreId = FirebaseFirestore.getInstance().collection("BarcodeSandbox").document().id
            }
            db.diaryDao.insertProduct(item.toProduct())
        }
    }

    /**
     * Runs on every onResume: the button bar takes statusBarColor, and each button gets a fresh
     * listener holding this activity.
     */
    open fun setupButtonListeners() {
        val buttons = findViewById<View>(R.id.buttonLayout)!!
        val s = statusBarColor
        buttons.setBackgroundColor(s)
        val fab = buttons.findViewById<View>(R.id.ButtonAddNewFood)!!
        val fabListener = AddFoodClickListener(this)
        fab.setOnClickListener(fabListener)
        val fab2 = buttons.findViewById<View>(R.id.ButtonAddNewRecipe)!!
        val fab2Listener = AddRecipeClickListener(this)
        fab2.setOnClickListener(fab2Listener)
        val fab3 = buttons.findViewById<View>(R.id.barcode)!!
        val fab3Listener = BarcodeClickListener(this)
        fab3.setOnClickListener(fab3Listener)
    }

    /**
     * The four icons are assigned by tab index, in this array's order.
     */
    open fun setupTabs() {
        this.pagerAdapter = FoodSearchFragments(Objects.requireNonNull(supportFragmentManager))
        val tabIds =
            intArrayOf(R.drawable.ic_tab_last, R.drawable.ic_tab_favorite, R.drawable.ic_tab_user1, R.drawable.ic_tab_search)
        // A date is set only on fragments that exist and already have an arguments Bundle.
        if (this.pagerAdapter!!.recentFragment != null) {
            this.pagerAdapter!!.recentFragment?.arguments?.putString("sql.date", sqlDate)
        }
        if (this.pagerAdapter!!.favoriteFragment != null) {
            this.pagerAdapter!!.favoriteFragment?.arguments?.putString("sql.date", sqlDate)
        }
        if (this.pagerAdapter!!.userFragment != null) {
            this.pagerAdapter!!.userFragment?.arguments?.putString("sql.date", sqlDate)
        }
        if (this.pagerAdapter!!.searchFragment != null) {
            this.pagerAdapter!!.searchFragment?.arguments?.putString("sql.date", sqlDate)
        }
        this.tabLayout = findViewById<TabLayout>(R.id.tabLayout)!!
        val viewPager = findViewById<ViewPager>(R.id.pager)!!
        viewPager.setAdapter(this.pagerAdapter)
        tabLayout.setupWithViewPager(viewPager)
        this.tabLayout.setBackgroundColor(this.navigationBarColor)
        // If the adapter has fewer pages than icons, getTabAt returns null and that icon is
        // skipped.
        for (i in tabIds.indices) {
            val tabIconView = layoutInflater.inflate(R.layout.food_tab_layout, null as ViewGroup?)
            val tabIcon = tabIconView.findViewById<ImageView>(R.id.imageView)!!
            tabIcon.setImageResource(tabIds[i])
            this.tabLayout.getTabAt(i)?.setCustomView(tabIconView)
        }
        tabLayout.setSelectedTabIndicator(R.drawable.food_tab_indicator)
        tabLayout.setSelectedTabIndicatorColor(statusBarColor)
        tabLayout.addOnTabSelectedListener(TabSelectedListener(this))
    }

    companion object {
        /**
         * Passed to SearchQueryListener from onCreate.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Must run off the main thread, because Tasks.await throws IllegalStateException there;
         * only the message steps switch to Main. It tries the BarcodeProduct data first, then the
         * sandbox. It finishes with one of three BarcodeMessageCoroutine calls: none found, saved,
         * or failed.
         */
        @JvmStatic
        suspend fun lookupBarcodeProduct(activity: FoodSearchActivity, barcode: String) {
            withContext(Dispatchers.Main, SuspendTaskLambda(activity, null, 7))

            val db = FirebaseFirestore.getInstance()
            val collection = db.collection("BarcodeProduct")
            val dataQuery = collection.document(barcode).collection("Data")
            try {
                // Source.SERVER skips the local cache, so an unreachable server makes the task
                // fail and control goes to the catch block.
                val task = dataQuery.get(Source.SERVER)
                // Blocks for at most 5 seconds; a timeout or failed task throws and ends in the
                // catch block.
                var result = Tasks.await(task, 5, TimeUnit.SECONDS)

                if (result.isEmpty) {
                    val sandbox = db.collection("BarcodeSandbox")
                    // Up to six sandbox documents with this barcode, newest server timestamp
                    // first. saveProductToCollection writes that timestamp.
                    val query = sandbox
                        .whereEqualTo("barcode", barcode)
                        .limit(6L)
                        .orderBy("timestamp", Query.Direction.DESCENDING)
                    val sandboxTask = query.get(Source.SERVER)
                    result = Tasks.await(sandboxTask, 5, TimeUnit.SECONDS)
                }

                if (result.isEmpty) {
                    withContext(
                        Dispatchers.Main,
                        BarcodeMessageCoroutine(activity, barcode, null, 0)
                    )
                    return
                }

                val products = ArrayList<FoodEntry>()
                for (doc in result) {
                    val product = doc.toFoodEntry()
                    products.add(product)
                }

                // A set, so when the user language and the device language are the same, e.g. both
                // "ru", it holds one entry.
                val locales = HashSet<String>()
                val defaultLocale = LocaleUtils.getUserLanguage(activity.userDb)
                locales.add(defaultLocale)
                val currentLocale = Locale.getDefault().language
                locales.add(currentLocale)

                val filteredProducts = products.filterByLocales(locales)

                // If no product matches either language, all products are saved rather than none.
                // With locales {"ru"} and products in "de" and "en", both are kept.
                if (filteredProducts.isEmpty()) {
                    activity.saveProducts(products)
                } else {
                    activity.saveProducts(filteredProducts)
                }

                withContext(
                    Dispatchers.Main, BarcodeMessageCoroutine(activity, barcode, null, 1)
                )
            } catch (e: Exception) {
                Log.w("Food Search", e.message ?: "null")
                withContext(
                    Dispatchers.Main,
                    BarcodeMessageCoroutine(activity, barcode, null, 2)
                )
            }
        }

        /**
         * A barcode document (BarcodeProduct/{code}/Data) as a product of the database named
         * databaseName, read as lookupBarcodeProduct reads it.
         */
        @JvmStatic
        fun readSandboxProductDoc(document: com.google.firebase.firestore.DocumentSnapshot, databaseName: String): com.obvolix.caloriecount.objects.Product {
            // The nutrient values are narrowed to Float; the document ID and the given
            // databaseName mark where the product came from.
            val entry = document.toFoodEntry()
            val product = com.obvolix.caloriecount.objects.Product()
            product.name = entry.name
            product.protein = entry.protein.toFloat()
            product.fat = entry.fat.toFloat()
            product.uglevod = entry.carbs.toFloat()
            product.calorie = entry.calorie.toFloat()
            product.fiber = entry.fiber.toFloat()
            product.salt = entry.salt.toFloat()
            product.barcode = entry.barcode
            product.locale = entry.locale
            product.netto = entry.netto
            product.serving = entry.serving
            product.document = document.id
            product.databaseName = databaseName
            return product
        }

        /** The products in one of the languages, in their order (lookupBarcodeProduct's filter). */
        @JvmStatic
        fun separateProducts(products: ArrayList<com.obvolix.caloriecount.objects.Product>, languages: Set<String>): ArrayList<com.obvolix.caloriecount.objects.Product> =
            products.filterTo(ArrayList()) { it.locale in languages }

        /**
         * Requires onCreate to have run, since productRepository and userDb are lateinit. Partner
         * entries take their rating from productRepository, all others from userDb.languageRepo.
         */
        @JvmStatic
        fun updateProductValues(activity: FoodSearchActivity, products: ArrayList<FoodEntry>) {
            for (item in products) {
                if (item.isPartners()) {
                    item.appreciate = activity.productRepository.clientDao.lookup(item).rating
                } else {
                    item.appreciate = activity.userDb.languageRepo.getRatingForProduct(item).rating
                }
            }
        }

        @JvmStatic
        fun clearProductLists(activity: FoodSearchActivity) {
            // The same empty list is handed to both fragments.
            val products = ArrayList<FoodEntry>()
            // May be null when no fragment with that id is in the activity's manager; the call is
            // then skipped.
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.searchProductList) as ProductListFragment?
            fragment?.replaceItems(products)
            val searchFragment = activity.pagerAdapter?.searchFragment
            searchFragment?.replaceItems(products)
        }

        @JvmStatic
        fun hideProgressBar(activity: FoodSearchActivity) {
            val pa = activity.pagerAdapter
            val searchFragment = pa?.searchFragment
            // Only touched when the search fragment is added and has a view. The !! throws if that
            // view has no progressBar.
            if (searchFragment != null && searchFragment.isAdded) {
                val view = searchFragment.view
                if (view != null) {
                    view.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Returns without writing unless the product passes four checks in turn: the nutrient sum
         * is at most 100, the macro energy is close to the calories, there is some macro value,
         * and the name is long enough.
         */
        @JvmStatic
        fun saveProductToCollection(product: FoodEntry, collection: String) {
            if (product.protein + product.fat + product.carbs +
                product.fiber + product.salt > 100
            ) {
                return
            }

            // Uses 4, 9 and 4 per unit of protein, fat and carbs; the result must be within ±12%
            // of calorie. Protein 10, fat 5, carbs 20 give 165: accepted with calorie 170 (range
            // 149.6–190.4), rejected with calorie 200 (the lower bound is 176).
            val kcal = 4 * product.protein + 9 * product.fat + 4 * product.carbs
            if (kcal > 1.12f * product.calorie || kcal < 0.88f * product.calorie) {
                return
            }

            // Catches the case the energy check lets through: all macros 0 and calorie 0 give kcal
            // 0, which is inside both bounds.
            if (product.protein == 0.0 && product.fat == 0.0 && product.carbs == 0.0) {
                return
            }

            if (product.name.length < 3) {
                return
            }

            val productData = HashMap<String, Any?>()
            when (collection) {

                "BarcodeSandbox" -> {
                    // Carbs are stored under the key "uglevod". The locale is always the device
                    // language, and timestamp is the server time that lookupBarcodeProduct sorts
                    // by.
                    productData["name"] = product.name
                    productData["protein"] = product.protein
                    productData["fat"] = product.fat
                    productData["uglevod"] = product.carbs
                    productData["calorie"] = product.calorie
                    productData["barcode"] = product.barcode
                    productData["timestamp"] = FieldValue.serverTimestamp()
                    productData["database"] = product.database
                    productData["id"] = product.id
                    productData["locale"] = Locale.getDefault().language
                    productData["fiber"] = product.fiber
                    productData["salt"] = product.salt
                    productData["netto"] = product.netto
                    productData["serving"] = product.serving
                }

                "NoBarcodeSandbox" -> {
                    // Like the barcode case but with no barcode field; the locale comes from the
                    // device only when usesDeviceLocale is true, otherwise from the product.
                    productData["name"] = product.name
                    productData["protein"] = product.protein
                    productData["fat"] = product.fat
                    productData["uglevod"] = product.carbs
                    productData["calorie"] = product.calorie
                    productData["timestamp"] = FieldValue.serverTimestamp()
                    productData["database"] = product.database
                    productData["id"] = product.id
                    if (product.usesDeviceLocale()) {
                        productData["locale"] = Locale.getDefault().language
                    } else {
                        productData["locale"] = product.locale
                    }
                    productData["fiber"] = product.fiber
                    productData["salt"] = product.salt
                    productData["netto"] = product.netto
                    productData["serving"] = product.serving
                }
            }
            val fb = FirebaseFirestore.getInstance()
            val task = fb.collection(collection).add(productData)
            val mapInfoListener = ProductSaveState(16)
            task.addOnSuccessListener(ProductSaveListener(mapInfoListener, 14))
        }
    }
}
