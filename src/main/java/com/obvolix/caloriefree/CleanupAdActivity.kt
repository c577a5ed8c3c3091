/*
 * Hides or shows the button with id lock each time the screen resumes, depending on two long
 * settings from the application's user database; when it is shown, the button gets a
 * CleanupAdClickListener.
 */
package com.obvolix.caloriefree

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.activities.CleanupActivity
import com.obvolix.caloriecount.view.ColoredImageButton
import kotlin.math.abs
import unnamed.CleanupAdClickListener
import unnamed.UserDatabase

class CleanupAdActivity : CleanupActivity() {

    lateinit var userDb: UserDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userDb = (application as CalorieCount).userDatabase
    }

    override fun onResume() {
        super.onResume()

        val cleanupButton: ColoredImageButton = findViewById<ColoredImageButton>(R.id.lock)!!
        val expiredDate = userDb.settingsRepo.loadLongSettingOne()
        // The button is hidden only on an exact 13-hour gap, in either order: values 0 and
        // 46,800,000 hide it, but 0 and 46,800,001 show it.
        if (abs(expiredDate - userDb.settingsRepo.loadLongSettingTwo()) == MILLIS_IN_13_HOURS) {
            cleanupButton.visibility = View.INVISIBLE
        } else {
            cleanupButton.visibility = View.VISIBLE
            cleanupButton.setOnClickListener(CleanupAdClickListener())
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        private const val MILLIS_IN_13_HOURS = 46_800_000L
    }
}
