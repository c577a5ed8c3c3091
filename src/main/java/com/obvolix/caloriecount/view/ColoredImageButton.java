/*
 * A round, colour-filled button that draws a centred, tinted bitmap and darkens or changes its
 * fill while pressed. Each constructor runs init(), which prepares three paints and caches the
 * left padding. onDraw() draws the filled circle with buttonPaint and then the drawable's bitmap
 * through imagePaint. onTouchEvent() switches buttonPaint between defaultColor and pressedColor,
 * so colour setters change what the next press or redraw shows. The many setter overloads all end
 * in setDefaultButtonColor() and setPressedButtonColor().
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.obvolix.caloriecount.R;

import unnamed.ColorBlender;
import androidx.core.content.ContextCompat;

/**
 * Цветная круглая кнопка с изображением
 */
public final class ColoredImageButton extends AppCompatImageView {
    public static final int DEFAULT_STATE = 0;

    /**
     * Fills the circle; its colour is swapped between defaultColor and pressedColor by
     * onTouchEvent().
     */
    public final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Carries the SRC_ATOP colour filter built from imageColor, so the bitmap's opaque pixels are
     * painted in that colour.
     */
    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gets a grey colour in init() and a radial gradient shader on the first onDraw().
     */
    public final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Built lazily on the first draw that finds a bitmap, then reused, so later size or bitmap
     * changes keep the first offset.
     */
    public Matrix imageMatrix;

    /**
     * pressedColor and imageColor start at 0 until init() or a setter assigns them, and index
     * stays -1 until setIndex() is called.
     */
    public int defaultColor = Color.parseColor("#3F51B5"), pressedColor,
        imageColor, gradientColor, paddingLeft, index = -1;
    /**
     * Set on the first draw so the gradient is built only once per view.
     */
    public boolean gradientReady = false;

    public final void init() {
        gradientColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        // Derives the starting pressed colour from defaultColor and the current pressedColor
        // through ColorBlender at ratio 1.
        pressedColor = ColorBlender.blend(1f, defaultColor, pressedColor);
        buttonPaint.setColor(defaultColor);
        buttonPaint.setStyle(Paint.Style.FILL);

        ColorFilter filter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        imagePaint.setColorFilter(filter);

        pressedPaint.setColor(ContextCompat.getColor(getContext(), R.color.background_grey));
        pressedPaint.setStyle(Paint.Style.FILL);

        // Cached once at construction and used as the circle's inset, so padding set later does
        // not shrink the circle.
        paddingLeft = getPaddingLeft();
    }

    /**
     * Метод для установки стандартного цвета кнопки и нажатого. Ратио - это отношение нажатого
     * компонента в стандартному.
     * @param ratio  коэффициент для получения нажатого цвета
     */
    public final void setButtonColorsWithRatio(float ratio, int defColor, int secondColor) {
        // The default colour is applied to buttonPaint at once, while the pressed colour is only
        // stored and shows on the next ACTION_DOWN.
        setDefaultButtonColor(defColor);
        setPressedButtonColor(ColorBlender.blend(ratio, defColor, secondColor));
    }

    /**
     * Метод для установки стандартного цвета кнопки и нажатого. Нажатый цвет получается
     * смешиванием с коэффициентом 0.45.
     */
    public final void setButtonColors(int defColor, int secondColor) {
        setDefaultButtonColor(defColor);
        // Same as setButtonColorsWithRatio() with a fixed ratio of 0.45.
        setPressedButtonColor(ColorBlender.blend(.45f, defColor, secondColor));
    }

    /** The forms other screens call: colors first and the ratio last, or the ratio first. */
    public final void setButtonColors(int defColor, int secondColor, float ratio) { setButtonColorsWithRatio(ratio, defColor, secondColor); }
    public final void setColors(int defColor, int secondColor) { setButtonColors(defColor, secondColor); }
    public final void setColorsWithAlpha(int defColor, int secondColor, float ratio) { setButtonColorsWithRatio(ratio, defColor, secondColor); }
    public final void setBackgroundColors(int defColor, int secondColor) { setButtonColors(defColor, secondColor); }
    public final void setBackgroundColors(int defColor, int secondColor, float ratio) { setButtonColorsWithRatio(ratio, defColor, secondColor); }
    /**
     * Differs from the overload above only in putting the ratio first.
     */
    public final void setBackgroundColors(float ratio, int defColor, int secondColor) { setButtonColorsWithRatio(ratio, defColor, secondColor); }
    public final void setRipple(float ratio, int defColor, int secondColor) { setButtonColorsWithRatio(ratio, defColor, secondColor); }
    /**
     * Reorders the arguments into ColorBlender's ratio-first form.
     */
    public static int blendColors(int from, int to, float ratio) { return ColorBlender.blend(ratio, from, to); }
    // The colour with its alpha set to the fraction (0..1 scaled to 0..255, truncated).
    public static int adjustAlpha(int color, float alpha) { return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)); }

    /** @return новое значение, заданное извне */
    public final int getImageColor() {
        return imageColor;
    }

    /** @return новое значение, заданное извне. По умолчанию -1. */
    public final int getIndex() {
        return index;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if(!gradientReady) {
            // RadialGradient throws for a radius of zero or less, so before layout (width 0) a
            // width of 2 gives a radius of 1.
            int width = getWidth() > 0 ? getWidth() : 2;

            // The colour is solid from the centre to half the radius and then fades to fully
            // transparent at the edge.
            int [] colors = new int[] {
                gradientColor, gradientColor, Color.argb(0, Color.red(gradientColor),
                Color.green(gradientColor), Color.blue(gradientColor)) };
            float[] positions = new float[] { 0f, .5f, 1f };
            RadialGradient gradient = new RadialGradient(width / 2f, width / 2f,
                    width / 2f, colors, positions, Shader.TileMode.CLAMP);

            pressedPaint.setShader(gradient);
            gradientReady = true;
        }

        // Integer division: for a width of 101 the centre is at 50, and the radius is 50 minus the
        // left padding.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - paddingLeft, buttonPaint);

        Drawable drawable = getDrawable();
        // Only a BitmapDrawable is drawn; any other drawable, or none, draws no image.
        if (!(drawable instanceof BitmapDrawable)) return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int bWidth = bitmap.getWidth(), bHeight = bitmap.getHeight();

        if(imageMatrix == null) {
            imageMatrix = new Matrix();
            // Centres the bitmap without scaling: a 100-pixel view with a 48-pixel bitmap gives an
            // offset of 50 - 24 = 26.
            int px = getWidth() / 2 - bWidth / 2;
            int py = getHeight() / 2 - bHeight / 2;

            imageMatrix.postTranslate(px, py);
        }

        canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        // ACTION_MOVE and any other action leave the colour as it is.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                buttonPaint.setColor(pressedColor);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                buttonPaint.setColor(defaultColor);
                invalidate();
                break;
        }
        // Returning the superclass result keeps the normal click and long-click handling.
        return super.onTouchEvent(event);
    }

    /**
     * @param color цвет, который становится дефолтным
     */
    public final void setDefaultButtonColor(int color) {
        defaultColor = color;
        // No invalidate() here, so the new fill appears on the next redraw or touch.
        buttonPaint.setColor(color);
    }

    /** @param imageColor цвет, который устанавливается для изображения */
    public final void setImageColor(int imageColor) {
        this.imageColor = imageColor;
        ColorFilter filter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        imagePaint.setColorFilter(filter);
        // Redraws at once so the new tint is visible.
        invalidate();
    }

    /** @param index  любое целочисленное значение. Хранится чтобы идентифицировать нажатие */
    public final void setIndex(int index) {
        this.index = index;
    }

    /** @param pressedColor цвет, который станет нажатым */
    public final void setPressedButtonColor(int pressedColor) {
        // Only stored; buttonPaint takes it on the next ACTION_DOWN.
        this.pressedColor = pressedColor;
    }

    public ColoredImageButton(@NonNull Context context) {
        super(context);
        // init() runs after super() in every constructor, so the paints are ready before the first
        // onDraw().
        init();
    }

    public ColoredImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
