/*
 * Shows export settings as two tabs in a TabHost. Each tab has a custom indicator whose title
 * comes from the localized resources. The user database's stored export type decides which tab
 * opens first, and closing the screen returns RESULT_OK.
 */
package com.obvolix.caloriecount.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TabHost
import android.widget.TextView
import androidx.activity.addCallback
import com.obvolix.caloriecount.R
import app.databinding.TabsBinding
import app.db.SingletonUserDatabase

open class ExportDataActivity : BaseActivity() {

    companion object ExportDataCompanion {
    }

    private lateinit var binding: TabsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TabsBinding.inflate(layoutInflater)
        applyBackgrounds(binding.root)
        val userDb = SingletonUserDatabase.getOrCreateUserDatabase(this)
        setContentView(binding.root)
        setupToolbar(getLanguageResources().getString(R.string.export_data_title))
        var tabHost: TabHost = findViewById<TabHost>(android.R.id.tabhost)!!
// установить таб хост цвета в цвет вкладок темы
        tabHost.setBackgroundColor(statusBarColor)
        // A TabHost found with findViewById needs setup() before addTab, because setup() looks up
        // its tab widget and content frame.
        tabHost.setup()

// Create tabs
        var tabSpec: TabHost.TabSpec
        // Each tab inflates its own indicator, because one view cannot be attached to two tabs.
        var tabViewLayout =
            layoutInflater.inflate(R.layout.tab_indicator, null)
        tabViewLayout.findViewById<TextView>(R.id.tab_title)!!
            .setText(getLanguageResources().getString(R.string.first_tab_title))
        tabSpec = tabHost.newTabSpec("tag1")
        tabSpec.setContent(R.id.first_tab_content)
        tabSpec.setIndicator(tabViewLayout);
        tabHost.addTab(tabSpec)

// Create tabs
        tabHost = findViewById<TabHost>(android.R.id.tabhost)!!
        tabHost.setBackgroundColor(statusBarColor)
        tabHost.setup()
        tabViewLayout = layoutInflater.inflate(R.layout.tab_indicator, null)
        tabViewLayout.findViewById<TextView>(R.id.tab_title)!!
            .setText(getLanguageResources().getString(R.string.second_tab_title))
        tabSpec = tabHost.newTabSpec("tag2")
        tabSpec.setContent(R.id.second_tab_content)
        tabSpec.setIndicator(tabViewLayout)
        tabHost.addTab(tabSpec);

        // An export type of 0 opens the first tab. Any other value, including an unexpected one,
        // opens the second tab.
        if (userDb.settingsStore.exportType == 0) {
            tabHost.setCurrentTab(0)
        } else {
            tabHost.setCurrentTab(1)
        }

        onBackPressedDispatcher.addCallback(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }


    /**
     * Home goes through the back dispatcher, so it runs the callback registered in onCreate and
     * returns RESULT_OK.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressedDispatcher.onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }
}
