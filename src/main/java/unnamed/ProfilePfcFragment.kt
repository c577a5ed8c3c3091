/*
 * Shows and edits the profile's calorie-norm formula screen, switching between a Mifflin layout
 * and a PFC-balance layout according to the current norm's mode. onCreateView builds a
 * SportResultHandler binding of required child views, and onViewCreated loads today's norm and a
 * NormKey of user data before binding both layouts. Dialogs and child screens report back through
 * onActivityResult by request code. Each branch changes norm or user fields, persists them through
 * the database repositories and LocaleUtils, then rebinds the affected layout. The recalculate
 * methods share one rule: a norm whose calorieNorm still equals the previous formula result is
 * recomputed, while a manually changed value is left alone.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.MeasurementFragment
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriecount.view.MifflinFormulaLayout
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout

import java.sql.Date
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class ProfilePfcFragment : BaseFragment() {
    /**
     * View binding created in onCreateView and cleared in onDestroy; every views!! access assumes
     * it is set between those calls.
     */
    var views: SportResultHandler? = null

    lateinit var mifflinFormulaLayout: MifflinFormulaLayout

    lateinit var pfcBalanceFormulaLayout: PfcBalanceFormulaLayout

    /**
     * The norm being shown and edited. It is assigned in onViewCreated and replaced when a norm is
     * chosen through request codes 250 or 260, so any access before onViewCreated throws.
     */
    lateinit var norm: Norm

    /**
     * Assigned only in the 250 and 260 branches, from the repository's firstNorm, to supply
     * baseCalories for the chosen norm.
     */
    lateinit var defaultNorm: Norm

    /**
     * User data (birthdate, height, weights, genders) read from the settings repository in
     * onViewCreated and passed to every formula calculation and layout bind.
     */
    lateinit var user: NormKey

    /**
     * Registered as the fragment result listener for the value dialog in showValueDialog.
     */
    val normDialogListener: MultiListener = MultiListener(this, 0)

    /**
     * Click delegate handed to the Mifflin layout in onViewCreated.
     */
    val weightClickDelegate: TaggedDelegate = TaggedDelegate(this, 19)

    /**
     * Click delegate handed to the PFC-balance layout in onViewCreated.
     */
    val pfcClickDelegate: DelegatingAdapter = DelegatingAdapter(this)

    companion object {
        // Opens a ValueDialog for the given mode and the current norm's id. It listens for the
        // result under the request key, tied to the fragment's lifecycle so the listener is
        // removed when the fragment is destroyed.
        @JvmStatic
        fun showValueDialog(fragment: ProfilePfcFragment, mode: Int) {
            val valueDialog = ValueDialog()
            val bundle = Bundle()
            bundle.putInt("bundle.dialog.mode", 0)
            bundle.putInt("bundle.norm.id", 1)
            valueDialog.arguments = bundle
            // These puts replace the values written into the bundle above with the requested mode
            // and the norm's real id.
            valueDialog.arguments?.putInt("bundle.dialog.mode", mode)
            valueDialog.arguments?.putInt("bundle.norm.id", fragment.norm.id)
            fragment.parentFragmentManager.setFragmentResultListener(
                "Pfc.Balance.Value.Dialog.request",
                fragment,
                fragment.normDialogListener
            )
            valueDialog.show(
                fragment.parentFragmentManager,
                "Pfc.Balance.Value.Dialog"
            )
        }
    }

    /**
     * Dispatches on norm mode: 0 takes the Mifflin path, 1 the PFC path, and any other mode
     * changes nothing. oldIndex is the formula result computed before the user data changed.
     */
    fun refreshFormula(oldIndex: Int) {
        if (norm.mode == 0) {
            recalculateMifflin(oldIndex)
        } else if (norm.mode == 1) {
            recalculatePfc()
        }
    }

    /**
     * Example: with oldIndex 2000 and calorieNorm 2000, the norm is recomputed from user. If
     * calorieNorm had been set to 1800 by hand, it stays 1800 and only the labels are rebound.
     */
    fun recalculateMifflin(oldIndex: Int) {
        // Only a norm still following the old formula result is recalculated
        if (norm.calorieNorm == oldIndex) {
            norm.calorieNorm = norm.formulaCalculator.calculateIndex(user)
            norm.updateNutrientNorms()
            LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
            LocaleUtils.applyUser(norm, user, database())
        }
        // Labels are rebound in both cases, so changed user data shows even when the norm itself
        // is kept.
        mifflinFormulaLayout.bindLabels(norm, user)
    }

    /**
     * Applies the same follow-the-formula rule as recalculateMifflin to every stored norm,
     * computing each new result from the current user. It calls only applyNorm and rebinds no
     * view.
     */
    fun recalculateAllMifflin(oldIndex: Int) {
        val notificationRepo = database().notificationRepo
        val iterator = notificationRepo.allItems.iterator()
        while (iterator.hasNext()) {
            val obj = iterator.next()
            // Every item in allItems is cast to Norm, so any other type throws. Each mode-0 entry
            // still following the old formula result is recalculated and persisted.
            val item = obj as Norm
            if (item.mode == 0 && item.calorieNorm == oldIndex) {
                item.calorieNorm = item.formulaCalculator.calculateIndex(user)
                item.updateNutrientNorms()
                LocaleUtils.applyNorm(item, LocaleUtils.currentSettings(), database())
            }
        }
    }

    /**
     * The norm is rederived from the user's PFC data before binding, so the layout and the saved
     * norm show the same updated values.
     */
    fun recalculatePfc() {
        norm.updateFromUserPfc(user)
        pfcBalanceFormulaLayout.bind(norm, user)
        LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
        LocaleUtils.applyUser(norm, user, database())
    }

    /**
     * Branches run only when resultCode is -1 (Activity.RESULT_OK); other result codes are
     * ignored. Each branch reads its extras through data!!, so a null Intent with a success code
     * throws.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == -1) {
            if (requestCode == 200) {
                // The picked birthdate arrives as epoch millis and is stored as a dd.MM.yyyy
                // string in the device locale.
                val l = data!!.getLongExtra("extra.date", 0L)
                val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = l
                simpleDateFormat.format(calendar.time)
                val string2 = simpleDateFormat.format(calendar.time)
                // The formula result is taken before the user changes, and calorieNorm is set to
                // it, so recalculateMifflin always recomputes the current norm with the new
                // birthdate. recalculateAllMifflin then updates stored norms that still matched
                // that old result.
                val i = norm.formulaCalculator.calculateIndex(user)
                norm.calorieNorm = i
                user.birthdate = string2
                recalculateMifflin(i)
                recalculateAllMifflin(i)
                database().settingsRepo.saveBirthdate(string2)
                return
            }
            if (requestCode == 210) {
                // Height defaults to 170 when the extra is absent. The same old-result-first order
                // as the birthdate branch applies.
                val j = data!!.getIntExtra("extra.height", 170)
                val i = norm.formulaCalculator.calculateIndex(user)
                norm.calorieNorm = i
                user.height = j
                recalculateMifflin(i)
                recalculateAllMifflin(i)
                database().settingsRepo.saveHeightInt(j)
                return
            }
            if (requestCode == 220) {
                // Extra mode 0 changes the current weight; any other value sets the final (target)
                // weight.
                if (data!!.getIntExtra("extra.mode", 0) == 0) {
                    // The old result is taken before user.weight changes, so refreshFormula and
                    // recalculateAllMifflin can tell which norms still follow the formula.
                    val i = norm.formulaCalculator.calculateIndex(user)
                    val f = data.getFloatExtra("extra.weight", 67.8f)
                    user.weight = f
                    if (norm.formulaCalculator.index == i) norm.formulaCalculator.index =
                        norm.formulaCalculator.calculateIndex(user)
                    refreshFormula(i)
                    recalculateAllMifflin(i)
                    val settingsRepo = database().settingsRepo
                    val d = f.toDouble()
                    settingsRepo.saveWeightFloat(d)
                    val calendar = Calendar.getInstance()
                    // Today's date, in yyyy-MM-dd form from java.sql.Date.toString, keys the diary
                    // weight entry.
                    val date = Date(calendar.timeInMillis)
                    calendar.add(Calendar.DAY_OF_YEAR, -1)
                    Date(calendar.timeInMillis)
                    val arrayOf = arrayOfNulls<String>(2)
                    val foodItem = FoodItem()
                    foodItem.date = date.toString()
                    foodItem.category = "Вес"
                    foodItem.amount = d
                    val mealsDao = database().mealsDao
                    arrayOf[0] = foodItem.date
                    arrayOf[1] = foodItem.category
                    foodItem.amountText = foodItem.formatter.format(foodItem.amount)
                    // The where clause and its two arguments, date and category, select today's
                    // weight row in the diary.
                    mealsDao.saveDiaryEntry(foodItem, "Date = ? AND Priem_pishy = ?", arrayOf)
                    // Both layouts show the current weight, so both weight lines are refreshed.
                    mifflinFormulaLayout.setWeightLine(user)
                    pfcBalanceFormulaLayout.setCurrentWeightLine(user)
                    return
                }
                val i = norm.formulaCalculator.calculateIndex(user)
                val f = data.getFloatExtra("extra.weight", 67.8f)
                val settingsRepo = database().settingsRepo
                val d = f.toDouble()
                settingsRepo.loadWeightDate()
                val Name = "Name"
                val finalWeight = "final.weight"
                // The final weight is written straight into the Preferences table. The row named
                // final.weight is updated, and a new row is inserted only when the update touched
                // none.
                val contentValues = ContentValuesFactory2.create(Name, finalWeight, "Type", "Float")
                contentValues.put("Value", d.toString())
                contentValues.put("Action", 1)
                val sQLiteDatabase = settingsRepo.dbHelper.writableDatabase
                val rows = sQLiteDatabase.update("Preferences", contentValues, "Name = ?", arrayOf(finalWeight))
                if (rows == 0) sQLiteDatabase.insert("Preferences", null, contentValues)
                // The in-memory user is updated after the write, so the PFC layout line and the
                // recalculations use the new target.
                user.finalWeight = d
                pfcBalanceFormulaLayout.setFinalWeightLine(user)
                refreshFormula(i)
                recalculateAllMifflin(i)
                return
            }
            if (requestCode == 230) {
                // A manually entered calorie norm, defaulting to the current value when the extra
                // is missing. Because it is set directly, the follow-the-formula rule matches it
                // only if it happens to equal the formula result.
                val i = data!!.getIntExtra("calorie.norm", norm.calorieNorm)
                norm.calorieNorm = i
                // Mode 0 refreshes the nutrient norms and each Mifflin line; other modes rederive
                // from the user and rebind the PFC layout.
                if (norm.mode == 0) {
                    norm.updateNutrientNorms()
                    LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
                    LocaleUtils.applyUser(norm, user, database())
                    mifflinFormulaLayout.bindValues(norm, user)
                    mifflinFormulaLayout.setProteinNormLine(norm)
                    mifflinFormulaLayout.setFatNormLine(norm)
                    mifflinFormulaLayout.setUglevodNormLine(norm)
                    return
                }
                norm.updateFromUser(user)
                pfcBalanceFormulaLayout.bind(norm, user)
                LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
                return
            }
            if (requestCode == 240) {
                // Grams of one nutrient, with type 0 for protein, 1 for fat and 2 for
                // carbsPercent, become a percent of calorieNorm: calories per gram × grams × 100 /
                // calorieNorm. The other two percents are then rebalanced to sum to 100. Any other
                // type leaves the percents as they were, but they are still saved.
                val f = data!!.getFloatExtra("extra.weight", 0.0f)
                val i = data.getIntExtra("extra.nutrient.type", 0)
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            val typedValue = TypedValue()
                            res().getValue(R.dimen.uglevod_calorie, typedValue, true)
                            norm.carbsPercent =
                                typedValue.float * f * 100.0f / norm.calorieNorm.toFloat()
                            // Example: carbs 50 and fat 30 gives protein 20. Carbs 80 and fat 30
                            // leaves no room for the fat, so protein becomes 0 and fat 20.
                            if (100.0f - norm.carbsPercent > norm.fatPercent) {
                                norm.proteinPercent =
                                    100.0f - norm.carbsPercent - norm.fatPercent
                            } else {
                                norm.proteinPercent = 0.0f
                                norm.fatPercent = 100.0f - norm.carbsPercent
                            }
                        }
                    } else {
                        val typedValue = TypedValue()
                        res().getValue(R.dimen.fat_calorie, typedValue, true)
                        norm.fatPercent =
                            typedValue.float * f * 100.0f / norm.calorieNorm.toFloat()
                        // Same rebalance with fat fixed: carbs take the remainder, and protein is
                        // cut only when the remainder can't cover it.
                        if (100.0f - norm.fatPercent > norm.proteinPercent) {
                            norm.carbsPercent =
                                100.0f - norm.fatPercent - norm.proteinPercent
                        } else {
                            norm.carbsPercent = 0.0f
                            norm.proteinPercent = 100.0f - norm.fatPercent
                        }
                    }
                } else {
                    // Protein uses Norm.proteinFactor in double precision. Fat takes the
                    // remainder, and carbs are cut only when fat has no room.
                    norm.proteinPercent =
                        (f.toDouble() * Norm.proteinFactor.toDouble() * 100.0 / norm.calorieNorm.toDouble()).toFloat()
                    if (100.0f - norm.proteinPercent > norm.carbsPercent) {
                        norm.fatPercent =
                            100.0f - norm.proteinPercent - norm.carbsPercent
                    } else {
                        norm.fatPercent = 0.0f
                        norm.carbsPercent = 100.0f - norm.proteinPercent
                    }
                }
                // The new percents are shown on the Mifflin labels and saved as three separate
                // settings before the norm is applied.
                mifflinFormulaLayout.bindLabels(norm, user)
                val settingsRepo = database().settingsRepo
                settingsRepo.saveProteinPercent(norm.proteinPercent.toDouble())
                settingsRepo.saveFatPercent(norm.fatPercent.toDouble())
                settingsRepo.saveUglevodPercent(norm.carbsPercent.toDouble())
                LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
                LocaleUtils.applyUser(norm, user, database())
                return
            }
            if (requestCode == 250) {
                // A norm id chosen on NormSampleFragment, which targets request 250. An id of 0 or
                // below skips loading and only refreshes the views.
                val i = data!!.getIntExtra("extra.current.norm.id", 1)
                if (i > 0) {
                    norm = database().notificationRepo.getNormById(i)
                    defaultNorm = database().notificationRepo.firstNorm
                    // The chosen norm's baseCalories come from the first stored norm's calories.
                    norm.baseCalories = defaultNorm.calories
                    database().settingsRepo.saveCurrentNormIndex(i)
                    LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
                    LocaleUtils.applyUser(norm, user, database())
                }
                // The interface color follows the norm's calories, so it is set before
                // updateFormulaViews and the measurement fragment read interfaceColor().
                setInterfaceColor(norm.calories)
                updateFormulaViews()
                mifflinFormulaLayout.bindLabels(norm, user)
                pfcBalanceFormulaLayout.bind(norm, user)
                // The measurement fragment must be registered under this tag; if it isn't, the !!
                // throws.
                val fragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment?
                fragment!!.setInterfaceColor(interfaceColor())
                fragment.bindHeaderAndButton()
                updateToolbar()
                return
            }
            if (requestCode == 260) {
                // Same as the 250 branch, but the id comes from the extra.norm.id key.
                val i = data!!.getIntExtra("extra.norm.id", 1)
                if (i > 0) {
                    norm = database().notificationRepo.getNormById(i)
                    defaultNorm = database().notificationRepo.firstNorm
                    norm.baseCalories = defaultNorm.calories
                    database().settingsRepo.saveCurrentNormIndex(i)
                    LocaleUtils.applyNorm(norm, LocaleUtils.currentSettings(), database())
                    LocaleUtils.applyUser(norm, user, database())
                }
                setInterfaceColor(norm.calories)
                updateFormulaViews()
                mifflinFormulaLayout.bindLabels(norm, user)
                pfcBalanceFormulaLayout.bind(norm, user)
                val fragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment?
                fragment!!.setInterfaceColor(interfaceColor())
                fragment.bindHeaderAndButton()
                updateToolbar()
                return
            }
        }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    final override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    final override fun onCreateContextMenu(
        menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, view, menuInfo)
    }

    /**
     * Inflates the layout without a parent and looks up each required child in a fixed order. id
     * always holds the last ID tried, so the failure message names the first missing view. The
     * root must be a RelativeLayout, and it fills both rootLayout and contentLayout in the
     * binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        var id = 0
        val rootView = layoutInflater.inflate(R.layout.fragment_profile_pfc, null as ViewGroup?, false)

        id = R.id.arrow
        val view2 = ViewBindings.findChildViewById<View>(rootView, id)
        val coloredImageButton1 = view2 as ColoredImageButton?
        if (coloredImageButton1 != null) {
            id = R.id.formulaHint
            val view3 = ViewBindings.findChildViewById<View>(rootView, id)
            val textView1 = view3 as TextView?
            if (textView1 != null) {
                id = R.id.formulaIcon
                val view4 = ViewBindings.findChildViewById<View>(rootView, id)
                val coloredImageButton2 = view4 as ColoredImageButton?
                if (coloredImageButton2 != null) {
                    id = R.id.formulaLine
                    val view5 = ViewBindings.findChildViewById<View>(rootView, id)
                    val linearLayout1 = view5 as LinearLayout?
                    if (linearLayout1 != null) {
                        id = R.id.formulaValue
                        val view6 = ViewBindings.findChildViewById<View>(rootView, id)
                        val textView2 = view6 as TextView?
                        if (textView2 != null) {
                            val relativeLayout = rootView as RelativeLayout
                            id = R.id.measurementContainer
                            val view7 = ViewBindings.findChildViewById<View>(rootView, id)
                            val linearLayout2 = view7 as LinearLayout?
                            if (linearLayout2 != null) {
                                id = R.id.mifflinFormulaLayout
                                val view8 = ViewBindings.findChildViewById<View>(rootView, id)
                                val mifflinFormulaLayout1 = view8 as MifflinFormulaLayout?
                                if (mifflinFormulaLayout1 != null) {
                                    id = R.id.pfcBalanceFormulaLayout
                                    val view9 = ViewBindings.findChildViewById<View>(rootView, id)
                                    val pfcBalanceFormulaLayout1 = view9 as PfcBalanceFormulaLayout?
                                    if (pfcBalanceFormulaLayout1 != null) {
                                        id = R.id.profileLayout
                                        val view10 = ViewBindings.findChildViewById<View>(rootView, id)
                                        val linearLayout3 = view10 as LinearLayout?
                                        if (linearLayout3 != null) {
                                            val binding = SportResultHandler()
                                            binding.rootLayout = relativeLayout
                                            binding.arrowButton = coloredImageButton1
                                            binding.formulaHint = textView1
                                            binding.formulaIcon = coloredImageButton2
                                            binding.formulaLine = linearLayout1
                                            binding.formulaValue = textView2
                                            binding.contentLayout = relativeLayout
                                            binding.mifflinLayout = mifflinFormulaLayout1
                                            binding.pfcLayout = pfcBalanceFormulaLayout1
                                            this.views = binding
                                            return relativeLayout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. If fail returns, onCreateView yields null and
        // the fragment has no view.
        ErrorReporter.fail("Missing required view with ID: " + rootView.resources.getResourceName(id))
        return null
    }

    final override fun onDestroy() {
        super.onDestroy()
        // After this, any views!! access throws NullPointerException.
        views = null
    }

    final override fun onResume() {
        super.onResume()
        updateToolbar()
    }

    /**
     * Order matters here. The layouts come from the binding first. The norm must be loaded before
     * setInterfaceColor and updateFormulaViews read its calories and mode. The user and its
     * genders must exist before either layout binds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mifflinFormulaLayout = views!!.mifflinLayout as MifflinFormulaLayout
        mifflinFormulaLayout.setClickDelegate(weightClickDelegate)
        mifflinFormulaLayout.setWords(res())
        pfcBalanceFormulaLayout = views!!.pfcLayout as PfcBalanceFormulaLayout
        pfcBalanceFormulaLayout.setClickDelegate(pfcClickDelegate)
        pfcBalanceFormulaLayout.setWords(res())
        backgroundColor = ContextCompat.getColor(requireContext(), R.color.background_white)
        val decimalFormatSymbols = FormatUtils.decimalSymbols('.')
        DecimalFormat("0", decimalFormatSymbols)
        DecimalFormat("0.0", decimalFormatSymbols)
        // Loads the norm for today's date string in yyyy-MM-dd form.
        norm = Assertions.loadNormForDate(database(),
            Date(Calendar.getInstance().timeInMillis).toString())
        setInterfaceColor(norm.calories)
        user = NormKey(database().settingsRepo)
        user.genders = res().getStringArray(R.array.genders)
        updateFormulaViews()
        mifflinFormulaLayout.bindLabels(norm, user)
        pfcBalanceFormulaLayout.bind(norm, user)
        val relativeLayout = views!!.rootLayout as RelativeLayout
        // A clickable root consumes touches, so they don't reach views beneath this fragment.
        relativeLayout.isClickable = true
    }

    /**
     * Reads interfaceColor() and norm.mode, so call it after setInterfaceColor and after norm is
     * replaced. Mode 0 shows only the Mifflin layout; every other mode shows only the PFC layout.
     */
    fun updateFormulaViews() {
        val textView = views!!.formulaHint as TextView
        textView.text = res().getString(R.string.formula)
        val white = ContextCompat.getColor(requireContext(), R.color.white)
        var coloredImageButton1 = views!!.formulaIcon as ColoredImageButton
        coloredImageButton1.setButtonColors(white, white)
        coloredImageButton1 = views!!.formulaIcon as ColoredImageButton
        coloredImageButton1.setImageColor(interfaceColor())
        coloredImageButton1 = views!!.arrowButton as ColoredImageButton
        coloredImageButton1.setButtonColors(white, white)
        coloredImageButton1 = views!!.arrowButton as ColoredImageButton
        coloredImageButton1.setImageColor(interfaceColor())
        if (norm.mode == 0) {
            val textView1 = views!!.formulaValue as TextView
            textView1.text = res().getString(R.string.formulaMifflin)
            val mifflinFormulaLayout = views!!.mifflinLayout as MifflinFormulaLayout
            mifflinFormulaLayout.visibility = View.VISIBLE
            val pfcBalanceFormulaLayout = views!!.pfcLayout as PfcBalanceFormulaLayout
            pfcBalanceFormulaLayout.visibility = View.GONE
        } else {
            val textView1 = views!!.formulaValue as TextView
            textView1.text = res().getString(R.string.formulaPfcBalance)
            val mifflinFormulaLayout = views!!.mifflinLayout as MifflinFormulaLayout
            mifflinFormulaLayout.visibility = View.GONE
            val pfcBalanceFormulaLayout = views!!.pfcLayout as PfcBalanceFormulaLayout
            pfcBalanceFormulaLayout.visibility = View.VISIBLE
        }
        val linearLayout = views!!.formulaLine as LinearLayout
        linearLayout.setOnClickListener(FormulaClickListener(this))
    }

    fun updateToolbar() {
        // Requires the host activity to have a view with R.id.toolbar; otherwise findViewById
        // returns null and setTitle throws.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(res().getString(R.string.ActivityProfileName))
        toolbar.setBackgroundColor(interfaceColor())
    }

    /**
     * Opens NormSampleFragment over fragmentContainer with the norm id and interface color. It
     * targets this fragment with request code 250, so the chosen norm comes back through
     * onActivityResult. The back stack entry lets Back close it.
     */
    open fun showNormSample(normId: Int) {
        val bundle1 = FormatUtils.createIntBundle(normId, interfaceColor(), "bundle.current.norm.id", "bundle.interface.color")
        val normSampleFragment: Fragment = NormSampleFragment()
        normSampleFragment.arguments = bundle1
        normSampleFragment.setTargetFragment(this, 250)
        normSampleFragment.arguments!!.putInt("bundle.interface.color", interfaceColor())
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
        transaction.add(R.id.fragmentContainer, normSampleFragment, "norm.sample.fragment")
        transaction.addToBackStack("norm.sample.fragment")
        transaction.commit()
    }
}
