/*
 * Draws a round progress indicator in layers: a grey disc, a trim-colored disc inset 3px, and a
 * wedge from 12 o'clock sweeping percent of the circle. A trim disc over the centre then turns the
 * wedge into a ring, and the value is written with one decimal above a smaller percent sign. Wedge
 * and number share textPaint, so percentColor colors both. Everything is drawn after super.onDraw,
 * over any text the TextView itself renders.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CirclePercentDiagram(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs) {

    var percentColor = Color.YELLOW
        set(value) {
            field = value
            textPaint.color = value
            percentSignPaint.color = value
        }

    var emptyPercentColor = Color.parseColor("#FFD5D5D5")
        set(value) {
            field = value
            emptyPaint.color = value
        }

    var trimColor = Color.GRAY
        set(value) {
            field = value
            trimPaint.color = value
        }

    /**
     * Above 100 the color switches to R.color.V through the percentColor setter; a later value of
     * 100 or less does not switch it back.
     */
    var percent = 100f
        set(value) {
            if (value > 100f) {
                percentColor = ContextCompat.getColor(context, R.color.V)
            }
            field = value
        }

    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var percentSignPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var trimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Ring thickness in pixels, not scaled by density.
     */
    private var trimWidth = 10f
    /**
     * Sizes in dp, multiplied by density in initPaints: 14 at density 2 gives 28px text.
     */
    private var textSize = 14
    private var percentSignSize = 12
    private var density = 1f
    private var formatter = DecimalFormat()
    private var radius = 0f
    private val textBounds = Rect()
    private var bounds = Rect()
    private val circleBounds = RectF()

    init {
        initPaints()
    }

    private fun initPaints() {
        maxLines = 1
        setLines(1)
        density = resources.displayMetrics.density

        textPaint.apply {
            style = Paint.Style.FILL
            color = percentColor
            textSize = this@CirclePercentDiagram.textSize * density
        }

        percentSignPaint.apply {
            style = Paint.Style.FILL
            color = percentColor
            textSize = this@CirclePercentDiagram.percentSignSize * density
        }

        trimPaint.apply {
            style = Paint.Style.FILL
            color = trimColor
        }

        emptyPaint.apply {
            style = Paint.Style.FILL
            color = emptyPercentColor
        }

        // The separator is forced to '.', so 66.66 formats as "66.7" in any locale.
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = '.'
        formatter = DecimalFormat("0.0", symbols)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Computed once, from the shorter side: a 200×150 view gives 75, and later size changes
        // keep that radius.
        if (radius == 0f) {
            val w = this.width
            val h = this.height
            radius = if (w < h) (w / 2).toFloat() else (h / 2).toFloat()
        }

        // Anchored at the top-left corner, so in a non-square view the circle touches the left and
        // top edges.
        circleBounds.set(0f, 0f, 0f + 2 * radius, 0f + 2 * radius)

        canvas.drawCircle(
            circleBounds.width() / 2f,
            circleBounds.height() / 2f,
            radius,
            emptyPaint
        )

        val trimStroke = 3f

        canvas.drawCircle(
            circleBounds.width() / 2f,
            circleBounds.height() / 2f,
            radius - trimStroke,
            trimPaint
        )

        // -90° is 12 o'clock and the sweep runs clockwise, so 25 sweeps 90°. Above 100 the sweep
        // passes a full turn and the whole disc is filled.
        canvas.drawArc(
            circleBounds,
            -90f,
            percent * 360 / 100,
            true,
            textPaint
        )

        canvas.drawCircle(
            circleBounds.width() / 2f,
            circleBounds.height() / 2f,
            radius - trimWidth,
            trimPaint
        )

        val sPercent = formatter.format(percent)
        textPaint.getTextBounds(
            sPercent,
            0,
            sPercent.length,
            textBounds
        )
        // Left edge that centres the measured text horizontally.
        val textWidth = (circleBounds.width() / 2f) - (textBounds.width() / 2)
        // Baseline a third of the text size below the centre, which roughly centres the digits
        // vertically.
        canvas.drawText(
            sPercent,
            textWidth,
            circleBounds.height() / 2f + textPaint.textSize / 3,
            textPaint
        )
        percentSignPaint.getTextBounds(
            "%",
            0,
            1,
            textBounds
        )
        val percentSignWidth = (circleBounds.width() / 2f) - (textBounds.width() / 2)
        canvas.drawText(
            "%",
            percentSignWidth,
            circleBounds.height() / 2f + textPaint.textSize + 14,
            percentSignPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
