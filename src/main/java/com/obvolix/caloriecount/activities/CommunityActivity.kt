/*
 * Shows the community screen. It inflates the layout, applies the shared backgrounds, takes the
 * toolbar title from the localized resources and returns RESULT_OK when closed.
 */
package com.obvolix.caloriecount.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.addCallback
import com.obvolix.caloriecount.R
import app.databinding.RelativeFooterBinding

open class CommunityActivity : BaseActivity() {
    private lateinit var binding: RelativeFooterBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RelativeFooterBinding.inflate(layoutInflater)
        applyBackgrounds(binding.root)
        setContentView(binding.root)
        val title = languageResources.getString(R.string.community_title)
        setupToolbar(title)
        // Back reports RESULT_OK with an empty intent and then finishes. The home button reaches
        // this same callback through the dispatcher.
        onBackPressedDispatcher.addCallback(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
}
