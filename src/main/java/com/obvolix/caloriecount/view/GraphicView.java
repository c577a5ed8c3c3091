/*
 * Draws a line chart of the carbs values of a list of FoodItem objects, one point per item in list
 * order, with a period title, date and year labels, three value grid lines and a bubble for a
 * tapped point. setGraphicValues stores the items and clears the derived lists. The next onDraw
 * turns them into screen points, labels and paths once, sets needsLayout true and from then on
 * only repaints from that cached state. onTouchEvent maps a tap to the horizontally nearest point
 * and toggles the selection that onDraw renders as a vertical line and bubble. setTextResources
 * must be called before the first draw, because the title and the empty message are read from
 * textResources.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import com.obvolix.caloriecount.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import unnamed.FoodItem;

public class GraphicView extends AppCompatTextView {
	public float density;
	
	/**
	 * False means points, labels and paths must be rebuilt from values on the next draw. onDraw
	 * sets it true after building them, and setGraphicValues sets it back to false. The view size
	 * is read only during that rebuild.
	 */
	public boolean needsLayout = false;
	public int color;
	public Paint axisPaint;
	public Paint linePaint;
	public Paint pointPaint;
	public Paint whitePointPaint;	
	public Paint infoFillPaint;
	public Paint infoStrokePaint;
	public Paint datePaint;
	public Paint yearPaint;
	public Paint valuePaint;
	public Paint axisTextPaint;
	public Paint gridPaint;
	
	// Цвета дат на графике
	public int dateColor1 = 0;
	public int dateColor2 = 0;
	
	// Формат вывода даты
	public final String datePattern = "dd.MM.yyyy";
	
	// Заголовок периода
	public Paint titlePaint;
	public long startTime = 0, endTime = 0;
	public Resources textResources;
	
	/**
	 * Start at 1000 and -1000. In the rebuild they become the smaller of 1000 and the lowest carbs
	 * value, and the larger of -1000 and the highest.
	 */
	public float minValue, maxValue;
	/**
	 * valueFormat gives one decimal, for the last value and the bubble. axisFormat gives two, for
	 * the grid labels. Both use '.' as the separator in every locale.
	 */
	public DecimalFormat valueFormat, axisFormat;
	public DecimalFormatSymbols decimalFormatSymbols;
	
	// Толщина линий и точек
	public float strokeWidth;
	
	// Информация о точке, если имеется выделение
	public boolean hasSelection = false; // Есть выделение
	/**
	 * selectedPoint is one of the PointF objects in points. A second tap on a point with the same
	 * coordinates clears the selection.
	 */
	public FoodItem selectedItem = new FoodItem(); // Хранится здесь для удобства 
	public PointF selectedPoint = new PointF(0, 0); // Координаты выбранной точки

	/**
	 * After the rebuild, points, dateLabels and yearLabels run parallel to values, so index i of
	 * each belongs to item i. onDraw reverses them for labelling and restores the order before
	 * leaving that branch.
	 */
	public ArrayList<PointF> points;
	public ArrayList<FoodItem> values;
	public ArrayList<String> dateLabels;
	public ArrayList<String> yearLabels;

	/**
	 * chartBounds is the view minus the four margins, and plotBounds lies plotInset inside it on
	 * every side. For example, a 400x300 view at density 2 gives chartBounds (80,60,360,240) and
	 * plotBounds (120,100,320,200).
	 */
	public RectF chartBounds;
	public RectF plotBounds;
	public int plotInset;
	public int marginLeft, marginTop, marginRight, marginBottom;
	/**
	 * linePath joins the points. pointsPath holds the larger coloured circles, and whitePointsPath
	 * holds the smaller white ones drawn over them, which gives ringed points.
	 */
	public Path linePath;
	public Path scratchPath;
	public Path pointsPath;
	public Path whitePointsPath;
	public Path gridPath;
	
	// Цвет интерфейса
	public int interfaceColor = 0;
	// Единица измерения значений
	public String valueUnit = "";
	
	// Точка последнего значения
	public PointF lastPoint;
	// Последнее значение графика
	public float lastValue;
	
	public GraphicView(Context context) {
		super(context, null);
		initialize();
	}
	
	public GraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public GraphicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
    
	/**
	 * Builds every Paint, list, bounds object and Path that onDraw uses, and each constructor
	 * calls it. Sizes are given in dp and multiplied by density, so a 2 dp stroke is 4 px at
	 * density 2.
	 */
	public final void initialize() {
		density = getResources().getDisplayMetrics().density;
		strokeWidth = 2 * density;

		color = getContext().getResources().getColor(R.color.text_product_name);
		
	    // Прорисовка оси
	    axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    axisPaint.setColor(getContext().getResources().getColor(R.color.graphic_axis));
	    axisPaint.setStyle(Paint.Style.STROKE);
	    axisPaint.setStrokeWidth(3 * density);
	    axisPaint.setStrokeCap(Paint.Cap.ROUND);
	    
		// Прорисовка линии между точками
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(getContext().getResources().getColor(R.color.text_product_name));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	    
		// Прорисовка точек
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    pointPaint.setColor(getContext().getResources().getColor(R.color.text_product_name));
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setStrokeWidth(strokeWidth);
		pointPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// Прорисовка белой середины точек
		whitePointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePointPaint.setColor(Color.WHITE);
		whitePointPaint.setStyle(Paint.Style.FILL);
		whitePointPaint.setStrokeWidth(strokeWidth);
		whitePointPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// Прорисовка дат
		dateColor1 = ContextCompat.getColor(getContext(), R.color.graphic_date1);
		dateColor2 = ContextCompat.getColor(getContext(), R.color.graphic_date2);
		datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		datePaint.setColor(dateColor1);
		datePaint.setTextSize(13 * density);
		datePaint.setSubpixelText(true);

		int valueTextColor = ContextCompat.getColor(getContext(), R.color.dark);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(valueTextColor);
		valuePaint.setTextSize(14 * density);

		// Прорисовка года под датой
		yearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yearPaint.setColor(dateColor1);
		yearPaint.setTextSize(11 * density);
		yearPaint.setSubpixelText(true);

		// Подписи оси значений
		axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisTextPaint.setColor(Color.GRAY);
		axisTextPaint.setTextSize(12 * density);
		axisTextPaint.setSubpixelText(true);

		// Фон подсказки
		int infoShadowColor = ContextCompat.getColor(getContext(), R.color.point_info_background);
		infoFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    infoFillPaint.setStyle(Paint.Style.FILL);
	    infoFillPaint.setColor(infoShadowColor);
	    infoFillPaint.setTextSize(12 * density);
	    
	    int infoLineColor = ContextCompat.getColor(getContext(), R.color.point_info_stroke);
	    infoStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    infoStrokePaint.setStyle(Paint.Style.STROKE);
	    infoStrokePaint.setStrokeWidth(1 * density);
	    infoStrokePaint.setColor(infoLineColor);
	    
	    // Прорисовка сетки
	    gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    gridPaint.setColor(Color.LTGRAY);
	    gridPaint.setStrokeWidth(1 * density);
	    gridPaint.setStyle(Paint.Style.STROKE);
		// Dotted grid made of a 1 dp dash followed by a 4 dp gap.
		PathEffect effects = new DashPathEffect(new float[] {1*density,4*density}, 0);
		gridPaint.setPathEffect(effects);

	    // Прорисовка заголовка периода
		int periodHeaderColor = ContextCompat.getColor(getContext(), R.color.period_header);
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    titlePaint.setColor(periodHeaderColor);
	    titlePaint.setTextSize(18 * density);

	    // Данные графика
		values = new ArrayList<FoodItem>();
		points = new ArrayList<PointF>();
		dateLabels = new ArrayList<String>();
		yearLabels = new ArrayList<String>();

	    chartBounds = new RectF();
	    plotBounds = new RectF();
	    
	    marginLeft = (int)(40 * density);
	    marginRight = (int)(20 * density);
	    marginBottom = (int)(30 * density);
	    marginTop = (int)(30 * density);
	    
	    plotInset = (int)(20 * density);
	    
	    linePath = new Path();
	    pointsPath = new Path();
	    scratchPath = new Path();
	    whitePointsPath = new Path();
	    
	    gridPath = new Path();
	    
	    minValue = 1000;
	    maxValue = -1000;
	    
	    decimalFormatSymbols = new DecimalFormatSymbols();
	    decimalFormatSymbols.setDecimalSeparator('.');
	    valueFormat = new DecimalFormat("0.0",decimalFormatSymbols);
	    axisFormat = new DecimalFormat("0.00",decimalFormatSymbols);

	    lastPoint = new PointF();
	}

	/**
	 * Copies the items into values, drops the old points, labels and selection, and schedules a
	 * rebuild. The caller's list itself is not kept, so later changes to it are not seen. An empty
	 * list makes the next draw show the empty-period message.
	 */
	public void setGraphicValues(ArrayList<FoodItem> items) {

		points.clear();
		dateLabels.clear();
		yearLabels.clear();
		values.clear();
		
		values.addAll(items);
		hasSelection = false;
		selectedPoint = new PointF(0, 0);
		
		needsLayout = false;
		
		invalidate();
	}
	
	// The period shown in the title: start and end times in milliseconds.
	public void setPeriod(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	// Установка цвета кривой и точек
	public void setColor(int color) {
		// Recolours only the line and the outer circles; the inner circles stay white.
		this.color = color;
		
		linePaint.setColor(this.color);
		pointPaint.setColor(this.color);
	}

	// Шаг по горизонтали между точками
	private float getWidthStep() {

		float step;

		// With n > 1 values, the first point sits at plotBounds.left and the last at
		// plotBounds.right; for example, width 300 and 4 values give 100. With zero or one value,
		// half the width is returned, which then only decides whether circles are drawn.
		if (values.size() > 1) {
			step = plotBounds.width() / (values.size() - 1);
	    } else {
	    	step = plotBounds.width() / 2;
	    }
		
		return step;
	}

	/**
	 * The first draw after new data runs the rebuild branch, which fills points and paths and
	 * requests one more draw. Every draw then paints the title, labels, grid text and any
	 * selection line from that state, then the paths over them, and the bubble last.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		
		if (needsLayout == false){

			// Формат представления даты
			DateFormat dateFormat = new SimpleDateFormat("dd.MM",Locale.getDefault());
			DateFormat yearFormat = new SimpleDateFormat("yyyy",Locale.getDefault());

			// Найти минимальное значение
			float itemValue = 1000;
			float minValueTemp = 1000;
			for (int x = 0; x < values.size(); x++){
				itemValue = (float)values.get(x).carbs;
				minValueTemp = minValueTemp > itemValue ? (float)itemValue : minValueTemp;
			}

			minValue = minValueTemp;
			
			// Найти максимальное значение
			itemValue = -1000;
			float maxValueTemp = -1000;
			for (int x = 0; x < values.size(); x++){
				itemValue = (float)values.get(x).carbs;
				maxValueTemp = maxValueTemp < itemValue ? (float)itemValue : maxValueTemp;
			}

			maxValue = maxValueTemp;
			// Equal min and max would make heightStep infinite. Widening the range by 0.3 each way
			// puts every point at mid height: 5 becomes 4.7 to 5.3, and (5 - 4.7) × height / 0.6 =
			// height / 2.
			if (maxValue == minValue){
				maxValue = maxValue+(float)0.3;
				minValue = minValue-(float)0.3;
			}

			chartBounds.set(marginLeft, marginTop, width-marginRight, height-marginBottom);
			plotBounds.set(chartBounds.left + plotInset, chartBounds.top + plotInset, chartBounds.right - plotInset, chartBounds.bottom - plotInset);

			// Число, на которое нужно умножить отрисовку
			float heightStep = plotBounds.height() / (maxValue-minValue);
			float widthStep = getWidthStep();
			
			// Runs only for two or more values. The one-value case below centres its point
			// instead, because a single value gives no range or step to place it by.
			for (int x = 0; values.size() > 1 && x < values.size(); x++) {

				FoodItem item = values.get(x);
				PointF point = new PointF();
				
				point.x = plotBounds.left+(x*widthStep);
				// y grows downward, and heightStep is pixels per carb unit. A plot height of 200
				// and a range of 10 to 30 give 10, so a value of 20 lands 100 px above
				// plotBounds.bottom.
				point.y = plotBounds.bottom-(((float)item.carbs-minValue)*heightStep);

				points.add(point);

				// Дата
				Date date = java.sql.Date.valueOf(item.date);

				// java.sql.Date.valueOf above needs item.date in yyyy-[m]m-[d]d form and throws
				// IllegalArgumentException otherwise. Each label list takes its dd.MM or yyyy text
				// from it.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(date.getTime());
				String dateString = dateFormat.format(calendar.getTime());
				dateLabels.add(dateString);
				
				String yearString = yearFormat.format(calendar.getTime());
				yearLabels.add(yearString);
			}
			
			// Если имеется одна точка
			if (values.size() == 1) {

				FoodItem item = values.get(0);
				PointF point = new PointF();
				
				point.x = plotBounds.left+(plotBounds.width()/2);
				point.y = plotBounds.bottom-(plotBounds.height()/2);

				points.add(point);

				// Дата
				Date date = java.sql.Date.valueOf(item.date);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(date.getTime());
				String dateString = dateFormat.format(calendar.getTime());
				dateLabels.add(dateString);
				
				String yearString = yearFormat.format(calendar.getTime());
				yearLabels.add(yearString);
			}

			// Последнее значение
			if (values.size() > 0) {
				// Reversing, reading index 0 and reversing back yields the carbs value of the last
				// item in values. That value is printed by the curve's last point.
				Collections.reverse(values);
				lastValue = (float)values.get(0).carbs;
				Collections.reverse(values);
			}
			
			// Линия через точки
			linePath.rewind();
			for (int x = 0; x < points.size(); x++) {
				PointF point = points.get(x);

				if (x == 0) {
					linePath.moveTo(point.x, point.y);
				} else {
					linePath.lineTo(point.x, point.y);
				}
			}
			
			// Точки
			float pointRadius = 3 * density;
			// The outer coloured radius is the white radius plus one stroke width. At density 2, a
			// white disc of 6 px sits inside a coloured disc of 10 px.
			float whitePointRadius = pointRadius + strokeWidth;

			pointsPath.rewind();
			whitePointsPath.rewind();
			
			// Circles are added only when neighbours are more than one outer diameter apart. At
			// density 2 this needs a step above 20 px; otherwise the curve is drawn without point
			// markers.
			if (widthStep > (2*whitePointRadius)) {
				for (int x = 0; x < points.size(); x++) {
					PointF point = points.get(x);
	
					pointsPath.moveTo(point.x, point.y);
					pointsPath.addCircle(point.x, point.y, whitePointRadius, Path.Direction.CW);
	
					whitePointsPath.moveTo(point.x, point.y);
					whitePointsPath.addCircle(point.x, point.y, pointRadius, Path.Direction.CW);
				}
			}
			
			// Marks the rebuild as done and asks for another draw. The rest of this pass already
			// draws from the new state.
			needsLayout = true;
			invalidate();
		}

		scratchPath.reset();
		gridPath.reset();
		
		// Отрисовка заголовка
		String dash = textResources.getString(R.string.longDash);
		
		// The title joins period start and end, each in datePattern and the default locale, around
		// a long dash, and is centred horizontally.
		Calendar startTimeCalendar  = Calendar.getInstance();
		Calendar endTimeCalendar    = Calendar.getInstance();
	    startTimeCalendar.setTimeInMillis(startTime);
	    endTimeCalendar.setTimeInMillis(endTime);
		
		DateFormat dateFormat = new SimpleDateFormat(datePattern,Locale.getDefault());
	    
		String title = dateFormat.format(startTimeCalendar.getTime())+" "+dash+" "+dateFormat.format(endTimeCalendar.getTime());

		Rect textBounds = new Rect();

		float textWidth = titlePaint.measureText(title);
		titlePaint.getTextBounds(title, 0, title.length()-1, textBounds);
		
		PointF titleInfo = new PointF();
		titleInfo.x = (getWidth()/2) - textWidth/2;
		titleInfo.y = textBounds.height() + 6*density;

		canvas.drawText(title, titleInfo.x, titleInfo.y, titlePaint);
		
		if(!dateLabels.isEmpty()) {
			// Reversed so index 0 is the last point. Labels are then placed from right to left, so
			// the most recent date always gets one. The lists are reversed back at the end of this
			// branch so touch lookup still matches values by index.
			Collections.reverse(dateLabels);
			Collections.reverse(yearLabels);
			Collections.reverse(points);

			lastPoint = points.get(0);
			
			Rect dateTextBounds = new Rect();
			int dateCount = 0;
			
			// Последняя подписанная точка и ширина первой даты
			PointF prevPoint = new PointF();
			float dateYWidth = 0;
			
			for (int x = 0; x < dateLabels.size(); x++) {
				String date = dateLabels.get(x);
				String year = yearLabels.get(x);
				PointF point = points.get(x);
				
				if (x == 0) {
					datePaint.setColor(dateColor1);
					yearPaint.setColor(dateColor1);
					datePaint.getTextBounds(date, 0, date.length()-1, dateTextBounds);
					dateYWidth = datePaint.measureText(date);
					
					canvas.drawText(date, point.x-dateYWidth/2, chartBounds.bottom + dateTextBounds.height(), datePaint);
					
					// Год под датой
					Rect yearTextBounds = new Rect();
					yearPaint.getTextBounds(year, 0, year.length()-1, yearTextBounds);
					float yearYWidth = yearPaint.measureText(year);
					canvas.drawText(year, point.x-yearYWidth/2, chartBounds.bottom + dateTextBounds.height() + yearTextBounds.height()+4*density, yearPaint);

					prevPoint = point;
					dateCount++;
				} else {

			        // Дата не должна налезать на последнюю подписанную
			        float halfWidth = datePaint.measureText(date)/2;
			        // A date is skipped unless its right edge plus 2 dp lies left of the previous
			        // labelled point's left edge minus 2 dp, where that edge always uses the first
			        // label's width. At density 1, with prev x 300 and width 40, the limit is 278.
			        // A 40-wide date at x 270 reaches 292 and is skipped; at x 250 it reaches 272
			        // and is drawn.
			        if (!(prevPoint.x-dateYWidth/2-2*density > point.x+halfWidth+2*density)) {
			        	continue;
			        }

			        // Чередование цветов подписей
			        if (dateCount % 2 == 0) {
						// Colours alternate by the number of labels drawn so far, not by index, so
						// skipped dates do not break the alternation.
						datePaint.setColor(dateColor1);
						yearPaint.setColor(dateColor1);
			        } else {
						datePaint.setColor(dateColor2);
						yearPaint.setColor(dateColor2);
					}
					
					canvas.drawText(date, point.x-halfWidth, chartBounds.bottom + dateTextBounds.height(), datePaint);
					
					// Год под датой
					Rect yearTextBounds = new Rect();
					yearPaint.getTextBounds(year, 0, year.length()-1, yearTextBounds);
					float yearYWidth = yearPaint.measureText(year);
					canvas.drawText(year, point.x-yearYWidth/2, chartBounds.bottom + dateTextBounds.height() + yearTextBounds.height()+4*density, yearPaint);
					
					dateCount++;
					prevPoint = point;
				}
			}
			
			// Горизонтальные линии сетки
			// Найти самое высокое и самое низкое значения
			PointF highPoint = new PointF(1000, 1000);
			// The smallest y is the highest point on screen and the largest y the lowest. The
			// ±1000 starts are replaced by the first point.
			PointF lowPoint = new PointF(-1000, -1000);
			for (int y = 0; y < points.size(); y++) {
				
				PointF point = points.get(y);
				
				if (point.y < highPoint.y) {
					highPoint.x = point.x;
					highPoint.y = point.y;
				}
				
				if (point.y > lowPoint.y) {
					lowPoint.x = point.x;
					lowPoint.y = point.y;
				}
				
			}
			
			float axisPointWidth = axisTextPaint.measureText(axisFormat.format(maxValue));
			float widthRifer = axisPointWidth+10*density;
			
			// Grid lines need two different heights, so a single point or all-equal values draw
			// none. The middle line sits at their average (100 and 200 give 150) and stays at y 0
			// unless both are positive.
			if (highPoint.y < lowPoint.y) {

				int y = 0;

				if (highPoint.y > 0 && lowPoint.y > 0) {
					y = (int)((((lowPoint.y - highPoint.y) / 2) + highPoint.y));
				}

				gridPath.moveTo(plotBounds.left, highPoint.y);
				gridPath.lineTo(plotBounds.right, highPoint.y);

				gridPath.moveTo(plotBounds.left, y);
				gridPath.lineTo(plotBounds.right, y);
				
				gridPath.moveTo(plotBounds.left, lowPoint.y);
				gridPath.lineTo(plotBounds.right, lowPoint.y);

				// Подписи линий сетки
				Rect axisTextBounds = new Rect();
				
				String valueAxisMax = axisFormat.format(maxValue);
				axisTextPaint.getTextBounds(valueAxisMax, 0, valueAxisMax.length(), axisTextBounds);

				// Each label ends at chartBounds.left, because x is chartBounds.left minus the
				// width of the formatted maximum. Subtracting centerY of the text bounds, which is
				// negative above the baseline, centres the text on its line. From top to bottom
				// the labels read max, mean and min: 30.00, 20.00 and 10.00 for a range of 10 to
				// 30.
				canvas.drawText(axisFormat.format(maxValue), chartBounds.left-widthRifer+10*density, highPoint.y - axisTextBounds.centerY(), axisTextPaint);

				canvas.drawText(axisFormat.format(maxValue-((maxValue-minValue) / 2)), chartBounds.left-widthRifer+10*density, y - axisTextBounds.centerY(), axisTextPaint);

				canvas.drawText(axisFormat.format(minValue), chartBounds.left-widthRifer+10*density, lowPoint.y - axisTextBounds.centerY(), axisTextPaint);

			}
			
			// Отображение последнего значения
			float valueYWidth = valuePaint.measureText(valueFormat.format(lastValue));
			// The text starts 2 dp left of the last point, with its baseline 10 dp above it.
			canvas.drawText(valueFormat.format(lastValue), lastPoint.x - 2*density, lastPoint.y - 10*density, valuePaint);
			
			Collections.reverse(dateLabels);
			Collections.reverse(yearLabels);
			Collections.reverse(points);
		} else {

			// Отрисовка сообщения об отсутствии данных
			String emptyTitle = textResources.getString(R.string.emptyPeriod);
			// Reached when there are no date labels, as with an empty values list; the message is
			// centred in the view.
			Rect emptyTextBounds = new Rect();

			float emptyTextWidth = titlePaint.measureText(emptyTitle);
			titlePaint.getTextBounds(emptyTitle, 0, emptyTitle.length()-1, emptyTextBounds);
			
			PointF emptyTitleInfo = new PointF();
			emptyTitleInfo.x = getWidth()/2 - emptyTextWidth/2;
			emptyTitleInfo.y = getHeight()/2 - emptyTextBounds.height()/2;

			canvas.drawText(emptyTitle, emptyTitleInfo.x, emptyTitleInfo.y, titlePaint);
		}

		// Вертикальная линия выделения, если имеется
		if (hasSelection) {
			// The line borrows valuePaint in interfaceColor and then restores its colour, because
			// the same paint also draws the last value and the bubble text.
			PointF point = selectedPoint;
			int tempColor = valuePaint.getColor();

			valuePaint.setColor(interfaceColor);
			canvas.drawLine(point.x, 0, point.x, getHeight(), valuePaint);
			valuePaint.setColor(tempColor);
		}

		// Рисование элементов кривой
		canvas.drawPath(gridPath, gridPaint);
		canvas.drawPath(linePath, linePaint);
		canvas.drawPath(pointsPath, pointPaint);
		canvas.drawPath(whitePointsPath, whitePointPaint);

		// Рисование элементов выделения, если имеется
		if (hasSelection) {
			// The bubble shows the selected carbs value with one decimal plus valueUnit, above the
			// selected item's date in datePattern.
			PointF point = selectedPoint;
			
			// Текст всплывающего окна
			String valueText = (new StringBuilder().append(valueFormat.format(selectedItem.carbs))).append(" ").append(valueUnit).toString();
			// Дата
			Date date = java.sql.Date.valueOf(selectedItem.date);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date.getTime());

			DateFormat selectedDateFormat = new SimpleDateFormat(datePattern);
			String dateText = selectedDateFormat.format(calendar.getTime());

			// Рассчитать размер рамки вокруг информационого текста
			Rect valueTextBounds = new Rect();
			valuePaint.getTextBounds(valueText, 0, valueText.length()-1, valueTextBounds);

			Rect dateTextBounds = new Rect();
			datePaint.getTextBounds(dateText, 0, dateText.length()-1, dateTextBounds);
			
			float tooltipMargins = 4 * density;
			
			// Width is the wider text plus 2 dp on each side. Height is both text heights plus
			// three 4 dp gaps: top, between and bottom. At density 2, texts 60 and 70 px wide give
			// 78 px.
			float tooltipWidth = Math.max(valuePaint.measureText(valueText), datePaint.measureText(dateText)) + 2*density*2;
			
			float tooltipTextHeight = valueTextBounds.height() + dateTextBounds.height();
			float tooltipHeight = tooltipTextHeight + tooltipMargins*3;
			
			RectF tooltip = new RectF();
			tooltip.set(0, 0, tooltipWidth, tooltipHeight);
			
			// Centres the bubble on the point but keeps it inside the view. At point x 20, a 78 px
			// bubble would start at -19, so it is moved to 0.
			if (point.x+tooltipWidth/2 > getWidth()) {
				tooltip.offsetTo(getWidth()-tooltip.width(), tooltip.top);
			} else if (point.x-tooltipWidth/2 < 0) {
				tooltip.offsetTo(0, tooltip.top);
			} else {
				tooltip.offsetTo(point.x-tooltipWidth/2, tooltip.top);
			}
			
			float halfSpacing = 30*density;
			
			// A point below the plot's centre gets the bubble 30 dp above it; any other point gets
			// it 30 dp below.
			if (point.y > plotBounds.centerY()) {
				tooltip.offsetTo(tooltip.left, point.y-halfSpacing-tooltip.height());
			} else {
				tooltip.offsetTo(tooltip.left, point.y+halfSpacing);
			}
			
			Path bubblePath = new Path();
			float spacing = 10*density;
			
			// Bubble outline with a 10 dp wide pointer on the side facing the point, its tip 10 dp
			// beyond the bubble edge at the point's x.
			if (point.y > plotBounds.centerY()) {

				bubblePath.moveTo(tooltip.left, tooltip.top);
				bubblePath.lineTo(tooltip.right, tooltip.top);
				bubblePath.lineTo(tooltip.right, tooltip.bottom);
				bubblePath.lineTo(point.x+spacing/2, tooltip.bottom);
				bubblePath.lineTo(point.x, tooltip.bottom+spacing);
				bubblePath.lineTo(point.x-spacing/2, tooltip.bottom);
				bubblePath.lineTo(tooltip.left, tooltip.bottom);
				bubblePath.close();

			} else {

				bubblePath.moveTo(tooltip.left, tooltip.top);
				bubblePath.lineTo(point.x-spacing/2, tooltip.top);
				bubblePath.lineTo(point.x, tooltip.top-spacing);
				bubblePath.lineTo(point.x+spacing/2, tooltip.top);
				bubblePath.lineTo(tooltip.right, tooltip.top);
				bubblePath.lineTo(tooltip.right, tooltip.bottom);
				bubblePath.lineTo(tooltip.left, tooltip.bottom);
				bubblePath.close();
			}

			// Filled first and stroked second, so the border lies over the fill.
			canvas.drawPath(bubblePath, infoFillPaint);
			canvas.drawPath(bubblePath, infoStrokePaint);

			// Текст в рамке
			datePaint.setColor(dateColor1);

			// datePaint was just reset to dateColor1 because label drawing may have left it in
			// dateColor2. The value line goes on top and the date below, each centred in the
			// bubble.
			float valueWidth = valuePaint.measureText(valueText);
			canvas.drawText(valueText, tooltip.centerX() - valueWidth/2  , tooltip.top + tooltipMargins + valueTextBounds.height(), valuePaint);

			float dateWidth = datePaint.measureText(dateText);
			canvas.drawText(dateText, tooltip.centerX() - dateWidth/2, tooltip.top + tooltipMargins*2 + valueTextBounds.height() + dateTextBounds.height(), datePaint);
		}
	}
	
	/**
	 * On finger up, picks the point nearest the tap by horizontal distance only and toggles the
	 * selection. Every event still goes to the superclass, whose result is returned.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PointF point = new PointF();
			point.x = event.getX();
			point.y = event.getY();
		 
			// Создание массива отклонений от точки нажатия
			ArrayList<Float> dev = new ArrayList<Float>();
			for (int x = 0; x < points.size(); x++) {
				PointF pointItem = points.get(x);
				dev.add((float) Math.abs(point.x-pointItem.x));
			}

			// Чтобы найти минимальное отклонение
			float minDeviation = 1000;
			// Strict < keeps the first of equally near points, and a point 1000 px or more away is
			// never picked. With no points, minIndex stays -1 and nothing changes.
			int minIndex = -1;
			for (int x = 0; x < dev.size(); x++) {
				float deviation = dev.get(x);

				if (deviation < minDeviation) {
					minDeviation = deviation;
					minIndex = x;
				}
			}

			// Повторное касание той же точки снимает выделение
			if (minIndex > -1) {

				// Valid because points and values share indices once the rebuild has run.
				FoodItem item = values.get(minIndex);
				PointF pointItem = points.get(minIndex);

				if (pointItem.x == selectedPoint.x &&
					pointItem.y == selectedPoint.y) {

					hasSelection = false;
					selectedPoint = new PointF(0, 0);

				} else {
					selectedItem = item;
					selectedPoint = pointItem;
					hasSelection = true;
				}
				invalidate();
			}
		}
		
		return super.onTouchEvent(event);
	}
  	
  	/**
  	 * Colour of the vertical selection line, read on each draw.
  	 */
  	public void setInterfaceColor(int color) {
  		
  		interfaceColor = color;
  	}
  	
  	/**
  	 * Unit appended after the value in the selection bubble.
  	 */
  	public void setValueUnit(String value) {
  		
  		valueUnit = value;
  	}

  	public void setTextResources(Resources resources) {
  		
  		textResources = resources;
  	}
}
