/*
 * Hosts a four-tab sport picker whose tabs each hold a SportListFragment: sports used in the last
 * 15 days, favorites, user-created sports and live search results. onCreate checks the inflated
 * layout for its required views, builds the tabs and copies the diary date from the intent into
 * each list fragment's arguments. It then fills the first three lists from UserDatabase. Every
 * change to the search text cancels a running ImportTask and starts a fresh one with the query.
 * CreateSportDialog results either insert a new sport or rewrite an edited one across the Sport,
 * FavoriteSport and LastSport tables and today's diary, and then refreshLists reloads every tab
 * and reruns the current search.
 */
package com.obvolix.caloriecount.activities

import android.app.SearchManager
import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.Toast

import androidx.activity.addCallback
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.SportButtonFragment
import com.obvolix.caloriecount.fragment.SportListFragment

import java.sql.Date
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

import unnamed.ActivitySportSearchTabsBinding
import unnamed.CalorieSport
import unnamed.CalorieStepDialog
import unnamed.LastSportColumns
import unnamed.CreateSportDialog
import unnamed.DialogResultListener
import unnamed.ErrorReporter
import unnamed.FormatUtils
import unnamed.ImportTask
import unnamed.InfoDatabaseHelper
import unnamed.SportItem
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

/** Tabbed activity for picking a sport: last used, favorite, user created and search results. **/
class SportSearchActivity : BaseActivity(), View.OnClickListener, DialogResultListener {
  private lateinit var searchView: SearchView
  /**
   * Replaced on every query, so only the most recent task can be cancelled by startSearch or
   * onPause.
   */
  private var searchTask: ImportTask? = null
  /**
   * The three result lists are public and are reset to new empty lists in onCreate.
   */
  var searchResults = ArrayList<SportItem>()
  var favoriteResults = ArrayList<SportItem>()
  var userResults = ArrayList<SportItem>()
  lateinit var sportRepository: UserDatabase
  lateinit var infoDatabase: InfoDatabaseHelper
  private lateinit var tabHost: TabHost
  private var selectedTab = 0
  /**
   * Only saved and restored with the instance state in this class.
   */
  private var listContextMenuId = 0
  private var buttonFragment: SportButtonFragment? = null
  private lateinit var binding: ActivitySportSearchTabsBinding
  // matches runs of whitespace and non-word characters
  val WORD_SPLIT_REGEX = "[\\s\\W]+"
  /**
   * Diary date from the "sqlDate" intent extra, null if the extra is absent. It is forwarded to
   * the list fragments as "sql.date" and to the step dialog as "bundle.sql.date".
   */
  private var sqlDate: String? = ""
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Inflated without a parent so the root can be cast to RelativeLayout and handed to
    // setContentView.
    val view = layoutInflater.inflate(R.layout.activity_sport_search_tabs, null, false)
    val rootLayout = view as RelativeLayout
    // id of the first required view missing from the layout
    var missingId = R.id.insetsContainer
    var tabsBinding: ActivitySportSearchTabsBinding? = null
    // Each nested check sets missingId before its lookup, so a failed lookup leaves missingId
    // naming that view. The tabs check is the exception and sets its id only in its else branch.
    if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? != null) {
      missingId = R.id.navigationBackground
      val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
      if (navigationBackground != null) {
        missingId = R.id.sportSearch
        if (ViewBindings.findChildViewById(view, missingId) as SearchView? != null) {
          missingId = R.id.statusBackground
          val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
          if (statusBackground != null) {
            missingId = android.R.id.tabcontent
            val tabContent = ViewBindings.findChildViewById(view, android.R.id.tabcontent) as FrameLayout?
            if (tabContent != null) {
              missingId = android.R.id.tabhost
              if (ViewBindings.findChildViewById(view, android.R.id.tabhost) as TabHost? != null) {
                if (ViewBindings.findChildViewById(view, android.R.id.tabs) as TabWidget? != null) {
                  tabsBinding = ActivitySportSearchTabsBinding(
                    rootLayout, rootLayout, navigationBackground, statusBackground, tabContent
                  )
                } else {
                  missingId = android.R.id.tabs
                }
              }
            }
          }
        }
      }
    }
    // On failure the error names the missing resource and onCreate returns before setContentView,
    // leaving the lateinit fields unset.
    if (tabsBinding == null) {
      ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
      return
    }

    binding = tabsBinding
    setContentView(binding.root)
    applyBackgrounds(binding.root)
    setupToolbar(languageResources.getString(R.string.ActivitySportSearchName))



    sportRepository = UserDatabase.getInstance(this)
    infoDatabase = InfoDatabaseHelper.pool.getInstance(this)


    // background
    findViewById<View>(R.id.buttonLayout)!!.setBackgroundColor(statusBarColor)

    // show diary sql date
    sqlDate = intent.getStringExtra("sqlDate")

    // tabs: last, favorite, user and search sports
    tabHost = findViewById<TabHost>(android.R.id.tabhost)!!
    tabHost.setBackgroundColor(statusBarColor)
    // setup() must run before addTab because the TabHost is found with findViewById rather than
    // supplied by a TabActivity.
    tabHost.setup()
    // last sports
    var customTabView = layoutInflater.inflate(R.layout.custom_tab, null)
    var imageView: ImageView = customTabView.findViewById<ImageView>(R.id.imageView)!!
    imageView.setImageResource(R.drawable.ic_tab_last)
    // The tab content is an existing layout id that already hosts a SportListFragment, so the tab
    // only toggles its visibility.
    var spec = tabHost.newTabSpec("tag1").setContent(R.id.lastSportList)
      .setIndicator(customTabView)
    tabHost.addTab(spec)
    val lastSportFragment = (supportFragmentManager.findFragmentById(R.id.lastSportList) as SportListFragment?)!!
    // requireArguments throws if the fragment was declared without an arguments bundle. The date
    // is added to that existing bundle.
    lastSportFragment.requireArguments().putString("sql.date", sqlDate)
    // favorite sports
    customTabView = layoutInflater.inflate(R.layout.custom_tab, null)
    imageView = customTabView.findViewById<ImageView>(R.id.imageView)!!
    imageView.setImageResource(R.drawable.ic_tab_favorite)
    spec = tabHost.newTabSpec("tag2").setContent(R.id.favoriteSportList)
      .setIndicator(customTabView)
    tabHost.addTab(spec)
    val favoriteSportFragment = (supportFragmentManager.findFragmentById(R.id.favoriteSportList) as SportListFragment?)!!
    favoriteSportFragment.requireArguments().putString("sql.date", sqlDate)
    // user sports
    customTabView = layoutInflater.inflate(R.layout.custom_tab, null)
    imageView = customTabView.findViewById<ImageView>(R.id.imageView)!!
    imageView.setImageResource(R.drawable.ic_tab_user1)
    spec = tabHost.newTabSpec("tag3").setContent(R.id.userSportList)
      .setIndicator(customTabView)
    tabHost.addTab(spec)
    val userSportFragment = (supportFragmentManager.findFragmentById(R.id.userSportList) as SportListFragment?)!!
    userSportFragment.requireArguments().putString("sql.date", sqlDate)
    // searching
    customTabView = layoutInflater.inflate(R.layout.custom_tab, null)
    imageView = customTabView.findViewById<ImageView>(R.id.imageView)!!
    imageView.setImageResource(R.drawable.ic_tab_search)
    spec = tabHost.newTabSpec("tag4").setContent(R.id.searchSportList)
      .setIndicator(customTabView)
    tabHost.addTab(spec)
    val searchSportFragment = (supportFragmentManager.findFragmentById(R.id.searchSportList) as SportListFragment?)!!
    searchSportFragment.requireArguments().putString("sql.date", sqlDate)


    // Hides the soft keyboard on every tab switch so it does not stay open over a list.
    tabHost.setOnTabChangedListener {
      val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.hideSoftInputFromWindow(tabHost.applicationWindowToken, 0)
    }


    // setup SearchView
    val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
    searchView = findViewById(R.id.sportSearch)!!
    searchView.setBackgroundColor(statusBarColor)
    // Uses this activity's own component, so the SearchView takes the searchable configuration
    // declared for this activity, if any.
    val searchableInfo = searchManager.getSearchableInfo(componentName)
    searchView.setSearchableInfo(searchableInfo)
    searchView.setIconifiedByDefault(false)
    searchView.isActivated = false

    // Both callbacks search, so every keystroke restarts the task. Returning true marks the submit
    // as handled, so SearchView does not launch a search intent.
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String): Boolean {
        // start sport search
        startSearch(query)
        return true
      }

      override fun onQueryTextChange(newText: String): Boolean {
        // start sport search
        startSearch(newText)
        return true
      }
    })

    // background search task
    searchTask = ImportTask(this, 3)
    searchResults = ArrayList()
    favoriteResults = ArrayList()
    userResults = ArrayList()

    // load last used sports
    loadLastSports()
    // load favorite sports
    val favoriteSportList = supportFragmentManager.findFragmentById(R.id.favoriteSportList) as SportListFragment
    // Favorites are loaded inline here and in refreshLists, while the other two lists use helper
    // methods.
    favoriteSportList.replaceItems(sportRepository.normRepo.getFavoriteSports())
    // load user sports
    loadUserSports()

    // Target fragment for the step dialog's result. It stays null if the layout has no fragment
    // with this id.
    buttonFragment =
      supportFragmentManager.findFragmentById(R.id.buttonFragment) as SportButtonFragment?
    findViewById<View>(R.id.ButtonAddNewSport)!!.setOnClickListener(this)
      findViewById<View>(R.id.stepButton)!!.setOnClickListener(this)


    // Back finishes the activity directly instead of using the default back handling.
    onBackPressedDispatcher.addCallback(this) {
      finish()
    }

  }


  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId

    if (id == android.R.id.home) {
      // Sends the toolbar home button through the back dispatcher so it reaches the same finish()
      // callback, then still falls through to super.
      onBackPressedDispatcher.onBackPressed()
    }
    return super.onOptionsItemSelected(item)
  }

  // start sport search
  private fun startSearch(query: String) {
    // start background search process
    if (searchTask!!.status == AsyncTask.Status.RUNNING) searchTask!!.cancel(false)
    searchTask = ImportTask(this, 3)
    searchTask!!.execute(query)
  }

  /**
   * Handles only "createSportDF": mode 0 inserts a sport, mode 1 rewrites an edited one and any
   * other mode does nothing. The dialog must still be attached under that tag, or the !! throws.
   */
  override fun onDialogResult(requestCode: String) {
    if (requestCode == "createSportDF") {
      val createSportDF = supportFragmentManager.findFragmentByTag("createSportDF") as CreateSportDialog?
      val mode = createSportDF!!.mode
      if (mode == 0) {
        // new sport
        val createSportDF2 = supportFragmentManager
          .findFragmentByTag("createSportDF") as CreateSportDialog?
        val newSport = createSportDF2!!.collectSport()
        sportRepository.sportDao.insertSportItem(newSport)
        val toastText = languageResources.getString(R.string.ToastSportCreated1) + " " + newSport.getName() + " " + languageResources.getString(R.string.ToastSportCreated2)
        Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG)
          .show()
        refreshLists()
      } else if (mode == 1) {
        // changed sport
        val createSportDF2 = supportFragmentManager
          .findFragmentByTag("createSportDF") as CreateSportDialog?
        val newSport = createSportDF2!!.collectSport()
        val food = sportRepository.normRepo
        val db = sportRepository.diaryDao
        var diarySport = CalorieSport()
        // look up the last used entry of this sport
        val whereClause = "SportId = ? AND SportType = ? AND DatabaseName = ?"
        // Matches the edited sport by id, type 0 and source database, the same key used for the
        // FavoriteSport and LastSport updates below.
        val whereArgs = arrayOf(
          newSport.id.toString(),
          0.toString(),
          newSport.databaseName
        )

        val dbLast = food.dbHelper.writableDatabase
        // Reads the previous name and calories from LastSport before the updates below overwrite
        // them. Only the first matching row is used.
        val c = dbLast.query(
          "LastSport",
          LastSportColumns.lastSportColumns, whereClause, whereArgs,
          null, null, null
        )
        if (c.moveToFirst()) {
          diarySport = CalorieSport()
          // The type is checked again, so diarySport is filled only from a type-0 row.
          if (c.getInt(c.getColumnIndexOrThrow("SportType")) == 0) {
            val name = c.getString(c.getColumnIndexOrThrow("Name")) ?: ""
            val calories = c.getFloat(c.getColumnIndexOrThrow("Calorie"))
            val sportId = c.getInt(c.getColumnIndexOrThrow("SportId"))
            val databaseName = c.getString(c.getColumnIndexOrThrow("DatabaseName")) ?: ""
            // set data
            diarySport.id = sportId
            diarySport.setName(name)
            diarySport.calories = calories
            diarySport.databaseName = databaseName
          }
        }
        c.close()

        // Diary records are checked only when diarySport got a positive id, which in this method
        // can come only from the LastSport row.
        if (diarySport.id > 0) {
          // update diary records that still hold the old name and calories
          val dateFrom = Date(Calendar.getInstance().timeInMillis).toString()
          val diaryHistory = db.loadDiaryFrom(dateFrom)
          // Compares calories rounded to two decimals with a '.' separator, so stored floats such
          // as 120.004 and 120.0 both give "120.00" and count as the same sport.
          val df = DecimalFormat("0.00", FormatUtils.decimalSymbols('.'))
          for (f in diaryHistory) {
            val activityCalc = CalorieSport(f)
            if (activityCalc.getName() == diarySport.getName() &&
              df.format(activityCalc.calories) == df.format(diarySport.calories)
            ) {
              // update diary data
              val newFood = CalorieSport(f)
              newFood.setName(newSport.getName())
              newFood.calories = newSport.calories

              // update item
              newFood.setNormalizedName(f, f.date)

              db.updateCopyPaste(f)
            }
          }
        }

        // update main data in the user database
        val dfSQL = sportRepository.sportDao
        // Only the Sport row with this _id is changed. Its Calorie value is formatted through
        // sportDao's formatter, while the two tables below store the raw float.
        val args = arrayOf(newSport.id.toString())
        val content = ContentValues()
        content.put("Name", newSport.getName())
        content.put("Calorie", dfSQL.format.format(newSport.calories))
        content.put("NameSearch", newSport.getTrimmedName())


        dfSQL.database.writableDatabase.update("Sport", content,
          "_id = ?", args
        )

        // update data to favorite sport
        val dbFavoriteSport = sportRepository.normRepo.dbHelper
        val favoriteContent = ContentValues()
        favoriteContent.put("Name", newSport.getName())
        favoriteContent.put("Calorie", newSport.calories)
        favoriteContent.put("Efficiency", 0)
        favoriteContent.put("Length", 0)
        favoriteContent.put("Weight", 0)
        favoriteContent.put("SportId", newSport.id)
        favoriteContent.put("SportType", 0)
        favoriteContent.put("DatabaseName", newSport.databaseName)
        // Every FavoriteSport row with the same id, type and database key gets the new name and
        // calories, and its Efficiency, Length and Weight are set to 0.
        dbFavoriteSport.writableDatabase
          .update(
            "FavoriteSport", favoriteContent,
            "SportId = ? AND SportType = ? AND DatabaseName = ?",
            arrayOf(
              newSport.id.toString(),
              0.toString(),
              newSport.databaseName
            )
          )

        // update data to last selected sport (made previously)
        val dbLastSport = sportRepository.normRepo.dbHelper
        val lastContent = ContentValues()
        lastContent.put("Name", newSport.getName())
        lastContent.put("Calorie", newSport.calories)
        lastContent.put("Efficiency", 0)
        lastContent.put("Length", 0)
        lastContent.put("Weight", 0)
        lastContent.put("SportId", newSport.id)
        lastContent.put("SportType", 0)
        lastContent.put("DatabaseName", newSport.databaseName)
        // Applies the same key and values to LastSport, so the last-used tab shows the new name
        // after refreshLists.
        dbLastSport.writableDatabase
          .update(
            "LastSport", lastContent,
            "SportId = ? AND SportType = ? AND DatabaseName = ?",
            arrayOf(
              newSport.id.toString(),
              0.toString(),
              newSport.databaseName
            )
          )

        // new data status message
        val toast = languageResources.getString(R.string.ToastSportCreated1) + " <"+newSport.getName()+"> " + languageResources.getString(R.string.ToastSportCreated2)
        // Unlike the insert toast, this one wraps the sport name in angle brackets.
        Toast.makeText(applicationContext, toast, Toast.LENGTH_LONG)
          .show()

        // refresh
        refreshLists()
      }
    }
  }

  override fun onPause() {
    // stopping search task
    if (searchTask != null) {
      // The search is not restarted on resume. The next text change or refreshLists starts a new
      // task.
      if (searchTask!!.status == AsyncTask.Status.RUNNING) searchTask!!.cancel(false)
    }
    super.onPause()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Runs after onCreate has built the tabs, so setting currentTab here is valid.
    selectedTab = savedInstanceState.getInt("selectedTab", 0)
    tabHost.currentTab = selectedTab
    listContextMenuId = savedInstanceState.getInt("listContextMenuId", 0)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("selectedTab", tabHost.currentTab)
    outState.putInt("listContextMenuId", listContextMenuId)
  }

  /**
   * Reloads the last-used, favorite and user lists from the database, then reruns the search with
   * the current query text, even when that text is empty.
   */
  fun refreshLists() {
    loadLastSports()
    var fragment = supportFragmentManager.findFragmentById(R.id.favoriteSportList) as SportListFragment?
    fragment!!.replaceItems(sportRepository.normRepo.getFavoriteSports())
    loadUserSports()
    startSearch(searchView.query.toString())
  }

  private fun loadUserSports() {
    val userSportList = supportFragmentManager.findFragmentById(R.id.userSportList) as SportListFragment?
    val list = sportRepository.sportDao.loadSportItems()
    // Sorted with SportItem.DEFAULT_LOOKUP before display, so the user tab does not depend on
    // database row order.
    Collections.sort(list, SportItem.DEFAULT_LOOKUP)
    userSportList!!.replaceItems(list)
  }

  /**
   * Covers a 15-day window ending now. For example, a current date of the 20th gives a start date
   * of the 5th. Both dates go to the repository as yyyy-mm-dd strings, end date first, and the
   * returned list is reversed before display.
   */
  private fun loadLastSports() {
    // get current date
    var c = Calendar.getInstance()
    val dateTo = Date(c.timeInMillis)
    val activities: List<SportItem>
    // 15 days back
    c.add(Calendar.DAY_OF_YEAR, -15)
    val dateFrom = Date(c.timeInMillis)
    activities = sportRepository.normRepo.getFitActivitiesBetween(
      dateTo.toString(),
      dateFrom.toString()
    )
    Collections.reverse(activities)
    val lastSportList = supportFragmentManager.findFragmentById(R.id.lastSportList) as SportListFragment
    lastSportList.replaceItems(activities)
  }

  // add sport and step buttons
  override fun onClick(view: View) {
    // Click handler for the add-sport and step buttons.
    when (view.id) {
      R.id.ButtonAddNewSport -> {
        val createSportDialog = CreateSportDialog()
        // The tag "createSportDF" is what onDialogResult uses to find this dialog again.
        createSportDialog.show(supportFragmentManager, "createSportDF")
      }
      // call step dialog
      R.id.stepButton -> {
        val mStepDialogFragment = CalorieStepDialog()
        val bundle = Bundle()
        bundle.putInt("mode", 0)
        mStepDialogFragment.arguments = bundle
        // The step dialog's result goes to buttonFragment with request code 100.
        mStepDialogFragment.setTargetFragment(buttonFragment, 100)
        // Put after arguments is assigned, so requireArguments returns the same bundle that holds
        // "mode".
        mStepDialogFragment.requireArguments().putString("bundle.sql.date", sqlDate)
        mStepDialogFragment.show(supportFragmentManager, "step.dialog.fragment")
      }
    }
  }
}
