/*
 * Holds the state for a three-part percentage diagram: protein, fat and uglevod shares, which
 * default to 20, 30 and 50 and sum to 100, plus paints, a rectangle and a stroke width. It
 * overrides no drawing or measuring, and its constructors only capture the screen density.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class  BigCircleDiagramView : View {

    /**
     * Pixels per density-independent pixel. Every constructor replaces the 1f start value through
     * init before construction finishes.
     */
    private var density: Float = 1f

    private val proteinPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fatPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val uglevodPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Nothing here keeps the three shares summing to 100, since callers set each one on its own.
     */
    var proteinPercent = 20f
    var fatPercent = 30f
    var uglevodPercent = 50f

    private val rect = RectF()

    private val stroke = 6.0f

    constructor(context: Context?) : super(context) { init() }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init() }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { init() }

    private fun init() {
        density = resources.displayMetrics.density
    }
}
