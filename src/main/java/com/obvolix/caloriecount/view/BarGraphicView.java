/*
 * Draws a bar chart of FoodItem values on a TextView canvas, with a period header, a
 * min/max/average line, dated x labels, a dotted value grid and a tappable info bubble.
 * setGraphicValues hands over the list and clears the prepared flag. The next onDraw then scales
 * the values and computes the bounds, layout rectangles, one point per item and the bar paths, and
 * later draws reuse them. points, dateLabels and yearLabels stay index-aligned with values, and
 * onTouchEvent relies on that to map the nearest bar back to its item. scale is read only during
 * that preparing draw, so setScale must come before it to take effect.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import com.obvolix.caloriecount.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import androidx.core.content.ContextCompat;
import unnamed.ContentValuesFactory2;
import unnamed.FloatHashing;
import unnamed.FoodItem;
import unnamed.FormatUtils;
import unnamed.MessageBuilder;

/**
 * A TextView subclass: super.onDraw still runs first, and every chart element is then painted by
 * hand on top of it rather than by child views.
 */
public final class BarGraphicView extends AppCompatTextView {
    /**
     * Smallest, largest and mean of the scaled values, computed during preparation and shown in
     * the stats line; all three are 0 for an empty list.
     */
    public float maxValue;
    public float minValue;
    public float averageValue;
    /**
     * False until onDraw has built points, labels and bar paths for the current values;
     * setGraphicValues resets it.
     */
    public boolean prepared;
    /**
     * Two label colors that alternate between consecutive drawn date labels; dateColor1 also
     * colors the axis line.
     */
    public int dateColor1;
    public int dateColor2;
    /**
     * Period bounds in epoch milliseconds, formatted as dd.MM.yyyy for the header on every draw.
     */
    public long periodStart;
    public long periodEnd;
    /**
     * True while a bar is selected by a tap; it drives the vertical marker line and the info
     * bubble.
     */
    public boolean pointSelected;
    public int interfaceColor;
    /**
     * When enabled, lowerBound is pushed down to lowerLimit if the data stays above it, so the
     * axis reaches at least down to lowerLimit.
     */
    public float lowerLimit;
    public boolean lowerLimitEnabled;
    /**
     * Value distance between grid lines; the number of lines above and below zero is each bound's
     * magnitude divided by this step, truncated.
     */
    public float gridStep;
    /**
     * Vertical pixels per value unit: the plot height divided by the whole value span.
     */
    public float pixelsPerUnit;
    /**
     * Copied into the bar paints by setupPaints. The constructors call it while these are still 0,
     * and only setColor later changes the positive bar color.
     */
    public int positiveColor;
    public int negativeColor;
    /**
     * Chooses the "0" format over "0.00" for every number drawn.
     */
    public boolean integerValues;
    public float strokeWidth;
    /**
     * Screen density factor; the sizes in this class are dp amounts multiplied by it.
     */
    public float density;
    /**
     * Pixel paddings set by setupPaints: right 20dp, top and bottom 30dp, and inner 20dp between
     * chartRect and plotRect.
     */
    public int rightPadding;
    public int bottomPadding;
    public int topPadding;
    public int innerPadding;
    /**
     * All paints are created with the anti-alias flag (1) and configured in setupPaints.
     */
    public final Paint axisPaint = new Paint(1);
    public final Paint positiveBarPaint = new Paint(1);
    public final Paint negativeBarPaint = new Paint(1);
    public final Paint whitePaint = new Paint(1);
    public final Paint datePaint = new Paint(1);
    public final Paint yearPaint = new Paint(1);
    public final Paint axisLabelPaint = new Paint(1);
    public final Paint gridPaint = new Paint(1);
    public final Paint headerPaint = new Paint(1);
    public final Paint statsPaint = new Paint(1);
    public final Paint infoTextPaint = new Paint(1);
    public final Paint infoBackgroundPaint = new Paint(1);
    public final Paint infoStrokePaint = new Paint(1);
    /**
     * Items to chart, from left to right. The view keeps the caller's own list, and preparation
     * multiplies each item's value by scale in place.
     */
    public ArrayList<FoodItem> values = new ArrayList<>();
    /**
     * chartRect frames the grid and axis and leaves room for the labels outside it; plotRect is
     * chartRect inset by innerPadding and bounds the bar positions.
     */
    public final RectF chartRect = new RectF();
    public final RectF plotRect = new RectF();
    /**
     * Filled rectangles for bars at or above zero and for bars below zero, rebuilt only during
     * preparation.
     */
    public final Path positiveBars;
    public final Path negativeBars;
    public final Path extraPath;
    /**
     * Dotted horizontal grid lines, reset and rebuilt on every draw.
     */
    public final Path gridPath;
    /**
     * One bar position per item, in the same order as values.
     */
    public final ArrayList<PointF> points;
    /**
     * Day (dd.MM) and year texts for each point, index-aligned with points.
     */
    public final ArrayList<String> dateLabels;
    public final ArrayList<String> yearLabels;
    /**
     * Value range of the vertical axis. After preparation lowerBound is at most 0 unless
     * lowerLimit applies, and upperBound is at least 0; the starting values here are replaced
     * before use.
     */
    public float lowerBound;
    public float upperBound;
    public final DecimalFormat integerFormat;
    public final DecimalFormat decimalFormat;
    /**
     * Item and bar position of the current selection; selectedPoint is compared by coordinates to
     * detect a second tap on the same bar.
     */
    public FoodItem selectedItem;
    public PointF selectedPoint;
    public String valueUnit;
    public final String dateFormatPattern;
    /**
     * Factor applied to each value during preparation.
     */
    public float scale;
    /**
     * Minimum top of the axis while upperLimitEnabled. With the defaults, an empty or all-zero
     * data set still gets a span of 1, so pixelsPerUnit stays finite.
     */
    public float upperLimit;
    public boolean upperLimitEnabled;
    /**
     * Left end of the zero line; its y is where every bar starts.
     */
    public final PointF zeroPoint;
    /**
     * Captions placed before the min, max and average numbers in the stats line.
     */
    public String minHeader;
    public String maxHeader;
    public String averageHeader;

    /**
     * Each constructor sets the same defaults and ends with setupPaints, which needs the resources
     * for density and colors.
     */
    public BarGraphicView(Context context) {
        super(context, null);
        new Path();
        positiveBars = new Path();
        negativeBars = new Path();
        extraPath = new Path();
        gridPath = new Path();
        points = new ArrayList<>();
        dateLabels = new ArrayList<>();
        yearLabels = new ArrayList<>();
        lowerBound = 1000.0F;
        upperBound = -1000.0F;
        // The integer and two-decimal formats share the symbols from
        // FormatUtils.decimalSymbols('.').
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.00", symbols);
        selectedItem = new FoodItem();
        selectedPoint = new PointF(0.0F, 0.0F);
        valueUnit = "";
        dateFormatPattern = "dd.MM.yyyy";
        scale = 1.0F;
        upperLimit = 1.0F;
        upperLimitEnabled = true;
        zeroPoint = new PointF();
        minHeader = "";
        maxHeader = "";
        averageHeader = "";
        setupPaints();
    }

    /**
     * Horizontal distance between neighbouring points. With n > 1 items the plot width is split
     * into n - 1 gaps, so the first and last points sit on the plot edges: 600 px and 4 items give
     * 200 px. With one item or none it returns half the width.
     */
    private final float getWidthStep() {
        RectF plotRect = this.plotRect;
        float halfWidth = plotRect.width() / 2.0F;
        if (values.size() > 1) {
            return plotRect.width() / (values.size() - 1);
        }
        return halfWidth;
    }

    /**
     * Builds every paint from density and color resources. It reads positiveColor, negativeColor
     * and interfaceColor as they are at call time, so later changes to those fields do not reach
     * the bar paints.
     */
    public final void setupPaints() {
        strokeWidth = (this.density = getResources().getDisplayMetrics().density) * 2.0F;
        ContextCompat.getColor(getContext(), R.color.text_product_name);
        dateColor1 = ContextCompat.getColor(getContext(), R.color.graphic_date1);
        dateColor2 = ContextCompat.getColor(getContext(), R.color.graphic_date2);
        Paint axisPaint = this.axisPaint;
        axisPaint.setColor(dateColor1);
        Paint.Style stroke = Paint.Style.STROKE;
        axisPaint.setStyle(stroke);
        axisPaint.setStrokeWidth(this.density * 1.0F);
        Paint.Cap cap = Paint.Cap.ROUND;
        axisPaint.setStrokeCap(cap);
        Paint positiveBarPaint = this.positiveBarPaint;
        positiveBarPaint.setColor(this.positiveColor);
        Paint.Style fill = Paint.Style.FILL;
        positiveBarPaint.setStyle(fill);
        positiveBarPaint.setStrokeWidth(strokeWidth);
        positiveBarPaint.setStrokeCap(cap);
        Paint negativeBarPaint = this.negativeBarPaint;
        negativeBarPaint.setColor(this.negativeColor);
        negativeBarPaint.setStyle(fill);
        negativeBarPaint.setStrokeWidth(strokeWidth);
        negativeBarPaint.setStrokeCap(cap);
        Paint whitePaint = this.whitePaint;
        whitePaint.setColor(-1);
        whitePaint.setStyle(fill);
        whitePaint.setStrokeWidth(strokeWidth);
        whitePaint.setStrokeCap(cap);
        Paint datePaint = this.datePaint;
        datePaint.setColor(dateColor1);
        datePaint.setTextSize(13.0F * this.density);
        datePaint.setSubpixelText(true);
        int darkColor = ContextCompat.getColor(getContext(), R.color.dark);
        Paint infoTextPaint = this.infoTextPaint;
        infoTextPaint.setColor(darkColor);
        infoTextPaint.setTextSize(this.density * 14.0F);
        Paint yearPaint = this.yearPaint;
        yearPaint.setColor(dateColor1);
        yearPaint.setTextSize(11.0F * this.density);
        yearPaint.setSubpixelText(true);
        Paint axisLabelPaint = this.axisLabelPaint;
        axisLabelPaint.setColor(-7829368);
        axisLabelPaint.setTextSize(this.density * 12.0F);
        axisLabelPaint.setSubpixelText(true);
        int infoBackgroundColor = ContextCompat.getColor(getContext(), R.color.point_info_background);
        Paint infoBackgroundPaint = this.infoBackgroundPaint;
        infoBackgroundPaint.setStyle(fill);
        infoBackgroundPaint.setColor(infoBackgroundColor);
        infoBackgroundPaint.setTextSize(12.0F * this.density);
        int infoStrokeColor = ContextCompat.getColor(getContext(), R.color.point_info_stroke);
        Paint infoStrokePaint = this.infoStrokePaint;
        infoStrokePaint.setStyle(stroke);
        infoStrokePaint.setStrokeWidth(this.density * 1.0F);
        infoStrokePaint.setColor(infoStrokeColor);
        Paint gridPaint = this.gridPaint;
        gridPaint.setColor(-3355444);
        gridPaint.setStrokeWidth(this.density * 1.0F);
        gridPaint.setStyle(stroke);
        float density = this.density;
        // A 1dp dash with a 4dp gap gives the grid its dotted look.
        float[] dashIntervals = {1.0F * density, 4.0F * density};
        gridPaint.setPathEffect(new DashPathEffect(dashIntervals, 0.0F));
        int periodHeaderColor = ContextCompat.getColor(getContext(), R.color.period_header);
        Paint headerPaint = this.headerPaint;
        headerPaint.setColor(periodHeaderColor);
        headerPaint.setTextSize(18.0F * this.density);
        Paint statsPaint = this.statsPaint;
        statsPaint.setColor(interfaceColor);
        statsPaint.setTextSize(14.0F * this.density);
        statsPaint.setTypeface(Typeface.defaultFromStyle(1));
        float currentDensity = this.density;
        int sidePadding = rightPadding = (int) (20.0F * currentDensity);
        topPadding = bottomPadding = (int) (30.0F * currentDensity);
        innerPadding = sidePadding;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Prepares the layout once per data set, then on every call draws in stacking order: header,
     * stats line, date labels or empty message, selection marker, grid with value labels, axis,
     * bars and, if a bar is selected, the info bubble.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path negativeBars = this.negativeBars;
        Path positiveBars = this.positiveBars;
        Paint axisLabelPaint = this.axisLabelPaint;
        RectF plotRect = this.plotRect;
        ArrayList<PointF> points = this.points;
        ArrayList<String> yearLabels = this.yearLabels;
        ArrayList<String> dateLabels = this.dateLabels;
        NumberFormat decimalFormat = this.decimalFormat;
        NumberFormat integerFormat = this.integerFormat;
        PointF zeroPoint = this.zeroPoint;
        RectF chartRect = this.chartRect;
        // Preparation block; its results survive later draws until setGraphicValues clears
        // prepared.
        if (!prepared) {
            DateFormat dayFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());
            DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            ArrayList<FoodItem> values = this.values;
            float scale = this.scale;
            int count = values.size();
            // Scales the caller's items in place, so the min, max, average and bar heights below
            // all use scaled values.
            for (int index = 0; index < count; index++) {
                FoodItem item = values.get(index);
                item.value = (float) item.value * scale;
            }
            count = this.values.size();
            // The 10000 start acts as a ceiling. lowerBound becomes the lowest value but never
            // more than 0, so 20, 50 and 80 give 0, while -30 and 40 give -30; an empty list
            // leaves 10000, which also yields 0.
            float lowest = 10000.0F;
            for (int index = 0; index < count; index++) {
                float value = (float) this.values.get(index).value;
                if (value <= lowest) {
                    lowest = value;
                }
            }
            lowerBound = lowest > 0.0F ? 0.0F : lowest;
            count = this.values.size();
            // Mirror image for the top: upperBound is the highest value but never below 0.
            float highest = -10000.0F;
            for (int index = 0; index < count; index++) {
                float value = (float) this.values.get(index).value;
                if (value >= highest) {
                    highest = value;
                }
            }
            upperBound = highest < 0.0F ? 0.0F : highest;
            Iterator<FoodItem> iterator = this.values.iterator();
            // minValue and maxValue are the plain extremes, not clamped to 0, and fall back to 0
            // for an empty list.
            float minimum = 10000.0F;
            while (iterator.hasNext()) {
                double value = iterator.next().value;
                if (value < minimum) {
                    minimum = (float) value;
                }
            }
            minValue = this.values.isEmpty() ? 0.0F : minimum;
            iterator = this.values.iterator();
            float maximum = -10000.0F;
            while (iterator.hasNext()) {
                double value = iterator.next().value;
                if (value > maximum) {
                    maximum = (float) value;
                }
            }
            maxValue = this.values.isEmpty() ? 0.0F : maximum;
            // Widens the axis range to the configured limits; with the defaults only upperLimit 1
            // applies.
            if (upperLimitEnabled) {
                if (upperBound < upperLimit) {
                    upperBound = upperLimit;
                }
            }
            if (lowerLimitEnabled) {
                if (lowerBound > lowerLimit) {
                    lowerBound = lowerLimit;
                }
            }
            averageValue = 0.0F;
            iterator = this.values.iterator();
            while (iterator.hasNext()) {
                averageValue += (float) iterator.next().value;
            }
            // An empty list leaves the average, minValue and maxValue at 0.
            if (!this.values.isEmpty()) {
                averageValue /= (float) this.values.size();
            }
            // The label column is sized for the larger bound magnitude printed with a minus sign,
            // such as -100 in the integer format, times 1.4 plus 4dp.
            float maxAbs = Math.max(Math.abs(upperBound), Math.abs(lowerBound));
            float labelGap = this.density * 4.0F;
            // leave room on the left for the widest axis label
            chartRect.set(axisLabelPaint.measureText(this.integerValues ? integerFormat.format(-(double) maxAbs) : decimalFormat.format(-(double) maxAbs)) * 1.4F + labelGap, topPadding,
                    getWidth() - rightPadding, getHeight() - bottomPadding);
            // plotRect is chartRect shrunk by innerPadding on every side, so bars keep clear of
            // the frame.
            float padding = innerPadding;
            plotRect.set(chartRect.left + padding, chartRect.top + padding, chartRect.right - padding, chartRect.bottom - padding);
            // Example: a plot height of 300 px with lowerBound -50 and upperBound 100 gives 2 px
            // per unit, and the zero line sits 100 px above the plot bottom.
            this.pixelsPerUnit = plotRect.height() / (Math.abs(lowerBound) + Math.abs(upperBound));
            float widthStep = getWidthStep();
            // With several items each point steps right by widthStep from the plot's left edge,
            // and its y is value times pixelsPerUnit above the zero line. A value of 50 at 2 px
            // per unit ends 100 px above zero, and a negative value falls below the line.
            if (this.values.size() > 1) {
                zeroPoint.x = plotRect.left;
                zeroPoint.y = plotRect.bottom - Math.abs(lowerBound * this.pixelsPerUnit);
                int size = this.values.size();
                for (int index = 0; index < size; index++) {
                    FoodItem item = this.values.get(index);
                    PointF point = new PointF();
                    point.x = index * widthStep + plotRect.left;
                    double value = item.value;
                    float zeroY = zeroPoint.y;
                    float pixelsPerUnit = this.pixelsPerUnit;
                    if (value >= 0.0) {
                        point.y = zeroY - (float) value * pixelsPerUnit;
                    } else {
                        point.y = zeroY - (float) value * pixelsPerUnit;
                    }
                    points.add(point);
                    // The item date is turned into a Date and formatted twice, giving the
                    // day-month and year labels stored for this point.
                    Date date = java.sql.Date.valueOf(item.date);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date.getTime());
                    dateLabels.add(dayFormat.format(calendar.getTime()));
                    yearLabels.add(yearFormat.format(calendar.getTime()));
                }
            } else if (this.values.size() == 1) {
                FoodItem item = this.values.get(0);
                zeroPoint.x = plotRect.left;
                zeroPoint.y = plotRect.bottom - Math.abs(lowerBound * this.pixelsPerUnit);
                PointF point = new PointF();
                point.x = plotRect.width() / 2.0F + plotRect.left;
                point.y = plotRect.bottom - plotRect.height() / 2.0F;
                points.add(point);
                Date date = java.sql.Date.valueOf(item.date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                dateLabels.add(dayFormat.format(calendar.getTime()));
                yearLabels.add(yearFormat.format(calendar.getTime()));
            }
            if (this.values.size() > 0) {
                CollectionsKt.reverse(this.values);
                this.values.get(0);
                CollectionsKt.reverse(this.values);
            }
            // slotWidth is the plot width per point. If the inner padding is less than half a
            // slot, the bar width is 1.9 times that padding, which keeps the edge bars inside
            // chartRect; otherwise it is 70% of a slot. At density 2, a 40 px padding and 4 points
            // over 600 px give 150 px slots, and 40 < 75 yields 76 px.
            float slotWidth = plotRect.width() / points.size();
            float leftSpace = plotRect.left - chartRect.left;
            float candidateWidth;
            if (leftSpace < slotWidth / 2.0F) {
                candidateWidth = leftSpace * 2.0F * 0.95F;
            } else {
                candidateWidth = 0.7F * slotWidth;
            }
            float density = this.density;
            // A candidate of at least 4dp is used as is; from 3dp to under 4dp the bar is 0.8 of
            // the point spacing, from 2dp to under 3dp 0.9 of it, and below 2dp the full spacing.
            if (!(candidateWidth < 2.0F * density)) {
                if (candidateWidth < 3.0F * density) {
                    widthStep = 0.9F * widthStep;
                } else if (!(candidateWidth < 4.0F * density)) {
                    widthStep = candidateWidth;
                } else {
                    widthStep = 0.8F * widthStep;
                }
            }
            // rewind empties the paths but keeps their storage, so a repeated preparation does not
            // stack old bars.
            positiveBars.rewind();
            negativeBars.rewind();
            this.extraPath.rewind();
            int pointCount = points.size();
            // Each bar spans from its point to the zero line, centred on the point's x; a value of
            // exactly zero lands in the positive path as a zero-height rectangle.
            for (int index = 0; index < pointCount; index++) {
                PointF point = points.get(index);
                float pointY = point.y;
                float zeroY = zeroPoint.y;
                if (pointY <= zeroY) {
                    float pointX = point.x;
                    float halfBar = widthStep / 2.0F;
                    positiveBars.addRect(pointX - halfBar, pointY, pointX + halfBar, zeroY, Path.Direction.CW);
                } else {
                    float pointX = point.x;
                    float halfBar = widthStep / 2.0F;
                    negativeBars.addRect(pointX - halfBar, zeroY, halfBar + pointX, pointY, Path.Direction.CW);
                }
            }
            // Marks the layout as done and requests one more frame; the rest of this call still
            // draws with the fresh layout.
            prepared = true;
            invalidate();
        }
        // Everything below runs on each draw and only reads the prepared fields.
        Path gridPath = this.gridPath;
        gridPath.reset();
        String dash = getContext().getString(R.string.longDash);
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTimeInMillis(periodStart);
        endDate.setTimeInMillis(periodEnd);
        DateFormat periodFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String startText = periodFormat.format(startDate.getTime());
        String endText = periodFormat.format(endDate.getTime());
        // Header text joins the start date, the long dash and the end date; it is centred
        // horizontally with its baseline 6dp plus its text height from the top.
        String periodText = MessageBuilder.builderOf("", startText, " ", dash, " ").append(endText).toString();
        Rect periodBounds = new Rect();
        Paint headerPaint = this.headerPaint;
        float periodWidth = headerPaint.measureText(periodText);
        headerPaint.getTextBounds(periodText, 0, periodText.length() - 1, periodBounds);
        PointF periodPosition = new PointF();
        periodPosition.x = getWidth() / 2 - periodWidth / 2.0F;
        float periodHeight = periodBounds.height();
        float periodY = periodPosition.y = this.density * 6.0F + periodHeight;
        canvas.drawText(periodText, periodPosition.x, periodY, headerPaint);
        boolean integerValues = this.integerValues;
        float average = averageValue;
        String averageText;
        String minText;
        String maxText;
        if (integerValues) {
            averageText = integerFormat.format(average);
            minText = integerFormat.format(minValue);
            maxText = integerFormat.format(maxValue);
        } else {
            averageText = decimalFormat.format(average);
            minText = decimalFormat.format(minValue);
            maxText = decimalFormat.format(maxValue);
        }
        Paint statsPaint = this.statsPaint;
        statsPaint.setColor(interfaceColor);
        String minHeader = this.minHeader;
        String unit = valueUnit;
        String maxHeader = this.maxHeader;
        String averageHeader = this.averageHeader;
        // Stats text is built from the headers, formatted numbers and unit through the helper
        // builders, then centred with its baseline 6dp plus three text heights from the top.
        StringBuilder builder = FormatUtils.builderOf(minHeader, ": ", minText, " ", unit);
        FloatHashing.append(builder, " ", maxHeader, ": ", maxText);
        FloatHashing.append(builder, " ", unit, " ", averageHeader);
        String statsText = ContentValuesFactory2.appendAndBuild(builder, ": ", averageText, " ", unit);
        Rect statsBounds = new Rect();
        float statsWidth = statsPaint.measureText(statsText);
        statsPaint.getTextBounds(statsText, 0, statsText.length() - 1, statsBounds);
        PointF statsPosition = new PointF();
        statsPosition.x = getWidth() / 2 - statsWidth / 2.0F;
        float statsOffset = statsBounds.height() * 3;
        float statsY = statsPosition.y = 6.0F * this.density + statsOffset;
        canvas.drawText(statsText, statsPosition.x, statsY, statsPaint);
        boolean empty = dateLabels.isEmpty();
        Paint datePaint = this.datePaint;
        if (!empty) {
            // labels are laid out from the right so the newest date is always shown
            CollectionsKt.reverse(dateLabels);
            CollectionsKt.reverse(yearLabels);
            CollectionsKt.reverse(points);
            // The three lists are reversed together so their indices stay aligned. They are
            // reversed back after the loop because onTouchEvent maps point indices to values.
            Rect dateBounds = new Rect();
            PointF previousPoint = new PointF();
            int size = dateLabels.size();
            int drawnCount = 0;
            float firstLabelWidth = 0.0F;
            // The first, rightmost label is always drawn in dateColor1, with its year underneath
            // and 4dp lower; each later label is tested against the last drawn one.
            for (int index = 0; index < size; index++) {
                String dayText = dateLabels.get(index);
                String yearText = yearLabels.get(index);
                PointF point = points.get(index);
                Paint yearPaint = this.yearPaint;
                if (index == 0) {
                    datePaint.setColor(dateColor1);
                    yearPaint.setColor(dateColor1);
                    datePaint.getTextBounds(dayText, 0, dayText.length() - 1, dateBounds);
                    firstLabelWidth = datePaint.measureText(dayText);
                    canvas.drawText(dayText, point.x - firstLabelWidth / 2.0F, chartRect.bottom + dateBounds.height(), datePaint);
                    Rect yearBounds = new Rect();
                    yearPaint.getTextBounds(yearText, 0, yearText.length() - 1, yearBounds);
                    float yearWidth = yearPaint.measureText(yearText);
                    float yearX = point.x - yearWidth / 2.0F;
                    float yearBaseline = chartRect.bottom + dateBounds.height() + yearBounds.height();
                    canvas.drawText(yearText, yearX, this.density * 4.0F + yearBaseline, yearPaint);
                    drawnCount++;
                } else {
                    float dayWidth = datePaint.measureText(dayText);
                    // previousLeft uses the first label's width in every comparison, and
                    // previousPoint changes only for drawn labels because a skipped one continues
                    // before the assignment. A label is drawn only when its right edge plus 2dp is
                    // more than 2dp left of that edge.
                    float previousLeft = previousPoint.x - firstLabelWidth / 2.0F;
                    float gap = this.density * 2.0F;
                    float pointX = point.x;
                    float halfWidth = dayWidth / 2.0F;
                    // skip a label that would overlap the previously drawn one
                    if (!(previousLeft - gap > pointX + halfWidth + gap)) {
                        continue;
                    }
                    // drawnCount counts drawn labels only, so visible labels after the first
                    // alternate dateColor2, dateColor1 and so on, whatever was skipped.
                    if (drawnCount % 2 == 0) {
                        datePaint.setColor(dateColor1);
                        yearPaint.setColor(dateColor1);
                    } else {
                        datePaint.setColor(dateColor2);
                        yearPaint.setColor(dateColor2);
                    }
                    // The baseline reuses dateBounds measured from the first label, so all day
                    // labels share one row.
                    canvas.drawText(dayText, point.x - halfWidth, chartRect.bottom + dateBounds.height(), datePaint);
                    Rect yearBounds = new Rect();
                    yearPaint.getTextBounds(yearText, 0, yearText.length() - 1, yearBounds);
                    float yearWidth = yearPaint.measureText(yearText);
                    float yearX = point.x - yearWidth / 2.0F;
                    float yearBaseline = chartRect.bottom + dateBounds.height() + yearBounds.height();
                    canvas.drawText(yearText, yearX, this.density * 4.0F + yearBaseline, yearPaint);
                    drawnCount++;
                }
                previousPoint = point;
            }
            CollectionsKt.reverse(dateLabels);
            CollectionsKt.reverse(yearLabels);
            CollectionsKt.reverse(points);
        } else {
            // With no items the emptyPeriod message is centred in the view instead of date labels;
            // the grid and axis are still drawn afterwards.
            String emptyText = getContext().getString(R.string.emptyPeriod);
            Rect emptyBounds = new Rect();
            float emptyWidth = headerPaint.measureText(emptyText);
            headerPaint.getTextBounds(emptyText, 0, emptyText.length() - 1, emptyBounds);
            PointF emptyPosition = new PointF();
            emptyPosition.x = getWidth() / 2 - emptyWidth / 2.0F;
            float emptyY = emptyPosition.y = getHeight() / 2 - emptyBounds.height() / 2;
            canvas.drawText(emptyText, emptyPosition.x, emptyY, headerPaint);
        }
        // The selection marker is a full-height vertical line through the selected bar. It borrows
        // infoTextPaint in interfaceColor and restores its previous color afterwards.
        boolean selected = pointSelected;
        Paint infoTextPaint = this.infoTextPaint;
        if (selected) {
            PointF point = selectedPoint;
            int previousColor = infoTextPaint.getColor();
            infoTextPaint.setColor(interfaceColor);
            float pointX = point.x;
            canvas.drawLine(pointX, 0.0F, pointX, getHeight(), infoTextPaint);
            infoTextPaint.setColor(previousColor);
        }
        // The zero line joins the grid path. Its label sits 4dp left of chartRect, right-aligned,
        // and is centred on the line by subtracting the text bounds' centerY.
        gridPath.moveTo(chartRect.left, zeroPoint.y);
        gridPath.lineTo(chartRect.right, zeroPoint.y);
        float labelOffset = this.density * 4.0F;
        Rect labelBounds = new Rect();
        String zeroText;
        if (this.integerValues) {
            zeroText = integerFormat.format(0.0);
        } else {
            zeroText = decimalFormat.format(0.0);
        }
        axisLabelPaint.getTextBounds(zeroText, 0, zeroText.length(), labelBounds);
        float zeroWidth = axisLabelPaint.measureText(zeroText);
        canvas.drawText(zeroText, chartRect.left - zeroWidth - labelOffset, zeroPoint.y - labelBounds.centerY(), axisLabelPaint);
        // Positive grid lines go every gridStep up to upperBound, with the count truncated:
        // upperBound 100 and gridStep 30 give lines at 30, 60 and 90. The loop starts at 1 and
        // stops after the last step, and no line is drawn when the count is 0.
        int positiveSteps = (int) (upperBound / gridStep);
        if (1 <= positiveSteps) {
            int step = 1;
            while (true) {
                PointF tick = new PointF();
                float tickValue = step * gridStep;
                tick.x = 0.0F;
                tick.y = zeroPoint.y - this.pixelsPerUnit * tickValue;
                String tickText;
                if (this.integerValues) {
                    tickText = integerFormat.format(tickValue);
                } else {
                    tickText = decimalFormat.format(tickValue);
                }
                axisLabelPaint.getTextBounds(tickText, 0, tickText.length(), labelBounds);
                float tickWidth = axisLabelPaint.measureText(tickText);
                gridPath.moveTo(chartRect.left, tick.y);
                gridPath.lineTo(chartRect.right, tick.y);
                canvas.drawText(tickText, chartRect.left - tickWidth - labelOffset, tick.y - labelBounds.centerY(), axisLabelPaint);
                if (step == positiveSteps) {
                    break;
                }
                step++;
            }
        }
        // The same for the range below zero, using the magnitude of lowerBound, with lines going
        // downward and labels printed as negative numbers.
        int negativeSteps = (int) (Math.abs(lowerBound) / gridStep);
        if (1 <= negativeSteps) {
            int step = 1;
            while (true) {
                PointF tick = new PointF();
                float tickValue = gridStep * step;
                tick.x = 0.0F;
                float zeroY = zeroPoint.y;
                tick.y = this.pixelsPerUnit * tickValue + zeroY;
                String tickText;
                if (this.integerValues) {
                    tickText = integerFormat.format(-(double) tickValue);
                } else {
                    tickText = decimalFormat.format(-(double) tickValue);
                }
                axisLabelPaint.getTextBounds(tickText, 0, tickText.length(), labelBounds);
                float tickWidth = axisLabelPaint.measureText(tickText);
                gridPath.moveTo(chartRect.left, tick.y);
                gridPath.lineTo(chartRect.right, tick.y);
                canvas.drawText(tickText, chartRect.left - tickWidth - labelOffset, tick.y - labelBounds.centerY(), axisLabelPaint);
                if (step == negativeSteps) {
                    break;
                }
                step++;
            }
        }
        // Grid first, then the solid axis, then the bars, so bars cover the dotted lines.
        canvas.drawPath(gridPath, this.gridPaint);
        float axisLeft = chartRect.left;
        float axisY = zeroPoint.y;
        canvas.drawLine(axisLeft, axisY, chartRect.right, axisY, axisPaint);
        canvas.drawPath(positiveBars, this.positiveBarPaint);
        canvas.drawPath(negativeBars, negativeBarPaint);
        // The info bubble shows the selected value with its unit above its date in dd.MM.yyyy.
        if (pointSelected) {
            PointF point = selectedPoint;
            boolean integerType = this.integerValues;
            FoodItem item = selectedItem;
            String valueText;
            if (integerType) {
                valueText = integerFormat.format(item.value) + " " + valueUnit;
            } else {
                valueText = decimalFormat.format(item.value) + " " + valueUnit;
            }
            Date date = java.sql.Date.valueOf(selectedItem.date);
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(date.getTime());
            String dateText = new SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(selectedDate.getTime());
            Rect valueBounds = new Rect();
            infoTextPaint.getTextBounds(valueText, 0, valueText.length() - 1, valueBounds);
            Rect dateTextBounds = new Rect();
            datePaint.getTextBounds(dateText, 0, dateText.length() - 1, dateTextBounds);
            float density = this.density;
            float boxPadding = 4.0F * density;
            RectF box = new RectF();
            // The box is 4dp wider than the wider of the two texts and three 4dp paddings taller
            // than their combined heights.
            float boxWidth = density * 2.0F * 2.0F + Math.max(infoTextPaint.measureText(valueText), datePaint.measureText(dateText));
            int valueHeight = valueBounds.height();
            box.set(0.0F, 0.0F, boxWidth, 3.0F * boxPadding + (dateTextBounds.height() + valueHeight));
            float pointX = point.x;
            float halfBox = boxWidth / 2.0F;
            // keep the info box inside the view horizontally
            if (pointX + halfBox > getWidth()) {
                box.offsetTo(getWidth() - box.width(), box.top);
            } else {
                // Otherwise the box is centred on the bar, unless it would then start left of 0,
                // in which case it is pinned to the left edge.
                float boxLeft = point.x - halfBox;
                float boxTop = box.top;
                if (boxLeft < 0.0F) {
                    box.offsetTo(0.0F, boxTop);
                } else {
                    box.offsetTo(boxLeft, boxTop);
                }
            }
            // The box sits 30dp above a bar at or above zero and 30dp below a negative one,
            // clamped to the plot's top or bottom; boxAbove records the choice for the arrow. The
            // final else catches only a comparison where both tests fail, as with NaN coordinates.
            float offset = 30.0F * this.density;
            float pointY = point.y;
            float zeroY = zeroPoint.y;
            boolean boxAbove;
            if (pointY <= zeroY) {
                float boxTop = pointY - box.height() - offset;
                float plotTop = plotRect.top;
                float boxLeft = box.left;
                if (boxTop < plotTop) {
                    box.offsetTo(boxLeft, plotTop);
                } else {
                    box.offsetTo(boxLeft, point.y - offset - box.height());
                }
                boxAbove = true;
            } else if (pointY > zeroY) {
                float boxBottom = box.height() + pointY + offset;
                float plotBottom = plotRect.bottom;
                float boxLeft = box.left;
                if (boxBottom > plotBottom) {
                    box.offsetTo(boxLeft, plotBottom - box.height());
                } else {
                    box.offsetTo(boxLeft, point.y + offset);
                }
                boxAbove = false;
            } else {
                boxAbove = true;
            }
            // bubble outline with an arrow pointing at the selected bar
            Path bubble = new Path();
            float arrowSize = 10.0F * this.density;
            float boxLeft = box.left;
            float boxTop = box.top;
            // For a box below the bar, a 10dp arrow at the point's x juts up from the top edge;
            // for a box above, it hangs from the bottom edge. Either way the path runs clockwise
            // around the box.
            if (!boxAbove) {
                bubble.moveTo(boxLeft, boxTop);
                float arrowX = point.x;
                float halfArrow = arrowSize / 2.0F;
                bubble.lineTo(arrowX - halfArrow, box.top);
                bubble.lineTo(point.x, box.top - arrowSize);
                bubble.lineTo(point.x + halfArrow, box.top);
                bubble.lineTo(box.right, box.top);
                bubble.lineTo(box.right, box.bottom);
                bubble.lineTo(box.left, box.bottom);
                bubble.close();
            } else {
                bubble.moveTo(boxLeft, boxTop);
                bubble.lineTo(box.right, box.top);
                bubble.lineTo(box.right, box.bottom);
                float arrowX = point.x;
                float halfArrow = arrowSize / 2.0F;
                bubble.lineTo(arrowX + halfArrow, box.bottom);
                bubble.lineTo(point.x, box.bottom + arrowSize);
                bubble.lineTo(point.x - halfArrow, box.bottom);
                bubble.lineTo(box.left, box.bottom);
                bubble.close();
            }
            // Fill and outline come from the same path. datePaint is reset to dateColor1 because
            // the label loop may have left it at dateColor2.
            canvas.drawPath(bubble, this.infoBackgroundPaint);
            canvas.drawPath(bubble, infoStrokePaint);
            datePaint.setColor(dateColor1);
            float valueWidth = infoTextPaint.measureText(valueText);
            // The value text sits one padding below the top; the date follows one more padding
            // plus its height lower, and both are centred in the box.
            canvas.drawText(valueText, box.centerX() - valueWidth / 2.0F, box.top + boxPadding + valueBounds.height(), infoTextPaint);
            float dateWidth = datePaint.measureText(dateText);
            canvas.drawText(dateText, box.centerX() - dateWidth / 2.0F,
                    2.0F * boxPadding + box.top + valueBounds.height() + dateTextBounds.height(), datePaint);
        }
    }

    /**
     * On a finger lift (action 1, ACTION_UP) it picks the bar whose x is nearest the touch,
     * ignoring y, and toggles the selection; other actions only go to the superclass.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == 1) {
            PointF touch = new PointF();
            touch.x = event.getX();
            touch.y = event.getY();
            ArrayList<Float> distances = new ArrayList<>();
            ArrayList<PointF> points = this.points;
            int size = points.size();
            for (int index = 0; index < size; index++) {
                PointF point = points.get(index);
                distances.add(Float.valueOf(Math.abs(touch.x - point.x)));
            }
            // Strict less-than from a 1000 px start: ties keep the leftmost bar, and a touch 1000
            // px or more from every bar selects nothing.
            int count = distances.size();
            float nearestDistance = 1000.0F;
            int nearestIndex = -1;
            for (int index = 0; index < count; index++) {
                float distance = distances.get(index).floatValue();
                if (distance < nearestDistance) {
                    nearestIndex = index;
                    nearestDistance = distance;
                }
            }
            if (nearestIndex > -1) {
                // values.get uses the point index, which relies on points having the same order
                // and size as values.
                FoodItem item = values.get(nearestIndex);
                PointF point = points.get(nearestIndex);
                float pointX = point.x;
                PointF current = selectedPoint;
                // tapping the selected bar again clears the selection
                if (pointX == current.x && point.y == current.y) {
                    pointSelected = false;
                    selectedPoint = new PointF(0.0F, 0.0F);
                } else {
                    selectedItem = item;
                    selectedPoint = point;
                    pointSelected = true;
                }
                invalidate();
            }
        }
        // The superclass still receives every event, including one handled above.
        return super.onTouchEvent(event);
    }

    /**
     * Captions and unit are only stored; they show from the next draw.
     */
    public final void setAverageHeader(@NotNull String averageHeader) {
        this.averageHeader = averageHeader;
    }

    /**
     * Changes only the positive bar color; negative bars keep the color set in setupPaints.
     */
    public final void setColor(int color) {
        positiveBarPaint.setColor(color);
    }

    /**
     * Swaps in a new list and drops all derived state so the next onDraw prepares again. points
     * and labels are cleared here because preparation only appends to them.
     */
    public final void setGraphicValues(@NotNull ArrayList<FoodItem> graphicValues) {
        points.clear();
        dateLabels.clear();
        yearLabels.clear();
        this.values = graphicValues;
        pointSelected = false;
        selectedPoint = new PointF(0.0F, 0.0F);
        prepared = false;
        invalidate();
    }

    /**
     * Read on every draw for the stats text and the selection marker.
     */
    public final void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

    public final void setMaxHeader(@NotNull String maxHeader) {
        this.maxHeader = maxHeader;
    }

    public final void setMinHeader(@NotNull String minHeader) {
        this.minHeader = minHeader;
    }

    /**
     * Takes effect only at the next preparation, where each item's value is multiplied by it.
     */
    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setValueUnit(@NotNull String valueUnit) {
        this.valueUnit = valueUnit;
    }

    /**
     * True selects whole-number formatting for the stats, axis labels and info bubble, and for
     * sizing the label column at preparation.
     */
    public final void setValuesIntegerType(boolean integerValues) {
        this.integerValues = integerValues;
    }

    /**
     * Same defaults as the single-argument constructor, with the attributes passed on to the
     * TextView.
     */
    public BarGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Path();
        positiveBars = new Path();
        negativeBars = new Path();
        extraPath = new Path();
        gridPath = new Path();
        points = new ArrayList<>();
        dateLabels = new ArrayList<>();
        yearLabels = new ArrayList<>();
        lowerBound = 1000.0F;
        upperBound = -1000.0F;
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.00", symbols);
        selectedItem = new FoodItem();
        selectedPoint = new PointF(0.0F, 0.0F);
        valueUnit = "";
        dateFormatPattern = "dd.MM.yyyy";
        scale = 1.0F;
        upperLimit = 1.0F;
        upperLimitEnabled = true;
        zeroPoint = new PointF();
        minHeader = "";
        maxHeader = "";
        averageHeader = "";
        setupPaints();
    }

    /**
     * Same defaults again, with the attributes and default style passed on to the TextView.
     */
    public BarGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Path();
        positiveBars = new Path();
        negativeBars = new Path();
        extraPath = new Path();
        gridPath = new Path();
        points = new ArrayList<>();
        dateLabels = new ArrayList<>();
        yearLabels = new ArrayList<>();
        lowerBound = 1000.0F;
        upperBound = -1000.0F;
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols('.');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.00", symbols);
        selectedItem = new FoodItem();
        selectedPoint = new PointF(0.0F, 0.0F);
        valueUnit = "";
        dateFormatPattern = "dd.MM.yyyy";
        scale = 1.0F;
        upperLimit = 1.0F;
        upperLimitEnabled = true;
        zeroPoint = new PointF();
        minHeader = "";
        maxHeader = "";
        averageHeader = "";
        setupPaints();
    }
}
