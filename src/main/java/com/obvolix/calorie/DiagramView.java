/*
 * Draws a weight line chart on a TextView canvas. A caller passes values and date labels through
 * SetPoints and then invalidates. onDraw uses DrawPoints for two or more values, DrawPoint for
 * one, and draws nothing when no data is set. Height is always three fifths of the measured width.
 * Both drawing paths recompute paddingBottom from the label font and lay out a plot rectangle
 * inset by half a label width.
 */
package com.obvolix.calorie;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class DiagramView extends TextView{
    /**
     * Fixed pixel margins set in Init; paddingBottom is recomputed from the font size on every
     * draw.
     */
    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    private int width = 0;
    private int height = 0;
	private Paint osPaint;
	private Paint graphicPaint;
	private Paint signature;
	/**
	 * Screen density, used to scale the 16-unit label text size.
	 */
	private float densityMultiplier = 1.0f;
	/**
	 * Values and labels set by SetPoints; onDraw expects dates to be non-null whenever data is.
	 */
	private float[] data = null;
	private String[] dates = null;
	/**
	 * Flat x,y list for the line segments, cleared at the start of each draw.
	 */
	private ArrayList<Float> coordList;
	private DecimalFormat dec;
	private DecimalFormatSymbols formatSymbol;

    public DiagramView(Context context) {
        super(context);
        Init();
    }
 
    public DiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }
 
    public DiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }
    
    /**
     * All three constructors call Init, so the paints and the one-decimal, dot-separated formatter
     * exist before the first draw.
     */
    private void Init(){
    	
        densityMultiplier = this.getContext().getResources().getDisplayMetrics().density;

        paddingTop = 20;
        paddingLeft = 20;
        paddingRight = 20;
        paddingBottom = 40;
        osPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        osPaint.setColor(Color.GRAY);
        osPaint.setStrokeWidth(5);
	    osPaint.setStrokeCap(Cap.ROUND);
	    osPaint.setStyle(Style.STROKE);
        
        signature = new Paint(Paint.ANTI_ALIAS_FLAG);
        signature.setColor(Color.GRAY);
	    signature.setStrokeCap(Cap.ROUND);
	    signature.setStyle(Style.STROKE);
        
        graphicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphicPaint.setColor(Color.BLUE);
        graphicPaint.setStrokeWidth(3);
	    graphicPaint.setStrokeCap(Cap.ROUND);
	    graphicPaint.setStyle(Style.STROKE);
	    
	    dec = new DecimalFormat("0.0"); // Задаем формат данных с одним знаком после запятой
		formatSymbol = new DecimalFormatSymbols();//Задаем разделить для дроной части в виде точки
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
	    coordList = new ArrayList<Float>();
	    
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        // Height follows width at a 5:3 ratio; a 500 px width gives a 300 px height.
        height = width*3/5;
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps it at 100 px, and any other mode falls back to
     * 100 px; e.g. AT_MOST 720 gives 100.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        int width = 100;
        
        if (specMode == MeasureSpec.AT_MOST) {
            width = Math.min(specSize, width);
        } else if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        }

        return width;
    }
    

    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        coordList.clear();
    	width = getMeasuredWidth();
        height = getMeasuredHeight();
        if (data!=null && data.length > 1){
        	DrawPoints(canvas);
        }else if(data!=null && data.length == 1){
        	DrawPoint(canvas);
        }
    }
    
    
    
	private void DrawPoints(Canvas canvas){
		// The width of a sample dd.MM label sets how far the date labels and the plot area keep
		// from the sides.
		String stroka = "10.03";
        signature.setTextSize(16 * densityMultiplier);//отступ от бортика диаграммы
        float textLength = signature.measureText(stroka);

        FontMetrics fm = signature.getFontMetrics();
        // fm.top is negative, so subtracting half of it adds half the font's top extent to the
        // 16-unit text size, plus 10 px of gap below the x axis.
        paddingBottom = (int) (16 * densityMultiplier - fm.top/2 + 10);

        //Рисуем оси
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, height-paddingBottom,  osPaint);
        canvas.drawLine(paddingLeft, height-paddingBottom, width-paddingRight, height-paddingBottom,  osPaint);
    	
        //Выводим начальную и конечную даты внизу диаграммы
        if ( dates.length > 0 ){
        	// Only the first and last dates are drawn, 10 px above the bottom edge, with the last
        	// one right-aligned by the label width.
        	canvas.drawText(dates[0], paddingLeft, height - 10, signature);
        	canvas.drawText(dates[dates.length - 1], width - paddingRight - textLength,
        			height - 10, signature);
        }
        
        //Создаем прямоугольник для нативной диаграммы
        int left = (int) (paddingLeft + textLength/2);
        int top = paddingTop + 20;
        int right = (int) (width - paddingRight - textLength/2);
        int bottom = height - paddingBottom - 20;
        Rect graphicRect = new Rect(left, top, right, bottom);        
        // Pixels per percent of the plot height; a 200 px tall plot gives 2.
        float dotsInHeightPercent = graphicRect.height()/100f;
        
        //Находим максимальное и минимальное значение веса
        float maxWeight = 0;
        float minWeight = 999;
        for (int i = 0; i < data.length;i++){
        	maxWeight = Math.max(maxWeight, data[i]);
        	minWeight = Math.min(minWeight, data[i]);
        }
        float weightDiapazon = maxWeight - minWeight;
        // A spread of 1 or less uses 1 px per percent, so the line spans at most 100 px. A zero
        // spread becomes 0.5 to avoid dividing by zero, and every point then sits on the bottom
        // edge.
        if (weightDiapazon <= 1) dotsInHeightPercent = 1;
        if (weightDiapazon == 0) weightDiapazon = 0.5f;
        
        
        //Задаем точки отрезков по введенным данным
         for (int i = 0; i < data.length;i++){
        	coordList.add((float) graphicRect.left + ( graphicRect.width() /
        			(float) (data.length-1) )*i);
        	coordList.add((float) (graphicRect.bottom - 
        			(data[i]-minWeight)*100f/weightDiapazon*dotsInHeightPercent));
            	if (i != 0 && i < data.length-1){
            	coordList.add((float) graphicRect.left + ( graphicRect.width() /
            			(float) (data.length-1) )*i);
            	coordList.add((float) (graphicRect.bottom - 
            			(data[i]-minWeight)*100f/weightDiapazon*dotsInHeightPercent));            
            }
        }

        float[] coordPoints = new float[coordList.size()];
        for (int i = 0; i < coordList.size();i++){
        	coordPoints[i] = coordList.get(i);
        }
        
        //Рисуем линии
        canvas.drawLines(coordPoints, graphicPaint);
        
        //Выводим значения начального и конечного веса
        canvas.drawText(dec.format(data[0]), coordPoints[0]-5, coordPoints[1]-6, signature);
        canvas.drawText(dec.format(data[data.length-1]), coordPoints[coordPoints.length-2]-5,
        		coordPoints[coordPoints.length-1]-6 , signature);
        
	}
	
	private void DrawPoint(Canvas canvas){
		String stroka = "10.03";
        signature.setTextSize(16 * densityMultiplier);//отступ от бортика диаграммы
        float textLength = signature.measureText(stroka);

        FontMetrics fm = signature.getFontMetrics();
        paddingBottom = (int) (16 * densityMultiplier - fm.top/2 + 10);

        //Рисуем оси
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, height-paddingBottom,  osPaint);
        canvas.drawLine(paddingLeft, height-paddingBottom, width-paddingRight, height-paddingBottom,  osPaint);
    	
        //Выводим дату и значение веса
        if ( dates.length > 0 ){
        	
            //Создаем прямоугольник для нативной диаграммы
            int left = (int) (paddingLeft + textLength/2);
            int top = paddingTop + 20;
            int right = (int) (width - paddingRight - textLength/2);
            int bottom = height - paddingBottom - 20;
            Rect graphicRect = new Rect(left, top, right, bottom); 
            
        	// A single value is drawn at half of the plot rectangle's right edge, with its dot
        	// fixed at 100 px from the top and its label at 90 px, whatever the view height.
        	canvas.drawText(dates[0], graphicRect.right/2 - textLength/2, height - 10, signature);
            canvas.drawCircle((int)graphicRect.right/2,   100, 5, graphicPaint);
            canvas.drawText(dec.format(data[0]), graphicRect.right/2-5,  90, signature);
        }
	}
    
	public void SetPoints(Cursor curs){
		

	}
	
	public void SetPoints(float[] _data, String[] _dates){
		// Stores the caller's arrays as given and does not redraw; the caller must invalidate.
		data = _data;
		dates = _dates;
	}
    
    
}
