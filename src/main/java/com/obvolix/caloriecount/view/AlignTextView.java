/*
 * Draws its text on one line so that the right edge of the text lands at a chosen x position, in
 * place of the normal TextView drawing. initPaint copies the default text color into the widget's
 * own paint. setAlignPosition sets the target edge, and onDraw measures the text on every frame to
 * place it.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public final class AlignTextView extends AppCompatTextView {
    public TextPaint textPaint;
    public Rect textBounds;
    public float alignPosition, textOffset;



    @SuppressWarnings({"WeakerAccess", "unused"}) public AlignTextView(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    @SuppressWarnings("unused") public AlignTextView(Context context) {
        super(context,null);
        initPaint();
    }
    @SuppressWarnings("unused") public AlignTextView(Context context,
                     AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }



    /**
     * Called from every constructor and again from setTextColor, so the paint used by onDraw
     * follows the latest text color.
     */
    public void initPaint(){
        textPaint = getPaint();
        if (textPaint!= null) textPaint.setColor(getTextColors().getDefaultColor());
        textBounds = new Rect();
    }


    @SuppressWarnings("unused")
    public float getAlignPosition() {
        return alignPosition;
    }

    /**
     * Measures into a fresh Rect, so the bounds shared with onDraw stay untouched; the result is
     * in pixels.
     */
    @SuppressWarnings("unused") public float getTextLength() {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(getText().
                toString(),0,getText().
                toString().length(),textBounds);
        return textBounds.width();
    }

    @Override
    public void onDraw(Canvas canvas) {
        textPaint.getTextBounds(getText().
                toString(),0,getText().
                toString().length(),textBounds);
        // Example: an alignPosition of 200 and a text width of 60 give an x of 140. A zero or
        // negative position draws from the left edge.
        if (alignPosition>0) {
            textOffset = alignPosition - textBounds.width();
        }
        else textOffset = 0;
        canvas.drawText(getText().toString(),textOffset,getBaseline(),textPaint);
    }

    public void setAlignPosition(float alignPosition) {
        this.alignPosition = alignPosition;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        initPaint();
    }
}
