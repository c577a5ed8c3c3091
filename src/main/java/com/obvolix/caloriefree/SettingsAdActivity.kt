/*
 * Extends the settings screen so that, unless the two stored long settings differ by exactly 46
 * 800 000, the percent, radio and pfc controls are locked. The lock disables every control in
 * those lists and sends clicks on the income layout and the variants row to listeners built with
 * the subscribe-now text. The check runs once in onCreate, so a change in those settings takes
 * effect only when the activity is created again.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity
import kotlin.math.abs
import unnamed.PfcVariantsClickListener
import unnamed.SubscribeToastClickListener

class SettingsAdActivity : SettingsActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val subscribeMessage = languageResources.getString(R.string.toastSubscribeNow)
        val dateOne = userDb.settingsRepo.loadLongSettingOne()
        val dateTwo = userDb.settingsRepo.loadLongSettingTwo()
        // При разнице ровно 46 800 000 мс настройки остаются доступными.
        if (abs(dateOne - dateTwo) != 46800000L) {
            binding.incomePfcLayout.setOnClickListener(SubscribeToastClickListener(this, subscribeMessage))
            // Elements of percentButtons may be null and are handled with safe calls; radioButtons
            // and pfcRadios are dereferenced directly.
            percentButtons.forEach {
                it?.isEnabled = false
                it?.isClickable = false
            }
            radioButtons.forEach {
                it.isEnabled = false
                it.isClickable = false
            }
            // The !! throws if the layout has no incomePfcVariants view.
            val incomeVariantsLayout: View = findViewById<View>(R.id.incomePfcVariants)!!
            incomeVariantsLayout.setOnClickListener(PfcVariantsClickListener(this, subscribeMessage))
            pfcRadios.forEach {
                it.isEnabled = false
                it.isClickable = false
            }
        }
    }


}
