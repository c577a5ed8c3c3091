/*
 * Base fragment that loads per-user language resources and an interface color from the user
 * database, then derives a lighter shade of that color. onAttach stores the database instance, and
 * onCreate then builds the localized context and applies the stored color, which a launching
 * intent extra may override. Each assignment to interfaceColor goes through its setter, which
 * recomputes lightInterfaceColor.
 */
package com.obvolix.caloriecount.fragment

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Localizer

open class BaseFragment : Fragment() {
    protected var backgroundColor = 0
    protected var lightInterfaceColor = 0
    private val defaultInterfaceColor = 0
    protected lateinit var languageContext: Context
    protected lateinit var userDb: SingletonUserDatabase
    protected lateinit var languageResources: Resources

    var interfaceColor: Int = 0
        get() = if (field == 0) defaultInterfaceColor else field
        set(value) {
            field = value
            // The blend calls requireContext, so interfaceColor may only be assigned while the
            // fragment is attached.
            setLightInterfaceColor()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val application = requireActivity().application
        // onAttach runs before onCreate, so userDb is ready by the time onCreate passes it to
        // Localizer and initInterfaceColor.
        userDb = SingletonUserDatabase.getWorkInstance(application)
    }

    protected open fun initInterfaceColor() {
        interfaceColor = userDb.preferences.interfaceColor
        backgroundColor = ContextCompat.getColor(requireContext(), R.color.almost_white)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        languageContext = Localizer.getResources(context, userDb)
        languageResources = languageContext.resources
        initInterfaceColor()
        // If the extra is absent, getIntExtra returns the current color, and the setter blends it
        // again.
        interfaceColor =
                requireActivity().intent.getIntExtra(
                        "extra.interface.color",
                        interfaceColor
                )
    }


    // Blends the interface color with the semi-transparent white_blind overlay
    protected fun setLightInterfaceColor() {
        val r = Color.red(interfaceColor)
        val g = Color.green(interfaceColor)
        val b = Color.blue(interfaceColor)
        val backColor = ContextCompat.getColor(requireContext(), R.color.white_blind)
        // Alpha is truncated to a whole percent: an alpha of 0x80 gives 12800 / 255 = 50 with
        // integer division, so the value is 0.5.
        val backColorPercentAlpha: Float =
                (Color.alpha(backColor) * 100 / 0xFF).toFloat() / 100
        val backColorRed = Color.red(backColor)
        val backColorGreen = Color.green(backColor)
        val backColorBlue = Color.blue(backColor)
        // Each channel is overlay * alpha + color * (1 - alpha); at 0.5, overlay 255 and color 100
        // give 177.5, truncated to 177.
        val lightRed = ((backColorRed * backColorPercentAlpha).plus(
                r * (1 - backColorPercentAlpha)
        )).toInt()
        val lightGreen = ((backColorGreen * backColorPercentAlpha).plus(
                g * (1 - backColorPercentAlpha)
        )).toInt()
        val lightBlue = ((backColorBlue * backColorPercentAlpha).plus(
                b * (1 - backColorPercentAlpha)
        )).toInt()
        lightInterfaceColor = Color.rgb(lightRed, lightGreen, lightBlue)
    }


    protected fun blockBackgroundClick(v: View) {
        // A clickable view consumes touch events, so taps do not reach the views beneath it.
        v.isClickable = true
    }

    interface OnDriveListener {
        fun onFileExportFinished()
        fun onFileDownloadFinished()
    }

}
