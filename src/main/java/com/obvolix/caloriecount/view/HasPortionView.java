/*
 * Draws three grey filled circles in a triangle, two side by side under one centred above them,
 * over the view's own text. Every size is taken from the view height.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class HasPortionView extends AppCompatTextView {

	public Paint dotPaint;
	
	public PointF leftDot;
	public PointF rightDot;
	public PointF topDot;
	
	public HasPortionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize();
	}
    
	public HasPortionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}

	public HasPortionView(Context context) {
		super(context, null);
		
		initialize();
	}
	
	public final void initialize() {
		
		float density = getResources().getDisplayMetrics().density;
		
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.parseColor("#FFAAAAAA"));
		
		dotPaint.setStyle(Paint.Style.FILL);
		
		leftDot = new PointF();
		rightDot = new PointF();
		topDot = new PointF();
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		// Half the height left over after the text size; the dots are placed upward from the
		// bottom minus this gap.
		float textTop = (height-getTextSize())/2;
		
		Point mDimense = new Point();
		mDimense.set(width/2, height/2);
		
		// height/8 and height/19 are integer divisions, so height 100 gives radius 12 and interval
		// 5. With text size 40, the bottom dots sit at y 58 and centre x ± 17, and the top dot
		// sits at y 24. This leaves 2 × interval between the two lower circles.
		float spacing = height/8;
		float interval = height/19;
		
		// Нижние точки
		leftDot.set(mDimense.x - interval - spacing, height - textTop - spacing);
		rightDot.set(mDimense.x + interval + spacing, height - textTop - spacing);
		
		// Верхняя точка
		topDot.set(mDimense.x, height - textTop - 2*interval - 3*spacing);
		
		// Левая точка
		canvas.drawCircle(leftDot.x, leftDot.y, spacing, dotPaint);
		// Правая точка
		canvas.drawCircle(rightDot.x, rightDot.y, spacing, dotPaint);
		// Верхняя точка
		canvas.drawCircle(topDot.x, topDot.y, spacing, dotPaint);
	}
}
