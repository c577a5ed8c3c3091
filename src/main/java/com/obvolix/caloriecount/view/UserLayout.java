/*
 * Paints its own background with three layers in order. The first is a grid of 50 px tiles rotated
 * 45 degrees, each shaded diagonally from mainColor toward a blend of lightColor. Over it goes a
 * radial fade to mainColor, and then a vertical band of mainColor at the top and the bottom.
 * initPaints loads the colors from resources and must run before any draw, which each constructor
 * ensures. Every shader is rebuilt on each draw from the current mainColor, so a later
 * setMainColor shows at the next redraw.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvolix.caloriecount.R;

import unnamed.ColorBlender;
import androidx.core.content.ContextCompat;

public class UserLayout extends RelativeLayout {
    public Paint tilePaint;
    public Paint overlayPaint;
    public int mainColor = 0;
    public int lightColor = 0;
    public boolean drawn = false;

    public UserLayout(Context context) {
        super(context);

        initPaints();
    }

    public UserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both paints start with mainColor, but their shaders set at draw time decide what is actually
     * painted.
     */
    public final void initPaints()
    {
        lightColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        mainColor = ContextCompat.getColor(getContext(), R.color.background_green3);

        tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tilePaint.setColor(mainColor);
        tilePaint.setStyle(android.graphics.Paint.Style.FILL);

        overlayPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(mainColor);
        overlayPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect(0, 0, 50, 50);

        if (drawn == false){

            this.drawn = true;
        }

        double c = Math.sqrt(50*50+50*50);

        canvas.save();
        // The canvas is rotated 45 degrees about its top-left corner and then moved in the rotated
        // frame, so the 20 x 20 grid (1000 x 1000 px) lies diagonally across the view.
        canvas.rotate(45);
        canvas.translate(-100, -550);

        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++){
                RectF rectF = new RectF(rect);
                rectF.set(j*50+0, i*50+0,
                        j*50+50, i*50+50);

                // Each draw builds a new gradient for every tile, 400 in total. Each gradient runs
                // corner to corner across its tile; for example, j = 2 and i = 1 span (100, 50) to
                // (150, 100).
                tilePaint.setShader(new LinearGradient(j*50+0, i*50+0,
                        j*50+50, i*50+50, new int[] {mainColor, ColorBlender.blend(0.68F, lightColor, mainColor)},
                        new float[] { 0, 1 }, Shader.TileMode.CLAMP));

                canvas.drawRect(rectF, tilePaint);
            }
        }

        canvas.restore();

        // The fade is centred at the pivot, which is the view's centre by default. Its radius is
        // the height plus one eighth in integer math: a height of 400 gives 450. It runs from the
        // zero color at the centre to mainColor at the edge, and CLAMP keeps mainColor beyond it.
        overlayPaint.setShader(new RadialGradient(getPivotX(), getPivotY(), getHeight() + getHeight() / 8, 
        		new int[] {ContextCompat.getColor(getContext(), R.color.zero), mainColor}, new float[] { 0, 1 }, Shader.TileMode.CLAMP));

        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        // mainColor at the top and bottom fades to the zero color across the first and last 15% of
        // the height, which is 60 px each for a 400 px view, and leaves the middle 70% unchanged.
        overlayPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), 
                new int[] {mainColor, ContextCompat.getColor(getContext(), R.color.zero), ContextCompat.getColor(getContext(), R.color.zero), mainColor}, 
                new float[] {0, 0.15F, 0.85F, 1}, Shader.TileMode.CLAMP));

        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMainColor(int color) {
        // The tile and overlay shaders pick up the new color at the next draw; no redraw is
        // requested here.
        mainColor = color;
    }
}
