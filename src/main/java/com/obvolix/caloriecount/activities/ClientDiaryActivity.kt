/*
 * Hosts a client's diary in a ViewPager whose adapter gets the client id from the launching intent
 * and this activity as its color listener. When a page reports mode 1, the activity fades the
 * toolbar down with an animation. The back key and the toolbar home button both finish the screen
 * with RESULT_OK.
 */
package com.obvolix.caloriecount.activities

import com.obvolix.caloriecount.adapter.ClientDayFragmentPagerAdapter as DiaryPagerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.DayFragment
import app.databinding.ViewPagerScreenBinding

class ClientDiaryActivity : BaseActivity(), DayFragment.InterfaceColorListener {
    private lateinit var pagerAdapter: DiaryPagerAdapter
    private lateinit var binding: ViewPagerScreenBinding
    private var introAnimator: ObjectAnimator? = null
    private var dimAnimator: ObjectAnimator? = null


    // mode 1 fades the toolbar out unless it is already faded or fading
    override fun onInterfaceColorChanged(mode: Int) {
        when (mode) {
            1 -> {
                // If the animator is null, isRunning gives null, and the == true check treats that
                // as not running. The 0.15 limit equals the dim animator's end value, so a toolbar
                // that is already fully dimmed is not dimmed again.
                val dimRunning = (dimAnimator?.isRunning == true)
                if (binding.toolbar.root.alpha > 0.15f && !dimRunning) dimAnimator?.start()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clientId = intent.getStringExtra("ClientDayFragment.client.id") ?: ""
        // A missing client id extra becomes an empty string. The id and the listener are set
        // before the adapter is attached to the pager, so every page it creates sees them.
        pagerAdapter = DiaryPagerAdapter(supportFragmentManager, lifecycle).apply {
            this.clientId = clientId
            colorChangeListener = this@ClientDiaryActivity
        }
        binding = ViewPagerScreenBinding.inflate(layoutInflater)
        applyBackgrounds(binding.root)
        setContentView(binding.root)
        binding.viewPager.adapter = pagerAdapter

        // Opens on page 35 without a scroll animation.
        binding.viewPager.setCurrentItem(35, false)
        setupToolbar("")
        onBackPressedDispatcher.addCallback(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }
        introAnimator = ObjectAnimator.ofFloat(binding.toolbar.root, View.ALPHA, 0f, 1f)
            .apply {
                duration = 500
                startDelay = 1000
            }
        dimAnimator = ObjectAnimator.ofFloat(binding.toolbar.root, View.ALPHA, 1f, 0.15f)
            .apply {
                duration = 1000
            }


    }


    override fun setupToolbar(activityName: String?) {
        super.setupToolbar(activityName)
        val actionMenuView = toolbar
        // Relies on the base setupToolbar having set toolbar. The !! throws if it is still null.
        actionMenuView!!.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background))
        actionMenuView.navigationIcon?.setTint(ContextCompat.getColor(this, R.color.toolbar_icon))

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Sends the home button through the back dispatcher, so it returns the same result as
            // the back key.
            onBackPressedDispatcher.onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }
}
