/*
 * Base for the app's screens. onCreate loads localized resources and the interface colour, and
 * blends a navigation colour from it. Subclasses then call applyBackgrounds and setupToolbar,
 * which use those values. So a subclass must call super.onCreate before it touches
 * languageResources or the colours.
 */
package com.obvolix.caloriecount.activities

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import unnamed.InsetsListener
import unnamed.UserDatabase
import unnamed.createLocalizedContext

open class BaseActivity : AppCompatActivity() {

  /**
   * Stays 0 until onCreate loads the stored colour. An intent extra can then replace it.
   */
  var statusBarColor = defaultValue
  var navigationBarColor = 0

  open fun applyBackgrounds(rootView: View) {
    val statusBackground = rootView.findViewById<View>(R.id.statusBackground)
    statusBackground?.setBackgroundColor(statusBarColor)

    val navigationBackground = rootView.findViewById<View>(R.id.navigationBackground)
    navigationBackground?.setBackgroundColor(navigationBarColor)

    val container = rootView.findViewById<View>(R.id.fullscreenContainer)
    container?.setBackgroundColor(statusBarColor)

    val insetsContainer = rootView.findViewById<View>(R.id.insetsContainer)
    // The !! makes insetsContainer required in every layout passed here.
    ViewCompat.setOnApplyWindowInsetsListener(insetsContainer!!, InsetsListener(19))
  }

  /**
   * Blends the white_blind colour over statusBarColor by its alpha, first cut to a whole percent.
   * For example, an alpha of 128 gives 12800 / 255 = 50, so 0.50. A status red of 200 under an
   * overlay red of 255 then gives 255 * 0.5 + 200 * 0.5 = 227.5, truncated to 227. Color.rgb makes
   * the result fully opaque.
   */
  fun computeNavigationColor() {
    val r = Color.red(statusBarColor)
    val g = Color.green(statusBarColor)
    val b = Color.blue(statusBarColor)

    val opacity = ContextCompat.getColor(this, R.color.white_blind)
    val alpha = Color.alpha(opacity) * 100 / 255 / 100f
    val ro = Color.red(opacity)
    val go = Color.green(opacity)
    val bo = Color.blue(opacity)

    navigationBarColor = Color.rgb((ro * alpha + r *  (1-alpha)).toInt(), (go * alpha + g * (1-alpha)).toInt(), (bo * alpha + b *(1-alpha)).toInt())
  }

  /**
   * Will setup toolbar for activity
   */
  var toolbar: Toolbar? = null
  /**
   * Does nothing when the layout has no toolbar.
   */
  open fun setupToolbar(title: String?) {
    toolbar = findViewById(R.id.toolbar)
    toolbar?.let {
      setSupportActionBar(toolbar)

      if (supportActionBar != null) {
        supportActionBar!!.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
      }
      toolbar!!.setBackgroundColor(statusBarColor)
    }
  }

  @get:JvmName("languageResourcesField")
  lateinit var languageResources: Resources
  fun getLanguageResources(): Resources = languageResources
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Built from the context that createLocalizedContext returns for the user database. Subclasses
    // read their screen titles from it.
    languageResources = createLocalizedContext(this, UserDatabase.sharedHelper.getUserDatabase(this)).resources
    statusBarColor = (application as CalorieCount).userDatabase.settingsRepo.loadInterfaceColor()
    computeNavigationColor()
    // A colour passed in the intent under extra.interface.color replaces the stored one. The
    // navigation colour is then blended again from it.
    statusBarColor = intent.getIntExtra("extra.interface.color", statusBarColor)
    computeNavigationColor()
  }

	companion object {
    const val defaultValue = 0
	}
}
