/*
 * Shows and edits the user's calorie and nutrient norm, with one of two formula layouts visible
 * depending on the current norm's formula type. Each layout reports taps through a click delegate,
 * which opens a dialog or a child fragment. Their results come back to onActivityResult, or to a
 * FragmentResultListener for the PFC balance dialog. Each result updates the shared user and norm,
 * recalculates norms that still follow the Mifflin result, and writes preferences, the norms and
 * formulas tables, and today's diary entries. The old formula calorie must be computed before a
 * user field changes, because later steps compare against it.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentResultListener
import com.obvolix.caloriecount.MeasurementFragment
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.databinding.FragmentProfilePfcBinding
import com.obvolix.caloriecount.dialog.BguWeightDF
import com.obvolix.caloriecount.dialog.CalorieNormKeyboardDF
import com.obvolix.caloriecount.dialog.CalorieNormPickerDF
import com.obvolix.caloriecount.dialog.CustomDatePicker
import com.obvolix.caloriecount.dialog.PfcBalanceMultiplierDialog
import com.obvolix.caloriecount.dialog.UserHeightDF
import com.obvolix.caloriecount.dialog.UserWeightDF
import com.obvolix.caloriecount.dialog.base.CalorieNormDF
import com.obvolix.caloriecount.objects.Diary
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.User
import com.obvolix.caloriecount.view.MifflinFormulaLayout
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout
import com.obvolix.caloriecount.view.SubviewClickDelegate
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Open so subclasses can override showNormSampleFragment. Relies on BaseFragment for userDb,
 * languageResources, interfaceColor and backgroundColor.
 */
open class ProfileFragment : BaseFragment() {
    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroy.
     */
    private var _binding: FragmentProfilePfcBinding? = null
    /**
     * Throws once the binding is cleared, so it may only be read while the view exists.
     */
    private val binding get() = _binding!!

    private lateinit var mifflinFormulaLayout: MifflinFormulaLayout
    private lateinit var pfcBalanceFormulaLayout: PfcBalanceFormulaLayout

    /**
     * Formats with no decimal places and with one decimal place. Both always use '.' as the
     * separator, whatever the device locale.
     */
    protected lateinit var dec0: DecimalFormat
    protected lateinit var dec1: DecimalFormat
    /**
     * Built from the stored preferences. Every dialog result edits it in place and then writes the
     * changed field back to preferences.
     */
    protected lateinit var user: User
    /**
     * The norm in effect today. It is replaced when another norm is picked from the sample list or
     * the schedule.
     */
    protected lateinit var norm: Norm
    /**
     * Only used to copy its colour into norm.defaultColor after a norm switch.
     */
    private lateinit var defaultNorm: Norm

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater, not the inflater passed in, and without
        // attaching to the container.
        _binding = FragmentProfilePfcBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Order matters here: the layouts need their delegates and words first, and norm must be
     * loaded before setFormulaLine and setFields read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mifflinFormulaLayout = binding.mifflinFormulaLayout
        mifflinFormulaLayout.setClickDelegate(mifflinClickDelegate)
        mifflinFormulaLayout.setWords(languageResources)
        pfcBalanceFormulaLayout = binding.pfcBalanceFormulaLayout
        pfcBalanceFormulaLayout.setClickDelegate(pfcBalanceClickDelegate)
        pfcBalanceFormulaLayout.setWords(languageResources)

        // Fixed white background, while interfaceColor below follows the loaded norm.
        backgroundColor = ContextCompat.getColor(requireContext(), R.color.background_white)
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        dec0 = DecimalFormat("0", symbols)
        dec1 = DecimalFormat("0.0", symbols)

        // java.sql.Date.toString gives yyyy-mm-dd, the key loadNorm uses to find today's norm.
        val date = Date(Calendar.getInstance().timeInMillis)
        norm = DayFragment.loadNorm(userDb, date.toString())
        interfaceColor = norm.colorAdjust

        // User is created after the norm. Gender names come from the language resources, so labels
        // follow the app language rather than the system one.
        user = User(userDb.preferences)
        user.setGenderNames(languageResources.getStringArray(R.array.genders))
        // Chooses which formula layout is visible from norm.formulaType, before either layout is
        // filled.
        setFormulaLine()
        mifflinFormulaLayout.setFields(norm, user)
        pfcBalanceFormulaLayout.setFields(norm, user)

        // Stops taps on the root from reaching views underneath this fragment.
        blockBackgroundClick(binding.root)
    }

    /**
     * Handles taps inside the Mifflin formula layout, keyed by the tapped sub-view id. The data
     * map is not read.
     */
    private val mifflinClickDelegate: SubviewClickDelegate = object : SubviewClickDelegate {
        override fun onClick(id: Int, data: HashMap<String, Any>) {
            if (id == R.id.genderLine) {
                // The formula calorie is computed before the gender changes. Assigning it to
                // norm.calorie makes resetMifflinNorm treat the current norm as following the
                // formula, so it is always recalculated.
                val oldFormulaCalorieNorm = norm.mifflinFormula.calculateCalorie(user)
                norm.calorie = oldFormulaCalorieNorm
                // Toggles between the two genders: 0 becomes 1, and 1 becomes 0.
                user.gender = (user.gender + 1) % 2
                mifflinFormulaLayout.setGenderLine(user)
                // Recalculates the current norm from the new gender. resetNorms then does the same
                // for every stored Mifflin norm whose calorie still equals the old formula result.
                resetMifflinNorm(oldFormulaCalorieNorm)
                resetNorms(oldFormulaCalorieNorm)
                // Saved only after the norms are updated. The in-memory user already holds the new
                // gender.
                userDb.preferences.genderId = user.gender
                } else if (id == R.id.birthdayLine) {
                // The result comes back to onActivityResult under requestBirthday as an
                // epoch-millis extra.
                val datePicker = CustomDatePicker.newInstance()
                datePicker.setTargetFragment(this@ProfileFragment, requestBirthday)
                datePicker.show(requireFragmentManager(), "custom.date.picker.dialog")
            } else if (id == R.id.heightLine) {
                val heightDF = UserHeightDF()
                heightDF.setTargetFragment(this@ProfileFragment, requestHeight)
                heightDF.show(requireFragmentManager(), "user.height.dialog")
                } else if (id == R.id.weightLine) {
                val weightDF = UserWeightDF.getInstance()
                // Mode 0 asks for the current weight, while the PFC layout also uses mode 1 for
                // the final weight. The dialog echoes the mode back as extra.mode.
                weightDF.requireArguments().putInt("bundle.mode", 0)
                weightDF.setTargetFragment(this@ProfileFragment, requestWeight)
                weightDF.show(requireFragmentManager(), "user.weight.dialog")
                } else if (id == R.id.normLine) {
                // Рассчитанная норма калорий
                showCalorieNormDialog(norm.calorie)
                } else if (id == R.id.normReset) {
                // Восстановить рассчитанную норму калорий
                resetCurrentNorm(norm.calorie)
                } else if (id == R.id.normList) {
                // Показать список норм
                val selectedId: Int = if (norm.isExists && userDb.norms.contain(norm.id)) {
                    // The norm counts as selected in the list only while its calorie still matches
                    // the stored copy. An edited calorie passes -1, so nothing is preselected.
                    val sn = userDb.norms.get(norm.id)
                    if (norm.calorie == sn.calorie) norm.id else -1
                } else -1
                showNormSampleFragment(selectedId)
                } else if (id == R.id.normSchedule) {
                // Показать расписание норм
                val normScheduleFragment: NormScheduleFragment = NormScheduleFragment.newInstance(interfaceColor)
                // The schedule fragment returns through onActivityResult under
                // requestNormSchedule.
                normScheduleFragment.setTargetFragment(this@ProfileFragment, requestNormSchedule)
                val bundle = normScheduleFragment.requireArguments()
                bundle.putInt("extra.interface.color", interfaceColor)

                // Open the fragment
                val fragmentManager = fragmentManager
                // Added on top of fragmentContainer rather than replacing, and put on the back
                // stack, so Back returns to this profile.
                val fragmentTransaction = fragmentManager!!.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                fragmentTransaction.add(R.id.fragmentContainer, normScheduleFragment, "norm.schedule.fragment")
                fragmentTransaction.addToBackStack("norm.schedule.fragment")
                fragmentTransaction.commit()
                } else if (id == R.id.proteinNormLine) {
                // Выбрать кнопку норм БЖУ
                var calorieNorm = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.proteinPercent)
                // Grams of protein come from the protein percent of the calorie norm via
                // getNutrientCalorie and getNutrientWeight. The weight dialog is then opened with
                // type 0.
                val proteinNorm = norm.getNutrientWeight(calorieNorm, norm.proteinEnergy)
                // The nutrient type passed here (0 protein, 1 fat, 2 uglevod) is echoed back as
                // extra.nutrient.type and picks the setter in onActivityResult.
                val bguWeightDF = BguWeightDF.newInstance(proteinNorm, 0, norm.calorie)
                bguWeightDF.setTargetFragment(this@ProfileFragment, requestNutrient)
                bguWeightDF.show(requireFragmentManager(), "bguWeightDF")
                } else if (id == R.id.fatNormLine) {
                var calorieNorm = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.fatPercent)
                val fatNorm = norm.getNutrientWeight(calorieNorm, norm.fatEnergy)
                val bguWeightDF = BguWeightDF.newInstance(fatNorm, 1, norm.calorie)
                bguWeightDF.setTargetFragment(this@ProfileFragment, requestNutrient)
                bguWeightDF.show(requireFragmentManager(), "bguWeightDF")
                } else if (id == R.id.uglevodNormLine) {
                var calorieNorm = norm.getNutrientCalorie(norm.calorie.toFloat(), norm.uglevodPercent)
                val uglevodNorm = norm.getNutrientWeight(calorieNorm, norm.uglevodEnergy)
                val bguWeightDF = BguWeightDF.newInstance(uglevodNorm, 2, norm.calorie)
                bguWeightDF.setTargetFragment(this@ProfileFragment, requestNutrient)
                bguWeightDF.show(requireFragmentManager(), "bguWeightDF")
            }
        }
    }

    /**
     * Handles taps inside the PFC balance layout. Weight lines reuse the user weight dialog, and
     * value containers open the multiplier dialog; weightContainer does nothing.
     */
    private val pfcBalanceClickDelegate: SubviewClickDelegate = object : SubviewClickDelegate {
        override fun onClick(id: Int, data: HashMap<String, Any>) {
            if (id == R.id.currentWeightLine) {
                val weightDF: UserWeightDF = UserWeightDF.getInstance()
                weightDF.requireArguments().putInt("bundle.mode", 0)
                weightDF.setTargetFragment(this@ProfileFragment, requestWeight)
                weightDF.show(requireFragmentManager(), "user.weight.dialog")
            } else if (id == R.id.finalWeightLine) {
                val weightDF: UserWeightDF = UserWeightDF.getInstance()
                // Mode 1 makes the weight result update the final (goal) weight instead of the
                // current weight.
                weightDF.requireArguments().putInt("bundle.mode", 1)
                weightDF.setTargetFragment(this@ProfileFragment, requestWeight)
                weightDF.show(requireFragmentManager(), "user.weight.dialog")
            } else if (id == R.id.weightContainer) {
            } else if (id == R.id.proteinValueContainer) {
                // The argument is the value mode for the multiplier dialog, with the same 0, 1, 2
                // order as the nutrient lines.
                showPfcBalanceValueDialog(0)
            } else if (id == R.id.fatValueContainer) {
                showPfcBalanceValueDialog(1)
                } else if (id == R.id.uglevodValueContainer) {
                showPfcBalanceValueDialog(2)
                } else if (id == R.id.normList) {
                // Показать список норм
                val selectedId: Int = if (norm.isExists && userDb.norms.contain(norm.id)) {
                    val sn = userDb.norms.get(norm.id)
                    if (norm.calorie == sn.calorie) norm.id else -1
                } else -1
                showNormSampleFragment(selectedId)
                } else if (id == R.id.normSchedule) {
                // Показать расписание норм
                val normScheduleFragment: NormScheduleFragment = NormScheduleFragment.newInstance(interfaceColor)
                normScheduleFragment.setTargetFragment(this@ProfileFragment, requestNormSchedule)
                val bundle = normScheduleFragment.requireArguments()
                bundle.putInt("extra.interface.color", interfaceColor)

                // Open the fragment
                val fragmentManager = fragmentManager
                val fragmentTransaction = fragmentManager!!.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                fragmentTransaction.add(R.id.fragmentContainer, normScheduleFragment, "norm.schedule.fragment")
                fragmentTransaction.addToBackStack("norm.schedule.fragment")
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Routes each returned result by request code. Anything other than RESULT_OK is ignored, so a
     * cancelled dialog changes nothing. Every branch other than the last two expects a non-null
     * data intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        var measurementFragment: MeasurementFragment

        if (requestCode == requestBirthday) {
            // Если возвращается дата -- то с выбора даты рождения
            val value = data!!.getLongExtra("extra.date", 0L)
            // The birthday is stored as a dd.MM.yyyy string in the default locale, not as millis.
            val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            val cl_t = Calendar.getInstance()
            cl_t.timeInMillis = value
            val birthday = format.format(cl_t.time)
            // Same pattern as the gender toggle: capture the old formula result, force the current
            // norm to it, change the user field, then recalculate.
            val oldFormulaCalorieNorm = norm.mifflinFormula.calculateCalorie(user)
            norm.calorie = oldFormulaCalorieNorm
            user.birthday = birthday
            resetMifflinNorm(oldFormulaCalorieNorm)
            resetNorms(oldFormulaCalorieNorm)
            userDb.preferences.birthday = birthday
        } else if (requestCode == requestHeight) {
            // Falls back to 170 if the dialog returned no height.
            val height = data!!.getIntExtra("extra.height", 170)
            val oldFormulaCalorieNorm = norm.mifflinFormula.calculateCalorie(user)
            norm.calorie = oldFormulaCalorieNorm
            user.height = height
            resetMifflinNorm(oldFormulaCalorieNorm)
            resetNorms(oldFormulaCalorieNorm)
            userDb.preferences.userHeight = height
        } else if (requestCode == requestWeight) {
            // Mode 0 is the current weight and feeds the Mifflin formula. Any other mode is the
            // final weight and only affects the PFC balance.
            val mode = data!!.getIntExtra("extra.mode", 0)
            if (mode == 0) {
                // Captured before user.weight changes. If mifflinFormula.calorie still equals it,
                // the stored formula value is moved to the new result.
                val oldFormulaCalorieNorm = norm.mifflinFormula.calculateCalorie(user)
                val weight = data.getFloatExtra("extra.weight", 67.8f)
                user.weight = weight
                if (norm.mifflinFormula.calorie == oldFormulaCalorieNorm) {
                    norm.mifflinFormula.calorie = norm.mifflinFormula.calculateCalorie(user)
                }
                // Unlike the gender and height branches, norm.calorie is not forced here. A
                // manually edited Mifflin norm is left alone, while a PFC balance norm is always
                // re-derived.
                resetCurrentNorm(oldFormulaCalorieNorm)
                resetNorms(oldFormulaCalorieNorm)
                userDb.preferences.userWeight = weight.toDouble()
                // Изменить/установить запись по весу в дневнике
                val today = Calendar.getInstance()
                // Today's date as a yyyy-mm-dd string, used as the diary key for the weight entry.
                val todaySql = Date(today.timeInMillis)
                today.add(Calendar.DAY_OF_YEAR, -1)
                val yesterdaySql = Date(today.timeInMillis)
                val diary = Diary()
                diary.date = todaySql.toString()
                diary.eating = "Вес"
                diary.userWeight = weight
                // Writes today's weight entry through insertUserWeight. The label string passed in
                // eating identifies the entry type.
                userDb.diaries.insertUserWeight(diary)
                mifflinFormulaLayout.setWeightLine(user)
                pfcBalanceFormulaLayout.setCurrentWeightLine(user)
            } else {
                // The final weight is not a Mifflin input, so this value is unchanged and
                // resetMifflinNorm only takes effect if the calorie already equals it.
                val oldFormulaCalorieNorm = norm.mifflinFormula.calculateCalorie(user)
                val weight = data.getFloatExtra("extra.weight", 67.8f)
                userDb.preferences.finalUserWeight = weight.toDouble()
                user.finalWeight = weight.toDouble()
                pfcBalanceFormulaLayout.setFinalWeightLine(user)
                resetCurrentNorm(oldFormulaCalorieNorm)
                resetNorms(oldFormulaCalorieNorm)
                }
        } else if (requestCode == requestCalorie) {
            // Keeps the current calorie if the dialog sent no value.
            val calorie = data!!.getIntExtra("calorie.norm", norm.calorie)
            norm.calorie = calorie
            // Formula type 0 (Mifflin) packs the typed calorie into the Mifflin formula and
            // refreshes only the affected lines. Any other type goes through
            // packPfcBalanceFormula.
            if (norm.formulaType == 0) {
                norm.packMifflinFormula()
                saveCalorieNormDiary(norm, todaySqlDate, userDb)
                updateSourceNorm(norm, user, userDb)
                mifflinFormulaLayout.setCalorieNormLine(norm, user)
                mifflinFormulaLayout.setProteinNormLine(norm)
                mifflinFormulaLayout.setFatNormLine(norm)
                mifflinFormulaLayout.setUglevodNormLine(norm)
            } else {
                // In this branch the source norm in the norms table is not updated; only the diary
                // records the new value.
                norm.packPfcBalanceFormula(user)
                pfcBalanceFormulaLayout.setFields(norm, user)
                saveCalorieNormDiary(norm, todaySqlDate, userDb)
            }
        } else if (requestCode == requestNutrient) {
            // The returned grams replace one nutrient's percent, and the setters rebalance the
            // other two so the three sum to 100.
            val nutrientNorm = data!!.getFloatExtra("extra.weight", 0F)
            val nutrient = data.getIntExtra("extra.nutrient.type", 0)
            when (nutrient) {
                0 -> setProteinNorm(nutrientNorm)
                1 -> setFatNorm(nutrientNorm)
                2 -> setUglevodNorm(nutrientNorm)
            }
            // Only the Mifflin layout is refreshed, because the nutrient lines are opened from
            // that layout.
            mifflinFormulaLayout.setFields(norm, user)
            // Percents are persisted as doubles in preferences, as well as in the diary and the
            // source norm.
            userDb.preferences.proteinPercent = norm.proteinPercent.toDouble()
            userDb.preferences.fatPercent = norm.fatPercent.toDouble()
            userDb.preferences.uglevodPercent = norm.uglevodPercent.toDouble()
            saveCalorieNormDiary(norm, todaySqlDate, userDb)
            updateSourceNorm(norm, user, userDb)
        } else if (requestCode == requestNormList){
            // A returned id of 0 or less keeps the current norm, but the colour, layouts, header
            // and toolbar are still refreshed below.
            val currentNormId = data!!.getIntExtra("extra.current.norm.id", 1)
            if (currentNormId > 0) {
                norm = userDb.norms.get(currentNormId)
                // The default norm's colour is copied onto the chosen norm as its defaultColor.
                defaultNorm = userDb.norms.default
                norm.defaultColor = defaultNorm.colorAdjust
                userDb.preferences.currentNormId = currentNormId
                // -- это для статистики (сколько дней пользователь "отсидел" на каждой норме)
                saveCalorieNormDiary(norm, todaySqlDate, userDb)
                updateSourceNorm(norm, user, userDb)
            }
            // The new norm's colour becomes the interface colour. It is pushed to the measurement
            // header and the toolbar so the whole screen changes tint together.
            interfaceColor = (norm.colorAdjust)
            setFormulaLine()
            mifflinFormulaLayout.setFields(norm, user)
            pfcBalanceFormulaLayout.setFields(norm, user)

            // Expects a MeasurementFragment tagged measurementFragment in the same manager; the
            // cast throws if it is absent.
            measurementFragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment
            measurementFragment.interfaceColor = interfaceColor
            measurementFragment.setHeaderLayout()
            setToolbar()
        } else if (requestCode == requestNormSchedule){
            // Same handling as the norm list result, but the id arrives under extra.norm.id from
            // the schedule fragment.
            val normId = data!!.getIntExtra("extra.norm.id", 1)
            if (normId > 0) {
                norm = userDb.norms.get(normId)
                defaultNorm = userDb.norms.default
                norm.defaultColor = defaultNorm.colorAdjust
                userDb.preferences.currentNormId = normId
                // -- это для статистики (сколько дней пользователь "отсидел" на каждой норме)
                saveCalorieNormDiary(norm, todaySqlDate, userDb)
                updateSourceNorm(norm, user, userDb)
            }
            interfaceColor = norm.colorAdjust
            setFormulaLine()
            mifflinFormulaLayout.setFields(norm, user)
            pfcBalanceFormulaLayout.setFields(norm, user)

            measurementFragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment
            measurementFragment.interfaceColor = interfaceColor
            measurementFragment.setHeaderLayout()
            setToolbar()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume, because other screens may retitle or recolour the shared
        // activity toolbar.
        setToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is cleared in onDestroy, not onDestroyView, so it outlives the view until
        // the fragment itself is destroyed.
        _binding = null
    }

    // Строка выбора формулы
    private fun setFormulaLine() {
        // Paints the formula row in the interface colour and shows exactly one of the two layouts
        // for norm.formulaType.
        binding.formulaHint.text = languageResources.getString(R.string.formula)
        val white = ContextCompat.getColor(requireContext(), R.color.white)
        binding.formulaIcon.setButtonColors(white, white)
        binding.formulaIcon.setImageColor(interfaceColor)
        binding.arrow.setButtonColors(white, white)
        binding.arrow.setImageColor(interfaceColor)
        if (norm.formulaType == 0) {
            binding.formulaValue.text = languageResources.getString(R.string.formulaMifflin)
            binding.mifflinFormulaLayout.setVisibility(View.VISIBLE)
            binding.pfcBalanceFormulaLayout.setVisibility(View.GONE)
        } else {
            binding.formulaValue.text = languageResources.getString(R.string.formulaPfcBalance)
            binding.mifflinFormulaLayout.setVisibility(View.GONE)
            binding.pfcBalanceFormulaLayout.setVisibility(View.VISIBLE)
        }
        // Tapping the row flips the formula type, persists both formula rows, and converts the
        // norm with switchFormula. It then saves, and calls this method again to update the label
        // and visibility.
        binding.formulaLine.setOnClickListener {
            norm.formulaType = (norm.formulaType + 1) % 2
            userDb.formulas.updatePfcBalance(norm)
            userDb.formulas.updateMifflin(norm)
            norm.switchFormula(user)
            binding.mifflinFormulaLayout.setFields(norm, user)
            binding.pfcBalanceFormulaLayout.setFields(norm, user)
            saveCalorieNormDiary(norm, todaySqlDate, userDb)
            updateSourceNorm(norm, user, userDb)
            setFormulaLine()
        }
    }

    /**
     * The loop variable shadows the norm property, so this walks every stored norm, not just the
     * current one. A Mifflin norm whose calorie equals the old formula result is treated as
     * formula-driven and recalculated. Manually set calories are left unchanged.
     */
    protected fun resetNorms(oldFormulaCalorieNorm: Int) {
        for (norm in userDb.norms.all) {
            if (norm.formulaType == 0 && norm.calorie == oldFormulaCalorieNorm) {
                norm.calorie = norm.mifflinFormula.calculateCalorie(user)
                norm.packMifflinFormula()
                updateSourceNorm(norm, user, userDb)
            }
        }
    }

    // -- Пересчитать норму КБЖУ, использованную пользователем, но потом изменившую данные пользователя
    protected fun resetCurrentNorm(formulaCalorie: Int) {
        // Type 0 recalculates only if the calorie still follows the formula. Type 1 always
        // re-derives the PFC balance from the user. Other types do nothing.
        if (norm.formulaType == 0) {
            resetMifflinNorm(formulaCalorie)
        } else if (norm.formulaType == 1) {
            resetPfcBalanceNorm()
        }
    }

    /**
     * For example, if the old formula gave 2000 and norm.calorie is 2000, the norm is recalculated
     * and saved. If the user had set 1800, only the layout is refreshed.
     */
    private fun resetMifflinNorm(formulaCalorie: Int) {
        if (norm.calorie == formulaCalorie) {
            norm.calorie = norm.mifflinFormula.calculateCalorie(user)
            norm.packMifflinFormula()
            saveCalorieNormDiary(norm, todaySqlDate, userDb)
            updateSourceNorm(norm, user, userDb)
        }
        mifflinFormulaLayout.setFields(norm, user)
    }

    private fun resetPfcBalanceNorm() {
        // Recomputes the norm from the PFC balance formula and the current user, then refreshes
        // the layout, today's diary and the stored norm, in that order.
        norm.unpackPfcBalanceFormula(user)
        pfcBalanceFormulaLayout.setFields(norm, user)
        saveCalorieNormDiary(norm, todaySqlDate, userDb)
        updateSourceNorm(norm, user, userDb)
    }

    protected fun setProteinNorm(proteinWeight: Float) {
        // Converts grams to a percent of the calorie norm. With 100 g, an energy of 4 and 2000
        // kcal, that is 100*4*100/2000 = 20. A calorie of 0 gives an infinite or NaN percent.
        norm.proteinPercent = proteinWeight * norm.proteinEnergy * 100 / norm.calorie
        // Fat absorbs the difference while room is left. With uglevod at 50, fat becomes 30. With
        // uglevod at 85, fat drops to 0 and uglevod is cut to 80.
        if (100 - norm.proteinPercent > norm.uglevodPercent) {
            norm.fatPercent = 100 - norm.proteinPercent - norm.uglevodPercent
        } else {
            norm.fatPercent = 0F
            norm.uglevodPercent = 100 - norm.proteinPercent
            }
    }

    protected fun setFatNorm(fatWeight: Float) {
        val value = TypedValue()
        // Unlike protein, the energy per gram is read from a dimension resource rather than from
        // the norm.
        languageResources.getValue(R.dimen.fat_calorie, value, true)
        norm.fatPercent = fatWeight * value.float * 100 / norm.calorie
        // Uglevod absorbs the difference first. When fat leaves no room beyond protein, uglevod
        // becomes 0 and protein takes 100 minus fat.
        if (100 - norm.fatPercent > norm.proteinPercent) {
            norm.uglevodPercent = 100 - norm.fatPercent - norm.proteinPercent
        } else {
            norm.uglevodPercent = 0F
            norm.proteinPercent = 100 - norm.fatPercent
        }
    }

    /**
     * Rotates the balancing order again: protein absorbs the difference, and fat is cut only when
     * protein would go to 0 or below.
     */
    protected fun setUglevodNorm(uglevodWeight: Float) {
        val value = TypedValue()
        languageResources.getValue(R.dimen.uglevod_calorie, value, true)
        norm.uglevodPercent = uglevodWeight * value.float * 100 / norm.calorie
        if (100 - norm.uglevodPercent > norm.fatPercent) {
            norm.proteinPercent = 100 - norm.uglevodPercent - norm.fatPercent
        } else {
            norm.proteinPercent = 0F
            norm.fatPercent = 100 - norm.uglevodPercent
            }
    }

    protected fun showCalorieNormDialog(calorieNorm: Int) {
        val calendarTime = Calendar.getInstance().timeInMillis
        // The stored layout preference picks a keyboard entry or a picker. Both return the value
        // as calorie.norm under requestCalorie.
        val dialogLayout: Int = userDb.preferences.calorieNormDialogLayout
        val color = interfaceColor
        if (dialogLayout == CalorieNormDF.LAYOUT_MODE_NUMBER) {
            val calorieNormDF = CalorieNormKeyboardDF.newInstance(calendarTime, calorieNorm, color)
            calorieNormDF.setTargetFragment(this@ProfileFragment, requestCalorie)
            calorieNormDF.show(requireFragmentManager(), "norma.calorie.keyboard.dialog")
        } else {
            val calorieNormDF = CalorieNormPickerDF.newInstance(calendarTime, calorieNorm, color)
            calorieNormDF.setTargetFragment(this@ProfileFragment, requestCalorie)
            calorieNormDF.show(requireFragmentManager(), "norma.calorie.picker.dialog")
        }
    }

    /**
     * Fires after the PFC multiplier dialog posts its result. It reloads today's norm from the
     * database and re-derives the balance, so the view reflects what the dialog stored.
     */
    private val dialogResultListener: FragmentResultListener =
        FragmentResultListener { requestKey, _ ->
            when (requestKey) {
                "Pfc.Balance.Value.Dialog.request" -> {
                    val dateNow = Date(Calendar.getInstance().timeInMillis)
                    norm = DayFragment.loadNorm(userDb, dateNow.toString())
                    resetPfcBalanceNorm()
                }
            }
        }

    private fun showPfcBalanceValueDialog(mode: Int) {
        val dialogFragment: PfcBalanceMultiplierDialog = PfcBalanceMultiplierDialog.getInstance()
        // getInstance is expected to supply an arguments bundle; if it is null these puts are
        // skipped.
        dialogFragment.arguments?.putInt("bundle.dialog.mode", mode)
        dialogFragment.arguments?.putInt("bundle.norm.id", norm.id)
        // Registered before each show, with this fragment as lifecycle owner, so the listener is
        // only delivered while it is at least started. A new registration replaces the previous
        // one for the key.
        parentFragmentManager.setFragmentResultListener("Pfc.Balance.Value.Dialog.request", this, dialogResultListener)
        dialogFragment.show(parentFragmentManager, "Pfc.Balance.Value.Dialog")
    }

    /**
     * Opens the list of stored norms with the given id preselected, or -1 for none. The choice
     * returns under requestNormList.
     */
    protected open fun showNormSampleFragment(selectedNormId: Int) {
        val normSamplesFragment: NormSamplesFragment = NormSamplesFragment.newInstance(selectedNormId, interfaceColor)
        normSamplesFragment.setTargetFragment(this@ProfileFragment, requestNormList)
        val bundle = normSamplesFragment.requireArguments()
        bundle.putInt("bundle.interface.color", interfaceColor)

        // Open the fragment
        val fragmentManager = parentFragmentManager
        // Uses parentFragmentManager, unlike the schedule screen which uses the deprecated
        // fragmentManager, but both add on top with a back-stack entry.
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
        fragmentTransaction
                .add(R.id.fragmentContainer, normSamplesFragment, "norm.sample.fragment")
        fragmentTransaction.addToBackStack("norm.sample.fragment")
        fragmentTransaction.commit()
    }

    /**
     * Needs an activity that has a Toolbar with id toolbar; the non-null assertion throws
     * otherwise.
     */
    protected fun setToolbar() {
        val activity = requireActivity()
        val toolbar: Toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = (languageResources.getString(R.string.ActivityProfileName))
        toolbar.setBackgroundColor(interfaceColor)
    }

    /**
     * The request codes only need to be distinct from each other. The norm list and schedule codes
     * are public so other classes can refer to them.
     */
    companion object {
        const val TAG = "profile.fragment"
        const val requestNormList = 250
        const val requestNormSchedule = 260
        private const val requestBirthday = 200
        private const val requestHeight = 210
        private const val requestWeight = 220
        private const val requestCalorie = 230
        private const val requestNutrient = 240

        /**
         * Always attaches an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance(): ProfileFragment {
            return ProfileFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * Writes two diary rows for the given date: the calorie and percent split, and a companion
         * row carrying the norm's name, id and formula type.
         */
        @JvmStatic
        fun saveCalorieNormDiary(norm: Norm,
                                 date: String,
                                 userDb: SingletonUserDatabase) {
            var diary = Diary()
            diary.userCalorie = norm.calorie
            diary.eating = "Норма калорий"
            diary.date = date
            diary.protein = norm.proteinPercent
            diary.fat = norm.fatPercent
            diary.uglevod = norm.uglevodPercent
            // The weight field holds 0 for the default norm and the norm's colour otherwise.
            if (norm.isDefault) {
                diary.weight = 0
                } else {
                diary.weight = norm.color
            }
            userDb.diaries.insertUserCalorieNorm(diary)
            // Кроме того, добавить в дневник запись с названием, id и типом формулы нормы
            diary = Diary()
            // Fields are reused to carry other data: weight holds the norm id and calorie holds
            // the formula type as a float.
            diary.eating = "Дополнение нормы калорий"
            diary.date = date
            diary.name = norm.name
            diary.weight = norm.id // Id by User Database
            diary.calorie = norm.formulaType.toFloat()
            userDb.diaries.insertUserNormExtra(diary)
        }

        /**
         * Writes the edited norm back only when it exists in the norms table. It does nothing for
         * a norm that was never saved.
         */
        fun updateSourceNorm(norm: Norm,
                             user: User,
                             userDb: SingletonUserDatabase) {
            if (norm.isExists && userDb.norms.contain(norm.id)) {
                val other = userDb.norms.get(norm.id)
                // Name and colour are taken from the stored copy, so edits here never overwrite
                // them.
                norm.name = other.name
                norm.color = other.color
                norm.action = 1
                userDb.norms.update(norm)
                // Packs the formula for the current user after the norm row is updated, then saves
                // both formula rows.
                norm.packFormula(user)
                userDb.formulas.updatePfcBalance(norm)
                userDb.formulas.updateMifflin(norm)
            }
        }

        /**
         * Recomputed on every read, so it always gives the current day in yyyy-mm-dd form.
         */
        val todaySqlDate: String get() = Date(Calendar.getInstance().timeInMillis).toString()

    }

}
