/*
 * Paints a filled circle of a chosen color over the image content, centred in the view and shrunk
 * by a margin.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class ColorSampleView extends AppCompatImageView {
    /**
     * Default color until setColor is called; initPaint copies it into circlePaint.
     */
    public int color = Color.parseColor("#3F51B5");
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int backgroundMargin;

    @SuppressWarnings("WeakerAccess")
    public ColorSampleView(Context context) {
        super(context);
        initPaint();
    }

    @SuppressWarnings("WeakerAccess") public ColorSampleView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    @SuppressWarnings("unused") public ColorSampleView(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint(){
        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width minus the margin, so a view 48 px wide with a margin of 4
        // gets a radius of 20; the height is not used for it.
        canvas.drawCircle(getWidth()/2,getHeight()/2,
                getWidth()/2-backgroundMargin,circlePaint);
    }

    public void setBackgroundMargin(int backgroundMargin) {
        // The margin is only stored, so the circle changes on the next redraw, unlike setColor,
        // which invalidates.
        this.backgroundMargin = backgroundMargin;
    }

    public void setColor(int color) {
        this.color = color;
        initPaint();
        invalidate();
    }
}
