/*
 * Draws a small fixed pattern of six grey vertical bars followed by the view's text, in place of
 * the usual TextView drawing. initPaint builds a fill paint from a color resource and from the
 * text size at construction time. The first onDraw computes the bar path and the text position
 * from padding, baseline and density, and later draws only replay them. Because this geometry is
 * built once behind the drawn flag, later changes to padding, size or density do not move the
 * bars.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import com.obvolix.caloriecount.R;

import org.jetbrains.annotations.Nullable;

import androidx.core.content.ContextCompat;

public final class BarcodeView extends AppCompatTextView {
    public Paint barPaint;
    public final Path barPath = new Path();
    public float density;
    public final PointF textPosition = new PointF(0,0);
    /**
     * Set after the first onDraw builds barPath and textPosition; nothing in the class clears it.
     */
    public boolean drawn = false;

    @SuppressWarnings("unused")
    public BarcodeView(Context context) {
        super(context,null);
        initPaint();
    }
    @SuppressWarnings({"WeakerAccess", "unused"}) public BarcodeView(Context context,
                    @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    @SuppressWarnings("unused") public BarcodeView(Context context,
                    @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint(){
        density = getResources().getDisplayMetrics().density;
        // The text size is copied only once, here, so the paint keeps the size the view had when
        // it was constructed.
        Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(ContextCompat.getColor(getContext(),
                R.color.eight_grey));
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setTextSize(getTextSize());
        this.barPaint = barPaint;
    }

    @SuppressWarnings("unused") public float getDensity() {
        return density;
    }

    @SuppressWarnings("unused") public @Nullable Paint getBarPaint() {
        return barPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float rectsHeight, leftDelta;
        if (!drawn) { //Do once
            leftDelta = getPaddingLeft();
            float baseline = getBaseline();
            Rect barQuoter = new Rect();
            String testText = "p0101";
            // Only the first two characters are measured. Their bounds, taken relative to the
            // baseline, set the bar height and how far the bars reach below the baseline.
            barPaint.getTextBounds(testText,0,
                    2,barQuoter);
            float rectsDelta = 1.5f * density;
            rectsHeight = barQuoter.bottom;

            // The bars end at the lowest point of the measured glyphs, and the text is later drawn
            // with this value as its baseline.
            float rectPosition = baseline + rectsHeight;

            barPath.rewind();
            // The bar widths run 2, 1, 1, 2, 1 and 1 dp with 1.5 dp gaps between them, 15.5 dp in
            // all from the left padding.
            RectF temprectF = new RectF(leftDelta, rectPosition + barQuoter.top,
                    leftDelta + 2 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            temprectF = new RectF(temprectF.right + rectsDelta, rectPosition + barQuoter.top,
                    temprectF.right + rectsDelta + 1 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            temprectF = new RectF(temprectF.right + rectsDelta, rectPosition + barQuoter.top,
                    temprectF.right + rectsDelta + 1 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            temprectF = new RectF(temprectF.right + rectsDelta, rectPosition + barQuoter.top,
                    temprectF.right + rectsDelta + 2 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            temprectF = new RectF(temprectF.right + rectsDelta, rectPosition + barQuoter.top,
                    temprectF.right + rectsDelta + 1 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            temprectF = new RectF(temprectF.right + rectsDelta, rectPosition + barQuoter.top,
                    temprectF.right + rectsDelta + 1 * density, rectPosition);
            barPath.addRect(temprectF,Path.Direction.CCW);
            // The text starts 3 dp after the last bar. At density 2 with 8 px of padding, that is
            // x = 8 + 31 + 6 = 45.
            textPosition.x = temprectF.right + 2*rectsDelta;
            textPosition.y = rectPosition;
            drawn = true;
        }
        canvas.drawPath(barPath,barPaint); //Do on each repaint
        canvas.drawText(getText().toString(),textPosition.x,textPosition.y,barPaint);
    }

    @SuppressWarnings("unused")
    public void setDensity(float density) {
        this.density = density;
    }

    @SuppressWarnings("unused")
    public void setPaint(@Nullable Paint paint) {
        this.barPaint = paint;
    }
}
