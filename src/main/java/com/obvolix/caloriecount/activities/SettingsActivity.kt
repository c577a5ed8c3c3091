/*
 * Builds the settings screen: it inflates the layout, confirms that every required child view
 * exists before building the binding, then loads the language, interface colour, percent-diagram
 * variant and income/remain variant from rows of the Preferences table. When the active language
 * differs from the one stored under "Localizer.Current.Language", onCreate renames measurements,
 * diary food names and meal locales, then stores the new language so the pass does not repeat. A
 * language is picked from a context menu on the language row, and picking one renames the default
 * calorie norm, returns RESULT_OK with a recreate flag and finishes. The lists radioButtons,
 * percentButtons and pfcRadios are filled in a fixed order during onCreate, and the click
 * listeners are given the activity itself.
 */
package com.obvolix.caloriecount.activities

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.CirclePercentDiagram
import com.obvolix.caloriecount.view.ColorSampleView
import com.obvolix.caloriecount.view.ColoredImageButton

import java.sql.Date
import java.util.Calendar

import unnamed.ActivitySettingsBinding
import unnamed.BackPressHelper
import androidx.core.content.ContextCompat
import unnamed.ContentValuesFactory2
import unnamed.DailyNormLoader
import unnamed.DiagramVariantClickListener
import unnamed.DispatchLambda
import unnamed.EatingsSettingsFragment
import unnamed.ErrorReporter
import unnamed.FavoriteSportColumns
import unnamed.HideVariantClickListener
import unnamed.IncomePfcClickListener
import unnamed.InterfaceColorClickListener
import unnamed.LanguageLayoutClickListener
import unnamed.LocaleUtils
import unnamed.Measurement
import unnamed.PreferenceColumns
import unnamed.RemainPfcClickListener
import unnamed.ResetColorClickListener
import unnamed.TextVariantClickListener
import unnamed.UserDatabase
import androidx.viewbinding.ViewBindings

/**
 * userDb is lateinit and is assigned only in onCreate, so onContextItemSelected and
 * saveDefaultCalorieNorm depend on onCreate having run first.
 */
open class SettingsActivity : BaseActivity() {
    lateinit var userDb: UserDatabase

    /**
     * Order is diagram, text, hide, so an index taken from the stored
     * "diary.percent.diagram.variant" value selects the matching radio.
     */
    val radioButtons = ArrayList<RadioButton>()
    /**
     * Filled in the same order as radioButtons; its size, three, is the modulus that turns the
     * stored variant into an index.
     */
    val percentButtons = ArrayList<View>()
    /**
     * Index 0 is the income radio and index 1 the remain radio, matching the stored
     * "diary.income.pfc.variant" value modulo 2.
     */
    val pfcRadios = ArrayList<RadioButton>()
    /**
     * Stays 0 until onCreate loads background_green3 into it; the stored interface colour is
     * compared with it to decide whether the reset button shows.
     */
    var defaultColor: Int = 0
    lateinit var binding : ActivitySettingsBinding

    override fun onCreate(bundle: Bundle?) {
        // Used as the projection for every Preferences query in onCreate.
        val preferenceColumns = PreferenceColumns.COLUMNS
        super.onCreate(bundle)
        // Inflated with no parent and attached later through setContentView(binding.root).
        val view = layoutInflater.inflate(R.layout.activity_settings, null, false)
        // id of the view being looked up, reported when it is missing
        var missingId = R.id.colorSample
        // The block returns null at the first missing view, and missingId still holds that view's
        // id, so the error message can name it. Most lookups only check that the view exists; only
        // some of the found views are passed to the binding constructor.
        val inflatedBinding = run bind@{
            if (ViewBindings.findChildViewById(view, missingId) as ColorSampleView? == null) return@bind null
            missingId = R.id.container
            val container = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.containerEatings
            val containerEatings = ViewBindings.findChildViewById(view, missingId) as FrameLayout? ?: return@bind null
            missingId = R.id.containerImport
            val containerImport = ViewBindings.findChildViewById(view, missingId) as FrameLayout? ?: return@bind null
            missingId = R.id.diagramButton
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.diagramExample
            if (ViewBindings.findChildViewById(view, missingId) as CirclePercentDiagram? == null) return@bind null
            missingId = R.id.diagramRadio
            if (ViewBindings.findChildViewById(view, missingId) as RadioButton? == null) return@bind null
            missingId = R.id.diaryHeader
            if (ViewBindings.findChildViewById(view, missingId) as TextView? == null) return@bind null
            val root = view as RelativeLayout
            missingId = R.id.hideButton
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.hideExample
            if (ViewBindings.findChildViewById(view, missingId) as TextView? == null) return@bind null
            missingId = R.id.hideRadio
            if (ViewBindings.findChildViewById(view, missingId) as RadioButton? == null) return@bind null
            missingId = R.id.incomePfcRadio
            if (ViewBindings.findChildViewById(view, missingId) as RadioButton? == null) return@bind null
            missingId = R.id.incomePfcVariants
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.insetsContainer
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.interfaceColorHeader
            if (ViewBindings.findChildViewById(view, missingId) as TextView? == null) return@bind null
            missingId = R.id.interfaceColorLayout
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.languageCode
            if (ViewBindings.findChildViewById(view, missingId) as TextView? == null) return@bind null
            missingId = R.id.languageHeader
            val languageHeader = ViewBindings.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = R.id.languageLayout
            val languageLayout = ViewBindings.findChildViewById(view, missingId) as RelativeLayout? ?: return@bind null
            missingId = R.id.navigationBackground
            val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.percentDiagramVariants
            val percentDiagramVariants = ViewBindings.findChildViewById(view, missingId) as LinearLayout? ?: return@bind null
            missingId = R.id.remainPfcRadio
            if (ViewBindings.findChildViewById(view, missingId) as RadioButton? == null) return@bind null
            missingId = R.id.resetColor
            if (ViewBindings.findChildViewById(view, missingId) as ColoredImageButton? == null) return@bind null
            missingId = R.id.statusBackground
            val statusBackground = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.textButton
            if (ViewBindings.findChildViewById(view, missingId) as LinearLayout? == null) return@bind null
            missingId = R.id.textExample
            if (ViewBindings.findChildViewById(view, missingId) as TextView? == null) return@bind null
            missingId = R.id.textRadio
            if (ViewBindings.findChildViewById(view, missingId) as RadioButton? == null) return@bind null
            ActivitySettingsBinding(root, container, containerEatings, containerImport, root, languageHeader,
                languageLayout, navigationBackground, percentDiagramVariants, statusBackground)
        }
        // The return means onCreate stops if the reporter call comes back, so the lateinit binding
        // is never read unassigned.
        if (inflatedBinding == null) {
            ErrorReporter.throwNullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId))
            return
        }
        binding = inflatedBinding
        setContentView(binding.root)
        applyBackgrounds(binding.root)
        setupToolbar(getLanguageResources().getString(R.string.ActivitySettingsName))

        userDb = UserDatabase.getInstance(this)

// change language
        val selectedCursor = userDb.settingsRepo.dbHelper.readableDatabase.query("Preferences", preferenceColumns,
            "Type = ? AND Name = ?", arrayOf("String", "Localizer.Selected.Language"), null, null, null)
        val currentLanguageCode = if (selectedCursor.moveToFirst()) {
            selectedCursor.getString(selectedCursor.getColumnIndexOrThrow("Value")) ?: ""
        } else {
            ""
        }
        selectedCursor.close()
        val stringArray = getLanguageResources().getStringArray(R.array.language_code)
        // binding.scope serves as the language row here: languageCode is looked up inside it, it
        // is registered for the context menu and it gets the click listener.
        val languageLayout = binding.scope
        binding.languageHeader.setTextColor(statusBarColor)
        binding.languageHeader.text = getLanguageResources().getString(
            R.string.language)
        val languageCodeText = languageLayout.findViewById<TextView>(R.id.languageCode)!!
        // The codes map to positions 0–3 of language_code in the order ru, en, uk, pl, which is
        // the same order as the context-menu ids 1–4 and the language_name entries.
        when (currentLanguageCode) {
            "ru" -> languageCodeText.text = stringArray[0]
            "en" -> languageCodeText.text = stringArray[1]
            "uk" -> languageCodeText.text = stringArray[2]
            "pl" -> languageCodeText.text = stringArray[3]
            else -> languageCodeText.text = "..."
        }

        registerForContextMenu(languageLayout)

        languageLayout.setOnClickListener(LanguageLayoutClickListener())

        val savedCursor = userDb.settingsRepo.dbHelper.readableDatabase.query("Preferences", preferenceColumns,
            "Type = ? AND Name = ?", arrayOf("String", "Localizer.Current.Language"), null, null, null)
        // Falls back to "ru" when the row is missing or its value is empty.
        var savedLanguage = "ru"
        if (savedCursor.moveToFirst()) {
            val value = savedCursor.getString(savedCursor.getColumnIndexOrThrow("Value")) ?: ""
            if (value.isNotEmpty()) {
                savedLanguage = value
            }
        }
        savedCursor.close()

        val currentLanguage = LocaleUtils.getLanguage(userDb)
        // Example: stored "ru" and current "en" run the relocalising pass once. An empty current
        // language skips it.
        if (currentLanguage != savedLanguage && currentLanguage != ""){
            Log.w("checkLocale()", "start")
            val mes = ArrayList<Measurement>()
            mes.addAll(userDb.portionDao.loadAllMeasurements())
            val measNames = getLanguageResources().getStringArray(R.array.MeasurementNames)
            // Names are assigned by position, so measurement i gets MeasurementNames[i].
            // Measurements past the end of the array keep their old names.
            for ((i, measurement) in mes.withIndex()) {
                if (i < measNames.size)
                    userDb.portionDao.updateMeasurementName(measurement.id, measNames[i])
            }
            // The list is reloaded so that updateDiaryFoodNameById receives the measurements with
            // their new names.
            mes.clear()
            mes.addAll(userDb.portionDao.loadAllMeasurements())

            for (measurement in mes) {
                userDb.mealsDao.updateDiaryFoodNameById(measurement)
            }
            val favorites = FavoriteSportColumns.defaultMeals(LocaleUtils.getLanguageContext(this, userDb))
            val mealsRepo = userDb.tareRepo
            // Each default meal's Locale column is rewritten by its _id in the Meals table.
            for (meal in favorites) {
                val args = arrayOfNulls<String>(1)
                args[0] = meal.id.toString()
                val cv = ContentValues()
                cv.put("Locale", meal.locale)
                mealsRepo.dbHelper.writableDatabase.update("Meals", cv, "_id = ?", args)
            }
            userDb.mealsDao.setPhysicalAndStrengthMeals()
            val values = ContentValuesFactory2.createValues("Name", "Localizer.Current.Language", "Type", "String")
            values.put("Value", currentLanguage)
            values.put("Action", 1)
            val writableDatabase = userDb.settingsRepo.dbHelper.writableDatabase
            // This is an upsert. It updates the row by Name and inserts it only when no row
            // changed, so the next onCreate finds savedLanguage equal to the current language and
            // skips the pass.
            if (writableDatabase.update("Preferences", values, "Name = ?", arrayOf("Localizer.Current.Language")) == 0) {
                writableDatabase.insert("Preferences", null, values)
            }
        }

// set interface color
        val interfaceColorLayout = findViewById<View>(R.id.interfaceColorLayout)!!
        val colorSample = findViewById<ColorSampleView>(R.id.colorSample)!!
        colorSample.setColor(userDb.settingsRepo.loadInterfaceColor())
        interfaceColorLayout.setOnClickListener(InterfaceColorClickListener(this))

        val notificationSettings = userDb.settingsRepo
        // Must be assigned before the comparison below, because the field starts at 0.
        defaultColor = ContextCompat.getColor(this, R.color.background_green3)

// Interface color header
        val interfaceColorHeader = findViewById<TextView>(R.id.interfaceColorHeader)!!
        interfaceColorHeader.setTextColor(statusBarColor)
        interfaceColorHeader.text = getLanguageResources().getString(R.string.interfaceColor)
        val resetColorButton = findViewById<ColoredImageButton>(R.id.resetColor)!!
        val imageColor = ContextCompat.getColor(this, R.color.background_white)
        val buttonColor = ContextCompat.getColor(this, R.color.background_divider_search)
        // The reset button stays invisible when the colour is already the default, and no click
        // listener is attached in that case.
        if (notificationSettings.loadInterfaceColor() == defaultColor) {
            resetColorButton.visibility = View.INVISIBLE
        } else {
            resetColorButton.setImageColor(imageColor)
            resetColorButton.visibility = View.VISIBLE
            resetColorButton.setButtonColorsWithRatio(0.2f, defaultColor, buttonColor)
            resetColorButton.setOnClickListener(ResetColorClickListener(this))
        }

// settings eatings fragment
        if(bundle == null) {
            val settingsEatingsFragment = EatingsSettingsFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.containerEatings,
                    settingsEatingsFragment,
                    "settingsEatingsFragment")
                .commit()
        }
        // percent diagram
// Title
        findViewById<TextView>(R.id.diaryHeader)!!
            .run {
                setTextColor(statusBarColor)
                text = getLanguageResources().getString(R.string.ActivityDiaryName)
            }

        val percentDiagramVariants = findViewById<View>(R.id.percentDiagramVariants)!!

        val diagramRadio = percentDiagramVariants.findViewById<RadioButton>(R.id.diagramRadio)!!
        val textRadio = percentDiagramVariants.findViewById<RadioButton>(R.id.textRadio)!!
        val hideRadio = percentDiagramVariants.findViewById<RadioButton>(R.id.hideRadio)!!

        radioButtons.add(diagramRadio)
        radioButtons.add(textRadio)
        radioButtons.add(hideRadio)

        val diagramButton = percentDiagramVariants.findViewById<View>(R.id.diagramButton)!!
        diagramButton.setOnClickListener(DiagramVariantClickListener(this))

        val textButton = percentDiagramVariants.findViewById<View>(R.id.textButton)!!
        textButton.setOnClickListener(TextVariantClickListener(this))

        val hideButton = percentDiagramVariants.findViewById<View>(R.id.hideButton)!!
        hideButton.setOnClickListener(HideVariantClickListener(this))

        percentButtons.add(diagramButton)
        percentButtons.add(textButton)
        percentButtons.add(hideButton)

        // A fixed sample value of 56.7 is used here and in textExample, so the diagram and text
        // previews show the same number.
        percentDiagramVariants.findViewById<CirclePercentDiagram>(R.id.diagramExample)!!.run {
            percentColor = ContextCompat.getColor(this@SettingsActivity, R.color.fat)
            trimColor = ContextCompat.getColor(this@SettingsActivity, R.color.background_white)
            percent = 56.7f.toFloat()
            invalidate()
        }

        percentDiagramVariants.findViewById<TextView>(R.id.textExample)!!.run {
            text = "56.7 %"
            setTextColor(ContextCompat.getColor(this@SettingsActivity, R.color.fat))
        }

        percentDiagramVariants.findViewById<TextView>(R.id.hideExample)!!.run {
            text = getLanguageResources().getText(R.string.hide)
        }

        val percentCursor = userDb.settingsRepo.dbHelper.readableDatabase.query("Preferences", preferenceColumns,
            "Type = ? AND Name = ?", arrayOf("Integer", "diary.percent.diagram.variant"), null, null, null)
        // A missing row or a value that is not a number gives variant 0, the diagram radio.
        val v = if (percentCursor.moveToFirst()) {
            (percentCursor.getString(percentCursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull() ?: 0
        } else {
            0
        }
        percentCursor.close()
        // Example: a stored 4 gives 4 % 3 = 1, so the text radio is checked.
        val selectedRadioIdx = v % percentButtons.size
        radioButtons[selectedRadioIdx].isChecked = true

// income pfc variants
        val incomePfcVariants = findViewById<View>(R.id.incomePfcVariants)!!

        val incomePfcRadio = incomePfcVariants.findViewById<RadioButton>(R.id.incomePfcRadio)!!
        val remainPfcRadio = incomePfcVariants.findViewById<RadioButton>(R.id.remainPfcRadio)!!

        pfcRadios.add(incomePfcRadio)
        pfcRadios.add(remainPfcRadio)

        incomePfcRadio.setOnClickListener(IncomePfcClickListener(this))
        remainPfcRadio.setOnClickListener(RemainPfcClickListener(this))

        val pfcCursor = userDb.settingsRepo.dbHelper.readableDatabase.query("Preferences", preferenceColumns,
            "Type = ? AND Name = ?", arrayOf("Integer", "diary.income.pfc.variant"), null, null, null)
        var pfcVariant = 0
        if (pfcCursor.moveToFirst()) {
            val value = (pfcCursor.getString(pfcCursor.getColumnIndexOrThrow("Value")) ?: "").toIntOrNull()
            if (value != null) {
                pfcVariant = value
            }
        }
        pfcCursor.close()

        // Example: a stored 1 checks the remain radio, and a stored 2 wraps to 0, the income
        // radio.
        pfcRadios[pfcVariant % pfcRadios.size].isChecked = true

        BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchLambda(this, 12))
    }

    /**
     * Ids 1–4 are the items added in onCreateContextMenu and map to ru, en, uk and pl. Each one
     * stores the language, renames the default norm, and returns RESULT_OK with
     * "extra.recreate.parent" set to true before finishing. Any other id only reaches the super
     * call.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> {
                LocaleUtils.setLanguage(userDb, "ru")
                saveDefaultCalorieNorm()
                val intent = Intent()
                intent.putExtra("extra.recreate.parent", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            2 -> {
                LocaleUtils.setLanguage(userDb, "en")
                saveDefaultCalorieNorm()
                val intent = Intent()
                intent.putExtra("extra.recreate.parent", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            3 -> {
                LocaleUtils.setLanguage(userDb, "uk")
                saveDefaultCalorieNorm()
                val intent = Intent()
                intent.putExtra("extra.recreate.parent", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            4 -> {
                LocaleUtils.setLanguage(userDb, "pl")
                saveDefaultCalorieNorm()
                val intent = Intent()
                intent.putExtra("extra.recreate.parent", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Reloads languageResources from the newly selected language first, so the norm name read
     * below is in the chosen language and not the one the screen opened with. It then renames the
     * first stored norm, marks it with action 1 and saves it.
     */
    fun saveDefaultCalorieNorm() {
        val languageContext = LocaleUtils.getLanguageContext(this, userDb)
        languageResources = languageContext.resources

        val defaultCalorieNorm = userDb.notificationRepo.loadFirstNorm()
        val calorieNormName = getLanguageResources().getString(R.string.defaultCalorieNormName)
        defaultCalorieNorm.name = calorieNormName
        defaultCalorieNorm.action = 1
        userDb.notificationRepo.updateNorm(defaultCalorieNorm)

        // java.sql.Date.toString yields the yyyy-mm-dd form, which is the date key passed to
        // DailyNormLoader for today.
        val currentDate = Date(Calendar.getInstance().timeInMillis)
        val diaryItem = DailyNormLoader.getNormForDate(userDb, currentDate.toString())
        // Only a daily norm that still uses the default gets the new name. The daily norm is saved
        // in either case.
        if (diaryItem.isDefaultNorm()) {
            diaryItem.setNormName(defaultCalorieNorm.name)
        }
        DailyNormLoader.saveDailyNorm(diaryItem, currentDate.toString(), userDb)
    }

    /**
     * Items are added only when the clicked view has the languageLayout id. Their ids 1–4 and
     * their order must stay aligned with onContextItemSelected and language_code.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (v.id == R.id.languageLayout) {
            val stringArray = getLanguageResources().getStringArray(R.array.language_name)
            menu.add(0, 1, 0, stringArray[0])
            menu.add(0, 2, 0, stringArray[1])
            menu.add(0, 3, 0, stringArray[2])
            menu.add(0, 4, 0, stringArray[3])
        }
    }

    /**
     * The toolbar home button goes through the back dispatcher, so it gets the same handling as
     * the callback registered at the end of onCreate.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
