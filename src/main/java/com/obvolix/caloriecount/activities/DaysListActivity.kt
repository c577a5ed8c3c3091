package com.obvolix.caloriecount.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.DaysListFragment
import unnamed.BackPressHelper
import unnamed.DispatchFunction

/**
 * Holds the days list that DayFragment opens with request 11. The start day comes in "longDate" and goes to the
 * fragment as "long.date"; the fragment returns the picked day as "selected_date". Back returns RESULT_OK with no date
 * (DispatchFunction kind 10).
 */
class DaysListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.fragmentContainer
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = DaysListFragment.newInstance()
            fragment.requireArguments().putLong("long.date", intent.getLongExtra("longDate", System.currentTimeMillis()))
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }
        BackPressHelper.addCallback(onBackPressedDispatcher, this, DispatchFunction(this, 10))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
