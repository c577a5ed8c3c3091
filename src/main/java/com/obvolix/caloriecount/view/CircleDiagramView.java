/*
 * Draws a ring chart of protein, fat, carbohydrate and other shares as consecutive wedges, with
 * separator outlines between them and a covered centre. Colors come from resources in the instance
 * initializer, and initPaints sets up the paints from them. The setters update the stored shares
 * and colors. onDraw turns each percent into a sweep angle and layers full discs and wedges from
 * the outside in. The setters do not call invalidate, so new values show only on the next redraw.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvolix.caloriecount.R;

import androidx.core.content.ContextCompat;

public final class CircleDiagramView extends View {
    public final Paint proteinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint uglevodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * initPaints reads the three nutrient color fields. separatorColor reaches the paints only
     * through its setter.
     */
    public int proteinColor, fatColor, uglevodColor, separatorColor;
    /**
     * Percents use a 0 to 100 scale, and each unit maps to 3.6 degrees. otherPercent starts at 0,
     * which hides the fourth wedge.
     */
    public float proteinPercent, fatPercent, uglevodPercent, otherPercent, density;
    public final RectF arcBounds = new RectF();
    /**
     * Ring thickness in dp; onDraw multiplies it by density to inset the centre disc.
     */
    public float stroke = 6f;
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        // Instance initializers run after the View super constructor returns and before each
        // constructor body. So getContext() is usable here, and the colors are set before
        // initPaints reads them. The default shares of 20, 30 and 50 fill the whole circle.
        proteinColor = ContextCompat.getColor(getContext(),
                R.color.protein);
        fatColor = ContextCompat.getColor(getContext(),
                R.color.fat);
        uglevodColor = ContextCompat.getColor(getContext(),
                R.color.uglevod);
        proteinPercent = 20f;
        fatPercent = 30f;
        uglevodPercent = 50f;
        separatorColor = ContextCompat.getColor(getContext(),
                R.color.almost_white);
    }

    @SuppressWarnings({"SameParameterValue", "WeakerAccess"}) public
    CircleDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @SuppressWarnings("WeakerAccess") public CircleDiagramView(Context context) {
        super(context);
        initPaints();
    }

    @SuppressWarnings("unused") public CircleDiagramView(Context context, AttributeSet attrs,
                                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void initPaints() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Density is cached once for every dp-to-pixel size; setStroke reuses it.
        density = getResources().getDisplayMetrics().density;
        proteinPaint.setColor(proteinColor);
        proteinPaint.setStyle(Paint.Style.FILL);
        proteinPaint.setStrokeWidth(stroke * density);
        proteinPaint.setStrokeJoin(Paint.Join.ROUND);

        fatPaint.setColor(fatColor);
        fatPaint.setStyle(Paint.Style.FILL);
        fatPaint.setStrokeWidth(stroke * density);
        fatPaint.setStrokeJoin(Paint.Join.ROUND);

        uglevodPaint.setColor(uglevodColor);
        uglevodPaint.setStyle(Paint.Style.FILL);
        uglevodPaint.setStrokeWidth(stroke * density);
        uglevodPaint.setStrokeJoin(Paint.Join.ROUND);

        strokePaint.setColor(ContextCompat.getColor(getContext(),
                R.color.almost_white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f * density);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStrokeJoin(Paint.Join.ROUND);


        // The same paint draws the outer disc and the centre cover. Its stroke width of 2 dp sets
        // the outer margin.
        backgroundPaint.setColor(ContextCompat.getColor(getContext(),
                R.color.almost_white));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(2f * density);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);

        otherPaint.setColor(ContextCompat.getColor(getContext(),
                R.color.nine_grey));
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setStrokeWidth(stroke * density);
        otherPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @SuppressWarnings("unused") public int getFatColor() {
        return fatColor;
    }

    @SuppressWarnings("unused")
    public float getFatPercent() {
        return fatPercent;
    }

    public float getOtherPercent() {
        return otherPercent;
    }
    @SuppressWarnings("unused") public int getProteinColor() {
        return proteinColor;
    }

    @SuppressWarnings("unused") public float getProteinPercent() {
        return proteinPercent;
    }

    @SuppressWarnings("unused") public int getSeparatorColor() {
        return separatorColor;
    }

    @SuppressWarnings("unused") public float getStroke() {
        return stroke;
    }

    @SuppressWarnings("unused") public int getUglevodColor() {
        return uglevodColor;
    }

    @SuppressWarnings("unused") public float getUglevodPercent() {
        return uglevodPercent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing angles run clockwise from 3 o'clock, so the wedges start just past 6 o'clock.
        // With the defaults, protein sweeps 72 degrees from 100 to 172, fat runs from 172 to 280,
        // and carbohydrates run from 280 to 460, closing the circle.
        float startAngle = 100;
        float sweepAngle = (proteinPercent * 360) / 100;
        float sweepFatAngle = (fatPercent * 360) / 100;
        float sweepUglevodAngle = (uglevodPercent * 360) / 100;
        float sweepOtherAngle = (otherPercent * 360) / 100;
        arcBounds.left = 0;
        arcBounds.top = 0;
        arcBounds.right = getWidth();
        arcBounds.bottom = getHeight();
        // The first pass fills the whole view with the background disc. Later passes inset the
        // bounds, so the layers come from the order of drawing.
        canvas.drawArc(arcBounds,0,360,true,backgroundPaint);
        // Insetting by the background stroke width leaves a 2 dp rim of background color around
        // the wedges.
        arcBounds.left += backgroundPaint.getStrokeWidth();
        arcBounds.top += backgroundPaint.getStrokeWidth();
        arcBounds.right -= backgroundPaint.getStrokeWidth();
        arcBounds.bottom -= backgroundPaint.getStrokeWidth();
        canvas.drawArc(arcBounds,startAngle,sweepAngle,true,proteinPaint);
        startAngle += sweepAngle;
        canvas.drawArc(arcBounds,startAngle,sweepFatAngle,true,fatPaint);
        startAngle += sweepFatAngle;
        canvas.drawArc(arcBounds,startAngle,sweepUglevodAngle,true,uglevodPaint);
        startAngle += sweepUglevodAngle;
        // The other wedge is skipped at zero or below; the three main wedges are drawn even with a
        // zero sweep.
        if (otherPercent > 0)
            canvas.drawArc(arcBounds,startAngle,sweepOtherAngle,true,otherPaint);
        // The second pass retraces the same wedges with the stroke paint, outlining each one to
        // separate the colors.
        startAngle = 100;
        canvas.drawArc(arcBounds,startAngle,sweepAngle,true,strokePaint);
        startAngle += sweepAngle;
        canvas.drawArc(arcBounds,startAngle,sweepFatAngle,true,strokePaint);
        startAngle += sweepFatAngle;
        canvas.drawArc(arcBounds,startAngle,sweepUglevodAngle,true,strokePaint);
        startAngle += sweepUglevodAngle;
        if (otherPercent > 0)
            canvas.drawArc(arcBounds,startAngle,sweepOtherAngle,true,strokePaint);
        // Covering the centre with the background disc turns the pie into a ring stroke*density
        // thick; at stroke 6 and density 2 that is 12 px.
        arcBounds.left += stroke * density;
        arcBounds.top += stroke * density;
        arcBounds.right -= stroke * density;
        arcBounds.bottom -= stroke * density;
        canvas.drawArc(arcBounds,0,360,true,backgroundPaint);

    }

    public void setFatColor(int fatColor) {
        this.fatColor = fatColor;
        fatPaint.setColor(fatColor);
    }

    public void setFatPercent(float fatPercent) {
        this.fatPercent = fatPercent;
    }

    public void setOtherPercent(float otherPercent) {
        this.otherPercent = otherPercent;
    }

    public void setProteinColor(int proteinColor) {
        this.proteinColor = proteinColor;
        proteinPaint.setColor(proteinColor);
    }

    public void setProteinPercent(float proteinPercent) {
        this.proteinPercent = proteinPercent;
    }

    /**
     * Separator and background share this color, so it also recolors the outer rim and the centre.
     */
    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        strokePaint.setColor(separatorColor);
        backgroundPaint.setColor(separatorColor);
    }

    /**
     * The wedge paints use FILL style, so their stroke width does not change the drawing; the ring
     * thickness follows the stroke field read in onDraw.
     */
    @SuppressWarnings("unused") public void setStroke(float stroke) {
        this.stroke = stroke;
        proteinPaint.setStrokeWidth(this.stroke * density);
        fatPaint.setStrokeWidth(this.stroke * density);
        uglevodPaint.setStrokeWidth(this.stroke * density);

    }

    @SuppressWarnings("unused") public void setUglevodColor(int uglevodColor) {
        this.uglevodColor = uglevodColor;
        uglevodPaint.setColor(uglevodColor);
    }

    public void setUglevodPercent(float uglevodPercent) {
        this.uglevodPercent = uglevodPercent;
    }
}
