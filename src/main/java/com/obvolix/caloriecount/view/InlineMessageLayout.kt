/*
 * A LinearLayout that inflates the totals binding into itself and shows the value and unit text
 * with the title hidden. It exposes setters for label text and colors, a rounded content-row
 * background and an outlined unit label. Entries in the messages list become styled text views
 * only when renderMessages is called. animateHide fades the footer row, then shrinks the view to
 * zero size, marks it GONE and restores its earlier size and footer alpha.
 */
package com.obvolix.caloriecount.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.SingleTextBinding
import app.databinding.TotalsBinding
import app.model.KeyIndex
import app.model.TextStyle
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class InlineMessageLayout : LinearLayout {

    var binding: TotalsBinding
    var palette: KeyIndex
    /**
     * Read only by renderMessages, so changes here appear only after that call.
     */
    val messages: ArrayList<TextStyle>
    var bundle: Bundle
    /**
     * Example: 3.456 formats as "3" with the "0" pattern, "3.5" with "0.0" and "3.46" with "0.00".
     */
    private val integerFormat: DecimalFormat
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat

    constructor(context: Context?) : super(context) {

        binding = TotalsBinding.inflate(LayoutInflater.from(this.context), this, true)
        binding.unitText.visibility = VISIBLE
        binding.valueText.visibility = VISIBLE
        binding.titleText.visibility = GONE

        palette = KeyIndex()
        messages = ArrayList()
        bundle = Bundle()

        val symbols = DecimalFormatSymbols()
        // Set before the formats are built, so all three use '.' whatever separator the default
        // locale would give.
        symbols.decimalSeparator = '.'
        integerFormat = DecimalFormat("0", symbols)
        oneDecimalFormat = DecimalFormat("0.0", symbols)
        twoDecimalFormat = DecimalFormat("0.00", symbols)
    }

    /**
     * Repeats the one-argument setup; every property is assigned in each constructor, so a change
     * to one must be copied to the other.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        binding = TotalsBinding.inflate(LayoutInflater.from(this.context), this, true)
        binding.unitText.visibility = VISIBLE
        binding.valueText.visibility = VISIBLE
        binding.titleText.visibility = GONE

        palette = KeyIndex()
        messages = ArrayList()
        bundle = Bundle()

        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        integerFormat = DecimalFormat("0", symbols)
        oneDecimalFormat = DecimalFormat("0.0", symbols)
        twoDecimalFormat = DecimalFormat("0.00", symbols)
    }

    fun setBubbleColor(color: Int) {

        val scale = context.resources.displayMetrics.density
        // 8 dp in pixels; at density 2.0 the radius is 16 px.
        val radius = scale * 8.0f

        val background = binding.contentRow.background as GradientDrawable
        // mutate gives this view its own drawable state, so the color change does not reach other
        // views sharing the same background drawable.
        background.mutate()
        background.setColor(color)
        background.cornerRadius = radius
    }

    fun animateHide() {

        // Captured before animating because the animators drive layoutParams down to zero, and
        // onAnimationEnd puts these values back.
        val width = this.width
        val height = this.height

        val alphaAnimator = ObjectAnimator.ofFloat(
            binding.footerRow,
            LinearLayout.ALPHA,
            1.0F, 0F
        )
        alphaAnimator.duration = 300

        val heightAnimator = ValueAnimator.ofInt(this.height, 0)
        heightAnimator.duration = 500
        heightAnimator.addUpdateListener {
            updateHeight(this, it)
        }

        val widthAnimator = ValueAnimator.ofInt(this.width, 0)
        widthAnimator.duration = 500
        widthAnimator.addUpdateListener {
            updateWidth(this, it)
        }

        val animatorSet1 = AnimatorSet()
        animatorSet1.playTogether(heightAnimator, widthAnimator)

        val animatorSet2 = AnimatorSet()
        // The 300 ms fade runs first, then height and width shrink together over 500 ms, about 800
        // ms in all.
        animatorSet2.playSequentially(alphaAnimator, animatorSet1)
        animatorSet2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hide the view and restore its original size and alpha for the next show
                visibility = GONE
                layoutParams.width = width
                layoutParams.height = height
                binding.footerRow.alpha = 1.0F
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet2.start()
    }

    fun renderMessages() {

        // Cleared first so repeated calls do not stack duplicate rows.
        binding.detailsRow.removeAllViews()

        for (message in messages) {
            val anchored = SingleTextBinding.inflate(LayoutInflater.from(context))
            anchored.text.text = message.text
            anchored.text.setTextColor(message.color)
            // Size is read as sp, so it scales with the user's font setting.
            anchored.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, message.size)
            binding.detailsRow.addView(anchored.root)
        }
    }

    /**
     * Writes the same valueText as setNegativeButtonText, which leaves the color unchanged.
     */
    fun setNegativeLabel(string: String, color: Int) {
        binding.valueText.text = string
        binding.valueText.setTextColor(color)
    }

    fun setPositiveBorder(thickness: Int, color: Int) {

        val scale = context.resources.displayMetrics.density

        val background = GradientDrawable()
        // Thickness is taken as dp; 1 at density 3.0 gives a 3 px stroke.
        background.setStroke((thickness * scale).toInt(), color)
        // Half the minimum height rounds the ends fully when the label sits at that height.
        background.cornerRadius = (binding.unitText.minHeight / 2.0f)
        binding.unitText.background = background
    }

    fun setPositiveLabel(string: String, color: Int) {
        binding.unitText.text = string
        binding.unitText.setTextColor(color)
    }

    fun setHeaderVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE, so the hidden title takes no space.
        binding.titleText.visibility = if (visibility) VISIBLE else GONE
    }

    fun setNegativeButtonText(string: String) {
        binding.valueText.text = string
    }

    companion object {

        /**
         * Needs layoutParams already set; requestLayout makes each animated size apply on the next
         * layout pass.
         */
        private fun updateHeight(layout: InlineMessageLayout, animated: ValueAnimator) {
            val params = layout.layoutParams
            params.height = animated.animatedValue as Int
            layout.requestLayout()
            layout.invalidate()
        }

        private fun updateWidth(layout: InlineMessageLayout, animated: ValueAnimator) {
            val params = layout.layoutParams
            params.width = animated.animatedValue as Int
            layout.requestLayout()
            layout.invalidate()
        }
    }
}
