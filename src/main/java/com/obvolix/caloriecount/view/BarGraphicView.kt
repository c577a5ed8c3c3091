/*
 * Draws a bar chart of DiaryRecord carbs values over dates, with a date-range title, a
 * min/max/average summary line, dashed grid lines with value labels, day and year labels under the
 * bars, and a tap-to-select tooltip. Callers set options through the setters, then pass records to
 * setGraphicValues, which clears the cached points and marks the layout stale. On the next onDraw,
 * buildPoints scales the records and derives the scale bounds, the rectangles and the pixels per
 * unit. It then builds one point per record, with parallel day and year label lists, and fills the
 * positive and negative bar paths. Later draws reuse that cached geometry until setGraphicValues
 * runs again, and onTouchEvent maps a tap to a point index that must line up with the values list.
 */
package com.obvolix.caloriecount.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import app.model.DiaryRecord
import java.sql.Date
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * Among the setters only setGraphicValues calls invalidate, so the others take effect on the next
 * draw. Scale and limits are read only when the geometry is rebuilt. The !! on context makes a
 * null context throw a NullPointerException.
 */
class BarGraphicView(context: Context?, attrs: AttributeSet?) :
    AppCompatTextView(context!!, attrs) {
    private val axisPaint: Paint
    private val positiveBarPaint: Paint
    private val negativeBarPaint: Paint
    private val backgroundPaint: Paint
    private val labelPaint: Paint
    private val subLabelPaint: Paint
    private val axisTextPaint: Paint
    private val gridPaint: Paint
    private val titlePaint: Paint
    private val headerPaint: Paint
    private val tooltipTextPaint: Paint
    private val tooltipFillPaint: Paint
    private val tooltipStrokePaint: Paint
    /**
     * Display density from initPaints; every dp-based size here is a multiple of it, e.g. 4 *
     * density is 8 px at density 2.
     */
    private var density = 0f
    /**
     * False until buildPoints has run for the current values; onDraw rebuilds geometry while it is
     * false, and only setGraphicValues clears it again, so the rectangles come from the view size
     * at that first draw.
     */
    private var layoutReady = false
    /**
     * Stays 0, a fully transparent colour int, until setBarColors sets it; initPaints copies this
     * value into positiveBarPaint at construction.
     */
    private var positiveBarColor = 0
    private var negativeBarColor = 0
    private var primaryColor = 0
    private var secondaryColor = 0
    private var interfaceColor = 0
    private var graphColor = 0
    /**
     * Value distance between grid lines, already multiplied by the value scale in setGridStep;
     * drawAxes divides the scale bounds by it, so it must be positive before the first draw.
     */
    private var gridStep = 0f
    /**
     * Pixels per value unit, set in buildPoints so the span from minScale to maxScale fills
     * plotRect's height.
     */
    private var pixelsPerValue = 0f
    private var pointSize = 0f
    /**
     * Multiplier that buildPoints applies to every record's carbs and writes back into the
     * records, so bounds, average, summary and tooltip all show scaled numbers.
     */
    var scale = 1f
    /**
     * Pixel position of value zero; only its y is read, as the baseline between positive and
     * negative bars and the place of the zero axis line.
     */
    private var zeroPoint = PointF()
    /**
     * Tapped point, held as the same PointF object stored in pointList; (0, 0) together with
     * hasSelection false means nothing is selected.
     */
    private var selectedPoint = PointF(0f, 0f)

    private var topPadding = 0
    private var bottomPadding = 0
    private var leftPadding = 0
    private var rightPadding = 0
    /**
     * Gap between boundsRect and plotRect on every side; buildBarPaths uses this left gap to limit
     * bar width so the first bar stays inside boundsRect.
     */
    private var insetPadding = 0

    private val decimalSymbols = DecimalFormatSymbols()

    init {
        // Forces '.' as the decimal separator in both number formats whatever the device locale.
        decimalSymbols.decimalSeparator = '.'

        axisPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        positiveBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        negativeBarPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        subLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        axisTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        titlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        headerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tooltipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tooltipFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tooltipStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // initPaints reads density and resource colours, so it runs once here; colours given later
        // by setters go straight into the paints or are read at draw time.
        initPaints()
    }

    /**
     * boundsRect is the chart frame inside the outer paddings, where grid lines and axis labels
     * align; plotRect is boundsRect shrunk by insetPadding and holds the points.
     */
    private val boundsRect = RectF()
    private val plotRect = RectF()
    private val tempPath = Path()
    private val positiveBarPath = Path()
    private val negativeBarPath = Path()
    private val tempBarPath = Path()
    private val gridPath = Path()
    /**
     * pointList, dayLabels and yearLabels are filled together in buildPoints, so index i in each
     * belongs to values[i]; drawDateLabels reverses all three and restores them afterwards.
     */
    private var pointList = ArrayList<PointF>()
    private var dayLabels = ArrayList<String>()
    private var yearLabels = ArrayList<String>()
    /**
     * Default limits are in scaled units; when the matching flag is on, computeScaleBounds
     * stretches the axis to reach them even if no data gets that far. Only the upper limit is on
     * at first, so the axis spans at least 0 to 1.
     */
    private var defaultMinLimit = 0f
    private var defaultMaxLimit = 1f
    private var hasMinLimit = false
    private var hasMaxLimit = true
    /**
     * Lower and upper ends of the value axis; these starting numbers are replaced in
     * computeScaleBounds before use, after which minScale is never above 0 and maxScale never
     * below 0.
     */
    private var minScale = 1000f
    private var maxScale = -1000f
    /**
     * Actual data extremes and mean for the summary line; unlike the scale bounds they are not
     * clamped at zero.
     */
    private var minValue = 0f
    private var maxValue = 0f
    private var averageValue = 0f
    /**
     * Carbs of the final record in values, set in buildPoints.
     */
    private var lastValue = 0f
    /**
     * Captions written before each figure in the summary line.
     */
    private var minHeader: String = ""
    private var maxHeader: String = ""
    private var averageHeader: String = ""
    private var hasSelection = false
    /**
     * Record shown in the tooltip, replaced on each tap that picks a new point.
     */
    private var selectedValue = DiaryRecord()
    /**
     * Chooses between the whole-number and two-decimal formats for axis labels, summary and
     * tooltip; computeRects also sizes the left margin with it.
     */
    private var integerValues = false
    private val integerFormat = DecimalFormat("0", decimalSymbols)
    private val decimalFormat = DecimalFormat("0.00", decimalSymbols)
    private var valueUnit: String = ""
    private val datePattern = "dd.MM.yyyy"
    /**
     * Epoch milliseconds for the title's date range, shown through Calendar in the default time
     * zone.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0



    /**
     * Records to plot, kept by reference from setGraphicValues; buildPoints scales their carbs in
     * place, so the caller's objects change as well.
     */
    private var values = ArrayList<DiaryRecord>()

    /**
     * Recomputes all cached geometry in a fixed order: scale, bounds, average, rectangles, then
     * points and labels, then bar paths. computeRects sizes the left margin from the bounds, and
     * pixelsPerValue needs both the bounds and plotRect.
     */
    private fun buildPoints() {
        val dayFormat = SimpleDateFormat("dd.MM", Locale.getDefault())
        val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
        scaleValues(values, scale)
        computeScaleBounds()
        computeAverage()
        computeRects()
        // Example: maxScale 200, minScale -50 and a plot height of 500 px give 2 px per unit.
        pixelsPerValue = plotRect.height() / (abs(maxScale) + abs(minScale))
        val widthStep = this.widthStep
        if (values.size > 1) {
            zeroPoint.x = plotRect.left
            // Zero sits |minScale| units above the plot bottom; with the numbers above it is 100
            // px up, leaving 400 px for positive values.
            zeroPoint.y = plotRect.bottom - abs(minScale * pixelsPerValue)

            for(record in values.withIndex()) {
                val point = PointF()
                // The first point lands on plotRect.left and the last on plotRect.right, because
                // widthStep splits the width into size - 1 gaps.
                point.x = plotRect.left + record.index * widthStep
                // Height above zero is carbs times pixelsPerValue, so negative carbs end up below
                // the zero line.
                point.y = if (record.value.carbs >= 0) {
                    zeroPoint.y - record.value.carbs.toFloat() * pixelsPerValue
                } else {
                    zeroPoint.y - record.value.carbs.toFloat() * pixelsPerValue
                }

                pointList.add(point)
                // The record date goes through java.sql.Date.valueOf and a Calendar to give the
                // dd.MM and yyyy labels in the default locale.
                val date = Date.valueOf(record.value.date)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date.time
                dayLabels.add(dayFormat.format(calendar.time))
                yearLabels.add(yearFormat.format(calendar.time))
                    }
        } else if(values.size == 1) {
                val point = PointF()
            // A single record is drawn at the centre of plotRect in both directions, not at the
            // height of its value.
            point.x = plotRect.left + plotRect.width() / 2
            point.y = plotRect.bottom - plotRect.height() / 2
            pointList.add(point)
            val date = Date.valueOf(values[0].date)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            dayLabels.add(dayFormat.format(calendar.time))
            yearLabels.add(yearFormat.format(calendar.time))
        }
        if (values.size > 0) {
            // The two reversals leave values in its first order; between them index 0 is the final
            // record.
            values.reverse()
            lastValue = values[0].carbs.toFloat()
            values.reverse()
        }

        buildBarPaths(pointList, widthStep)
        // The flag is set before invalidate, so the redraw it requests reuses this geometry
        // instead of rebuilding and scaling the records again.
        layoutReady = true
        invalidate()
    }

    /**
     * Turns each point into a rectangle from the zero line to the point, split into positive and
     * negative paths so each gets its own paint.
     */
    private fun buildBarPaths(points: ArrayList<PointF>, widthStep: Float) {
        // Space per point, plotRect width divided by the point count, which differs from
        // widthStep.
        val pointSize = plotRect.width() / points.size
        // If half a slot is wider than the left inset, bar length is 95% of twice the inset so the
        // first bar, centred on plotRect.left, stays inside boundsRect; otherwise it is 70% of a
        // slot. Example: inset 40 px, plot 600 px, 3 points: slot 200, length 76 px; 10 points:
        // slot 60, length 42 px.
        val length = if (plotRect.left - boundsRect.left < pointSize / 2f) {
            ((plotRect.left - boundsRect.left) * 2f * 0.95f)
        } else {
            0.7f * pointSize
        }
        // Rewind clears the previous bars but keeps the paths' allocated storage for reuse.
        positiveBarPath!!.rewind()
        negativeBarPath!!.rewind()
        tempBarPath!!.rewind()

        // Narrow bars keep the point step; wider ones shrink it or take the available length
        val barWidth = if (length < 2 * density) widthStep
                        else if (length < 3 * density) widthStep * 0.9f
                        else if (length < 4 * density) widthStep * 0.8f
                        else length
        for (i in points.indices) {
            val point = points[i]
            val ys = point.y
            val ys2 = zeroPoint.y
            // Screen y grows downward, so a point at or above the zero line is a positive bar; a
            // zero value gives an empty rectangle in the positive path.
            if (ys <= ys2) {
                positiveBarPath!!.addRect(
                    point.x - barWidth / 2,
                    ys,
                    point.x + barWidth / 2,
                    ys2,
                    Path.Direction.CW
                )
            } else {
                negativeBarPath!!.addRect(
                    point.x - barWidth / 2,
                    ys2,
                    point.x + barWidth / 2,
                    ys,
                    Path.Direction.CW
                )
            }
        }
    }

    /**
     * Writes value labels left of boundsRect and adds the zero line and grid lines to gridPath,
     * which onDraw strokes afterwards with the dashed grid paint.
     */
    private fun drawAxes(canvas: Canvas) {
        gridPath.moveTo(boundsRect.left, zeroPoint.y)
        gridPath.lineTo(boundsRect.right, zeroPoint.y)
        val padding = 4 * density
        val bounds = Rect()
        val text = if(integerValues) integerFormat.format(0f)
                    else decimalFormat.format(0f)
        axisTextPaint.getTextBounds(text, 0, text.length, bounds)
        val textLength = axisTextPaint.measureText(text)
        // Subtracting the text bounds' centerY, negative for text above the baseline, centres the
        // label vertically on its line.
        canvas.drawText(text, boundsRect.left - textLength - padding, zeroPoint.y - bounds.centerY(), axisTextPaint)
        // Grid lines above zero; e.g. maxScale 175 and gridStep 50 give 3 lines at 50, 100 and
        // 150, and a result of 0 leaves the range empty.
        val maxIndex = (maxScale / gridStep).toInt()
        for (i in 1..maxIndex) {
            val point = PointF()
            val ys = i * gridStep
            point.x = 0f
            point.y = (zeroPoint.y - pixelsPerValue * ys).toFloat()

            val text = if(integerValues) integerFormat.format(ys)
            else decimalFormat.format(ys)
            axisTextPaint.getTextBounds(text, 0, text.length, bounds)
            val textLength = axisTextPaint.measureText(text)
            gridPath.moveTo(boundsRect.left, point.y)
            gridPath.lineTo(boundsRect.right, point.y)
            canvas.drawText(
                text,
                boundsRect.left - textLength - padding,
                point.y - bounds.centerY(),
                axisTextPaint
            )
        }
        // Same for the part below zero with negative labels, e.g. minScale -60 and gridStep 25
        // give lines at -25 and -50.
        val minIdx = (abs(minScale) / gridStep).toInt()
        for (i in 1..minIdx) {
            val point = PointF()
            val ys = i * gridStep
            point.x = 0f
            point.y = (zeroPoint.y + pixelsPerValue * ys).toFloat()

            val text = if(integerValues) integerFormat.format(-ys.toDouble())
            else decimalFormat.format(-ys.toDouble())
            axisTextPaint.getTextBounds(text, 0, text.length, bounds)
            val textLength = axisTextPaint.measureText(text)
            gridPath.moveTo(boundsRect.left, point.y)
            gridPath.lineTo(boundsRect.right, point.y)
            canvas.drawText(
                text,
                boundsRect.left - textLength - padding,
                point.y - bounds.centerY(),
                axisTextPaint
            )
        }

    }

    /**
     * Draws one centred line with min, max and average, each followed by the unit; the figures are
     * the scaled values.
     */
    private fun drawSummary(canvas: Canvas) {
        var avarageValue: String="0.0"
        var minValue: String="0.0"
        var maxValue: String="0.0"

        if(integerValues) {
            avarageValue = integerFormat.format(averageValue)
            minValue = integerFormat.format(this.minValue)
            maxValue = integerFormat.format(this.maxValue)
        } else {
            avarageValue = decimalFormat.format(averageValue)
            minValue = decimalFormat.format(this.minValue)
            maxValue = decimalFormat.format(this.maxValue)
        }

        // The colour is set on every draw because initPaints ran before setInterfaceColor could
        // supply it.
        headerPaint.setColor(interfaceColor)
        val text =
            "$minHeader: $minValue $valueUnit $maxHeader: $maxValue $valueUnit $averageHeader: $avarageValue $valueUnit"
        val bounds = Rect()
        val textLength = headerPaint.measureText(text)
        headerPaint.getTextBounds(text, 0, text.length - 1, bounds)
        val point = PointF()
        point.x = (width / 2 - textLength / 2)
        // The baseline is three text heights plus 6 dp from the top, lower than the title, whose
        // baseline is one title-text height plus 6 dp.
        point.y = (bounds.height() * 3 + 6 * density)

        canvas.drawText(
            text, point.x, point.y, headerPaint
        )
    }

    /**
     * Draws day and year under the bars, starting at the rightmost point and moving left.
     */
    private fun drawDateLabels(canvas: Canvas) {

        // All three lists are reversed together to keep indices aligned, and the reversal is
        // undone at the end because onTouchEvent indexes pointList by position in values.
        dayLabels.reverse()
        yearLabels.reverse()
        pointList.reverse()

        var index = 0
        var point = PointF()
        var lastPoint = PointF()
        var textLength = 0f
        var counter = 0
        val bounds = Rect()
        // Labels after the first are drawn only where they do not overlap the last drawn one
        for (dayLabel in dayLabels) {
            val yearLabel = yearLabels.get(index)
            point = pointList.get(index)
            // The rightmost label is always drawn, in the primary colour; its text bounds set the
            // baseline height for every later label.
            if (index == 0) {
                labelPaint.setColor(primaryColor)
                subLabelPaint.setColor(primaryColor)
                labelPaint.getTextBounds(dayLabel, 0, dayLabel.length - 1, bounds)
                // textLength is set only here, so later overlap checks measure the last drawn
                // label with the width of this first one.
                textLength = labelPaint.measureText(dayLabel)
                canvas.drawText(
                    dayLabel,
                    point.x - textLength / 2,
                    boundsRect.bottom + bounds.height() + 0f,
                    labelPaint
                )
                val yearBounds = Rect()
                subLabelPaint.getTextBounds(yearLabel, 0, yearLabel.length - 1, yearBounds)
                val yearLabelLength = subLabelPaint.measureText(yearLabel)
                canvas.drawText(
                    yearLabel,
                    point.x - yearLabelLength / 2,
                    boundsRect.bottom + bounds.height() + yearBounds.height() + 4 * density,
                    subLabelPaint
                )
                counter++
                lastPoint = point
            } else {
                val dayLabelLength = labelPaint.measureText(dayLabel)
                // A label is drawn only if its right edge plus 2 dp stays left of the last drawn
                // label's left edge minus 2 dp.
                if (lastPoint.x - textLength / 2 - 2 * density > point.x + dayLabelLength / 2 + 2 * density
                ) {
                    // Drawn labels alternate primary and secondary colours, counted by labels
                    // drawn rather than by index.
                    if (counter % 2 == 0) {
                        labelPaint.setColor(primaryColor)
                        subLabelPaint.setColor(primaryColor)
                    } else {
                        labelPaint.setColor(secondaryColor)
                        subLabelPaint.setColor(secondaryColor)
                    }
                    canvas.drawText(
                        dayLabel,
                        point.x - dayLabelLength / 2,
                        boundsRect.bottom + bounds.height() + 0f,
                        labelPaint
                    )
                    val yearBounds = Rect()
                    subLabelPaint.getTextBounds(yearLabel, 0, yearLabel.length - 1, yearBounds)
                    val yearLabelLength = subLabelPaint.measureText(yearLabel)
                    canvas.drawText(
                        yearLabel,
                        point.x - yearLabelLength / 2,
                        boundsRect.bottom + bounds.height() + yearBounds.height() + 4 * density,
                        subLabelPaint
                    )
                    counter++
                    lastPoint = point
                }
            }
            index++
        }
        dayLabels.reverse()
        yearLabels.reverse()
        pointList.reverse()
    }

    /**
     * Centres the no_data string in the view; onDraw uses it when no labels, and so no points,
     * were built.
     */
    private fun drawNoData(canvas: Canvas) {
        val text = context.getString(R.string.no_data)
        val bounds = Rect()
        val textLength = titlePaint.measureText(text)
        titlePaint.getTextBounds(text, 0, text.length - 1, bounds)
        val point = PointF()
        point.x = (width / 2 - textLength / 2)
        point.y = (height / 2 - bounds.height() / 2).toFloat()

        canvas.drawText(
            text, point.x, point.y, titlePaint
        )
    }

    /**
     * Draws the title 'start separator end' with dates as dd.MM.yyyy, centred horizontally near
     * the top.
     */
    private fun drawDateRange(canvas: Canvas) {
        val text = context.getString(R.string.date_range_separator)
        val calendarFrom = Calendar.getInstance()
        val calendarTo = Calendar.getInstance()
        calendarFrom.timeInMillis = startTime
        calendarTo.timeInMillis = endTime
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val interval = dateFormat.format(calendarFrom.time) + " " + text + " " + dateFormat.format(
            calendarTo.time
        )
        val bounds = Rect()
        val textLength = titlePaint.measureText(interval)
        titlePaint.getTextBounds(interval, 0, interval.length - 1, bounds)
        val point = PointF()
        point.x = (width / 2 - textLength / 2)
        point.y = (bounds.height() + 6 * density)
        canvas.drawText(
            interval, point.x, point.y, titlePaint
        )
    }

    /**
     * Horizontal distance between neighbouring points, the width over size - 1 gaps, e.g. 400 px
     * and 5 values give 100 px; with fewer than two values it is half the width.
     */
    private val widthStep: Float
        private get() = if (values!!.size > 1) {
            plotRect.width() / (values!!.size - 1)
        } else plotRect.width() / 2

    /**
     * Draws a box with the selected value and date beside the selected bar, with a small triangle
     * pointing at the bar's end.
     */
    private fun drawTooltip(pointInfo: PointF, canvas: Canvas) {
        val value: String
        if(integerValues)
        {
            value = integerFormat.format(selectedValue!!.carbs) + " " + valueUnit
        }
        else {
            value = decimalFormat.format(selectedValue!!.carbs) + " " + valueUnit
        }

        val date = Date.valueOf(selectedValue!!.date)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time
        val dateString = SimpleDateFormat(datePattern, Locale.getDefault()).format(
            calendar.time
        )
        val bounds = Rect()
        tooltipTextPaint.getTextBounds(value, 0, value.length - 1, bounds)
        val dateBounds = Rect()
        labelPaint.getTextBounds(dateString, 0, dateString.length - 1, dateBounds)
        val padding = 4 * density
        val rect = RectF()
        val rectWidth: Float
        // Width fits the wider of the two lines plus 2 dp on each side; height is the two text
        // heights plus three 4 dp paddings.
        rectWidth = max(tooltipTextPaint.measureText(value), labelPaint.measureText(dateString)) + density * 2 * 2
        // Indexed assignment calls RectF.set(left, top, right, bottom), sizing the box at the
        // origin before it is moved.
        rect[0f, 0f, rectWidth] = padding + bounds.height() + dateBounds.height() + padding + padding
        // Keeps the box inside the view horizontally: pinned to the right edge, to the left edge,
        // or centred on the point.
        if (pointInfo.x + rectWidth / 2 > width) {
            rect.offsetTo(width - rect.width(), rect.top)
        } else if (pointInfo.x - rectWidth / 2 < 0) {
            rect.offsetTo(0f, rect.top)
        } else {
            rect.offsetTo(pointInfo.x - rectWidth / 2, rect.top)
        }
        // The box keeps 30 dp from the bar end unless that would push it past plotRect, where it
        // is clamped to that edge.
        val padd = 30 * density
        // Tooltip sits above positive bars and below negative ones
        var pointerAbove = false
        if (pointInfo.y <= zeroPoint.y) {
            if (pointInfo.y - rect.height() - padd < plotRect.top) {
                rect.offsetTo(rect.left, plotRect.top)
            } else {
                rect.offsetTo(rect.left, pointInfo.y - padd - rect.height())
            }
        } else if (pointInfo.y > zeroPoint.y) {
            if (pointInfo.y + rect.height() + padd > plotRect.bottom) {
                rect.offsetTo(rect.left, plotRect.bottom - rect.height())
            } else {
                rect.offsetTo(rect.left, pointInfo.y + padd)
            }
            // pointerAbove means the box lies below the point, so its triangle sits on the top
            // edge and points up.
            pointerAbove = true
        }
        val path = Path()
        // The triangle's base spans halfTRngBase in total, half on each side of the point's x, and
        // its tip reaches halfTRngBase past the box edge.
        val halfTRngBase = 10 * density
        if (pointerAbove) {
            path.moveTo(rect.left, rect.top)
            path.lineTo(pointInfo.x - halfTRngBase / 2, rect.top)
            path.lineTo(pointInfo.x, rect.top - halfTRngBase)
            path.lineTo(pointInfo.x + halfTRngBase / 2, rect.top)
            path.lineTo(rect.right, rect.top)
            path.lineTo(rect.right, rect.bottom)
            path.lineTo(rect.left, rect.bottom)
            path.close()
        } else {
            path.moveTo(rect.left, rect.top)
            path.lineTo(rect.right, rect.top)
            path.lineTo(rect.right, rect.bottom)
            path.lineTo(pointInfo.x + halfTRngBase / 2, rect.bottom)
            path.lineTo(pointInfo.x, rect.bottom + halfTRngBase)
            path.lineTo(pointInfo.x - halfTRngBase / 2, rect.bottom)
            path.lineTo(rect.left, rect.bottom)
            path.close()
        }
        // Fill first, then the border over it, both along the same outline.
        canvas.drawPath(path, tooltipFillPaint)
        canvas.drawPath(path, tooltipStrokePaint)

        // drawDateLabels may leave labelPaint in the secondary colour, so it is reset before the
        // date is drawn.
        labelPaint.setColor(primaryColor)
        val valueLength = tooltipTextPaint.measureText(value)
        canvas.drawText(
            value,
            rect.centerX() - valueLength / 2,
            rect.top + padding + bounds.height(),
            tooltipTextPaint
        )
        val dateLength = labelPaint.measureText(dateString)
        canvas.drawText(
            dateString,
            rect.centerX() - dateLength / 2,
            rect.top + 2 * padding + bounds.height() + dateBounds.height(),
            labelPaint
        )
    }

    /**
     * Borrows tooltipTextPaint in the interface colour for a full-height vertical line at the
     * selected x, then restores its colour for the tooltip text. onDraw calls it before the bars,
     * so bars cover the line.
     */
    private fun drawSelectionLine(pointInfo: PointF, canvas: Canvas) {
        val temp = tooltipTextPaint.getColor()
        tooltipTextPaint.setColor(interfaceColor)
        canvas.drawLine(
            pointInfo.x,
            0f,
            pointInfo.x,
            height.toFloat(),
            tooltipTextPaint
        )
        tooltipTextPaint.setColor(temp)
    }

    /**
     * Largest carbs value, starting from -10000; computeScaleBounds calls it only for a non-empty
     * list.
     */
    private fun findMax(values: ArrayList<DiaryRecord>): Float {
        var max = -10000f
        for (point in values) {
            if (point.carbs > max) {
                max = point.carbs.toFloat()
            }
        }
        return max
    }

    /**
     * Largest carbs value but never below 0, so the axis reaches zero; an empty list gives 0.
     * Example: [-30, -10] gives 0, [20, 80] gives 80.
     */
    private fun findPositiveMax(values: ArrayList<DiaryRecord>): Float {
        var max = -10000f

        for (point in values) {
            if (point.carbs.toFloat() >= max) {
                max = point.carbs.toFloat()
            }
        }
        if (max < 0) {
            max = 0f
        }
        return max
    }

    /**
     * Smallest carbs value, starting from 10000; computeScaleBounds calls it only for a non-empty
     * list.
     */
    private fun findMin(values: ArrayList<DiaryRecord>): Float {
        var min = 10000f
        for (point in values) {
            if (point.carbs < min) {
                min = point.carbs.toFloat()
            }
        }
        return min
    }

    /**
     * Smallest carbs value but never above 0; e.g. [30, 80] gives 0 and [30, -20] gives -20.
     */
    private fun findNegativeMin(values: ArrayList<DiaryRecord>): Float {
        var min = 10000f
        for (point in values) {
            if (point.carbs.toFloat() <= min) {
                min = point.carbs.toFloat()
            }
        }
        if (min > 0) {
            min = 0f
        }
        return min
    }

    /**
     * Reads density and resource colours, then sets every paint and the dp-based paddings; bar
     * colours and the interface colour are still 0 here and come later from setters.
     */
    private fun initPaints() {
        density = resources.displayMetrics.density
        pointSize = 2.0f * density
        graphColor = ContextCompat.getColor(context, R.color.graph_color)
        primaryColor = ContextCompat.getColor(context, R.color.graph_primary_text)
        secondaryColor = ContextCompat.getColor(context, R.color.graph_secondary_text)
        axisPaint.setColor(primaryColor)
        axisPaint.setStyle(Paint.Style.STROKE)
        axisPaint.strokeWidth = 1.0f * density
        axisPaint.strokeCap = Paint.Cap.ROUND
        positiveBarPaint.color = positiveBarColor
        positiveBarPaint.style = Paint.Style.FILL
        positiveBarPaint.strokeWidth = pointSize
        positiveBarPaint.strokeCap = Paint.Cap.ROUND
        negativeBarPaint.color = negativeBarColor
        negativeBarPaint.style = Paint.Style.FILL
        negativeBarPaint.strokeWidth = pointSize
        negativeBarPaint.strokeCap = Paint.Cap.ROUND
        backgroundPaint.setColor(Color.WHITE)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.setStrokeWidth(pointSize)
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND)
        labelPaint.color = primaryColor
        labelPaint.textSize = 13 * density
        labelPaint.isSubpixelText = true
        tooltipTextPaint.setColor(ContextCompat.getColor(context, R.color.tooltip_text))
        tooltipTextPaint.textSize = 14 * density
        subLabelPaint.color = primaryColor
        subLabelPaint.textSize = 11 * density
        subLabelPaint.isSubpixelText = true
        axisTextPaint.setColor(Color.GRAY)
        axisTextPaint.textSize = 12 * density
        axisTextPaint.isSubpixelText = true
        tooltipFillPaint.style = Paint.Style.FILL
        tooltipFillPaint.color = ContextCompat.getColor(context, R.color.tooltip_background)
        tooltipFillPaint.setTextSize(12 * density)
        tooltipStrokePaint.style = Paint.Style.STROKE
        tooltipStrokePaint.strokeWidth = 1 * density
        tooltipStrokePaint.color = ContextCompat.getColor(context, R.color.tooltip_border)
        // A 1 dp dash followed by a 4 dp gap gives the grid lines their dotted look.
        val roundedDashPathEffect = DashPathEffect(
            floatArrayOf(
                1 * density,
                4 * density
            ), 0f
        )
        gridPaint.color = Color.LTGRAY
        gridPaint.setStrokeWidth(1 * density)
        gridPaint.style = Paint.Style.STROKE
        gridPaint.setPathEffect(roundedDashPathEffect)
        titlePaint.color = ContextCompat.getColor(context, R.color.graph_title)
        titlePaint.textSize = 18 * density
        headerPaint.color = interfaceColor
        headerPaint.textSize = 14 * density
        headerPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Outer paddings in pixels around boundsRect, plus the inset from boundsRect to plotRect.
        leftPadding = (40 * density).toInt()
        rightPadding = (20 * density).toInt()
        bottomPadding = (30 * density).toInt()
        topPadding = (30 * density).toInt()
        insetPadding = (20 * density).toInt()
    }

    /**
     * Mean of the already scaled carbs; an empty list leaves 0 and skips the division.
     */
    private fun computeAverage() {
        averageValue = 0f
        if (values.isEmpty()) {
            return
        }
        for (i in values!!) {
            averageValue += i.carbs.toFloat()
        }
        averageValue = averageValue / values!!.size.toFloat()
    }

    /**
     * Sets the axis ends, clamped to include zero and stretched to active limits, and the raw
     * extremes. Example: [30, -20, 80] with only an upper limit of 100 give minScale -20, maxScale
     * 100, minValue -20, maxValue 80.
     */
    private fun computeScaleBounds() {
        minScale = findNegativeMin(values)
        maxScale = findPositiveMax(values)
        minValue = if (values.isEmpty()) 0f else findMin(values)
        maxValue = if (values.isEmpty()) 0f else findMax(values)
        if (hasMaxLimit && maxScale < defaultMaxLimit) {
            maxScale = defaultMaxLimit
        }
        if (hasMinLimit && minScale > defaultMinLimit) {
            minScale = defaultMinLimit
        }
    }

    /**
     * Multiplies carbs in place; buildPoints calls it only while layoutReady is false, so one
     * setGraphicValues call leads to one scaling.
     */
    private fun scaleValues(values: ArrayList<DiaryRecord>, scale: Float) {
        for (i in values) {
            i.carbs = (i.carbs.toFloat() * scale).toDouble()
        }
    }

    /**
     * The left margin is 1.4 times the widest axis label plus 4 dp, with -max as the longest text;
     * a 50 px label gives 74 px at density 1. It reads the view's width and height, so it needs a
     * laid-out view.
     */
    private fun computeRects() {
        val max = max(abs(maxScale), abs(minScale))
        val padding = 4 * density
        val text = if(integerValues) integerFormat.format(-max.toDouble())
            else decimalFormat.format(-max.toDouble())
        val textLength = axisTextPaint.measureText(text)
        val leftPadding = textLength * 1.4f + padding
        boundsRect[leftPadding, topPadding.toFloat(), (width - rightPadding).toFloat()] =
            (height - bottomPadding).toFloat()
        plotRect[boundsRect.left + insetPadding, boundsRect.top + insetPadding, boundsRect.right - insetPadding] =
            boundsRect.bottom - insetPadding
    }

    /**
     * Only marks the geometry stale; the rebuild happens in the next onDraw.
     */
    private fun invalidateLayout() {
        layoutReady = false
    }

    /**
     * Builds geometry if stale, then paints in layers: title, summary, date labels or no-data
     * text, selection line, axis labels and grid, zero axis, bars, and the tooltip last so it
     * covers everything.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!layoutReady) {
            buildPoints()
        }
        // drawAxes refills gridPath on each draw, so it is cleared first to stop lines piling up.
        gridPath.reset()
        drawDateRange(canvas)
        drawSummary(canvas)
        if (dayLabels.size > 0) {
            drawDateLabels(canvas)
        } else {
            drawNoData(canvas)
        }
        if(hasSelection)
        {
            drawSelectionLine(selectedPoint, canvas)
        }
        drawAxes(canvas)
        canvas.drawPath(gridPath, gridPaint)
        canvas.drawLine(boundsRect.left, zeroPoint.y, boundsRect.right, zeroPoint.y, axisPaint)
        canvas.drawPath(positiveBarPath, positiveBarPaint)
        canvas.drawPath(negativeBarPath, negativeBarPaint)

        if (hasSelection) {
            drawTooltip(selectedPoint, canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * On finger lift, selects the point whose x is nearest the touch, ignoring y; tapping the
     * selected point again clears the selection. Example: points at x 100, 200, 300 and a touch at
     * 240 give distances 140, 40, 60, so index 1 wins.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val pointInfo = PointF()
            pointInfo.x = event.x
            pointInfo.y = event.y
            // Points 1000 px or more away are never chosen; on ties the earlier index wins because
            // the comparison is strict.
            var minimalDiff = 1000f
            val distances = ArrayList<Float>()
            var index = 0
            var selectedIndex = -1
            for (p in pointList) {
                distances.add(abs(pointInfo.x - p.x))
            }
            for (dist in distances) {
                if (dist < minimalDiff) {
                    minimalDiff = dist
                    selectedIndex = index
                }
                index++
            }
            if (selectedIndex > -1) {
                // selectedIndex addresses values and pointList alike, which holds because both
                // share one order outside drawDateLabels.
                val clickedValue = values!![selectedIndex]
                val clickedPoint = pointList!![selectedIndex]
                if(clickedPoint.x == selectedPoint.x && clickedPoint.y == selectedPoint.y) {
                    hasSelection = false
                    selectedPoint = PointF(0f, 0f)
                }
                else {
                    selectedValue = clickedValue
                    selectedPoint = clickedPoint
                    hasSelection = true
                }
                invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The step is multiplied by valueScale to match values multiplied by scale in buildPoints, so
     * the two should be equal.
     */
    fun setGridStep(aurLineStep: Float, valueScale: Float) {
        this.gridStep = aurLineStep * valueScale
    }

    /**
     * Applies both colours to the paints at once; a later setColor call replaces the positive
     * colour.
     */
    fun setBarColors(positiveBarColor: Int, negativeBarColor: Int) {
        this.positiveBarColor = positiveBarColor
        this.negativeBarColor = negativeBarColor
        positiveBarPaint.setColor(positiveBarColor)
        negativeBarPaint.setColor(negativeBarColor)
    }

    fun setAverageHeader(value: String) {
        averageHeader = value
    }

    /**
     * Also recolours positive bars, replacing the colour from setBarColors.
     */
    fun setColor(graphColor: Int) {
        this.graphColor = graphColor
        positiveBarPaint.setColor(graphColor)
    }

    /**
     * Replaces the data: clears cached points and labels, drops the selection, keeps the list by
     * reference and schedules a full rebuild on the next draw.
     */
    fun setGraphicValues(values: ArrayList<DiaryRecord>) {
        pointList!!.clear()
        dayLabels!!.clear()
        yearLabels!!.clear()
        hasSelection = false
        selectedPoint = PointF(0f, 0f)
        this.values = values
        invalidateLayout()
        invalidate()
    }

    /**
     * Read at draw time by the summary line and the selection line.
     */
    fun setInterfaceColor(interfaceColor: Int) {
        this.interfaceColor = interfaceColor
    }

    fun setMaxHeader(value: String) {
        this.maxHeader = value
    }

    fun setMinHeader(value: String) {
        this.minHeader = value
    }

    fun setValueUnit(valueUnit: String) {
        this.valueUnit = valueUnit
    }

    fun setValuesIntegerType(isInteger: Boolean) {
        integerValues = isInteger
    }

    /**
     * Upper axis limit in scaled units; used only while the positive flag from setLimitFlags is
     * on.
     */
    fun setDefaultMaxLimit(defaultMaxValue: Float, valueScale: Float) {
        defaultMaxLimit = defaultMaxValue * valueScale
    }

    /**
     * Lower axis limit in scaled units; used only while the negative flag from setLimitFlags is
     * on.
     */
    fun setDefaultMinLimit(defaultMinValue: Float, valueScale: Float) {
        defaultMinLimit = defaultMinValue * valueScale
    }

    /**
     * Epoch milliseconds shown as the title's date range.
     */
    fun setDateRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * positive turns on the upper default limit and negative the lower one.
     */
    fun setLimitFlags(positive: Boolean, negative: Boolean) {
        hasMaxLimit = positive
        hasMinLimit = negative
    }
}
