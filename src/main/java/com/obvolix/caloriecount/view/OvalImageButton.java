/*
 * Draws a filled circle behind the image and changes the circle's color while it is pressed.
 * updatePressedColor rebuilds the paint and works out the pressed color from fillColor. It
 * therefore has to run again whenever fillColor changes, and setColor does this. Touch down paints
 * the pressed color, while release and cancel restore fillColor, and only release fires a click.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvolix.caloriecount.R;

/**
 * Round image button with a colored background that lightens while pressed.
 */
public class OvalImageButton extends AppCompatImageView {
    /**
     * Replaced on every call to updatePressedColor; onTouchEvent recolors it.
     */
    public Paint paint;
    /**
     * The circle's radius is reduced by this many pixels.
     */
    public int backgroundMargin = 0;
    public int fillColor = 0;
    public int pressedColor = 0;

    public OvalImageButton(Context context) {
        super(context);

        fillColor = Color.parseColor("#3F51B5");

        updatePressedColor();
    }

    public OvalImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillColor = Color.parseColor("#3F51B5");

        updatePressedColor();
    }

    public OvalImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fillColor = Color.parseColor("#3F51B5");

        updatePressedColor();
    }

    /**
     * Recreates the paint and blends the fill color with the translucent white to get the pressed color.
     */
    public final void updatePressedColor() {
        // pressedColor first holds the overlay color from resources and is then overwritten with
        // the blend.
        pressedColor = getResources().getColor(R.color.transparent_white);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        int opFore = Color.alpha(fillColor);
        int rFore = Color.red(fillColor);
        int gFore = Color.green(fillColor);
        int bFore = Color.blue(fillColor);

        // The overlay's alpha becomes a whole percentage and is truncated: alpha 128 gives 12800 /
        // 255 = 50, so the factor is 0.5.
        int opBack = Color.alpha(pressedColor) * 100 / 255;
        int rBack = Color.red(pressedColor);
        int gBack = Color.green(pressedColor);
        int bBack = Color.blue(pressedColor);

        float factor = opBack / 100.0f;

        // Each channel is a linear mix. A fill red of 63 mixed with 255 at 0.5 gives 63 * 0.5 +
        // 255 * 0.5 = 159.
        int r = (int) (rFore * (1 - factor) + rBack * factor);
        int g = (int) (gFore * (1 - factor) + gBack * factor);
        int b = (int) (bFore * (1 - factor) + bBack * factor);

        // Color.rgb makes the result opaque, so the fill's own alpha does not carry over to the
        // pressed color.
        pressedColor = Color.rgb(r, g, b);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is centred in the view, and its radius comes from the width alone.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - backgroundMargin, paint);

        // If the drawable is a BitmapDrawable, its bitmap is drawn unscaled at the top-left,
        // over the circle.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();

            if (bmp != null) {
                canvas.drawBitmap(bmp, 0, 0, null);
            }
        }
    }

    /**
     * An event handler to change fill color on press and release.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            paint.setColor(pressedColor);
            invalidate();

            // Returning true on down keeps the later move, up and cancel events coming to this
            // view.
            return true;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            paint.setColor(fillColor);
            invalidate();
            // Only a real release clicks; a cancel just restores the color.
            performClick();

            return true;
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            paint.setColor(fillColor);
            invalidate();

            return true;
        }

        // Move and other actions go to the superclass.
        return super.onTouchEvent(e);
    }

    @Override
    public final boolean performClick() {
        // Returns true whatever the superclass result is.
        super.performClick();

        return true;
    }

    public void setBackgroundMargin(int margin) {
        // No redraw is requested here, so the new margin shows at the next draw.
        this.backgroundMargin = margin;
    }

    public void setColor(int color) {
        this.fillColor = color;
        updatePressedColor();
        invalidate();
    }
}
