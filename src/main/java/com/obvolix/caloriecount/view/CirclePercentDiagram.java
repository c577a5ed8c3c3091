/*
 * Draws a circular percent gauge in the top-left square of the view. It layers a grey disc, a trim
 * circle, a pie wedge for the percent starting at 12 o'clock, and a centre cover that leaves the
 * wedge showing as a ring, then adds the number with a percent sign beneath it. Paints are set up
 * once in initPaints, and the setters keep fields and paints in step. onDraw recomputes the
 * geometry and text on every frame, except the radius, which is cached after the first draw.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public final class CirclePercentDiagram extends AppCompatTextView {
    public int percentColor, trimColor, emptyPercentColor;
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float percent, radius;
    /**
     * Width in pixels of the band between the centre cover and the outer edge. It is not scaled by
     * density, unlike the text sizes below, which are in dp.
     */
    public final float trimWidth = 10;
    public final int valueTextSize = 14, symbolTextSize = 12;
    public float density = 1f;
    public DecimalFormat format = new DecimalFormat();
    public final Rect textBounds = new Rect();
    public final RectF circleBounds = new RectF();

    {
        percentColor = Color.YELLOW;
        emptyPercentColor = Color.parseColor("#FFD5D5D5");
        trimColor = Color.GRAY;
        percent = 100;
    }

    @SuppressWarnings({"WeakerAccess", "unused"}) public CirclePercentDiagram(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @SuppressWarnings("unused") public CirclePercentDiagram(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @SuppressWarnings("unused") public CirclePercentDiagram(Context context) {
        super(context,null);
        initPaints();
    }

    public void initPaints(){
        setMaxLines(1);
        setLines(1);
        density = getResources().getDisplayMetrics().density;
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(percentColor);
        valuePaint.setTextSize(valueTextSize*density);
        symbolPaint.setStyle(Paint.Style.FILL);
        symbolPaint.setColor(percentColor);
        symbolPaint.setTextSize(symbolTextSize*density);
        trimPaint.setStyle(Paint.Style.FILL);
        trimPaint.setColor(trimColor);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(emptyPercentColor);
        // Uses the locale's symbols but forces '.' as the decimal mark and one fractional digit,
        // so 45.678 is shown as 45.7.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormatSymbols.setDecimalSeparator('.');
        format = new DecimalFormat("0.0", decimalFormatSymbols);
    }

    @SuppressWarnings("unused") public int getEmptyPercentColor() {
        return emptyPercentColor;
    }

    @SuppressWarnings("unused") public float getPercent() {
        return percent;
    }

    @SuppressWarnings("unused") public int getPercentColor() {
        return percentColor;
    }

    @SuppressWarnings("unused") public int getTrimColor() {
        return trimColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed once from the shorter side on the first draw, then kept if the view is resized.
        // Integer division rounds down, so a 101 by 80 view gives 40.
        if (radius == 0) {
            radius = (getWidth() < getHeight() ? getWidth() : getHeight()) / 2;
        }
        circleBounds.left = 0;
        circleBounds.top = 0;
        circleBounds.right = circleBounds.left + 2*radius;
        circleBounds.bottom = circleBounds.top + 2*radius;

        // Where no wedge covers it, the outer disc shows as an edge 3 pixels wide, with the trim
        // color inside.
        canvas.drawCircle(circleBounds.width()/2,circleBounds.height()/2,radius,emptyPaint);
        canvas.drawCircle(circleBounds.width()/2,circleBounds.height()/2,radius-3,trimPaint);
        // Example: 25 percent gives a 90 degree wedge from 12 to 3 o'clock. A sweep of 360 or more
        // draws the full circle.
        float sweepAngle = (percent * 360) / 100;
        canvas.drawArc(circleBounds,-90,sweepAngle,true,valuePaint);
        // Covering all but the outer trimWidth pixels turns the wedge into a segment of a ring.
        canvas.drawCircle(circleBounds.width()/2,circleBounds.height()/2,radius-trimWidth,trimPaint);
        String index = format.format(percent); //Non-localized decimal separator
        valuePaint.getTextBounds(index,0,index.length(),textBounds);
        // Centred horizontally on the circle by half the measured width. Adding a third of the
        // text size to the centre line puts the baseline so the digits sit roughly mid-circle.
        canvas.drawText(index,
                (circleBounds.width()/2)-(textBounds.width()/2),
                circleBounds.height()/2 + valuePaint.getTextSize()/3,valuePaint);
        String symbol = "%";
        symbolPaint.getTextBounds(symbol,0,symbol.length(),textBounds);
        // The percent sign goes below the number, offset by the value text size plus a fixed 14
        // pixels, and is centred using its own measured width.
        canvas.drawText(symbol,
                (circleBounds.width()/2)-(textBounds.width()/2),
                circleBounds.height()/2 + valuePaint.getTextSize() + 14,symbolPaint);
    }

    public void setEmptyPercentColor(int emptyPercentColor) {
        emptyPaint.setColor(emptyPercentColor);
        this.emptyPercentColor = emptyPercentColor;
    }

    public void setPercent(float percent) {
        // A value above 100 switches the number and the sign to the red color resource through
        // setPercentColor.
        if (percent>100)
            setPercentColor(
                    ContextCompat.getColor(getContext(),
                            R.color.text_norma_red));
        this.percent = percent;
    }

    public void setPercentColor(int percentColor) {
        this.valuePaint.setColor(percentColor);
        this.symbolPaint.setColor(percentColor);
        this.percentColor = percentColor;
    }

    @SuppressWarnings("unused") public void setTrimColor(int trimColor) {
        this.trimPaint.setColor(trimColor);
        this.trimColor = trimColor;
    }
}
