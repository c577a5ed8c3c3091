package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.obvolix.caloriecount.R
import com.obvolix.caloriefree.GraphicAdActivity
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TaggedDelegate(
    @JvmField val delegate: Any?,
    @JvmField val kind: Int
) : InterstitialCallbacks, ClickDelegate, BillingClientStateListener {

    /**
     * Deletes every row carrying this UniqueId. Synchronized on this instance only.
     */
    @Synchronized
    fun deletePartner(partner: PartnerInfo) {
        (delegate as PartnerDatabaseHelper).writableDatabase
            .delete("Partners", "UniqueId = ?", arrayOf(partner.uniqueId))
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    fun loadPartners(): ArrayList<PartnerInfo> {
        val partners = ArrayList<PartnerInfo>()
        val cursor: Cursor = (delegate as PartnerDatabaseHelper).readableDatabase
            .query("Partners", CommonUtils.PARTNER_COLUMNS, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val partner = PartnerInfo()
                val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                val given = cursor.getString(cursor.getColumnIndexOrThrow("Given"))
                val family = cursor.getString(cursor.getColumnIndexOrThrow("Family"))
                val document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
                val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"))
                val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
                partner.name = name
                partner.given = given
                partner.family = family
                partner.document = document
                partner.uniqueId = uniqueId
                partner.action = action
                partner.type = 101
                // action 2 marks a removed partner
                if (action != 2) {
                    partners.add(partner)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return partners
    }

    /**
     * Updates every row with the same Name, and inserts only when no row matched. An empty
     * uniqueId is left out of the update, so an existing UniqueId is kept. The insert always
     * writes it.
     */
    fun savePartner(partner: PartnerInfo) {
        val helper: SQLiteOpenHelper = delegate as PartnerDatabaseHelper
        val values = ContentValues()
        values.put("Name", partner.name)
        values.put("Given", partner.given)
        values.put("Family", partner.family)
        values.put("Document", partner.document)
        if (partner.uniqueId.length > 0) {
            values.put("UniqueId", partner.uniqueId)
        }
        if (helper.writableDatabase.update("Partners", values, "Name = ?", arrayOf(partner.name)) == 0) {
            val insertValues = ContentValues()
            insertValues.put("Name", partner.name)
            insertValues.put("Given", partner.given)
            insertValues.put("Family", partner.family)
            insertValues.put("Document", partner.document)
            insertValues.put("UniqueId", partner.uniqueId)
            helper.writableDatabase.insert("Partners", null, insertValues)
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * Work starts only on an OK response. Other codes and disconnects are ignored.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        billingResult.let {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                CoroutineScope(Dispatchers.Main).launch(
                    block = SuspendTask(delegate as SubscriptionAdFragment, null, 6) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    override fun onInterstitialClicked() {
    }

    override fun onInterstitialClosed() {
    }

    override fun onInterstitialExpired() {
    }

    override fun onInterstitialFailedToLoad() {
    }

    /**
     * Shows the interstitial as soon as it loads and stores the show time in epoch milliseconds
     * under "interstitial".
     */
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        val activity = delegate as GraphicAdActivity
        Appodeal.show(activity, Appodeal.INTERSTITIAL)
        activity.prefs.edit {
            putLong("interstitial", Calendar.getInstance().timeInMillis)
        }
    }

    override fun onInterstitialShowFailed() {
    }

    override fun onInterstitialShown() {
    }

    /**
     * For kind 3 the array holds alternating names and values, printed one "name: value" per line.
     * Example: ["a","1","b","2"] gives "a: 1\nb: 2\n". An odd trailing element is dropped by size
     * / 2.
     */
    override fun toString(): String {
        when (kind) {
            3 ->
                return StringBuilder().also { builder ->
                    (delegate as Array<String?>).let { array ->
                        for (i in 0 until array.size / 2) {
                            builder.append(
                                "${
                                    array.getOrElse(i * 2) { null as String? }
                                }: ${
                                    array.getOrElse(i * 2 + 1) { null as String? }
                                }"
                            ).apply {
                                append("\n")
                            }
                        }
                        return builder.toString()
                    }
                }.toString()
            else -> return super.toString()
        }
    }

    override fun onClick(key: Int, map: HashMap<*, *>) {
        val fragment = delegate as NormSettingsFragment
        when (key) {
            R.id.genderLine -> {
                val norm = fragment.norm().calculator.calculateNorm(fragment.profile())
                fragment.norm().calorieNorm = norm
                // Toggles the gender between 0 and 1. For example 1 becomes (1 + 1) % 2 = 0.
                fragment.profile().gender = (fragment.profile().gender + 1) % 2
                fragment.mifflinFormulaLayout.setGenderLine(fragment.profile())
                fragment.updateNormViews(norm)
                fragment.updateMacroViews(norm)
                fragment.repository().preferences.saveGender(fragment.profile().gender)
            }
            R.id.birthdayLine -> {
                CustomDatePickerDialog().apply {
                    arguments = Bundle()
                }.let {
                    it.setTargetFragment(fragment, 200)
                    it.show(fragment.requireFragmentManager(), "custom.date.picker.dialog")
                }
            }
            R.id.heightLine -> {
                UserHeightDialog().let {
                    it.setTargetFragment(fragment, 210)
                    it.show(fragment.requireFragmentManager(), "user.height.dialog")
                }
            }
            R.id.weightLine -> {
                Bundle().let {
                    UserWeightDialog().apply {
                        arguments =
                            it.also { bundle ->
                                bundle.putInt("bundle.mode", 0)
                            }
                    }
                }.let {
                    it.requireArguments().putInt("bundle.mode", 0)
                    it.setTargetFragment(fragment, 220)
                    it.show(fragment.requireFragmentManager(), "user.weight.dialog")
                }
            }
            R.id.normLine -> {
                val norma = fragment.norm().calorieNorm
                val timeInMillis = Calendar.getInstance().timeInMillis
                val preferences = fragment.repository().preferences
                val cursor = preferences.helper.readableDatabase.query(
                    "Preferences",
                    PreferenceColumns.ALL,
                    "Type = ? AND Name = ?",
                    arrayOf("Integer", "calorie.norm.dialog.layout.mode"),
                    null,
                    null,
                    null
                )
                // A missing row, a null value or a non-numeric value all fall back to mode 1.
                val layoutMode = if (cursor.moveToFirst()) {
                    val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
                    (value ?: "").toIntOrNull() ?: 1
                } else {
                    1
                }
                cursor.close()
                val color = fragment.interfaceColor()
                // layout mode 1 is the keyboard input, any other value the picker
                if (layoutMode == 1) {
                    val dialog = CalorieNormKeyboardDialog.newInstance(norma, color, timeInMillis)
                    dialog.setTargetFragment(fragment, 230)
                    dialog.show(fragment.requireFragmentManager(), "norma.calorie.keyboard.dialog")
                } else {
                    val dialog = CalorieNormPickerDialog.newInstance(norma, color, timeInMillis)
                    dialog.setTargetFragment(fragment, 230)
                    dialog.show(fragment.requireFragmentManager(), "norma.calorie.picker.dialog")
                }
            }
            R.id.normReset -> {
                fragment.resetNorm(fragment.norm().calorieNorm)
            }
            // The list id is passed only when the norm came from the list, that entry still
            // exists, and its calories still equal the current norm. Otherwise -1.
            R.id.normList -> {
                val day =
                    if (fragment.norm().isFromList() &&
                        fragment.repository().schedules.hasNorm(fragment.norm().listId)
                    ) {
                        val saved = fragment.repository().schedules.getNorm(fragment.norm().listId)
                        if (fragment.norm().calorieNorm == saved.calorieNorm)
                            fragment.norm().listId
                        else
                            -1
                    } else {
                        -1
                    }
                fragment.showNormList(day)
            }
            R.id.normSchedule -> {
                val color = fragment.interfaceColor()
                val scheduleFragment: Fragment = NormScheduleFragment()
                val bundle = Bundle()
                bundle.putInt("extra.interface.color", color)
                scheduleFragment.arguments = bundle
                scheduleFragment.setTargetFragment(fragment, 260)
                val arguments: BaseBundle = scheduleFragment.arguments!!
                arguments.putInt("extra.interface.color", fragment.interfaceColor())
                // Added on top of the container and put on the back stack, so Back removes the
                // schedule fragment.
                fragment.fragmentManager!!.beginTransaction().apply {
                    setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                    add(R.id.fragmentContainer, scheduleFragment, "norm.schedule.fragment")
                    addToBackStack("norm.schedule.fragment")
                    commit()
                }
            }
            R.id.proteinNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().proteinPercent
                )
                // The three nutrient lines share request code 240. The second argument tells them
                // apart: 0 protein, 1 fat, 2 carbohydrate.
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.PROTEIN_KCAL.toFloat(),
                    0,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
            R.id.fatNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().fatPercent
                )
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.FAT_KCAL.toFloat(),
                    1,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
            R.id.uglevodNormLine -> {
                val grams = NormSettings.gramsFromPercent(
                    fragment.norm().calorieNorm.toFloat(),
                    fragment.norm().carbPercent
                )
                NutrientWeightDialog.newInstance(
                    grams / NormSettings.CARB_KCAL.toFloat(),
                    2,
                    fragment.norm().calorieNorm
                ).let {
                    it.setTargetFragment(fragment, 240)
                    it.show(fragment.requireFragmentManager(), "bguWeightDF")
                }
            }
        }
    }
}
