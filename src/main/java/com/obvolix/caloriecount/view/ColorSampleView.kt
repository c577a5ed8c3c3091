/*
 * Draws a filled circle in a settable color over the image view's usual content, centred, with a
 * radius of half the width minus backgroundMargin.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class ColorSampleView(context: Context?, attrs: AttributeSet?) : AppCompatImageView(context!!, attrs) {

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var color = Color.parseColor("#3F51B5")

    private var backgroundMargin = 0

    init {
        initPaint()
    }

    fun setColor(color: Int) {
        this.color = color
        initPaint()
        invalidate()
    }

    /**
     * Unlike setColor this does not invalidate, so the new margin shows on the next redraw.
     */
    fun setBackgroundMargin(backgroundMargin: Int) {
        this.backgroundMargin = backgroundMargin
    }

    private fun initPaint() {
        paint.apply {
            color = this@ColorSampleView.color
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // Radius follows width only, in pixels; in a view wider than it is tall, the circle is
        // clipped at top and bottom.
        canvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            (width / 2 - backgroundMargin).toFloat(),
            paint
        )
    }

}
