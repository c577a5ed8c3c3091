/*
 * Draws the normal text view content and then paints 20 nested rectangles over it, all pinned to
 * the top-left corner. Each rectangle is filled with a resource colour and outlined with a colour
 * that steps down from one ring to the next. Every constructor calls Init, which builds the rect
 * and both paints, and onDraw reuses those objects on every frame.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

public class ShadowView extends TextView {
	private Rect rect;
	private Paint whiteStrokePaint, whiteFillPaint;

	
	
    public ShadowView(Context context) {
        super(context);
        Init();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }
	
	/**
	 * Creates the shared Rect and Paint objects so that onDraw allocates nothing. It must run
	 * before the first draw, which is why all three constructors call it.
	 */
	private void Init(){
		rect = new Rect();
		
		whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteStrokePaint.setColor(Color.parseColor("#DDCCCCCC"));
		whiteStrokePaint.setStyle(Paint.Style.STROKE);
		whiteStrokePaint.setStrokeWidth(1);
		whiteStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
		
		whiteFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteFillPaint.setColor(getContext().getResources().getColor(R.color.background_transparent));
		whiteFillPaint.setStyle(Paint.Style.FILL);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

		// The rect starts at the full view size and each loop pass shrinks it before drawing. For
		// a 100x40 view the rings therefore run from 99x39 down to 80x20.
		rect.set(0, 0, getWidth(), getHeight());
		whiteStrokePaint.setColor(Color.parseColor("#DDCCCCCC"));
		for ( int n=0; n<20; n++ ){
			
			rect.set(0, 0, rect.right-1, rect.bottom-1);
			// The fill goes first so the outline is painted on top of it. Each smaller ring's fill
			// is then drawn over the inner area of the larger rings before it.
			canvas.drawRect(rect, whiteFillPaint);
			canvas.drawRect(rect, whiteStrokePaint);
			
			// The stroke paint is changed in place: each ring is drawn 7 lower per colour channel
			// than the previous one, with alpha kept. The paint is a field, so its colour is reset
			// before the loop on every onDraw.
			int colorAlpha = Color.alpha(whiteStrokePaint.getColor());
			int colorRed = Color.red(whiteStrokePaint.getColor());
			int colorGreen = Color.red(whiteStrokePaint.getColor());
			int colorBlue = Color.red(whiteStrokePaint.getColor());
			whiteStrokePaint.setColor(Color.argb(
				colorAlpha,
				colorRed-7,
				colorGreen-7,
				colorBlue-7
			));
		}
		
	}
}
