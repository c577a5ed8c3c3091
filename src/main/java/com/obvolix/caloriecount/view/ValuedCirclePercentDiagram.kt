/*
 * Draws a percentage as a ring diagram over a text view. It paints a grey disc with a thin outer
 * border and a wedge sweeping clockwise from the top, then covers the wedge's centre so only a
 * ring remains. The value and a '%' sign are drawn in the middle. The colour properties push their
 * values into the paints. Text sizes are set in init() from the screen density, and the radius is
 * fixed on the first onDraw.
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

// Круговая диаграмма процентов
class ValuedCirclePercentDiagram : AppCompatTextView {

    private var radius = 0f          // радиус окружности диаграммы
    private var percentPaint = Paint(Paint.ANTI_ALIAS_FLAG)     // Кисть рисования круговой диаграммы значений
    private var signPaint = Paint(Paint.ANTI_ALIAS_FLAG)        // Кисть рисования символа %
    private var trimPaint = Paint(Paint.ANTI_ALIAS_FLAG)        // Кисть рисования бортов диаграммы
    private var emptyPercentPaint = Paint(Paint.ANTI_ALIAS_FLAG)// Кисть рисования подложки диаграммы
    private var textBounds = Rect()             // Ограничивающий текст прямоугольник

    var percentColor = Color.YELLOW
        set(value) {
            percentPaint.color = value
            signPaint.color = value
            field = value
        }
    var emptyPercentColor = Color.parseColor("#FFD5D5D5")
        set(value) {
            emptyPercentPaint.color = value
            field = value
        }
    var trimColor = Color.GRAY
        set(value) {
            trimPaint.color = value
            field = value
        }
    /**
     * Values above 100 switch percentColor to red through its setter, which recolours both paints;
     * that colour stays when a lower value is set later.
     */
    var percent = 100f
        set(value) {
            if (value > 100) {
                percentColor = ContextCompat.getColor(context, R.color.text_norma_red)
            }
            field = value
        }

    private var arcWidth = 10f          // "Ширина" диаграммы (дуга кольца)
    private var valueSize = 14          // Высота текста в диаграмме (dp)
    private var signSize  = 12          // Высота значка '%' в диаграмме (dp)
    private var density = 1f            // Коэффициент перевода dp в пиксели
    private var decimal = DecimalFormat()     // Формат вывода текста диаграммы

    /**
     * A null context fails at the !! with NullPointerException.
     */
    constructor(context: Context?) : super(context!!) {
        init()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Density must be read before the text sizes below convert dp to pixels: 14 dp at density
        // 2 gives 28 px.
        density = resources.displayMetrics.density // for dp to px count

        // Устанавливаем свойства рисовальщика
        percentPaint.apply {
            style = Paint.Style.FILL
            // Property initializers do not run the custom setters, so the initial colours are
            // copied into the paints here.
            color = percentColor
            textSize = valueSize * density
        }
        signPaint.apply {
            style = Paint.Style.FILL
            color = percentColor
            textSize = signSize * density
        }
        trimPaint.apply {
            style = Paint.Style.FILL
            color = trimColor
        }
        emptyPercentPaint.apply {
            style = Paint.Style.FILL
            color = emptyPercentColor
        }

        val decS = DecimalFormatSymbols(Locale.getDefault())
        decS.decimalSeparator = '.' // десятичный разделитель — точка
        decimal = DecimalFormat("0.0", decS)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private val textRect = Rect()
    private val circleRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The radius is half the smaller side, using integer division (a 101×80 view gives 40). It
        // is kept for later draws even if the size changes.
        if (radius == 0f) {
            radius = ((if (width < height) width else height) / 2).toFloat()
        }

        // Background
        circleRect.set(0f, 0f, 0f + radius * 2, radius * 2)
        // A full disc in emptyPercentColor under a trim disc 3 px smaller leaves a 3 px outer
        // border.
        canvas.drawCircle(circleRect.width() / 2, circleRect.height() / 2, radius, emptyPercentPaint)
        canvas.drawCircle(circleRect.width() / 2, circleRect.height() / 2, radius - 3, trimPaint)

        // The wedge starts at 12 o'clock, and 25% sweeps 90°. A trim disc arcWidth (10 px) smaller
        // then covers the centre, leaving a 10 px ring.
        canvas.drawArc(circleRect, -90f, 360 * percent / 100, true, percentPaint)
        canvas.drawCircle(circleRect.width() / 2, circleRect.height() / 2, (radius - arcWidth), trimPaint)


        // One decimal with a dot separator, so 42 shows as "42.0".
        val nominal = decimal.format(percent)
        percentPaint.getTextBounds(nominal, 0, nominal.length, textRect)
        // Measured bounds centre the text horizontally; lowering the baseline by a third of the
        // text size roughly centres it vertically.
        canvas.drawText(
            nominal,
            circleRect.width() / 2 - textRect.width() / 2,
            circleRect.height() / 2 + percentPaint.textSize / 3, percentPaint
        )

        val nominalText = '%'.toString()
        signPaint.getTextBounds(nominalText, 0, 1, textRect)
        // The '%' sign sits one value-text height plus 14 px below the centre; these pixel
        // offsets, like 3 px and arcWidth, are not scaled by density.
        canvas.drawText(
            nominalText,
            circleRect.width() / 2 - textRect.width() / 2,
            circleRect.height() / 2 + percentPaint.textSize + 14, signPaint
        )
    }

}
