/*
 * Runs the main diary screen: a pager of day pages, a navigation drawer and a header that shows
 * the Google sign-in state, all backed by the user database that UserDatabase opens. onCreate
 * binds the views, opens the database, seeds default settings and the default norm, relocalizes
 * stored names, renumbers meals and builds the pager, and a successful sign-in result reruns the
 * same sequence against a per-account database folder. onStart, onResume, onPause and onStop
 * handle silent sign-in, Google Fit reads, day rollover, missing diary days, notification alarms,
 * a background resolve worker and an ImportTask. Most persisted state lives as text rows in the
 * Preferences table, read by Type and Name and written by updating on Name and inserting when no
 * row changed.
 */
package com.obvolix.caloriecount.activities

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.NotificationAlarmReceiver
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.RepeatAlarmReceiver
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriecount.view.UserLayout
import com.obvolix.caloriecount.worker.ProductIdentifiersResolveWorker
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.sql.Date
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import unnamed.ActivityCallbacksSuccess
import unnamed.Assertions
import unnamed.CircleTransform
import unnamed.ContentValuesFactory
import unnamed.DateUtils
import com.obvolix.caloriecount.fragment.DayFragment.InterfaceColorListener
import unnamed.DispatchFunction
import unnamed.FavoriteSportColumns
import unnamed.DiaryDayBinding
import unnamed.DiaryDayListener
import unnamed.DiaryDayPageChangeListener
import unnamed.DiaryDayPageTransformer
import com.obvolix.caloriecount.adapter.DayFragmentPagerAdapter as DiaryPagerAdapter
import unnamed.DrawerItemListener
import unnamed.ErrorReporter
import unnamed.GoogleFitScopes
import unnamed.ImportTask
import unnamed.InfoDatabaseHelper
import unnamed.InsetsListener
import unnamed.IntSetting
import unnamed.LocaleUtils
import unnamed.LongSetting
import unnamed.Meal
import unnamed.Measurement
import androidx.appcompat.app.ActionBarDrawerToggle
import unnamed.Norm
import androidx.work.OneTimeWorkRequest
import unnamed.PreferenceColumns
import unnamed.DiarySignInListener
import unnamed.SignInClickListener
import unnamed.SignInClientFactory
import unnamed.SignOutClickListener
import unnamed.NutritionDao as TableDao
import com.obvolix.caloriecount.objects.MifflinFormula
import com.obvolix.caloriecount.objects.User
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings
import unnamed.WorkScheduler

open class DiaryDayActivity : BaseActivity(), InterfaceColorListener {

    companion object {
        /**
         * Zero constant on the companion object; no code in this file reads it.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Count of resumes kept across sessions: onCreate loads it from the "resume.count" row,
     * onResume adds one and onPause writes it back.
     */
    var resumeCount = 0
    /**
     * Calendar for the day the pager's day list was built around; onResume compares its
     * DAY_OF_YEAR with the clock to notice that the date has changed.
     */
    lateinit var today: Calendar
    lateinit var userDb: UserDatabase
    lateinit var binding: DiaryDayBinding
    /**
     * Set from InfoDatabaseHelper.pool in onCreate.
     */
    lateinit var sessionStore: InfoDatabaseHelper
    var startX = 0f
    var startY = 0f
    var endX = 0f
    var endY = 0f
    var deltaX = 0f
    var deltaY = 0f
    var swipeThreshold = 0
    lateinit var mPagerAdapter: DiaryPagerAdapter
    /**
     * Property view over mPagerAdapter, so reading it before setupPager has run throws, just as
     * reading mPagerAdapter does.
     */
    var pagerAdapter: DiaryPagerAdapter
        get() = mPagerAdapter
        set(value) { mPagerAdapter = value }
    lateinit var navigationToggle: ActionBarDrawerToggle
    /**
     * Import task started in onStop; the previous one is cancelled first if it is still running.
     */
    var syncTask: ImportTask? = null
    /**
     * Labels for the drawer list; setupDrawer copies them into an array when it builds the
     * adapter, so later changes need another setupDrawer call.
     */
    val drawerItems = ArrayList<String>()

    /**
     * The launchers are field initializers because AndroidX requires registerForActivityResult to
     * be called before the activity reaches STARTED. Each one gets a DiaryDayListener built with
     * this activity and its own number (1 to 6), and this one asks for several runtime permissions
     * at once for the Fit flow.
     */
    val fitPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), DiaryDayListener(this, 1))

    val resultLauncherOne = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), DiaryDayListener(this, 2))

    val resultLauncherTwo = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), DiaryDayListener(this, 3))

    val resultLauncherThree = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), DiaryDayListener(this, 4))

    val resultLauncherFour = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), DiaryDayListener(this, 5))

    val resultLauncherFive = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), DiaryDayListener(this, 6))

    /**
     * Copies the database of the anonymous user into the signed-in user's directory.
     * Returns 0 when nothing was copied and 2 otherwise.
     */
    fun copyUserDatabase(localFolder: String, localUserFolder: String): Int {
        // Both files are named User.db and are resolved by UserDatabase.getUserDatabaseFile; bytes
        // are read from the file for localUserFolder and written to the file for localFolder. In
        // onActivityResult that means from the previous folder into the signed-in account's
        // folder.
        val local: File = UserDatabase.getUserDatabaseFile(this, localFolder, "User.db")
        val export: File = UserDatabase.getUserDatabaseFile(this, localUserFolder, "User.db")

        // Taken together, the branches copy only when the target file does not exist yet,
        // localUserFolder is empty and the source file exists. For example,
        // copyUserDatabase("a_b_c_d", "") with no a_b_c_d/User.db copies, while any non-empty
        // previous folder returns 0.
        when {
            local.exists() && export.exists() && localUserFolder.isEmpty() -> {
                return 0
            }
            local.exists() -> {
                return 0
            }
            !export.exists() || localUserFolder.isNotEmpty() -> {
                return 0
            }
        }

        try {
            // The source stream is closed by use even when an exception leaves the block.
            FileInputStream(export).use { exportStream ->
            val userStream: OutputStream

            // An unwritable target directory returns 0 without creating the target file.
            if (local.parentFile.canWrite()) {
                userStream = FileOutputStream(local, false)
                userStream.use {
                val buffer = ByteArray(1024)
                var length: Int
                // Copies in 1024-byte chunks until read returns 0 or -1. false on the
                // FileOutputStream truncates any existing target file.
                while ((exportStream.read(buffer).also { length = it }) > 0) {
                    userStream.write(buffer, 0, length)
                }
                userStream.flush()
                userStream.close()
                }
            } else {
                return 0
            }
            exportStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return 0
        }
        // 2 is reached only after the whole source has been written and flushed; callers only
        // check whether the result is non-zero.
        return 2
    }

    /**
     * Rebuilds the header for the given account, or for the signed-out state when account is null.
     * It also reattaches the sign-in and sign-out click listeners on each call, so it is used both
     * at start and after sign-in results.
     */
    fun updateSignInView(account: GoogleSignInAccount?) {
        val userName = binding.userLayout
        val userPicture = binding.signOutButton
        // The sign-out button is hidden first and shown again only in the account branch.
        userPicture.visibility = View.GONE
        userPicture.setOnClickListener(SignOutClickListener(this))

        val signInButton = binding.signInButton
        signInButton.setSize(SignInButton.SIZE_STANDARD)
        signInButton.setOnClickListener(SignInClickListener(this))

        // Signed in: the sign-in button becomes INVISIBLE, which keeps its space in the layout,
        // and the name is drawn in white.
        if (account != null) {
            signInButton.visibility = View.INVISIBLE
            userPicture.visibility = View.VISIBLE
            binding.userName.let {
                it.text = account.displayName
                it.setTextColor(Color.WHITE)
                it.visibility = View.VISIBLE
            }
            binding.userPicture.apply {
                visibility = View.VISIBLE
                val photo = account.photoUrl
                // Picasso loads the account photo into userPicture, cropped to a circle by
                // CircleTransform and fitted to the view's size; an account without a photo URL
                // leaves the picture invisible.
                if (photo != null) {
                    Picasso.get().load(photo)
                        .transform(CircleTransform()).fit().into(this)
                } else {
                    visibility = View.INVISIBLE
                }
            }
        } else {
            signInButton.visibility = View.VISIBLE
            binding.userName.visibility = View.INVISIBLE
            binding.userPicture.visibility = View.INVISIBLE
            userPicture.visibility = View.INVISIBLE
        }
        // The colour comes from the launching intent's "extra.interface.color" extra, falling back
        // to statusBarColor from the base activity.
        applyInterfaceColor(intent.getIntExtra("extra.interface.color", statusBarColor))
    }

    /**
     * Callback from day fragments through InterfaceColorListener; it restyles the header with the
     * new colour.
     */
    final override fun onInterfaceColorChanged(color: Int) {
        applyInterfaceColor(color)
    }

    /**
     * Clears the status bar, navigation bar and fullscreen backgrounds to transparent so the
     * content can draw behind the system bars. It reads binding.adLayout, so binding must be
     * assigned first, as onCreate does.
     */
    final override fun applyBackgrounds(rootView: View) {
        val statusBackground = rootView.findViewById<View>(R.id.statusBackground)
        statusBackground?.setBackgroundColor(Color.TRANSPARENT)

        val navigationBackground = rootView.findViewById<View>(R.id.navigationBackground)
        navigationBackground?.setBackgroundColor(Color.TRANSPARENT)

        val fullscreenContainer = rootView.findViewById<View>(R.id.fullscreenContainer)
        fullscreenContainer?.setBackgroundColor(Color.TRANSPARENT)

        val insetsContainer = rootView.findViewById<View>(R.id.insetsContainer)
        // insetsContainer must be in the layout, because the !! throws otherwise; the ad layout
        // gets its own insets listener, a DiaryDayListener with number 7.
        ViewCompat.setOnApplyWindowInsetsListener(insetsContainer!!, InsetsListener(19))
        ViewCompat.setOnApplyWindowInsetsListener(binding.adLayout, DiaryDayListener<Any?>(this, 7))
    }

    /**
     * After the base toolbar setup, the up arrow is turned off but the home button stays enabled
     * with the navigation_action icon; onOptionsItemSelected maps that home press to
     * onBackPressed.
     */
    final override fun setupToolbar(title: String?) {
        super.setupToolbar(title)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setHomeButtonEnabled(true)
            toolbar!!.setNavigationIcon(R.mipmap.navigation_action)
        }
    }

    open fun onStartupHook() {
    }

    /**
     * Makes sure a norm with id 1 exists. When it is missing, one is built from a Mifflin formula
     * applied to the user's stored preferences, with the localized default name, and inserted; an
     * existing norm 1 is left untouched.
     */
    fun ensureDefaultNorm() {
        val dao = TableDao(userDb, 8)
        if (!dao.exists(1)) {
            val dao1 = userDb.settingsDao
            val norm = Norm(dao1)
            // The formula's type is read before the calorie is calculated and is stored as
            // norm.formula. The calorie is put on the formula before protein, fat and uglevod are
            // read from it and copied onto the norm.
            val formula = MifflinFormula()
            val current = formula.type
            norm.id = 1
            norm.name = languageResources.getString(R.string.defaultCalorieNormName)
            formula.calorie = formula.calculateCalorie(User((application as CalorieCount).getDatabase().preferences))
            norm.protein = formula.protein.toFloat()
            norm.fat = formula.fat.toFloat()
            norm.uglevod = formula.uglevod.toFloat()
            norm.calorie = formula.calorie
            norm.formula = current
            dao.insertNorm(norm)
        }
    }

    /**
     * Relocalizes stored names when the app language has changed since the last run. It compares
     * the language saved in the "Localizer.Current.Language" row with LocaleUtils.getLanguage and,
     * once they differ, rewrites measurement names, diary food names and meal locales, then saves
     * the new language so the work runs once per change.
     */
    fun checkLocale2() {
        val dao = userDb.settingsDao
        val languageArgs = arrayOf("String", "Localizer.Current.Language")
        val cursor = dao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", languageArgs, null, null, null)
        // A missing row or an empty value counts as "ru".
        var language = "ru"
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            if (value.isNotEmpty()) {
                language = value
            }
        }
        cursor.close()
        val currentLanguage = LocaleUtils.getLanguage(userDb)
        // An empty current language also skips the update.
        if (currentLanguage != language && currentLanguage != "") {
            Log.w("checkLocale()", "start")
            val currentMeasurements: MutableList<Measurement> = mutableListOf()
            currentMeasurements.addAll(userDb.diaryDao.loadAllMeasurements())
            val systemMeasurements = languageResources.getStringArray(R.array.MeasurementNames)
            // Measurements are renamed by position: row i gets MeasurementNames[i]. Rows beyond
            // the array's length keep their names, so with 12 stored measurements and 10 names the
            // last two are unchanged.
            for (cm in currentMeasurements.indices) {
                if (cm < systemMeasurements.size) {
                    userDb.diaryDao.updateMeasurementName(currentMeasurements[cm].id, systemMeasurements[cm])
                }
            }
            currentMeasurements.clear()
            currentMeasurements.addAll(userDb.diaryDao.loadAllMeasurements())
            // Measurements are reloaded after the renames so that each diary food update sees the
            // new names.
            for (cm in currentMeasurements.indices) {
                userDb.diaryDao.updateDiaryFoodNameById(currentMeasurements[cm])
            }
            // Only the Locale column of each default meal is updated, matched by its _id; other
            // meal fields are not changed here.
            userDb.let {
                val meals = FavoriteSportColumns.defaultMeals(LocaleUtils.getLocalizedContext(this, it))
                val mealDao = it.mealDao
                meals.forEach { sm ->
                    val mealIds = arrayOf(sm.id.toString())
                    val values = ContentValues()
                    values.put("Locale", sm.locale)
                    mealDao.helper.writableDatabase.update("Meals", values, "_id = ?", mealIds)
                }
            }
            userDb.diaryDao.setPhysicalAndStrengthMeals()
            val languageDao = userDb.settingsDao
            val nameArgs = arrayOf("Localizer.Current.Language")
            val values = ContentValuesFactory.create("Name", "Localizer.Current.Language", "Type", "String")
            values.put("Value", currentLanguage)
            values.put("Action", 1)
            val writableDatabase = languageDao.helper.writableDatabase
            // Upsert: update by Name, and insert only when no row was updated, so the setting
            // never gets duplicate rows.
            if (writableDatabase.update("Preferences", values, "Name = ?", nameArgs) == 0) {
                writableDatabase.insert("Preferences", null, values)
            }
        }
    }

    /**
     * Inserts any missing default meals, then gives all meals a fresh position order. Fixed meals
     * come first, sorted by Meal.comparator, then timed meals merged by start time, then the
     * remaining meals in load order. The result is numbered from 0 and written back in one update.
     */
    fun sortMeals() {
        val systemMeals = FavoriteSportColumns.defaultMeals(LocaleUtils.getLocalizedContext(this, userDb))
        systemMeals.forEach { sm ->
            if (!userDb.mealDao.exists(sm.id)) {
                userDb.mealDao.insertMeal(sm)
            }
        }

        val userMeals = userDb.mealDao.getMeals()
        val unsorted: MutableList<Meal> = mutableListOf()
        unsorted.addAll(userMeals)
        val eats1: MutableList<Meal> = mutableListOf()
        val eats2: MutableList<Meal> = mutableListOf()
        val eats3: MutableList<Meal> = mutableListOf()
        // A meal is timed when its startTime is above 0; fixed meals are classed before the time
        // check, so a fixed meal with a time stays in the first group.
        for (meal in unsorted) {
            if (meal.isFixed()) {
                eats1.add(meal)
            } else if (meal.startTime > 0) {
                eats2.add(meal)
            } else {
                eats3.add(meal)
            }
        }
        eats1.sortWith(Meal.comparator)
        eats2.sortWith(Meal.comparator)
        val result: MutableList<Meal> = ArrayList(eats1)
        // Meals with a time are inserted before the first meal with a later time
        for (meal in eats2) {
            // Example: fixed meals with start times 480, 780 and 1140 and a timed meal at 600. The
            // first later time is 780 at index 1, so the meal goes there, giving 480, 600, 780,
            // 1140. A timed meal at 1200 finds no later time and is appended.
            var inserted = false
            var i = 0
            while (i < result.size) {
                if (meal.startTime < result[i].startTime) {
                    if (i < result.size) {
                        result.add(i, meal)
                    } else {
                        result.add(meal)
                    }
                    inserted = true
                    break
                }
                ++i
            }
            if (!inserted) {
                result.add(meal)
            }
        }
        // Meals with neither a fixed flag nor a start time go last, in the order getMeals returned
        // them.
        result.addAll(eats3)
        unsorted.clear()
        unsorted.addAll(result)
        // Positions become consecutive from 0 in the merged order, for example 0 to 5 for six
        // meals, replacing whatever positions were stored.
        var sortNumber = 0
        while (sortNumber < unsorted.size) {
            unsorted[sortNumber].position = sortNumber
            ++sortNumber
        }
        userDb.mealDao.updateMeals(unsorted)
    }

    /**
     * Handles two request codes: 110 for a Google sign-in result and 120 for a Google Fit
     * permission result.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent ends here, so neither branch runs for it, including a cancelled 120
        // request without data.
        data ?: return
        when (requestCode) {
            // After a successful sign-in, the account gets a directory under the databases folder.
            // Data from a user with no directory is copied in, the application's database is
            // reopened and the whole setup sequence from onCreate runs again on it. Firebase is
            // then signed in with the same account's ID token.
            110 -> {
                val signedInAccount = GoogleSignIn.getSignedInAccountFromIntent(data)

                try {
                    val account = signedInAccount.getResult(ApiException::class.java)
                    account?.let {
                        val internalSettings = Assertions.getPreferences(this)
                        val userDirectoryName = it.email!!.replace("@", "_").replace(".", "_")
                        // The folder saved before this sign-in, or "" when none was saved.
                        val userDirectory = internalSettings.getString("user.directory", "") ?: ""
                        val appDirectory = getDatabasePath("User.db").parentFile

                        val userDatabaseFile = File(appDirectory, userDirectoryName)
                        if (!userDatabaseFile.exists()) {
                            userDatabaseFile.mkdirs()
                        }
                        val localDatabaseFile = File(appDirectory, userDirectory)
                        if (!localDatabaseFile.exists()) {
                            localDatabaseFile.mkdirs()
                        }

                        // The new folder is saved before the database is reopened.
                        saveUserDirectory(userDirectoryName)

                        // With write-ahead logging turned off, SQLite checkpoints pending commits
                        // into the main file, so the byte copy of User.db that follows holds the
                        // current data.
                        userDb.writableDatabase.disableWriteAheadLogging()
                        // status is non-zero only when the copy rules in copyUserDatabase allowed
                        // a copy and it finished.
                        val status: Int = copyUserDatabase(userDirectoryName, userDirectory)

                        (application as CalorieCount).reopenUserDatabase()
                        (application as CalorieCount).releaseDatabase()
                        // userDb has to be taken again from the application here, because the
                        // handle held before the reopen and release calls is no longer used.
                        this.userDb = (application as CalorieCount).getUserDatabase()

                        // Only on a first sign-in from the user with no directory (userDirectory
                        // empty) and after the copy succeeded is the root-level User.db removed;
                        // its data now lives in the account folder.
                        if (userDirectory.isEmpty() && status != 0) {
                            val local = getDatabasePath("User.db")
                            if (local.exists()) local.delete()
                        }

                        // The account email is saved in the "account.mail" Preferences row with
                        // the same upsert used elsewhere.
                        val mailDao = userDb.settingsDao
                        val mailArgs = arrayOf("account.mail")
                        val mailValues = ContentValues()
                        mailValues.put("Name", "account.mail")
                        mailValues.put("Type", "String")
                        mailValues.put("Value", it.email!!)
                        mailValues.put("Action", 1)
                        val mailDatabase = mailDao.helper.writableDatabase
                        if (mailDatabase.update("Preferences", mailValues, "Name = ?", mailArgs) == 0) {
                            mailDatabase.insert("Preferences", null, mailValues)
                        }

                        // The given and family names are stored only when the account supplies
                        // them; a null name leaves any earlier row as it was.
                        val displayName = it.givenName
                        displayName?.let { dn ->
                            val nameDao = userDb.settingsDao
                            val nameArgs = arrayOf("user.given.name")
                            val nameValues = ContentValues()
                            nameValues.put("Name", "user.given.name")
                            nameValues.put("Type", "String")
                            nameValues.put("Value", dn)
                            nameValues.put("Action", 1)
                            val nameDatabase = nameDao.helper.writableDatabase
                            if (nameDatabase.update("Preferences", nameValues, "Name = ?", nameArgs) == 0) {
                                nameDatabase.insert("Preferences", null, nameValues)
                            }
                        }
                        val familyName = it.familyName
                        familyName?.let { fn ->
                            val nameDao = userDb.settingsDao
                            val nameArgs = arrayOf("user.family.name")
                            val nameValues = ContentValues()
                            nameValues.put("Name", "user.family.name")
                            nameValues.put("Type", "String")
                            nameValues.put("Value", fn)
                            nameValues.put("Action", 1)
                            val nameDatabase = nameDao.helper.writableDatabase
                            if (nameDatabase.update("Preferences", nameValues, "Name = ?", nameArgs) == 0) {
                                nameDatabase.insert("Preferences", null, nameValues)
                            }
                        }

                        // Resources are relocalized for the new database before the toolbar title
                        // and the default preferences are read from them. The rest follows the
                        // onCreate order, then the drawer, the pager list around day 0 and the
                        // header are refreshed.
                        languageResources = LocaleUtils.getLocalizedContext(this, userDb).resources
                        setupToolbar(languageResources.getString(R.string.ActivityDiaryName))
                        initDefaultPreferences()
                        ensureDefaultNorm()
                        checkLocale2()
                        sortMeals()
                        setupDrawer()
                        mPagerAdapter.updateList(0)
                        updateSignInView(it)

                        // The Firebase sign-in finishes asynchronously; a DiaryDayListener with
                        // number 0 gets the result while this activity is alive.
                        val credential = GoogleAuthProvider.getCredential(it.idToken, null)
                        FirebaseAuth.getInstance().signInWithCredential(credential)
                            .addOnCompleteListener(this, DiaryDayListener(this, 0))
                    }
                } catch (e: ApiException) {
                    // A failed sign-in clears the saved folder, so the database is reopened
                    // without a directory and the setup sequence and header run again in the
                    // signed-out state.
                    val userDirectoryName = ""
                    saveUserDirectory(userDirectoryName)

                    (application as CalorieCount).reopenUserDatabase()
                    (application as CalorieCount).releaseDatabase()
                    this.userDb = (application as CalorieCount).getUserDatabase()
                    languageResources = LocaleUtils.getLocalizedContext(this, userDb).resources
                    setupToolbar(languageResources.getString(R.string.ActivityDiaryName))

                    initDefaultPreferences()
                    ensureDefaultNorm()
                    checkLocale2()
                    sortMeals()

                    mPagerAdapter.updateList(0)
                    setupDrawer()
                    updateSignInView(null)
                }
            }
            // A Fit permission result other than RESULT_OK turns off "receive activities", so
            // syncGoogleFit stops asking until the setting is turned on again.
            120 -> {
                if (resultCode != Activity.RESULT_OK) {
                    userDb.settingsDao.setGoogleFitReceiveActivities(false)
                    Log.w("GoogleFit", "User cancelled Google Fit permissions request")
                }
            }
        }
    }

    /**
     * "Show today" menu action: it scrolls the pager to day 0, rebuilding the day list first when
     * day 0 is not in it.
     */
    final override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_today_m -> {
                // The scan looks for an entry equal to 0 in the adapter's list.
                val days = mPagerAdapter.getList()
                var found = false
                for (i in days.indices) {
                    if (days[i] == 0) {
                        found = true
                        break
                    }
                }
                // The list is rebuilt with the same bounds (-50, 20) that setupPager and onResume
                // use.
                if (!found) {
                    mPagerAdapter.createDaysList(-50, 20)
                }
                // The index is looked up before updateList(0) and is then used for an animated
                // scroll.
                val page = mPagerAdapter.getIndex(0)
                mPagerAdapter.updateList(0)
                binding.pager.setCurrentItem(page, true)
                return true
            }
            else -> {
                return super.onContextItemSelected(item)
            }
        }
    }

    /**
     * Builds the view binding by hand, then opens the databases and runs the startup sequence. The
     * order matters: defaults and the norm are seeded before checkLocale2 and sortMeals touch
     * stored rows, and the pager is built last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_diary_drawer_insets, null, false)
        // missingId always holds the ID being looked up, so when a lookup fails the error names
        // that ID.
        var missingId = R.id.adLayout
        // Each lookup returns null from the block on the first missing or mistyped view. Some
        // views, such as adView and the admob and appodeal layouts, are checked for presence but
        // not passed to DiaryDayBinding.
        val inflated = run bind@{
            val adLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.adView
            ViewBindings.findChildViewById(view, missingId) as AdView? ?: return@bind null
            missingId = R.id.admobAdLayout
            ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.appodealAdLayout
            ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.container
            val container = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.dialogContainer
            val dialogContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.fragmentContainer
            val fragmentContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.fullscreenContainer
            val fullscreenContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.insetsContainer
            val insetsContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.navigationBackground
            val navigationBackground: View = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.navigation_drawer_layout
            val navigationDrawerLayout = ViewBindings.findChildViewById(view, missingId) as DrawerLayout? ?: return@bind null
            missingId = R.id.navigationLayout
            val navigationLayout = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.navigation_list
            val navigationList = ViewBindings.findChildViewById(view, missingId) as ListView? ?: return@bind null
            missingId = R.id.pager
            val pager = ViewBindings.findChildViewById(view, missingId) as ViewPager? ?: return@bind null
            missingId = R.id.pictureLayout
            ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.signInButton
            val signInButton = ViewBindings.findChildViewById(view, missingId) as SignInButton? ?: return@bind null
            missingId = R.id.signOutButton
            val signOutButton = ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? ?: return@bind null
            missingId = R.id.statusBackground
            val statusBackground: View = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.toolbar
            val toolbarView: View = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            toolbarView as Toolbar
            missingId = R.id.toolbarPagerContainer
            ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.userLayout
            val userLayout = ViewBindings.findChildViewById(view, missingId) as UserLayout? ?: return@bind null
            missingId = R.id.userName
            val userName = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = R.id.userPicture
            val userPicture = ViewBindings.findChildViewById(view, missingId) as ImageView? ?: return@bind null
            DiaryDayBinding(
                view as LinearLayout, adLayout, container, dialogContainer,
                fragmentContainer, fullscreenContainer, insetsContainer, navigationBackground,
                navigationDrawerLayout, navigationLayout, navigationList, pager, signInButton,
                signOutButton, statusBackground, userLayout, userName, userPicture
            )
        }
        // Without a complete binding the error is reported and onCreate stops: no content view is
        // set and no database is opened.
        if (inflated == null) {
            ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
            return
        }
        // binding must be set before applyBackgrounds, which reads binding.adLayout.
        binding = inflated
        applyBackgrounds(binding.root)
        setContentView(binding.root)

        // userDb must be assigned before any of the settings reads and the setup calls below.
        this.userDb = UserDatabase.getInstance(this)
        sessionStore = InfoDatabaseHelper.pool.getInstance(this)
        setupToolbar(languageResources.getString(R.string.ActivityDiaryName))
        today = Calendar.getInstance()
        val now = Date(today.timeInMillis)

        // resumeCount starts from the stored "resume.count" value; a missing or non-numeric value
        // gives 0.
        var count = 0
        val countArgs = arrayOf("Integer", "resume.count")
        val cursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", countArgs, null, null, null)
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            val parsed = (value ?: "").toIntOrNull()
            if (parsed != null) {
                count = parsed
            }
        }
        cursor.close()
        resumeCount = count

        initDefaultPreferences()
        ensureDefaultNorm()
        checkLocale2()
        sortMeals()
        setupPager()
    }

    /**
     * The toolbar home button acts as Back; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves state and schedules background work when the screen is left. Once more than an hour
     * has passed since the last check, it reschedules missing notification alarms and the
     * repeating alarm, then it stores resumeCount and decides whether the product identifiers
     * resolve worker has to be started or cancelled.
     */
    override fun onPause() {
        super.onPause()
        val checkArgs = arrayOf("Long", "notification.check.time")
        val cursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", checkArgs, null, null, null)
        // No stored check time gives 0, so the first pause always passes the one-hour test.
        var lastRunTimeLong = 0L
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            val parsed = (value ?: "").toLongOrNull()
            if (parsed != null) {
                lastRunTimeLong = parsed
            }
        }
        cursor.close()
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().also { it.timeInMillis = lastRunTimeLong }
        // 3600000 ms is one hour.
        if (now.timeInMillis - then.timeInMillis > 3600000L) {
            val notifications = userDb.notificationDao.getNotifications()
            // From Android 13 (TIRAMISU) the alarms are rescheduled only with the
            // POST_NOTIFICATIONS permission. The check time is also written only inside this
            // branch, so without the permission the hourly test passes on every pause.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                for (i in notifications.indices) {
                    val entry = notifications[i]
                    val notificationIntent = Intent(this, NotificationAlarmReceiver::class.java)
                    notificationIntent.putExtra("notification.id", entry.id)
                    // FLAG_NO_CREATE makes getBroadcast only look up an existing matching
                    // PendingIntent, returning null when none exists; Android 12 (S) and later
                    // also require a mutability flag.
                    val updateFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_NO_CREATE
                    }
                    // The notification id is both the request code and an extra, so each
                    // notification's alarm is looked up separately.
                    val notification = PendingIntent.getBroadcast(this, entry.id, notificationIntent, updateFlag)
                    // Only enabled notifications whose alarm is not already pending are scheduled,
                    // which keeps repeated pauses from adding duplicate alarms.
                    if (notification == null && entry.enabled) {
                        val notificationAlarm = NotificationAlarmReceiver()
                        notificationAlarm.scheduleAlarm(this, entry)
                    }
                }
                val checkTime = Calendar.getInstance()
                val checkNameArgs = arrayOf("notification.check.time")
                val checkValues = ContentValuesFactory.create("Name", "notification.check.time", "Type", "Long")
                checkValues.put("Value", checkTime.timeInMillis.toString())
                checkValues.put("Action", 1)
                val checkDatabase = userDb.settingsDao.helper.writableDatabase
                if (checkDatabase.update("Preferences", checkValues, "Name = ?", checkNameArgs) == 0) {
                    checkDatabase.insert("Preferences", null, checkValues)
                }
            }
            val repeatAlarm = RepeatAlarmReceiver()
            // The repeating alarm is set only when RepeatAlarmReceiver reports that it is not set,
            // and only after the hourly check passed.
            if (!RepeatAlarmReceiver.isRepeatAlarmSet(this)) {
                RepeatAlarmReceiver.setRepeatAlarm(this)
            }
        }
        // resumeCount is saved on each pause, whether or not the hourly check ran.
        val countNameArgs = arrayOf("resume.count")
        val countValues = ContentValuesFactory.create("Name", "resume.count", "Type", "Integer")
        countValues.put("Value", resumeCount.toString())
        countValues.put("Action", 1)
        val countDatabase = userDb.settingsDao.helper.writableDatabase
        if (countDatabase.update("Preferences", countValues, "Name = ?", countNameArgs) == 0) {
            countDatabase.insert("Preferences", null, countValues)
        }
        // Subclasses' onResumeHook runs here, during the pause.
        onResumeHook()

        val finishedArgs = arrayOf("Boolean", "product.identifiers.resolve.worker.finished")
        val finishedCursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", finishedArgs, null, null, null)
        var ioWorkerTasksFinished = false
        if (finishedCursor.moveToFirst()) {
            val value = finishedCursor.getString(finishedCursor.getColumnIndexOrThrow("Value"))
            // toBooleanStrictOrNull accepts only "true" or "false"; anything else, or no row,
            // counts as not finished, so the worker logic runs.
            ioWorkerTasksFinished = (value ?: "").toBooleanStrictOrNull() ?: false
        }
        finishedCursor.close()
        if (!ioWorkerTasksFinished) {
            val oneTimeName = "one.time.product.identifiers.resolve.worker.$packageName"
            val now = Calendar.getInstance()
            // Setting for the worker's start count, with 0 as default; it decides below whether
            // the work may be enqueued.
            val start = IntSetting("product.identifiers.resolve.worker.start.count", 0)
            val startCount = userDb.settingsDao.getInt(start)
            val then = Calendar.getInstance()
            // This LongSetting's name is the same unique work name and holds the time the work was
            // last enqueued.
            val longSetting = LongSetting(oneTimeName)
            then.timeInMillis = userDb.settingsDao.getLong(longSetting)
            // Work infos for the unique work name are requested through WorkScheduler; the result
            // is a future.
            val workerStatus = WorkScheduler.getInstance(applicationContext).getWorkInfos(oneTimeName)
            try {
                // get() waits for the query's result. An interruption or an execution failure is
                // only logged, and nothing is enqueued or cancelled.
                val statuses = workerStatus.future.get()
                var needRestart = true
                for (status in statuses) {
                    // needRestart stays true unless some work info has state 1; an empty list
                    // leaves it true.
                    if (status.state == 1) {
                        needRestart = false
                        break
                    }
                }
                // Enqueueing is allowed only while the stored start count is below 2, for example
                // 0 or 1.
                val periodFinished = startCount < 2
                // True when more than 1.2E6 ms (20 minutes) separate now from the stored enqueue
                // time, in either direction.
                val timeSame = abs((then.timeInMillis - now.timeInMillis).toDouble()) > 1.2E6
                val delay = 2
                // Enqueue when no work info had state 1 and the start count allows it: a unique
                // one-time request with a 2-minute initial delay, tagged
                // "product.identifiers.resolve.worker". The enqueue time is saved.
                if (needRestart && periodFinished) {
                    val resolveTypeBuilder = OneTimeWorkRequest.Builder(ProductIdentifiersResolveWorker::class.java)
                        .setInitialDelay(delay.toLong(), TimeUnit.MINUTES)
                    resolveTypeBuilder.addTag("product.identifiers.resolve.worker")
                    val resolveRequest = resolveTypeBuilder.build()
                    val workManager = WorkManager.getInstance(applicationContext)
                    // ExistingWorkPolicy.KEEP leaves an existing unfinished work of the same name
                    // in place, so repeated pauses do not queue duplicates.
                    workManager.beginUniqueWork(oneTimeName, ExistingWorkPolicy.KEEP, listOf(resolveRequest)).enqueue()
                    longSetting.value = Calendar.getInstance().timeInMillis
                    userDb.settingsDao.putLong(longSetting)
                    Log.w("product.identifiers.resolve.worker", "Product identifiers resolve work with $delay minutes delay is enqueued")
                } else if (!needRestart && timeSame) {
                    start.value = 0
                    userDb.settingsDao.putInt(start)
                    WorkScheduler.getInstance(applicationContext).cancelUniqueWork(oneTimeName)
                    Log.w("product.identifiers.resolve.worker", "Product identifiers resolve work with $delay minutes delay is cancelled")
                }
            } catch (e: InterruptedException) {
                Log.w("product.identifiers.resolve.worker", e.message ?: "")
            } catch (e: ExecutionException) {
                Log.w("product.identifiers.resolve.worker", e.message ?: "")
            }
        }
    }

    /**
     * Brings the screen up to date with the clock. A date change rebuilds the day list around
     * today, and an idle hour returns the pager to today. It then creates diary day rows for today
     * and for any days skipped since the last run, and stamps the last run date and time.
     */
    override fun onResume() {
        super.onResume()
        val runTimeArgs = arrayOf("Long", "lastRunTime")
        val cursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", runTimeArgs, null, null, null)
        // lastRunTime is read before it is rewritten at the end of this method, so it is still the
        // previous resume's time.
        var lastRunTimeLong = 0L
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            lastRunTimeLong = (value ?: "").toLongOrNull() ?: 0L
        }
        cursor.close()
        val now = Calendar.getInstance()
        // Only the day of the year is compared. A change rebuilds the day list and jumps to day 0
        // without animation.
        if (now.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            today = Calendar.getInstance()
            val now = Date(today.timeInMillis)
            mPagerAdapter.createDaysList(-50, 20)
            mPagerAdapter.updateList(0)
            val page = mPagerAdapter.getIndex(0)
            binding.pager.setCurrentItem(page)
        } else if (now.timeInMillis - lastRunTimeLong > 3600000L) {
            val currentIntakePageNumber = binding.pager.currentItem
            val page = mPagerAdapter.getIndex(0)
            if (currentIntakePageNumber != page) {
                mPagerAdapter.updateList(0)
                binding.pager.setCurrentItem(page, true)
            }
        }
        resumeCount++

        val dateNow = Date(Calendar.getInstance().timeInMillis)
        // java.sql.Date.toString gives yyyy-mm-dd, the key used for diary day rows.
        val now2 = dateNow.toString()
        // Today's row is created from Assertions.createDay only when hasNormEntry finds none, so
        // repeated resumes on one day add nothing.
        if (!userDb.diaryDao.hasNormEntry(now2)) {
            LocaleUtils.saveDay(Assertions.createDay(userDb, now2), now2, userDb)
        }

        val helper = userDb.settingsDao.helper
        val runDateArgs = arrayOf("String", "lastRunDate")
        val dateCursor = helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", runDateArgs, null, null, null)
        // "01.01.2010" is the fallback when no row or an empty value is stored; it does not match
        // today's date, so the date below is written.
        var lastRunDate = "01.01.2010"
        if (dateCursor.moveToFirst()) {
            val value = dateCursor.getString(dateCursor.getColumnIndexOrThrow("Value")) ?: ""
            if (value.isNotEmpty()) {
                lastRunDate = value
            }
        }
        dateCursor.close()

        val runTimeArgs2 = arrayOf("Long", "lastRunTime")
        val timeCursor = helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", runTimeArgs2, null, null, null)
        var lastRunTimeLong2 = 0L
        if (timeCursor.moveToFirst()) {
            val value = timeCursor.getString(timeCursor.getColumnIndexOrThrow("Value"))
            lastRunTimeLong2 = (value ?: "").toLongOrNull() ?: 0L
        }
        timeCursor.close()
        // Without a stored last run time, which is the case on the first run, no days are
        // backfilled.
        if (lastRunTimeLong2 > 0L) {
            val calNow = Calendar.getInstance()
            val calLastRun = Calendar.getInstance()
            calLastRun.timeInMillis = lastRunTimeLong2

            // Create the diary days that were skipped since the last run
            if (calLastRun.before(calNow)) {
                val daysDate = Date(calLastRun.timeInMillis)
                // Starts on the last run's day and adds one day at a time until reaching today's
                // day, so today is excluded. It is handled above. Example: last run Monday 22:00,
                // now Wednesday 09:00 gives Monday and Tuesday, each created only if missing.
                while (!DateUtils.isSameDay(calLastRun, calNow)) {
                    daysDate.time = calLastRun.timeInMillis
                    val nowDay = daysDate.toString()
                    if (!userDb.diaryDao.hasNormEntry(nowDay)) {
                        LocaleUtils.saveDay(Assertions.createDay(userDb, nowDay), nowDay, userDb)
                    }
                    calLastRun.add(Calendar.DAY_OF_YEAR, 1)
                }
            }
        }

        // lastRunDate uses the dd.MM.yyyy pattern, unlike the yyyy-mm-dd diary keys above.
        val formatter: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val date = formatter.format(Calendar.getInstance().time)
        if (date != lastRunDate) {
            userDb.settingsDao.setLastRunDate(date)
        }
        // The new lastRunTime is what the next onResume compares against for the one-hour scroll
        // and the backfill.
        val runTimeNameArgs = arrayOf("lastRunTime")
        val runTimeValues = ContentValuesFactory.create("Name", "lastRunTime", "Type", "Long")
        runTimeValues.put("Value", Calendar.getInstance().timeInMillis.toString())
        runTimeValues.put("Action", 1)
        val writableDatabase = userDb.settingsDao.helper.writableDatabase
        if (writableDatabase.update("Preferences", runTimeValues, "Name = ?", runTimeNameArgs) == 0) {
            writableDatabase.insert("Preferences", null, runTimeValues)
        }
    }

    /**
     * Refreshes the sign-in header from the last Google account and, when one exists, may try a
     * silent sign-in and then syncs Google Fit.
     */
    final override fun onStart() {
        super.onStart()

        val firebaseCurrentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
        val lastSignedInAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)

        // With no signed-in Google account the header shows the signed-out state and neither the
        // silent sign-in nor the Fit sync runs.
        if (lastSignedInAccount == null) {
            updateSignInView(null)
            return
        }

        // "firestore.user.check.time" limits how often the silent sign-in is tried; no stored
        // value gives 0, which lets it run.
        val checkArgs = arrayOf("Long", "firestore.user.check.time")
        val cursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", checkArgs, null, null, null)
        var lastTime = 0L
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            val parsed = (value ?: "").toLongOrNull()
            if (parsed != null) {
                lastTime = parsed
            }
        }
        cursor.close()
        val now: Long = Calendar.getInstance().timeInMillis
        // Silent sign-in runs only when Firebase has no current user and more than 180000000 ms
        // (50 hours) have passed since the stored time. The listener gets now, the time of this
        // attempt.
        if (firebaseCurrentUser == null && lastTime + 180000000L < now) {
            val task: Task<GoogleSignInAccount> = SignInClientFactory.getClient(this).silentSignIn()
            task.addOnCompleteListener(this, DiarySignInListener(this, now, 0))
        }

        // The header is drawn from the cached account at once, without waiting for the silent
        // sign-in.
        updateSignInView(lastSignedInAccount)
        syncGoogleFit()
    }

    /**
     * Starts a new ImportTask on each stop, after cancelling the previous one if it is still
     * running.
     */
    final override fun onStop() {
        super.onStop()
        // cancel(false) does not interrupt a running task; it only marks it cancelled.
        syncTask?.let { task ->
            if (task.status == AsyncTask.Status.RUNNING) {
                task.cancel(false)
            }
        }
        // The task is created with this activity and the number 1 and replaces the reference to
        // the old one.
        syncTask = ImportTask(this, 1)
        syncTask!!.execute()
    }

    /**
     * Reads steps and expended calories from Google Fit when the "receive activities" setting is
     * on, at most once per 15 minutes. Missing permissions are requested first. The read window
     * starts two days before the last read and is limited by the last clean-up and by today.
     */
    fun syncGoogleFit() {
        val googleAccount: GoogleSignInAccount =
            GoogleSignIn.getAccountForExtension(this, GoogleFitScopes.getFitnessOptions())
        val receiveArgs = arrayOf("Boolean", "google.fit.receive.activities")
        val cursor = userDb.settingsDao.helper.readableDatabase
            .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", receiveArgs, null, null, null)
        var googleFitReceiveActivities = false
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            googleFitReceiveActivities = (value ?: "").toBooleanStrictOrNull() ?: false
        }
        cursor.close()
        // toBooleanStrictOrNull treats anything but "true" as off; when off, the method skips to
        // the end, which resets the last read time to 0.
        if (googleFitReceiveActivities) {
            // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q); earlier
            // versions count it as granted.
            val isPermitted: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else {
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
            }
            val hasPermissions = GoogleSignIn.hasPermissions(googleAccount, GoogleFitScopes.getFitnessOptions())

            // The runtime permission is asked for first, and the Fit account scopes only once it
            // is granted.
            if (!isPermitted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fitPermissionLauncher.launch(GoogleFitActivity.PERMISSIONS, null)
            } else if (!hasPermissions) {
                // Asks for the Fit scopes through GoogleFitScopes; no data is read in this call.
                GoogleFitScopes.requestPermissions(this)
            } else {
                val readArgs = arrayOf("Long", "google.fit.last.read")
                val readCursor = userDb.settingsDao.helper.readableDatabase
                    .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", readArgs, null, null, null)
                // No stored last read counts as 0, which is before any recent time and allows a
                // read.
                var lastRead = 0L
                if (readCursor.moveToFirst()) {
                    val value = readCursor.getString(readCursor.getColumnIndexOrThrow("Value"))
                    lastRead = (value ?: "").toLongOrNull() ?: 0L
                }
                readCursor.close()
                val lastReadCalendar: Calendar = Calendar.getInstance()
                lastReadCalendar.timeInMillis = lastRead
                val now: Calendar = Calendar.getInstance()
                // now becomes the current time minus 15 minutes, so a read last done 10 minutes
                // ago is skipped.
                now.add(Calendar.MINUTE, -15)
                if (lastReadCalendar.before(now)) {
                    val maxReadArgs = arrayOf("Long", "google.fit.last.read")
                    val maxReadCursor = userDb.settingsDao.helper.readableDatabase
                        .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", maxReadArgs, null, null, null)
                    var lastMaxRead = 0L
                    if (maxReadCursor.moveToFirst()) {
                        val value = maxReadCursor.getString(maxReadCursor.getColumnIndexOrThrow("Value"))
                        lastMaxRead = (value ?: "").toLongOrNull() ?: 0L
                    }
                    maxReadCursor.close()
                    // The same "google.fit.last.read" row is read again here; a stored 0 makes the
                    // window start from the current time.
                    val lastSucceededSyncTimeMilliseconds: Long = if (lastMaxRead == 0L) {
                        Calendar.getInstance().timeInMillis
                    } else lastMaxRead

                    val cleanUpArgs = arrayOf("Long", "last.clean.up")
                    val cleanUpCursor = userDb.settingsDao.helper.readableDatabase
                        .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", cleanUpArgs, null, null, null)
                    var cleanUpLong = 0L
                    if (cleanUpCursor.moveToFirst()) {
                        val value = cleanUpCursor.getString(cleanUpCursor.getColumnIndexOrThrow("Value"))
                        val parsed = (value ?: "").toLongOrNull()
                        if (parsed != null) {
                            cleanUpLong = parsed
                        }
                    }
                    cleanUpCursor.close()
                    // nowTime holds the last clean-up time, or the epoch when none is stored.
                    val nowTime: Calendar = Calendar.getInstance().also { it.timeInMillis = cleanUpLong }
                    // The window ends at tomorrow 00:00; seconds and milliseconds keep their
                    // current values.
                    val tomorrow: Calendar = Calendar.getInstance().also {
                        it.add(Calendar.DAY_OF_YEAR, 1)
                        it.set(Calendar.HOUR_OF_DAY, 0)
                        it.set(Calendar.MINUTE, 0)
                    }
                    val endTimeMilliseconds: Long = tomorrow.timeInMillis
                    // The window starts at 00:00:01 two days before the last read's day. For
                    // example, a last read on Thursday at 14:30 starts the window on Tuesday at
                    // 00:00:01 (milliseconds are not reset).
                    val calLastRun = Calendar.getInstance().also {
                        it.timeInMillis = lastSucceededSyncTimeMilliseconds
                        it.set(Calendar.HOUR_OF_DAY, 0)
                        it.set(Calendar.MINUTE, 0)
                        it.set(Calendar.SECOND, 1)
                        it.add(Calendar.DAY_OF_YEAR, -2)
                    }

                    // Do not read data older than the last clean-up
                    if (nowTime.after(calLastRun)) {
                        // Example: with the start on Tuesday at 00:00:01 and a clean-up on
                        // Wednesday at 03:00, the start moves to Thursday at 00:00:01, the day
                        // after the clean-up, keeping the time of day.
                        calLastRun.set(Calendar.DAY_OF_YEAR, nowTime.get(Calendar.DAY_OF_YEAR))
                        calLastRun.set(Calendar.YEAR, nowTime.get(Calendar.YEAR))
                        calLastRun.add(Calendar.DAY_OF_YEAR, 1)
                    }
                    val calNow = Calendar.getInstance()
                    // A start later than now is moved to today's date, keeping its time of
                    // 00:00:01.
                    if (calLastRun.after(calNow)) {
                        calLastRun.set(Calendar.DAY_OF_YEAR, calNow.get(Calendar.DAY_OF_YEAR))
                        calLastRun.set(Calendar.YEAR, calNow.get(Calendar.YEAR))
                    }
                    val startTimeMilliseconds: Long = calLastRun.timeInMillis
                    val account: GoogleSignInAccount =
                        GoogleSignIn.getAccountForExtension(this, GoogleFitScopes.getFitnessOptions())
                    // Steps come from the derived "estimated_steps" stream of the Google Play
                    // services package.
                    val stepsSource = DataSource.Builder()
                        .setAppPackageName("com.google.android.gms")
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setType(DataSource.TYPE_DERIVED)
                        .setStreamName("estimated_steps")
                        .build()
                    // Both data types are aggregated into buckets per activity segment of at least
                    // 1 second over the window. enableServerQueries lets the history client ask
                    // the server as well as the device.
                    val readRequest: DataReadRequest = DataReadRequest.Builder()
                        .aggregate(stepsSource)
                        .aggregate(DataType.TYPE_CALORIES_EXPENDED)
                        .bucketByActivitySegment(1, TimeUnit.SECONDS)
                        .setTimeRange(startTimeMilliseconds, endTimeMilliseconds, TimeUnit.MILLISECONDS)
                        .enableServerQueries()
                        .build()
                    // The read runs asynchronously. On success a DispatchFunction built with this
                    // activity and 13 gets the result through ActivityCallbacksSuccess; on failure
                    // an InsetsListener with 17 is called.
                    val readTask = Fitness.getHistoryClient(this, account).readData(readRequest)

                    val listener = DispatchFunction(this, 13)
                    readTask.addOnSuccessListener(ActivityCallbacksSuccess(listener, 24))
                        .addOnFailureListener(InsetsListener(17))
                    // The last read time is stamped when the request is issued, before it
                    // completes, so the next attempt waits 15 minutes even if this one fails.
                    userDb.settingsDao.setGoogleFitLastRead(Calendar.getInstance().timeInMillis)
                }
            }
            return
        }
        // With the setting off, the last read time is reset to 0, so turning the setting on allows
        // an immediate read.
        userDb.settingsDao.setGoogleFitLastRead(0L)
    }

    open fun onRefreshHook() {
    }

    /**
     * Stores the account folder name in the app preferences; an empty string means no account
     * folder. apply() writes asynchronously.
     */
    fun saveUserDirectory(value: String?) {
        Assertions.getPreferences(applicationContext).edit().let {
            it.putString("user.directory", value)
            it.apply()
        }
    }

    /**
     * Fills the drawer list and links the drawer to the toolbar. It runs again after each sign-in
     * result, and each call adds another toggle listener to the drawer.
     */
    open fun setupDrawer() {
        val adapter = ArrayAdapter(this, R.layout.drawer_menu_item, drawerItems.toTypedArray())
        binding.navigationList.adapter = adapter
        // The toggle links the toolbar's navigation button to the drawer; the two strings are its
        // accessibility labels.
        navigationToggle = ActionBarDrawerToggle(
            this, binding.navigationDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        binding.navigationDrawerLayout.addDrawerListener(navigationToggle)
        DrawerItemListener(this)
    }

    /**
     * Creates the day adapter with the list built from -50 and 20 and opens the pager on the index
     * of day 0. One page on each side is kept off screen.
     */
    open fun setupPager() {
        mPagerAdapter = DiaryPagerAdapter(supportFragmentManager).also {
            it.createDaysList(-50, 20)
            binding.pager.adapter = it
            binding.pager.offscreenPageLimit = 1
            val page = it.getIndex(0)
            binding.pager.setCurrentItem(page)
        }

        // Page changes go to a DiaryDayPageChangeListener with this activity and 0, and
        // DiaryDayPageTransformer(11) draws pages in reverse order.
        binding.pager.addOnPageChangeListener(DiaryDayPageChangeListener(this, 0))
        binding.pager.setPageTransformer(true, DiaryDayPageTransformer(11))
    }

    /**
     * Seeds defaults in two stores. The app preferences get every key at once, only when
     * "birthdate" is missing. Each setting in the settings database is checked and set on its own,
     * so a single missing key is filled without touching the others.
     */
    fun initDefaultPreferences() {
        val preferences = Assertions.getPreferences(this)
        // A present "birthdate" skips the whole block, even if other keys are missing.
        if (!preferences.contains("birthdate")) {
            val editor = preferences.edit()
            editor.putInt("caloryNeed", 1400)
            editor.putInt("delta", 0)
            editor.putString("birthdate", "01.01.2010")
            editor.putLong("notification.check.time", Calendar.getInstance().timeInMillis)
            editor.putFloat("weightFloat", 67.8f)
            editor.putString("lastRunDate", "01.01.2010")
            editor.putInt("current.norm", 1)
            editor.putFloat("protein.energy", 4.0f)
            editor.putFloat("fat.energy", 9.0f)
            editor.putFloat("uglevod.energy", 4.0f)
            editor.putInt("interface.color", 0)
            editor.putInt("gender.id", 0)
            editor.putInt("heightInt", 170)
            editor.putFloat("protein.percent", 20.0f)
            editor.putFloat("fat.percent", 30.0f)
            editor.putFloat("uglevod.percent", 50.0f)
            editor.putBoolean("pref.show.all.points", true)
            editor.apply()
        }
        // The default last eating is the first entry of Eatings in the current language, so that
        // array must not be empty.
        val eatings = languageResources.getStringArray(R.array.Eatings)
        val dao = userDb.settingsDao
        if (!dao.contains("birthdate")) {
            dao.setBirthdate("01.01.2010")
        }
        if (!dao.contains("weightFloat")) {
            // 67.80000305175781 is 67.8f widened to a double, the same weight as weightFloat in
            // the app preferences.
            dao.setWeight(67.80000305175781)
        }
        if (!dao.contains("lasteating")) {
            dao.setLastEating(eatings[0])
        }
        if (!dao.contains("lastRunDate")) {
            dao.setLastRunDate("01.01.2010")
        }
        if (!dao.contains("protein.percent")) {
            dao.setProteinPercent(20.0)
        }
        if (!dao.contains("fat.percent")) {
            dao.setFatPercent(30.0)
        }
        if (!dao.contains("uglevod.percent")) {
            dao.setCarbohydratePercent(50.0)
        }
        if (!dao.contains("protein.energy")) {
            // The nutrient energy values come from dimension resources resolved through
            // languageResources, not from the 4, 9 and 4 written to the app preferences.
            val value = TypedValue()
            languageResources.getValue(R.dimen.protein_calorie, value, true)
            dao.setProteinEnergy(value.float)
        }
        if (!dao.contains("fat.energy")) {
            val value = TypedValue()
            languageResources.getValue(R.dimen.fat_calorie, value, true)
            dao.setFatEnergy(value.float)
        }
        if (!dao.contains("uglevod.energy")) {
            val value = TypedValue()
            languageResources.getValue(R.dimen.uglevod_calorie, value, true)
            dao.setCarbohydrateEnergy(value.float)
        }
        if (!dao.contains("gender.id")) {
            dao.setGenderId(0)
        }
    }

    open fun onResumeHook() {
    }

    /**
     * Restyles the sign-out button and the user layout. The button's image is white and a
     * translucent version of the divider colour marks its pressed state; the user layout takes the
     * given colour as its main colour.
     */
    fun applyInterfaceColor(color: Int) {
        val userName = binding.userLayout
        val alphaTransparencyColor = ContextCompat.getColor(this, R.color.zero)
        val countColor = ContextCompat.getColor(this, R.color.background_divider)
        // Alpha 51 of 255 is 20% opacity, matching the 0.2f passed below.
        val selectedColor: Int = Color.argb(
            51, Color.red(countColor),
            Color.green(countColor), Color.blue(countColor)
        )
        binding.signOutButton.apply {
            // -0x1 is 0xFFFFFFFF, opaque white.
            imageColor = -0x1
            setColorsWithAlpha(alphaTransparencyColor, selectedColor, 0.2f)
            setPressedButtonColor(selectedColor)
        }

        // invalidate() makes the user layout redraw with the new main colour.
        userName.setMainColor(color)
        userName.invalidate()
    }
}
