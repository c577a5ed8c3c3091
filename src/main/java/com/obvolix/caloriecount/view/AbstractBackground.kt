/*
 * Draws a fixed pattern of light-gray circles along the top edge instead of showing text, because
 * onDraw does not call super. Each constructor forces a non-null context and calls init, so the
 * paint exists before the first draw.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

internal class AbstractBackground : AppCompatTextView {

    private var color =   Color.LTGRAY
    private var radius =  0f
    private var textBounds = Rect()
    private  lateinit var paint : Paint

    constructor(context : Context?) : super(context!!) {init()}
    constructor(context : Context?, attrs: AttributeSet?) : super(context!!, attrs) { init()}
    constructor(context : Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) { init() }

    private fun init () {

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = color
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }
    override fun onDraw(canvas: Canvas) {

        // color background
        for (i in 0..20){
            // For i from 0 to 20 (21 passes), radius-10 circles are centered on the top edge at x
            // = 0, 20, …, 400, so their upper halves fall outside the view.
            canvas.drawCircle((i*20).toFloat(), 0f, 10f, paint)
            // A second row is shifted 5 px right, to x = 5, 25, …, 405, and centered at y = 10
            // with radius 9. It spans y = 1 to 19 and overlaps the first row.
            canvas.drawCircle((10/2 + i*20).toFloat(), 10f, (10-1).toFloat(), paint)

        }


    }

}
