package com.obvolix.caloriecount.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.db.SingletonUserDatabase
import app.model.LocaleUtils
import com.obvolix.caloriecount.R

/**
 * Base for fragments that need the user database, language-specific resources and a theme color.
 * onAttach must run before onCreate, because onCreate reads userDb.
 */
open class BaseThemeFragment : Fragment() {

    protected lateinit var userDb: SingletonUserDatabase
    protected lateinit var languageResources: Resources

    protected open fun loadTheme() {
        setColor2(userDb.settingsStore.interfaceColor)
        accentColor = ContextCompat.getColor(
            requireContext(), R.color.b
        )
    }

    protected var themeColor = 0
        private set
    protected var accentColor = 0

    private var defaultColor = 0
    private var selectedColor = 0

    /**
     * A selected color of 0 counts as unset, so the default is returned instead.
     */
    fun getColor(): Int {
        return if (selectedColor != 0) selectedColor else defaultColor
    }

    // The interface color as a property; assigning it recomputes the theme color like setColor2.
    var color: Int
        @JvmName("colorValue") get() = getColor()
        @JvmName("colorAssign") set(value) = setColor2(value)

    // Selects the interface color, then blends the theme color from it.
    fun setInterfaceColor(value: Int) {
        selectedColor = value
        computeThemeColor()
    }

    // The page background takes the blended theme color.
    protected fun applyTheme(root: View) = root.setBackgroundColor(themeColor)

    protected val themedContext: Context get() = languageContext

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set here, not in onCreate, so that userDb is ready before onCreate builds the language
        // context and loads the theme.
        userDb = SingletonUserDatabase.getOrCreateUserDatabase(context)
    }

    protected lateinit var languageContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        languageContext = LocaleUtils.withLocale(context, userDb)

        languageResources = languageContext.resources

        // The stored theme color is applied first. The intent extra then overrides it and falls
        // back to getColor(), so when the extra is missing the stored color stays.
        loadTheme()

        setColor2(requireActivity().intent.getIntExtra("extra.interface.color", getColor()))
    }

    // Blends the selected color with the overlay color, weighted by the overlay's alpha
    protected fun computeThemeColor() {
        val r = Color.red(getColor())
        val g = Color.green(getColor())
        val b = Color.blue(getColor())
        val main = ContextCompat.getColor(
            requireContext(),
            R.color.h0
        )
        // Alpha becomes a fraction cut to hundredths by integer division. For example, alpha 128
        // gives 100*128/255 = 50, so a = 0.50.
        val a = (100 * Color.alpha(main) / 255).toFloat() / 100
        val r1 = Color.red(main)
        val g1 = Color.green(main)
        val b1 = Color.blue(main)
        // Each channel is weighted by a. With a = 0.5, a selected red of 200 and an overlay red of
        // 0 give (0*0.5 + 200*0.5) = 100.
        themeColor = Color.rgb(
            (r1 * a + r * (1 - a)).toInt(),
            (g1 * a + g * (1 - a)).toInt(),
            (b1 * a + b * (1 - a)).toInt()
        )
    }

    /**
     * selectedColor is assigned first, so themeColor is blended from the new color.
     */
    fun setColor2(value: Int) {
        selectedColor = value
        computeThemeColor()
    }

    protected fun makeClickable(v: View) {
        v.isClickable = true
    }
}
