/*
 * Settings screen for the calorie norm, shown in one of two formula layouts chosen by norm.mode: 0
 * shows the Mifflin layout and any other value shows the protein/fat/carb balance layout. Taps in
 * either layout reach one of two ClickDelegate objects, which open dialogs or child fragments with
 * a numeric request code. Results come back through onActivityResult, or through a fragment result
 * listener for the balance value dialog, and are routed by that code. Each result updates the
 * shared norm and user objects, persists them, and rebinds the layouts. Most edits end in
 * saveNormHistory followed by copyFromDefaultNorm, which write a dated diary entry and sync the
 * linked stored norm.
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
import app.databinding.FormulaScreenBinding
import app.dialog.BalanceValueDialog
import app.dialog.CalendarDateDialog
import app.dialog.CalorieNormDialog
import app.dialog.NormCaloriePickerDialog
import app.dialog.HeightPickerDialog
import app.dialog.WeightDialogFragment
import app.dialog.WeightInputDialog
import app.chart.NormFragment
import app.db.SingletonUserDatabase
import app.model.DiaryRecord
import app.model.NutritionNorm
import app.model.StartDateTracker
import settings.DialogLayout
import view.ClickDelegate
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.MifflinFormulaLayout
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Open so subclasses can override showNormSampleFragment; the protected members give subclasses
 * access to the shared norm state and recalculation helpers.
 */
open class NormSettingsFragment : BaseThemeFragment() {

    /**
     * Norm being edited. It is created in onViewCreated and replaced when another norm is chosen
     * (codes 250 and 260) or when the balance value dialog returns.
     */
    protected lateinit var norm: NutritionNorm
    /**
     * Assigned only when a norm is selected in the 250 and 260 results. Its effectiveCount is then
     * copied into the selected norm's baseCount.
     */
    private lateinit var defaultNorm: NutritionNorm
    /**
     * User profile built from settingsStore in onViewCreated. The date, height, weight and goal
     * handlers change it before recalculating.
     */
    protected lateinit var user: StartDateTracker

    /**
     * Set in onViewCreated with a '.' decimal separator and pattern "0", so 12.6 formats as "13".
     */
    protected lateinit var integerFormat: DecimalFormat
    /**
     * Pattern "0.0" with a '.' separator whatever the locale, so 12.34 formats as "12.3".
     */
    protected lateinit var decimalFormat: DecimalFormat

    /**
     * Nullable so the view tree is not held after onDestroy. Every use goes through !!, so the
     * view must exist when it is read.
     */
    private var binding: FormulaScreenBinding? = null
    /**
     * Both layouts are lateinit and assigned in onViewCreated. Delegate callbacks and results
     * arriving before that point would throw.
     */
    private lateinit var mifflinFormulaLayout: MifflinFormulaLayout
    private lateinit var pfcBalanceFormulaLayout: PfcBalanceFormulaLayout

    /**
     * Registered in showPfcValueDialog and forwards every result to onPfcDialogResult, which only
     * acts on the balance request key.
     */
    private val resultListener = FragmentResultListener { requestKey, bundle ->
        onPfcDialogResult(requestKey, bundle)
    }

    /**
     * Handles taps inside the Mifflin layout. Each branch returns after its action, so at most one
     * branch runs per tap.
     */
    private val mifflinClickListener = object : ClickDelegate {
        override fun onClick(buttonId: Int, data: HashMap<*, *>) {
            if (buttonId == R.id.B5) {
                // The formula value is computed before the profile changes, so norm.calories
                // equals it. The equality check in refreshMifflinFormula therefore passes, and the
                // norm is recalculated from the updated profile.
                val calculated = norm.getGoal().calculate(user)
                norm.calories = (calculated)
                // Flips the value between 0 and 1, e.g. 0 becomes 1 and 1 becomes 0. It is then
                // stored with setGenderId.
                user.setGoal((user.getGoal() + 1) % 2)
                mifflinFormulaLayout.setGenderLine(user)
                refreshMifflinFormula(calculated)
                // The old formula value also identifies stored mode-0 norms that still follow the
                // formula, so those are recalculated as well.
                refreshOldFormulas(calculated)
                userDb.settingsStore.setGenderId(user.getGoal())
                return
            }
            if (buttonId == R.id.p1) {
                val calendarDateDialog = CalendarDateDialog.newInstance()
                // The target request code 200 matches the start-date branch in onActivityResult.
                calendarDateDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    200
                )
                calendarDateDialog.show(requireFragmentManager(), "custom.date.picker.dialog")
                return
            }
            if (buttonId == R.id.X5) {
                val heightDialog = HeightPickerDialog()
                // Request code 210 matches the height branch in onActivityResult.
                heightDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    210
                )
                heightDialog.show(requireFragmentManager(), "user.height.dialog")
                return
            }
            if (buttonId == R.id.Md) {
                val weightDialog = WeightDialogFragment.newInstance()
                // Mode 0 sends the result down the current-weight path of the 220 branch in
                // onActivityResult.
                weightDialog.requireArguments().putInt("bundle.mode", 0)
                weightDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    220
                )
                weightDialog.show(requireFragmentManager(), "user.weight.dialog")
                return
            }
            if (buttonId == R.id.U7) {
                showNormPicker(norm.calories)
                return
            }
            if (buttonId == R.id.a8) {
                refreshFormulaByType(norm.calories)
                return
            }
            if (buttonId == R.id.W7) {
                // The norm id is passed only when the norm is linked, stored, and its calories
                // still match the stored copy. For example, an edited 1900 against a stored 2000
                // gives -1, and so does an unlinked norm.
                val selectedNormId = if (norm.isLinked() && userDb.normStore.contains(norm.id)) {
                    val storedNorm = userDb.normStore[norm.id]
                    if (norm.calories == storedNorm.calories) norm.id else -1
                } else {
                    -1
                }
                showNormSampleFragment(selectedNormId)
                return
            }
            if (buttonId == R.id.b8) {
                // Request code 260 routes the chosen norm back to onActivityResult. The colour is
                // also put into the arguments after newInstance.
                val scheduleFragment = ScheduleFragment.newInstance(getColor())
                scheduleFragment.setTargetFragment(
                    this@NormSettingsFragment,
                    260
                )
                scheduleFragment.arguments!!.putInt("extra.interface.color", getColor())
                // The schedule fragment is added on top of container v5 and pushed on the back
                // stack, so Back returns to this screen.
                val fragmentManager = this@NormSettingsFragment.fragmentManager
                val beginTransaction = fragmentManager!!.beginTransaction()
                beginTransaction.setCustomAnimations(R.anim.a, R.anim.b)
                beginTransaction.add(R.id.v5, scheduleFragment, "norm.schedule.fragment")
                beginTransaction.addToBackStack("norm.schedule.fragment")
                beginTransaction.commit()
                return
            }
            if (buttonId == R.id.V9) {
                // The value shown in the dialog comes from norm.percentOf applied to calories and
                // the protein percent, passed through ratioOf with the protein factor. Index 0 and
                // the calories go along; the 240 branch reads the nutrient type back from
                // extra.nutrient.type.
                val calculateAmount =
                    norm.percentOf(norm.calories.toFloat(), norm.proteinPercent)
                val weightInputDialog = WeightInputDialog.newInstance(
                    norm.ratioOf(calculateAmount, norm.proteinFactor.toFloat()),
                    0, norm.calories
                )
                weightInputDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    240
                )
                weightInputDialog.show(requireFragmentManager(), "bguWeightDF")
                return
            }
            if (buttonId == R.id.I4) {
                // Same as the previous branch but for fat, with index 1.
                val calculateAmount =
                    norm.percentOf(norm.calories.toFloat(), norm.fatPercent)
                val weightInputDialog = WeightInputDialog.newInstance(
                    norm.ratioOf(calculateAmount, norm.fatFactor.toFloat()),
                    1, norm.calories
                )
                weightInputDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    240
                )
                weightInputDialog.show(requireFragmentManager(), "bguWeightDF")
                return
            }
            if (buttonId == R.id.Sc) {
                // Same again for carbs, with index 2.
                val calculateAmount =
                    norm.percentOf(norm.calories.toFloat(), norm.carbPercent)
                val weightInputDialog = WeightInputDialog.newInstance(
                    norm.ratioOf(calculateAmount, norm.carbFactor.toFloat()),
                    2, norm.calories
                )
                weightInputDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    240
                )
                weightInputDialog.show(requireFragmentManager(), "bguWeightDF")
                return
            }
        }
    }

    /**
     * Handles taps inside the balance layout. Id Cd skips the whole inner block and does nothing.
     */
    private val pfcClickListener = object : ClickDelegate {
        override fun onClick(buttonId: Int, data: HashMap<*, *>) {
            // Mode 0 takes the current-weight path of the 220 result.
            if (buttonId == R.id.C2) {
                val weightDialog = WeightDialogFragment.newInstance()
                weightDialog.requireArguments().putInt("bundle.mode", 0)
                weightDialog.setTargetFragment(
                    this@NormSettingsFragment,
                    220
                )
                weightDialog.show(requireFragmentManager(), "user.weight.dialog")
                return
            }
            // Mode 1 takes the other path of the 220 result, which stores the final weight instead
            // of the current weight.
            if (buttonId == R.id.e5) {
                val weightDialog2 = WeightDialogFragment.newInstance()
                weightDialog2.requireArguments().putInt("bundle.mode", 1)
                weightDialog2.setTargetFragment(
                    this@NormSettingsFragment,
                    220
                )
                weightDialog2.show(requireFragmentManager(), "user.weight.dialog")
                return
            }
            if (buttonId != R.id.Cd) {
                // Indices 0, 1 and 2 select which value the balance dialog edits.
                if (buttonId == R.id.da) {
                    showPfcValueDialog(0)
                    return
                }
                if (buttonId == R.id.Q4) {
                    showPfcValueDialog(1)
                    return
                }
                if (buttonId == R.id.ad) {
                    showPfcValueDialog(2)
                    return
                }
                // Same id check and selection rule as the W7 branch of the Mifflin listener.
                if (buttonId == R.id.W7) {
                    val selectedNormId = if (norm.isLinked() && userDb.normStore.contains(norm.id)) {
                        val storedNorm = userDb.normStore[norm.id]
                        if (norm.calories == storedNorm.calories) norm.id else -1
                    } else {
                        -1
                    }
                    showNormSampleFragment(selectedNormId)
                    return
                }
                if (buttonId == R.id.b8) {
                    val scheduleFragment = ScheduleFragment.newInstance(getColor())
                    scheduleFragment.setTargetFragment(
                        this@NormSettingsFragment,
                        260
                    )
                    scheduleFragment.arguments!!.putInt("extra.interface.color", getColor())
                    val fragmentManager = this@NormSettingsFragment.fragmentManager
                    val beginTransaction = fragmentManager!!.beginTransaction()
                    beginTransaction.setCustomAnimations(R.anim.a, R.anim.b)
                    beginTransaction.add(R.id.v5, scheduleFragment, "norm.schedule.fragment")
                    beginTransaction.addToBackStack("norm.schedule.fragment")
                    beginTransaction.commit()
                }
                // Any id that matches none of the branches returns here without effect.
                return
            }
        }
    }

    /**
     * Recalculates only if the norm still holds the formula value passed in. A calorie value the
     * user typed in, which differs from it, is kept, and only the layout is rebound.
     */
    private fun refreshMifflinFormula(formulaCalorieNorm: Int) {
        if (norm.calories == formulaCalorieNorm) {
            norm.calories = norm.getGoal().calculate(user)
            norm.saveToGoal()
            // History is written before the linked stored norm is synced, so the diary entry
            // records the norm as it was just recalculated.
            saveNormHistory(norm, currentDate(), userDb)
            copyFromDefaultNorm(norm, user, userDb)
        }
        mifflinFormulaLayout.bind(norm, user)
    }

    private fun refreshPfcBalance() {
        // Rebuilds the norm's values from the user profile before binding, so the layout shows the
        // new distribution. History and the linked copy are updated afterwards.
        norm.loadFromDistribution(user)

        pfcBalanceFormulaLayout.bind(norm, user)
        saveNormHistory(norm, currentDate(), userDb)
        copyFromDefaultNorm(norm, user, userDb)
    }

    /**
     * Обновление заголовка формул
     */
    private fun bindHeader() {
        // Both header buttons get a grey fill and an icon in the current interface colour.
        binding!!.firstLabel.text = languageResources.getString(R.string.H1)

        val greyColor: Int = ContextCompat.getColor(requireContext(), R.color.g0)

        binding!!.secondButton.setFillColors(greyColor, greyColor)
        binding!!.secondButton.setImageColor(getColor())

        binding!!.firstButton.setFillColors(greyColor, greyColor)
        binding!!.firstButton.setImageColor(getColor())

        // Mode 0 shows the Mifflin layout and hides the balance one. Any other mode does the
        // reverse, so exactly one of the two is visible.
        if (norm.mode == 0) {
            binding!!.secondLabel.text = languageResources.getString(R.string.I1)
            binding!!.mifflinFormula.visibility = View.VISIBLE
            binding!!.pfcFormula.visibility = View.GONE
        } else {
            binding!!.secondLabel.text = languageResources.getString(R.string.J1)
            binding!!.mifflinFormula.visibility = View.GONE
            binding!!.pfcFormula.visibility = View.VISIBLE
        }

        // The listener is re-set on every bindHeader call. Each call replaces the previous
        // listener, so taps do not stack.
        binding!!.secondLayout.setOnClickListener { v -> toggleNormType(v) }
    }

    /**
     * При клике на заголовок тип формулы меняется на противоположный
     */
    private fun toggleNormType(view: View) {
        // Меняем тип формулы
        norm.mode = (norm.mode + 1) % 2

        // Обновляем норму в БД
        userDb.localizerStore.updateNorm(norm)
        // The norm is persisted with the new mode before load(user) reloads its values, so the
        // reload works from the switched mode.
        userDb.localizerStore.saveNorm(norm)

        // Перезагружаем данные
        norm.load(user)

        // Обновляем биндинги
        binding!!.mifflinFormula.bind(norm, user)
        // Both layouts are rebound even though only one is visible, so switching back later shows
        // current values.
        binding!!.pfcFormula.bind(norm, user)

        saveNormHistory(norm, currentDate(), userDb)

        // Обновляем связанную норму, если она есть
        copyFromDefaultNorm(norm, user, userDb)

        // Обновляем заголовок (название + иконки + тип формулы)
        bindHeader()
    }

    /**
     * Opens the balance value dialog for one nutrient index together with the current norm id.
     */
    private fun showPfcValueDialog(nutrientType: Int) {
        val dialog = BalanceValueDialog.newInstance()
        // Safe calls: if newInstance created no arguments bundle, the mode and id are not passed.
        dialog.arguments?.putInt("bundle.dialog.mode", nutrientType)
        dialog.arguments?.putInt("bundle.norm.id", norm.id)

        // Registering with this fragment as lifecycle owner replaces any earlier listener for the
        // key. Delivery happens only while this fragment is at least started.
        parentFragmentManager.setFragmentResultListener(
            "Pfc.Balance.Value.Dialog.request",
            this,
            resultListener
        )
        dialog.show(parentFragmentManager, "Pfc.Balance.Value.Dialog")
    }

    /**
     * Only the balance request key is handled; results under other keys are ignored.
     */
    private fun onPfcDialogResult(requestKey: String, bundle: Bundle) {
        when (requestKey) {
            "Pfc.Balance.Value.Dialog.request" -> {
                // java.sql.Date.toString gives the yyyy-mm-dd form, for example 2000-01-31, which
                // is passed as today's key.
                val today = Date(Calendar.getInstance().timeInMillis).toString()
                // Replaces the whole norm object instead of patching it, so values saved by the
                // dialog are read back from the database.
                norm = MeasurementRepository.createNorm(userDb, today)
                refreshPfcBalance()
            }
        }
    }

    /**
     * Пересчёт по формуле Миффлина для каждой сохранённой нормы с типом формулы 0
     */
    protected fun refreshOldFormulas(oldFormulaCalorieNorm: Int) {
        // Entries from the store's all collection are cast to NutritionNorm, so every entry must
        // be one.
        for (obj in userDb.normStore.all) {
            val storedNorm = obj as NutritionNorm
            // Example: with an old formula value of 2000, a stored mode-0 norm of 2000 is
            // recalculated. One of 1800 was set by hand and is left as it is, as is any norm in
            // mode 1.
            if (storedNorm.mode == 0 && storedNorm.calories == oldFormulaCalorieNorm) {
                storedNorm.calories = storedNorm.getGoal().calculate(user)
                storedNorm.saveToGoal()
                copyFromDefaultNorm(storedNorm, user, userDb)
            }
        }
    }

    /**
     * применение изменений количества жиров и пересчитывание данных БЖУ
     */
    protected fun applyProteinWeight(weight: Float) {
        // Reads the factor from dimension resource a as a float.
        val tv = TypedValue()
        languageResources.getValue(R.dimen.a, tv, true)
        val factor = tv.float
        // Updates fatPercent from the weight. For example, weight 50, factor 9 and 2000 calories
        // give 50·9·100/2000 = 22.5 %.
        norm.fatPercent = weight * factor * 100f / norm.calories
        val value: Float = 100.0f - norm.fatPercent
        // Keeps the three percentages summing to 100. If room remains above proteinPercent, carbs
        // take the rest; otherwise carbs become 0 and protein is capped. For example, with fat
        // 22.5 and protein 20, carbs become 57.5.
        if (value > norm.proteinPercent) {
            norm.carbPercent = (100.0f - norm.fatPercent) - norm.proteinPercent
        } else {
            norm.carbPercent = 0.0f
            norm.proteinPercent = value
        }
    }

    /**
     * применение изменений количества белков и пересчитывание данных БЖУ
     */
    protected fun applyFatWeight(weight: Float) {
        // Updates proteinPercent from the weight and proteinFactor. For example, weight 100,
        // factor 4 and 2000 calories give 20 %.
        norm.proteinPercent = (weight * norm.proteinFactor * 100 / norm.calories).toFloat()
        val value: Float = 100.0f - norm.proteinPercent
        // With protein at 20 and carbs at 50, fat becomes 80 − 50 = 30. With carbs at 85, fat
        // becomes 0 and carbs are cut to 80, so the total stays 100.
        if (value > norm.carbPercent) {
            norm.fatPercent = (100.0f - norm.proteinPercent) - norm.carbPercent
        } else {
            norm.fatPercent = 0.0f
            norm.carbPercent = value
        }
    }

    /**
     * Looks up the toolbar with id oc in the host activity and sets its title and colour. The
     * activity layout must contain that id.
     */
    protected fun updateToolbar() {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.oc)
        toolbar.title = languageResources.getString(R.string.l)
        toolbar.setBackgroundColor(getColor())
    }

    /**
     * применение изменений количества углеводов и пересчитывание данных БЖУ
     */
    protected fun applyCarbWeight(weight: Float) {
        // Same scheme as the other two nutrient methods, with the factor read from dimension
        // resource e.
        val tv = TypedValue()
        languageResources.getValue(R.dimen.e, tv, true)
        val factor = tv.float
        // Updates carbPercent; protein then absorbs the remainder after fat, or drops to 0 while
        // fat is capped.
        norm.carbPercent = weight * factor * 100f / norm.calories
        val value = 100.0f - norm.carbPercent
        // For example, carbs 60 and fat 30 give protein 10. With carbs 60 and fat 45, protein
        // becomes 0 and fat becomes 40.
        if (value > norm.fatPercent) {
            norm.proteinPercent = (100.0f - norm.carbPercent) - norm.fatPercent
        } else {
            norm.proteinPercent = 0.0f
            norm.fatPercent = value
        }
    }

    /**
     * Метод запуска диалога для ввода данных о нормах питания
     */
    protected fun showNormPicker(calorieNorm: Int) {
        // The current time goes to both dialog variants. Both report back under request code 230.
        val currentMillis = Calendar.getInstance().timeInMillis
        val dialogMode = userDb.settingsStore.calorieNormDialogLayoutMode
        val interfaceColor = getColor()
        // The layout mode stored in settings decides between the keyboard dialog and the picker
        // dialog.
        if (dialogMode == DialogLayout.KEYBOARD) {
            val commandDelegate = CalorieNormDialog.newInstance(currentMillis, calorieNorm, interfaceColor)
            commandDelegate.setTargetFragment(this, 230)
            commandDelegate.show(requireFragmentManager(), "norma.calorie.keyboard.dialog")
        } else {
            val commandDelegate = NormCaloriePickerDialog.newInstance(currentMillis, calorieNorm, interfaceColor)
            commandDelegate.setTargetFragment(this, 230)
            commandDelegate.show(requireFragmentManager(), "norma.calorie.picker.dialog")
        }
    }

    /**
     * Вызов фрагмента нормы (нажатием кнопки)
     */
    protected open fun showNormSampleFragment(selectedNormId: Int) {
        // A selectedNormId of -1 is passed as-is when no stored norm matches.
        val normFragment = NormFragment.newInstance(selectedNormId, getColor())
        // Request code 250 routes the selection back to onActivityResult.
        normFragment.setTargetFragment(this, 250)

        // Добавляем бандл с цветом в аргументы фрагментa
        normFragment.arguments!!.putInt("bundle.interface.color", getColor())

        // Добавляем фрагмент поверх текущего
        val beginTransaction = parentFragmentManager.beginTransaction()
        // The norm fragment is added over container v5 through the parent fragment manager and
        // placed on the back stack.
        beginTransaction.setCustomAnimations(R.anim.a, R.anim.b)
        beginTransaction.add(R.id.v5, normFragment, "norm.sample.fragment")
        beginTransaction.addToBackStack("norm.sample.fragment")
        beginTransaction.commit()
    }

    /**
     * Results from target fragments and dialogs arrive here under the request codes set above.
     * Results other than RESULT_OK are ignored.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // The date extra falls back to 0 when it is absent.
                val value = data!!.getLongExtra("extra.date", 0)
                val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                val calendarLocal = Calendar.getInstance()
                calendarLocal.timeInMillis = value
                simpleDateFormat.format(calendarLocal.time)
                // The start date is stored as dd.MM.yyyy. This differs from the yyyy-mm-dd form
                // that currentDate produces.
                val newStartDate = simpleDateFormat.format(calendarLocal.time)
                // The formula value is taken before setStartDate changes the profile. The later
                // refresh calls then see the norm as formula-based and recalculate it.
                val calculated = norm.getGoal().calculate(user)
                norm.calories = (calculated)
                user.setStartDate(newStartDate)
                refreshMifflinFormula(calculated)
                refreshOldFormulas(calculated)
                userDb.settingsStore.setBirthdate(newStartDate)
                return
            }
            if (requestCode == 210) {
                // Falls back to 170 when no height extra is present.
                val height = data!!.getIntExtra("extra.height", 170)
                val calculated2 = norm.getGoal().calculate(user)
                norm.calories = (calculated2)
                user.setHeight(height)
                refreshMifflinFormula(calculated2)
                refreshOldFormulas(calculated2)
                userDb.settingsStore.setHeightInt(height)
                return
            }
            if (requestCode == 220) {
                // Mode 0 handles the current weight and any other mode handles the final weight,
                // matching what the C2, Md and e5 taps send.
                if (data!!.getIntExtra("extra.mode", 0) == 0) {
                    val calculated3 = norm.getGoal().calculate(user)
                    val weightFloat = data.getFloatExtra("extra.weight", 67.8f)
                    user.weight = weightFloat
                    // The goal's current value is updated only if it still equals the formula
                    // value computed before the weight changed. A value the user set by hand stays
                    // as it is.
                    if (norm.getGoal().current() == calculated3) {
                        norm.getGoal().setCurrent(norm.getGoal().calculate(user))
                    }
                    // Here norm.calories is not set first, so in mode 0 the norm is recalculated
                    // only if it already equals the old formula value.
                    refreshFormulaByType(calculated3)
                    refreshOldFormulas(calculated3)
                    userDb.settingsStore.setWeightFloat(weightFloat.toDouble())
                    val calendarSpinner = Calendar.getInstance()
                    val currentDate = Date(calendarSpinner.timeInMillis)
                    calendarSpinner.add(6, -1)
                    Date(calendarSpinner.timeInMillis)
                    // Adds a weight diary record dated today (yyyy-mm-dd) under the category "Вес"
                    // holding the new weight.
                    val diaryRecord = DiaryRecord()
                    diaryRecord.setDate(currentDate.toString())
                    diaryRecord.setCategory("Вес")
                    diaryRecord.weight = weightFloat.toDouble()
                    userDb.eatingStore.addWeightRecord(diaryRecord)
                    mifflinFormulaLayout.setWeightLine(user)
                    pfcBalanceFormulaLayout.setCurrentWeightLine(user)
                } else {
                    // The formula value is taken before the final weight changes. The refresh
                    // calls then use it as the old value.
                    val calculated4 = norm.getGoal().calculate(user)
                    val finalWeight = data.getFloatExtra("extra.weight", 67.8f)
                    userDb.settingsStore.setFinalWeight(finalWeight.toDouble())
                    user.setFinalWeight(finalWeight.toDouble())
                    pfcBalanceFormulaLayout.setFinalWeightLine(user)
                    refreshFormulaByType(calculated4)
                    refreshOldFormulas(calculated4)
                }
                return
            }
            if (requestCode == 230) {
                // Falls back to the current calories when the calorie.norm extra is missing.
                val commandDelegate = data!!.getIntExtra("calorie.norm", norm.calories)
                norm.calories = (commandDelegate)
                // Mode 0 stores the calories into the goal, writes history, syncs the linked copy
                // and updates single lines of the layout. Other modes store them into the
                // distribution and rebind the whole balance layout.
                if (norm.mode == 0) {
                    norm.saveToGoal()
                    saveNormHistory(norm, currentDate(), userDb)
                    copyFromDefaultNorm(norm, user, userDb)
                    mifflinFormulaLayout.setCalorieLine(norm, user)
                    mifflinFormulaLayout.setProteinNormLine(norm)
                    mifflinFormulaLayout.setFatNormLine(norm)
                    mifflinFormulaLayout.setUglevodNormLine(norm)
                } else {
                    norm.saveToDistribution(user)
                    pfcBalanceFormulaLayout.bind(norm, user)
                    saveNormHistory(norm, currentDate(), userDb)
                }
            } else if (requestCode == 240) {
                // Nutrient type 0 calls applyFatWeight, 1 calls applyProteinWeight and 2 calls
                // applyCarbWeight. Any other type changes no percentage, although the values are
                // still saved.
                val weight = data!!.getFloatExtra("extra.weight", 0.0f)
                val currentNutrient = data.getIntExtra("extra.nutrient.type", 0)
                if (currentNutrient != 0) {
                    if (currentNutrient != 1) {
                        if (currentNutrient == 2) {
                            applyCarbWeight(weight)
                        }
                    } else {
                        applyProteinWeight(weight)
                    }
                } else {
                    applyFatWeight(weight)
                }
                // The percentages are saved to settings after the Mifflin layout is rebound, then
                // history is written and the linked norm synced.
                mifflinFormulaLayout.bind(norm, user)
                // сохранение значений нормы
                userDb.settingsStore.setProteinPercent(norm.proteinPercent.toDouble())
                userDb.settingsStore.setFatPercent(norm.fatPercent.toDouble())
                userDb.settingsStore.setCarbPercent(norm.carbPercent.toDouble())

                saveNormHistory(norm, currentDate(), userDb)
                copyFromDefaultNorm(norm, user, userDb)
            } else if (requestCode == 250) {
                // если выбрана норма (или добавлена новая)
                val selectedNormId = data!!.getIntExtra("extra.current.norm.id", 1)
                // Ids of 0 or below leave the current norm in place, but the colour, header,
                // layouts and toolbar are still refreshed.
                if (selectedNormId > 0) {
                    norm = userDb.normStore[selectedNormId]
                    defaultNorm = userDb.normStore.default
                    // The selected norm takes its baseCount from the default norm's effectiveCount
                    // before history is written.
                    norm.baseCount = defaultNorm.effectiveCount

                    // запись номера выбранной нормы в настройки
                    userDb.settingsStore.setCurrentNorm(selectedNormId)

                    saveNormHistory(norm, currentDate(), userDb)
                    copyFromDefaultNorm(norm, user, userDb)
                }

                // The interface colour is derived from the norm's effectiveCount, so it changes
                // with the selected norm.
                setColor2(norm.effectiveCount)
                bindHeader()
                mifflinFormulaLayout.bind(norm, user)
                pfcBalanceFormulaLayout.bind(norm, user)

                // Looks up the fragment tagged measurementFragment in the same manager and pushes
                // the new colour to it. The cast requires that fragment to be present.
                val measurementFragment: MeasurementFragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment
                measurementFragment.setColor2(getColor())
                measurementFragment.updateColors()
                updateToolbar()
            } else if (requestCode == 260) {
                // если выбрана норма (или добавлена новая)
                val selectedNormId = data!!.getIntExtra("extra.norm.id", 1)
                // Same handling as code 250, but the id is read from the extra.norm.id key.
                if (selectedNormId > 0) {
                    norm = userDb.normStore[selectedNormId]
                    defaultNorm = userDb.normStore.default
                    norm.baseCount = defaultNorm.effectiveCount

                    // запись номера выбранной нормы в настройки
                    userDb.settingsStore.setCurrentNorm(selectedNormId)

                    saveNormHistory(norm, currentDate(), userDb)
                    copyFromDefaultNorm(norm, user, userDb)
                }
                // The header, layouts, measurement fragment and toolbar are refreshed whether or
                // not a norm was selected.
                setColor2(norm.effectiveCount)

                bindHeader()
                mifflinFormulaLayout.bind(norm, user)
                pfcBalanceFormulaLayout.bind(norm, user)

                val measurementFragment: MeasurementFragment =
                    requireFragmentManager().findFragmentByTag("measurementFragment") as MeasurementFragment
                measurementFragment.setColor2(getColor())
                measurementFragment.updateColors()
                updateToolbar()
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Only delegates to the superclass; this fragment adds no context-menu handling of its own.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * Inflates with the fragment's own layoutInflater rather than the inflater argument, and does
     * not attach to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FormulaScreenBinding.inflate(layoutInflater)
        return binding!!.root
    }

    /**
     * The binding is released in onDestroy, not onDestroyView, so it stays set between those two
     * callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The toolbar title and colour are reapplied on every resume, for example after a fragment
     * pushed on top is popped.
     */
    override fun onResume() {
        super.onResume()
        updateToolbar()
    }

    /**
     * Setup order matters. The layouts and delegates are wired first, then the formats and norm,
     * then the colour from the norm, and then the user object, which both binds need.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Delegates are attached before bind, so the layout is ready to report taps as soon as it
        // shows data.
        mifflinFormulaLayout = binding!!.mifflinFormula
        mifflinFormulaLayout.setClickDelegate(mifflinClickListener)
        mifflinFormulaLayout.setWords(languageResources)

        pfcBalanceFormulaLayout = binding!!.pfcFormula
        pfcBalanceFormulaLayout.setClickDelegate(pfcClickListener)
        pfcBalanceFormulaLayout.setWords(languageResources)

        // accentColor is set to the fixed colour resource k before the interface colour is set
        // from the norm.
        accentColor = ContextCompat.getColor(requireContext(), R.color.k)

        // A fixed '.' separator keeps decimal output the same in locales that use a comma.
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'

        integerFormat = DecimalFormat("0", symbols)
        decimalFormat = DecimalFormat("0.0", symbols)

        // The norm is created for today's yyyy-mm-dd date, the same key used when the balance
        // dialog returns.
        val today = Date(Calendar.getInstance().timeInMillis).toString()
        norm = MeasurementRepository.createNorm(userDb, today)

        setColor2(norm.effectiveCount)

        // The user object is built from the stored settings, and the string array n is passed to
        // setHistory.
        user = StartDateTracker(userDb.settingsStore)
        user.setHistory(languageResources.getStringArray(R.array.n))

        // The header must be bound after the norm exists because its layout choice reads
        // norm.mode.
        bindHeader()
        mifflinFormulaLayout.bind(norm, user)
        pfcBalanceFormulaLayout.bind(norm, user)

        // makeClickable is applied to the whole root view after binding.
        val root = binding!!.root
        makeClickable(root)
    }

    /**
     * Dispatches on norm.mode. Mode 0 refreshes the Mifflin layout, mode 1 refreshes the balance
     * layout, and any other value does nothing.
     */
    protected fun refreshFormulaByType(formulaCalorieNorm: Int) {
        if (norm.mode == 0) {
            refreshMifflinFormula(formulaCalorieNorm)
            return
        }
        if (norm.mode == 1) {
            refreshPfcBalance()
        }
    }

    /**
     * Helpers that take the norm and database as arguments, so they can also run on norms other
     * than the one on screen, as refreshOldFormulas does.
     */
    companion object {

        /**
         * сохранение настроек нормы в записях дневника на указанную дату
         */
        @JvmStatic
        fun saveNormHistory(norm: NutritionNorm, todayDate: String, userDb: SingletonUserDatabase) {
            // Builds the main record under the category "Норма калорий", with the calories stored
            // as its sort order.
            val recordNorm = DiaryRecord()
            recordNorm.setSortOrder(norm.calories)
            recordNorm.setCategory("Норма калорий")
            recordNorm.setDate(todayDate)
            // The three percentages go into the energy, protein and fat fields in that order. For
            // example, protein 20 goes into energy and carbs 50 go into fat, so readers must use
            // the same mapping.
            recordNorm.setEnergy(norm.proteinPercent.toDouble())
            recordNorm.setProtein(norm.fatPercent.toDouble())
            recordNorm.setFat(norm.carbPercent.toDouble())
            // The basis is 0 for a single-entry norm; otherwise it is the norm's overrideCount.
            if (norm.hasSingleEntry()) {
                recordNorm.setBasis(0)
            } else {
                recordNorm.setBasis(norm.overrideCount)
            }
            // добавление записи в БД
            userDb.eatingStore.addRecord(recordNorm)

            // A second record with the same date carries the norm's name, its id as basis and its
            // mode as carbs.
            val subDiaryRecord = DiaryRecord()
            subDiaryRecord.setCategory("Дополнение нормы калорий")
            subDiaryRecord.setDate(todayDate)
            subDiaryRecord.setSubtitle(norm.name)
            subDiaryRecord.setBasis(norm.id)
            // The mode is stored as a double, so 0 becomes 0.0 and 1 becomes 1.0.
            subDiaryRecord.setCarbs(norm.mode.toDouble())
            // добавление записи в БД
            userDb.eatingStore.addSubRecord(subDiaryRecord)
        }

        /**
         * Если норма связана с сохранённой нормой, копирует из неё значения
         * и сохраняет обновлённую норму
         */
        fun copyFromDefaultNorm(norm: NutritionNorm, user: StartDateTracker, userDb: SingletonUserDatabase) {
            // Acts only on a linked norm whose id is present in the store. Otherwise the method
            // does nothing.
            if (norm.isLinked() && userDb.normStore.contains(norm.id)) {
                // загрузка сохранённой нормы с тем же id
                val storedNorm = userDb.normStore[norm.id]

                // Only name and overrideCount are taken from the stored copy; calories and
                // percentages stay those of the passed norm.
                norm.name = storedNorm.name
                norm.overrideCount = storedNorm.overrideCount
                norm.setCopyFlag(1)
                // The store is updated before norm.apply(user) runs, and the localizer store after
                // it, so the two stores are written at different steps.
                userDb.normStore.update(norm)
                norm.apply(user)
                userDb.localizerStore.updateNorm(norm)

                userDb.localizerStore.saveNorm(norm)
            }
        }

        /**
         * Returns today's date in the yyyy-mm-dd form used as the key for history records.
         */
        fun currentDate(): String {
            val today = Date(Calendar.getInstance().timeInMillis).toString()
            return today
        }
    }
}
