/*
 * Draws a pie chart of four shares (protein, fat, carbohydrate and a grey remainder) over a thick,
 * stacked shadow. init() builds a main paint and a darker shadow paint for each sector and sets
 * sample shares. onMeasure() fixes the height at 4/7 of the width and lays out the rectangle the
 * arcs fill. onDraw() turns each percentage into an angle, stacks shadow layers downwards and then
 * draws the outlined sectors on top. The percentage setters only store values and do not call
 * invalidate().
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import unnamed.FoodItem;

/**
 * Круговая диаграмма долей белков, жиров, углеводов и серого остатка с объёмной тенью.
 */
public class DiagramView extends View {

    /**
     * Padding values and shadowOffset are fixed in init() rather than read from the layout's
     * padding.
     */
    public int width, height, paddingLeft, paddingRight, paddingBottom, paddingTop, padding,
        shadowOffset;

    public Paint fatPaint, uglevodPaint, proteinPaint, fatShadowPaint, uglevodShadowPaint,
            proteinShadowPaint, strokePaint, greyPaint, greyShadowPaint, backgroundPaint;

    /**
     * Reused by every arc in onDraw() so no rectangle is allocated per frame.
     */
    public RectF arcRect;

    public void setPoints(ArrayList<FoodItem> points) {
    }

    public DecimalFormatSymbols symb;

    /**
     * The shares are not normalised. A total above 100 runs sectors past the start angle, and a
     * total below 100 leaves part of the circle empty.
     */
    public float proteinPercent = 0, fatPercent = 0, uglevodPercent = 0, greyPercent = 0;

    public void setProteinPercent(float proteinPercent) {
        this.proteinPercent = proteinPercent;
    }

    public void setFatPercent(float fatPercent) {
        this.fatPercent = fatPercent;
    }

    public void setUglevodPercent(float uglevodPercent) {
        this.uglevodPercent = uglevodPercent;
    }

    public void setGreyPercent(float greyPercent) {
        this.greyPercent = greyPercent;
    }

    public final void init() {
        float density = getResources().getDisplayMetrics().density;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getContext().getResources().getColor(R.color.white_stroke_transparent));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.background_white));
        backgroundPaint.setStyle(Paint.Style.FILL);

        proteinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        proteinPaint.setColor(getContext().getResources().getColor(R.color.protein));
        proteinPaint.setStyle(Paint.Style.FILL);

        int proteinA = Color.alpha(proteinPaint.getColor());
        int proteinR = Color.red(proteinPaint.getColor());
        int proteinG = Color.green(proteinPaint.getColor());
        int proteinB = Color.blue(proteinPaint.getColor());

        int shadowA = Color.alpha(getContext().getResources().getColor(R.color.shadow));
        int shadowR = Color.red(getContext().getResources().getColor(R.color.shadow));
        int shadowG = Color.green(getContext().getResources().getColor(R.color.shadow));
        int shadowB = Color.blue(getContext().getResources().getColor(R.color.shadow));

        // Доля тени в процентах (целочисленно), затем в долях единицы
        float shA = shadowA * 100 / 255 / 100f;
        float mainAlpha = 1 - shA;

        // The shadow channels are pre-scaled by its share, so each shadow paint mixes a sector
        // colour with the shadow colour. At 0.5, red 200 over shadow 0 gives 200 * 0.5 + 0 = 100.
        float shR = shadowR * shA, shG = shadowG * shA, shB = shadowB * shA;

        int finalR = (int) (proteinR * mainAlpha + shR),
            finalG = (int) (proteinG * mainAlpha + shG),
            finalB = (int) (proteinB * mainAlpha + shB);

        proteinShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        proteinShadowPaint.setColor(Color.rgb(finalR, finalG, finalB));
        proteinShadowPaint.setStyle(Paint.Style.FILL);

        fatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fatPaint.setColor(getContext().getResources().getColor(R.color.fat));
        fatPaint.setStyle(Paint.Style.FILL);

        int fatA = Color.alpha(fatPaint.getColor());
        int fatR = Color.red(fatPaint.getColor());
        int fatG = Color.green(fatPaint.getColor());
        int fatB = Color.blue(fatPaint.getColor());

        // The same mix is applied with the shared shA and mainAlpha, so all four shadow paints are
        // darkened equally.
        finalR = (int) (fatR * mainAlpha + shR);
        finalG = (int) (fatG * mainAlpha + shG);
        finalB = (int) (fatB * mainAlpha + shB);

        fatShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fatShadowPaint.setColor(Color.rgb(finalR, finalG, finalB));
        fatShadowPaint.setStyle(Paint.Style.FILL);

        uglevodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        uglevodPaint.setColor(getContext().getResources().getColor(R.color.uglevod));
        uglevodPaint.setStyle(Paint.Style.FILL);

        int uglevodA = Color.alpha(uglevodPaint.getColor());
        int uglevodR = Color.red(uglevodPaint.getColor());
        int uglevodG = Color.green(uglevodPaint.getColor());
        int uglevodB = Color.blue(uglevodPaint.getColor());

        finalR = (int) (uglevodR * mainAlpha + shR);
        finalG = (int) (uglevodG * mainAlpha + shG);
        finalB = (int) (uglevodB * mainAlpha + shB);

        uglevodShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        uglevodShadowPaint.setColor(Color.rgb(finalR, finalG, finalB));
        uglevodShadowPaint.setStyle(Paint.Style.FILL);

        greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyPaint.setColor(getContext().getResources().getColor(R.color.grey_calorie));
        greyPaint.setStyle(Paint.Style.FILL);

        int greyA = Color.alpha(greyPaint.getColor());
        int greyR = Color.red(greyPaint.getColor());
        int greyG = Color.green(greyPaint.getColor());
        int greyB = Color.blue(greyPaint.getColor());

        finalR = (int) (greyR * mainAlpha + shR);
        finalG = (int) (greyG * mainAlpha + shG);
        finalB = (int) (greyB * mainAlpha + shB);

        greyShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyShadowPaint.setColor(Color.rgb(finalR, finalG, finalB));
        greyShadowPaint.setStyle(Paint.Style.FILL);

        outerRect = new Rect();
        innerRect = new Rect();

        // Padding is in raw pixels; density is read but not applied to it.
        paddingLeft = paddingRight = paddingBottom = paddingTop = 30;
        padding = 10; // Отступ внешнего прямоугольника
        shadowOffset = 30; // Величина отступа тени

        symb = new DecimalFormatSymbols();
        symb.setDecimalSeparator('.');

        new DecimalFormat("0.0", symb);
        new DecimalFormat("0.00", symb);

        arcRect = new RectF();

        // Sample shares that total 100, shown until the setters change them.
        proteinPercent = 15; fatPercent = 35; uglevodPercent = 40; greyPercent = 10;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(getResources().getColor(android.R.color.transparent));
        
        // Converts a percentage to degrees: 25 becomes 25 * 360 / 100 = 90.
        float proteinAngle = proteinPercent * 360f / 100f;
        float fatAngle = fatPercent * 360f / 100f;
        float uglevodAngle = uglevodPercent * 360f / 100f;
        float greyAngle = greyPercent * 360f / 100f;
        
        // Тень: сектора рисуются слоями, смещёнными вниз
        for(int i = 0; i <= shadowOffset; i++) {
            arcRect.set(outerRect.left, outerRect.top + shadowOffset - i,
                    outerRect.right, outerRect.bottom + shadowOffset - i);

            // Sectors start at 100 degrees and follow one another clockwise from the 3 o'clock
            // reference, each starting where the previous one ended.
            canvas.drawArc(arcRect, 100, proteinAngle, true, proteinShadowPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle, fatAngle, true, fatShadowPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle, uglevodAngle, true, uglevodShadowPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle + uglevodAngle, greyAngle, true, greyShadowPaint);
            
            canvas.drawOval(arcRect, currentPaint);
        }

        // The top layer sits exactly on outerRect, covering the last shadow layer.
        arcRect.set(outerRect.left, outerRect.top,
                outerRect.right, outerRect.bottom);

        // Each sector is skipped when its angle is zero. Otherwise it is filled and then outlined
        // with strokePaint so adjacent sectors show a separating line.
        if(proteinAngle > 0) {
            canvas.drawArc(arcRect, 100, proteinAngle, true, proteinPaint);
            canvas.drawArc(arcRect, 100, proteinAngle, true, strokePaint);
        }

        if(fatAngle > 0) {
            canvas.drawArc(arcRect, 100 + proteinAngle, fatAngle, true, fatPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle, fatAngle, true, strokePaint);
        }

        if(uglevodAngle > 0) {
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle, uglevodAngle, true, uglevodPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle, uglevodAngle, true, strokePaint);
        }

        if(greyAngle > 0) {
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle + uglevodAngle, greyAngle, true, greyPaint);
            canvas.drawArc(arcRect, 100 + proteinAngle + fatAngle + uglevodAngle, greyAngle, true, strokePaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        // For a width of 700 the height is 400, so outerRect becomes (10, 10, 690, 360).
        height = width * 4 / 7;

        innerRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        // The bottom leaves room for the shadow: the lowest layer reaches 360 + 30 = 390, which is
        // still inside the 400-pixel height. Because the rectangle is wider than tall, the pie is
        // drawn as an oval.
        outerRect.set(padding, padding, width - padding, height - padding - shadowOffset);
        // The measured height ignores heightMeasureSpec and always comes from the width.
        setMeasuredDimension(width, height);
    }

    public Rect outerRect, innerRect;

    public DiagramView(Context context) {
        super(context);
        // Each constructor calls init() so the paints and rectangles exist before the first
        // onMeasure() or onDraw().
        init();
    }

    public DiagramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiagramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
