/*
 * Draws a row of six filled vertical bars followed by the view's text, with the bars sized from
 * the text's own bounds so they match its height. On the first onDraw, buildBars turns the bars
 * into one Path and sets where the text starts; later frames reuse both. Bars and text are drawn
 * with the same paint, so they share one color.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R

class BarcodeView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs) {

    /**
     * Set in init, so it is non-null after construction; its text size is copied from the TextView
     * once, and later text size changes do not reach it.
     */
    var paint: Paint? = null
    private var path = Path()
    private var textPosition = PointF(0f, 0f)
    private var layoutDone = false
    var density: Float = 0f

    init {
        initPaint()
    }

    private fun initPaint() {
        density = resources.displayMetrics.density

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.s)
            style = Paint.Style.FILL
            textSize = this@BarcodeView.textSize
        }
    }

    private fun buildBars() {
        val x = paddingLeft.toFloat()
        val y = baseline.toFloat()
        // Bounds of the first two characters only, relative to the baseline: top is negative and
        // bottom is the descent below it, so every bar spans that ink height.
        val numbers = Rect().apply { paint!!.getTextBounds("p0101", 0, 2, this) }

        val margin = 1.5f * density
        val lastPointX = x
        val lastPointY = y + numbers.bottom

        path.rewind()
        //цифра 1
        var rect = RectF(lastPointX, lastPointY + numbers.top, lastPointX + 2 * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        //цифра 2
        rect = RectF(rect.right + margin, lastPointY + numbers.top, rect.right + margin + 1f * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        //цифра 3
        rect = RectF(rect.right + margin, lastPointY + numbers.top, rect.right + margin + 1f * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        //цифра 4
        rect = RectF(rect.right + margin, lastPointY + numbers.top, rect.right + margin + 2f * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        //цифра 5
        rect = RectF(rect.right + margin, lastPointY + numbers.top, rect.right + margin + 1f * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        //цифра 6
        rect = RectF(rect.right + margin, lastPointY + numbers.top, rect.right + margin + 1f * density, lastPointY)
        path.addRect(rect, Path.Direction.CCW)

        // At density 2 the gaps are 3px and the bars 4, 2, 2, 4, 2 and 2px, so the last bar ends
        // 31px right of the left padding and the text starts at 37px. The text baseline is lowered
        // by the descent so it lines up with the bars' bottom.
        textPosition.x = rect.right + 2 * margin
        textPosition.y = lastPointY
        layoutDone = true
    }

    override fun onDraw(canvas: Canvas) {
        // Built here because padding and baseline are only meaningful after layout.
        if (!layoutDone) {
            buildBars()
        }
        canvas.drawPath(path, paint!!)
        canvas.drawText(text.toString(), textPosition.x, textPosition.y, paint!!)
    }
}
