/*
 * Draws a ring chart of protein, fat, uglevod and an optional other share inside a rim in the
 * separator color. onDraw fills the whole view with borderPaint and insets by its width. It then
 * fills one wedge per share starting from 100°, outlines the same wedges with separatorPaint,
 * insets by the stroke and covers the middle with borderPaint again, so only a ring of wedges
 * shows. The percent fields are plain vars read at draw time, only the color and stroke setters
 * touch the paints, and none of the setters calls invalidate.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.obvolix.caloriecount.R

class CircleDiagramView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private var density = 0f
    /**
     * A property initializer does not run the custom setter, so the paint gets this color in
     * initPaints, not here.
     */
    var proteinColor = ContextCompat.getColor(this.context, R.color.M)
        set(value) {
            field = value
            proteinPaint.color = value
        }
    private var proteinPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var fatColor = ContextCompat.getColor(this.context, R.color.u)
        set(value) {
            field = value
            fatPaint.color = value
        }
    private var fatPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var uglevodColor = ContextCompat.getColor(this.context, R.color.e0)
        set(value) {
            field = value
            uglevodPaint.color = value
        }
    private var uglevodPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var otherPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Converted to degrees in onDraw. The sum is not forced to 100, so a smaller total leaves the
     * rim color showing and a larger one lets later wedges overlap earlier ones.
     */
    var proteinPercent = 20f
    var fatPercent = 30f
    var uglevodPercent = 50f
    var otherPercent = 0f

    var separatorColor = ContextCompat.getColor(this.context, R.color.b)
        set(value) {
            field = value
            separatorPaint.color = value
            borderPaint.color = value
        }
    private var separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var arcBounds = RectF()

    /**
     * In dp; onDraw uses stroke times density as the ring thickness, so 6 at density 2 gives a
     * 12px ring. The three paints it updates fill rather than stroke, so their width does not
     * change the wedges.
     */
    var stroke = 6f
        set(value) {
            field = value
            proteinPaint.strokeWidth = value * density
            fatPaint.strokeWidth = value * density
            uglevodPaint.strokeWidth = value * density
        }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        initPaints()
    }

    private fun initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        density = resources.displayMetrics.density

        proteinPaint.apply {
            color = proteinColor
            style = Paint.Style.FILL
            strokeWidth = stroke * density
            strokeJoin = Paint.Join.ROUND
        }

        fatPaint.apply {
            color = fatColor
            style = Paint.Style.FILL
            strokeWidth = stroke * density
            strokeJoin = Paint.Join.ROUND
        }

        uglevodPaint.apply {
            color = uglevodColor
            style = Paint.Style.FILL
            strokeWidth = stroke * density
            strokeJoin = Paint.Join.ROUND
        }

        separatorPaint.apply {
            color = ContextCompat.getColor(context, R.color.b)
            style = Paint.Style.STROKE
            strokeWidth = 1f * density
            strokeJoin = Paint.Join.ROUND
        }

        clearPaint.apply {
            style = Paint.Style.FILL
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            strokeJoin = Paint.Join.ROUND
        }

        borderPaint.apply {
            color = ContextCompat.getColor(context, R.color.b)
            style = Paint.Style.FILL
            // Paints here fill, so this 2dp width is not a stroke; onDraw reads it as the rim
            // inset.
            strokeWidth = 2f * density
            strokeJoin = Paint.Join.ROUND
        }

        otherPaint.apply {
            color = ContextCompat.getColor(context, R.color.G)
            style = Paint.Style.FILL
            strokeWidth = stroke * density
            strokeJoin = Paint.Join.ROUND
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Percent to sweep angle: the defaults 20, 30 and 50 give 72°, 108° and 180°.
        val step1 = proteinPercent * 360f / 100f
        val step2 = fatPercent * 360f / 100f
        val step3 = uglevodPercent * 360f / 100f
        val step4 = otherPercent * 360f / 100f

        // Bounds take the full view, so a non-square view draws an ellipse.
        arcBounds.apply {
            left = 0f
            top = 0f
            right = width.toFloat()
            bottom = height.toFloat()
        }

        canvas.drawArc(
            arcBounds,
            0f,
            360f,
            true,
            borderPaint
        )

        arcBounds.left += borderPaint.strokeWidth
        arcBounds.top += borderPaint.strokeWidth
        arcBounds.right -= borderPaint.strokeWidth
        arcBounds.bottom -= borderPaint.strokeWidth

        // Android angles run clockwise from 3 o'clock, so 100° starts just past 6 o'clock. With
        // the defaults the wedges span 100–172°, 172–280° and 280–460°, closing at the start.
        var startAngle = 100f
        canvas.drawArc(
            arcBounds,
            startAngle,
            step1,
            true,
            proteinPaint
        )

        startAngle += step1
        canvas.drawArc(
            arcBounds,
            startAngle,
            step2,
            true,
            fatPaint
        )

        startAngle += step2

        canvas.drawArc(
            arcBounds,
            startAngle,
            step3,
            true,
            uglevodPaint
        )

        startAngle += step3

        if (otherPercent > 0f) {
            canvas.drawArc(
                arcBounds,
                startAngle,
                step4,
                true,
                otherPaint
            )
        }

        // draw separators
        canvas.drawArc(
            arcBounds,
            100f,
            step1,
            true,
            separatorPaint
        )

        // Reset to trace the same wedge edges again as 1dp outlines over the fills, so
        // neighbouring wedges are split by lines.
        startAngle = 100f
        startAngle += step1
        canvas.drawArc(
            arcBounds,
            startAngle,
            step2,
            true,
            separatorPaint
        )
        startAngle += step2
        canvas.drawArc(
            arcBounds,
            startAngle,
            step3,
            true,
            separatorPaint
        )
        startAngle += step3
        if (otherPercent > 0f) {
            canvas.drawArc(
                arcBounds,
                startAngle,
                step4,
                true,
                separatorPaint
            )
        }

        val checkOffset = stroke * density
        arcBounds.left += checkOffset
        arcBounds.top += checkOffset
        arcBounds.right -= checkOffset
        arcBounds.bottom -= checkOffset

        // Covers the wedge centres with the rim color, leaving a ring stroke*density thick.
        canvas.drawArc(
            arcBounds,
            0f,
            360f,
            true,
            borderPaint
        )
    }

}
