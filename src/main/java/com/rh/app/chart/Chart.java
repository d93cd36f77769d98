/*
 * Draws a scrollable, zoomable candlestick chart with a lower indicator panel (volume, MACD,
 * stochastic, RSI or Williams %R), using the bar list it fetches from ProductDetailsActivity on
 * every draw and on every touch move. onDraw lays the chart out once after each reinit request. It
 * then derives bar width and visible count from barScale, recomputes the visible price and
 * indicator ranges, and draws the grid, candles with indicators, last-price lines, crosshair and
 * menu icon, in that order. Touch events switch among horizontal scroll, pinch zoom and crosshair
 * drag; these change currentIndex, scrollOffset, barScale or the crosshair position and request a
 * redraw. Several static fields, and PriceBar.barWidth, are shared by every Chart instance.
 */
package com.rh.app.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rh.app.activity.ChartInfoActivity;
import com.rh.app.activity.ProductDetailsActivity;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Chart extends View {
	/**
	 * Static, so it is shared by all charts; a double tap toggles it.
	 */
	public static boolean showCrosshair = false;
	
	/**
	 * Set by the constructor and requestReinit, and cleared by updateLayout on the next draw that
	 * has data.
	 */
	private static boolean initPending = true;
	/**
	 * Minutes covered by one bar; timeAt and updateMaxMillisecond use it to extrapolate times past
	 * the current bar, and values above 240 switch the time labels to dates.
	 */
	public static int minutesPerBar = 1;
	/**
	 * Time of the current bar plus scrollOffset bars; zooming in resets scrollOffset while this
	 * lies beyond the newest bar's time.
	 */
	private static long maxMillisecond = 0;
	/**
	 * True during a move gesture; onDraw ignores scrollToEnd while it is set.
	 */
	public static boolean touching = false;
	/**
	 * Number of empty bar slots left to the right of the drawn bars; drawing shifts left by
	 * scrollOffset*(barWidth+barGap) px.
	 */
	private int scrollOffset = 0;
	/**
	 * Set to 0 when zooming out at a bar width of 1, and back to 1 on the next zoom in.
	 */
	private int barGap = 1; // gap in px between bars
	/**
	 * Consumed once by onDraw, and only when no gesture is active, to jump back to the newest bar.
	 */
	public static boolean scrollToEnd = false;
	private int topPadding = 15; // padding at top of chart
	private int chartWidth = 0; // width of the plotting area
	private int priceHeight = 0; // height of price panel
	private int volumeHeight = 0; // height of volume panel
	/**
	 * Set to the view height minus 25; the price panel takes two thirds of it.
	 */
	private int chartBottomY = 0; // distance between top of chart and bottom of volume panel
	private int timeAxisHeight = 0; // height of time text + 10px margin below time row
	/**
	 * Highest high and lowest low of the scanned bars, widened by one decimal step when they are
	 * equal so priceScale is never zero.
	 */
	private double maxPrice;
	private double minPrice;
	/**
	 * Range of the lower panel; for volume the minimum is fixed at 0.
	 */
	private double indicatorMax = 0d;
	private double indicatorMin = 0d;
	
	private ChartRenderer indicatorRenderer; // Indicator rendering
	/**
	 * Fetched at the start of onDraw and on each move event, and set back to null at the end of
	 * onDraw, so helpers may only run while it is loaded.
	 */
	private List dataList = null;
	/**
	 * Scrolling clamps it to the last index on the right and to 5 on the left.
	 */
	private int currentIndex; // index of the right-most drawn bar
	private int visibleCount; // number of bars that fit into the chart
	private int barStep = 0; // px between two vertical grid lines
	private int digits; // the number of digits after the decimal
	private int gridLineCount = 6; // horizontal grid lines
	private float gridPriceStep; // horizontal price step
	private int gridDivisor = 6; // divisor used to derive the bar width from the chart width
	private int minBarScale = 1; // lower bound for barScale when zooming in
	/**
	 * barScale captured the first time moveProportion reaches 10 while zooming out; after that,
	 * zooming in below it raises moveProportion again.
	 */
	private int savedBarScale = 0;
	/**
	 * Also feeds the bar width in onDraw: chartWidth/gridDivisor/barScale, e.g. 600/6/5 = 20, made
	 * odd to 19.
	 */
	private int barScale = 5; // bars per vertical grid step
	private Paint textPaint = null; // for drawing grid text
	private Paint gridPaint = null;
	private Paint axisPaint = null;
	private Paint accentPaint = null;
	private Paint upPaint = null;
	private Paint upFillPaint = null;
	private Paint downPaint = null;
	private Paint downFillPaint = null;
	private Paint linePaint = null;
	private Path path = null;
	private Paint infoPaint = null;
	private PathEffect dashEffect = null;

	/**
	 * Starting position; dragging clamps it inside the price panel, and drawCandles snaps X to the
	 * centre of the bar it covers.
	 */
	private float crosshairX = 100, crosshairY = 200;
	/**
	 * Base unit for the crosshair: marker squares, a 20 px (5x) clamp border and a 32 px (8x)
	 * touch target.
	 */
	private int crosshairMargin = 4;
	private int textSize;
	private boolean showExtraLines;
	private boolean showMa;
	
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
	private NumberFormat priceFormat = DecimalFormat.getInstance();
	/**
	 * Read from a resource in updateLayout; shifts each time label left of its grid line.
	 */
	private int timeMargin; // the number of px to left of time label
	/**
	 * 1 volume, 2 MACD, 3 stochastic, 4 RSI, 5 Williams %R; any other value draws no indicator and
	 * leaves the previous range.
	 */
	private int indicatorType = 1;

	/**
	 * Pixels of finger travel per scrolled bar; read from a resource, then lowered by zooming out
	 * down to 10 and raised by zooming in.
	 */
	private int moveProportion;
	/**
	 * Absolute horizontal distance between the first two pointers, current and at the last applied
	 * zoom step.
	 */
	private float pinchDistance, lastPinchDistance;
	private float downX, downY;
	private float moveX;
	private float moveDelta;
	private float lastPriceY;
	/**
	 * Value units per pixel for the indicator panel and the price panel, recomputed in drawGrid
	 * every frame.
	 */
	private float valueScale, priceScale;
	private float upperOffsetY, lowerOffsetY;
	/**
	 * Drawn at (10,10); its bounds are also the tap target that opens ChartInfoActivity.
	 */
	private Bitmap menuIcon;
	private int menuWidth, menuHeight;
	
	private Handler handler;
	private SettingsStore settings;
	private int touchMode = 0; // 0  default , 1 scroll horizontal, 2 pinch, 3 move crosshair
	private int colorScheme;
	/**
	 * Time of the last ACTION_UP; a second one within 200 ms counts as a double tap.
	 */
	private long lastTapTime = 0;
	private Context context;
	
	public Chart(Context context, AttributeSet atts){
		super(context, atts);
		this.context=context;
		settings = new SettingsStore(context);
		
		// Statics are shared, so a new chart resets them to their defaults.
		initPending = true;
		minutesPerBar = 1;
		// The resource must hold a plain integer, or parseInt throws NumberFormatException.
		moveProportion = Integer.parseInt(getContext().getString(R.string.chart_init_moveProportion));
		
		// The drawable must be a BitmapDrawable for this cast to succeed; its size fixes the menu
		// hit area and the legend's x offset.
		menuIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.chart_menu_normal)).getBitmap();
		menuWidth = menuIcon.getWidth();
		menuHeight = menuIcon.getHeight();
		
		initPaints();
	}
	
	/**
	 *  return the time of the bar at the given offset from the current index
	 */
	private long timeAt(int barOffset) {
		// Stays 0 when currentIndex is outside the list.
		long realTime = 0;
		Calendar cal = Calendar.getInstance();
		
		if (currentIndex <= dataList.size()-1 && currentIndex>=0) {
			cal.setTime(new Date(((PriceBar)dataList.get(currentIndex)).getTime()));
			
			//dataList is ordered by time
			if (barOffset >= 0) {
				// Offsets at or right of the current bar are extrapolated, e.g. offset 3 at 5
				// minutes per bar gives the current bar's time plus 15 minutes.
				realTime=((PriceBar)dataList.get(currentIndex)).getTime()+DateUtils.MINUTE_IN_MILLIS*minutesPerBar*barOffset;
			} else if (currentIndex+barOffset < 0) {
				// Offsets past the oldest bar clamp to its time; other negative offsets read the
				// real bar time, so gaps in the data show up in the labels.
				realTime=((PriceBar)dataList.get(0)).getTime();
			} else {
				realTime=((PriceBar)dataList.get(currentIndex+barOffset)).getTime();
			}
		}
		
		return realTime;
	}

	/**
	 * The next onDraw with data reruns updateLayout, resetting the index, zoom and scroll offset.
	 */
	public static void requestReinit() {
		initPending = true;
	}
	
	private void drawCrosshair(Canvas canvas) {
		if (showCrosshair) {
			// The vertical line is split so that it skips the time-label band between the two
			// panels.
			canvas.drawLine(crosshairX, 0, crosshairX, priceHeight,axisPaint); // vertical
			canvas.drawLine(crosshairX, priceHeight+timeAxisHeight, crosshairX, chartBottomY,axisPaint); // vertical
			canvas.drawLine(0, crosshairY, chartWidth,crosshairY,axisPaint);// horizontal
			// One centre square plus four squares 2 to 5 margins away on each side form the
			// crosshair marker.
			canvas.drawRect(crosshairX-crosshairMargin, crosshairY-crosshairMargin, crosshairX+crosshairMargin, crosshairY+crosshairMargin,accentPaint);
			canvas.drawRect(crosshairX-crosshairMargin*5, crosshairY-crosshairMargin, crosshairX-crosshairMargin*2, crosshairY+crosshairMargin,accentPaint);
			canvas.drawRect(crosshairX+crosshairMargin*2, crosshairY-crosshairMargin, crosshairX+crosshairMargin*5, crosshairY+crosshairMargin,accentPaint);
			canvas.drawRect(crosshairX-crosshairMargin, crosshairY-crosshairMargin*5, crosshairX+crosshairMargin, crosshairY-crosshairMargin*2,accentPaint);
			canvas.drawRect(crosshairX-crosshairMargin, crosshairY+crosshairMargin*2, crosshairX+crosshairMargin, crosshairY+crosshairMargin*5,accentPaint);
		}
	}

	private void drawLastPriceLines(Canvas canvas, PriceBar price) {
		// The crosshair drawn later in the frame reuses this gray, since drawGrid sets axisPaint
		// to black earlier in the frame.
		axisPaint.setColor(Color.rgb(103, 106, 111));
		textPaint.setColor(Color.BLACK);
		//ma line
		drawMaLegend(canvas, price);
		
		// Half the text size; each label box is the text height plus 4 px.
		int fontSizeMargin = textSize/2;
		
		//last price line
		lastPriceY= (float) ((float) priceHeight-((price.getClose()-minPrice+priceScale*topPadding)/priceScale));
		canvas.drawLine(0, lastPriceY, chartWidth, lastPriceY, axisPaint);
		// The label box runs 130 px into the axis column right of chartWidth.
		canvas.drawRect(chartWidth, lastPriceY-fontSizeMargin-2, chartWidth+130, lastPriceY+fontSizeMargin+2, axisPaint);
		// The label reads the newest bar, the same bar onDraw passes in, so the text matches the
		// line.
		canvas.drawText((NumberFormatUtil.formatDecimal(((PriceBar)dataList.get(dataList.size()-1)).getClose(),digits)), chartWidth+fontSizeMargin-2, lastPriceY+fontSizeMargin-2 ,textPaint);
		
		//buy sell price line
		if (showExtraLines) 
		{
			// The extra lines sit ProductDetailsActivity.spread above and below the last close.
			upperOffsetY= (float) ((float) priceHeight-((price.getClose()+ProductDetailsActivity.spread-minPrice+priceScale*topPadding)/priceScale));
			canvas.drawLine(0, upperOffsetY, chartWidth, upperOffsetY , axisPaint);
			canvas.drawRect(chartWidth, upperOffsetY-fontSizeMargin-2, chartWidth+130, upperOffsetY+fontSizeMargin+2, axisPaint);
			canvas.drawText((NumberFormatUtil.formatDecimal(((PriceBar)dataList.get(dataList.size()-1)).getClose()+ProductDetailsActivity.spread,digits)), chartWidth+fontSizeMargin-2, upperOffsetY+fontSizeMargin-2 ,textPaint);
			
			lowerOffsetY= (float) ((float) priceHeight-((price.getClose()-ProductDetailsActivity.spread-minPrice+priceScale*topPadding)/priceScale));
			canvas.drawLine(0, lowerOffsetY, chartWidth, lowerOffsetY , axisPaint);
			canvas.drawRect(chartWidth, lowerOffsetY-fontSizeMargin-2, chartWidth+130, lowerOffsetY+fontSizeMargin+2, axisPaint);
			canvas.drawText((NumberFormatUtil.formatDecimal(((PriceBar)dataList.get(dataList.size()-1)).getClose()-ProductDetailsActivity.spread,digits)), chartWidth+fontSizeMargin-2, lowerOffsetY+fontSizeMargin-2 ,textPaint);
		}
	}

	private void drawInfoBox(Canvas canvas,PriceBar selectedPrice,double lastClose) {
		// Draws nothing unless drawCandles found a bar under the crosshair.
		if(selectedPrice!=null){
			Paint.FontMetrics fm = infoPaint.getFontMetrics();
			int textHeight = (int) Math.ceil(fm.descent - fm.top);
			
			String open = "开盘:" + NumberFormatUtil.formatDecimal(selectedPrice.getOpen(), digits);
			String high = " 最高:" + NumberFormatUtil.formatDecimal(selectedPrice.getHigh(), digits);
			String low = " 最低:" + NumberFormatUtil.formatDecimal(selectedPrice.getLow(), digits);
			String close = " 收盘:" + NumberFormatUtil.formatDecimal(selectedPrice.getClose(), digits);
			
			infoPaint.setColor(Color.rgb(107, 167, 227));
			// Places the OHLC row one text line below the MA legend row, which sits at
			// menuHeight/3 + 15.
			int baseY = menuHeight/3 + textHeight + 15;
			canvas.drawText(open, menuWidth+20, baseY, infoPaint);
			// Each label starts where the concatenation of the labels before it ends, measured
			// with the same paint.
			canvas.drawText(high, menuWidth+20 + infoPaint.measureText(open), baseY, infoPaint);
			canvas.drawText(low, menuWidth+20 + infoPaint.measureText(open+high), baseY, infoPaint);
			canvas.drawText(close, menuWidth+20 + infoPaint.measureText(open+high+low), baseY, infoPaint);
			
			// price at the crosshair's vertical position
			int chartH = priceHeight-topPadding*2;
			// Inverts the price mapping: with priceHeight 300 and topPadding 15, chartH is 270, so
			// crosshairY 150 gives a ratio of 0.5 and the midpoint price.
			double yRatio = (crosshairY-topPadding)/chartH;
			double price = maxPrice - yRatio * (maxPrice - minPrice);
			String date = dateTimeFormat.format(selectedPrice.getTime()) + "  " + NumberFormatUtil.formatDecimal(price, digits);
			canvas.drawText(date, menuWidth+20, baseY+textHeight, infoPaint);
		}
	}

	private void drawCandle(Canvas canvas, PriceBar currentBar, int position) {
		// The wick runs from low to high in the down colour when the bar fell and in the up colour
		// otherwise.
		if(currentBar.getOpen()>currentBar.getClose()){
			//When the closing price(close) is lower than the opening price(open)
			canvas.drawLine(position,(float)(priceHeight-((currentBar.getLow()-minPrice+priceScale*topPadding)/priceScale)),
					position, (float)(priceHeight-((currentBar.getHigh()-minPrice+priceScale*topPadding)/priceScale)),downPaint);
		}else{
			//When the closing price(close) is not lower than the opening price(open)
			canvas.drawLine(position,(float)(priceHeight-((currentBar.getLow()-minPrice+priceScale*topPadding)/priceScale)),
					position, (float)(priceHeight-((currentBar.getHigh()-minPrice+priceScale*topPadding)/priceScale)),upPaint);
		}

		// With no range, a horizontal tick one bar wide replaces the body.
		if(currentBar.getHigh()-currentBar.getLow()==0){
			//high==low
			canvas.drawLine(position-currentBar.getBarWidth()/2,(float)(priceHeight-((currentBar.getLow()-minPrice+priceScale*topPadding)/priceScale)),
					position+currentBar.getBarWidth()/2, (float)(priceHeight-((currentBar.getHigh()-minPrice+priceScale*topPadding)/priceScale)),upPaint);
		}else{
			if(currentBar.getOpen()>currentBar.getClose()){
				//When the closing price(close) is lower than the opening price(open)
				canvas.drawRect((float)position-(float)currentBar.getBarWidth()/2+0.5f, (float)(priceHeight-((currentBar.getOpen()-minPrice+priceScale*topPadding)/priceScale)),
						(float)position+(float)currentBar.getBarWidth()/2-0.5f, (float)(priceHeight-((currentBar.getClose()-minPrice+priceScale*topPadding)/priceScale)),downPaint);
				canvas.drawRect(((float)position-(float)currentBar.getBarWidth()/2+0.5f)+1, (float)(priceHeight-((currentBar.getOpen()-minPrice+priceScale*topPadding)/priceScale))+1,
						((float)position+(float)currentBar.getBarWidth()/2-0.5f)-1, (float)(priceHeight-((currentBar.getClose()-minPrice+priceScale*topPadding)/priceScale))-1,downFillPaint);
			}else{
				//When the closing price(close) is not lower than the opening price(open)
				canvas.drawRect((float)position-(float)currentBar.getBarWidth()/2+0.5f, (float)(priceHeight-((currentBar.getClose()-minPrice+priceScale*topPadding)/priceScale)-0.5),
						(float)position+(float)currentBar.getBarWidth()/2-0.5f, (float)(priceHeight-((currentBar.getOpen()-minPrice+priceScale*topPadding)/priceScale)+0.5),upPaint);
				canvas.drawRect(((float)position-(float)currentBar.getBarWidth()/2+0.5f)+1, (float)(priceHeight-((currentBar.getClose()-minPrice+priceScale*topPadding)/priceScale)-0.5)+1,
						((float)position+(float)currentBar.getBarWidth()/2-0.5f)-1, (float)(priceHeight-((currentBar.getOpen()-minPrice+priceScale*topPadding)/priceScale)+0.5)-1,upFillPaint);
			}
		}
	}

	private void drawIndicator(Canvas canvas, PriceBar currentBar,
			int position, PriceBar previousBar, int previousBarX,
			int barIndex) {

		// Only types 1 to 5 draw anything; other values skip the indicator.
		switch (indicatorType) {
			case 1: // volume
				indicatorRenderer.drawVolumeBars(canvas, currentBar, previousBar, position, valueScale, upPaint, upFillPaint, downPaint, downFillPaint);
				break;
			case 2: // macd
				indicatorRenderer.drawMacdHistogram(canvas, currentBar, previousBar, position, indicatorMin, valueScale, upPaint, upFillPaint, downPaint, downFillPaint);
				break;
			case 3: // Stochastic
				// Stochastic lines start at index 25 and Williams %R at index 12; RSI receives the
				// index and decides itself.
				if (barIndex>24) {
					indicatorRenderer.drawStochLines(canvas, currentBar, position, previousBar, previousBarX, indicatorMin, valueScale, linePaint);
				}
				break;
			case 4: // RSI
				indicatorRenderer.drawRsiLines(canvas, currentBar, position, previousBar, previousBarX, barIndex, indicatorMin, valueScale, linePaint);
				break;
			case 5: // Williams %R
				if (barIndex>11) {
					indicatorRenderer.drawWilliamsRLine(canvas, currentBar, position, previousBar, previousBarX, indicatorMin, valueScale, linePaint);
				}
				break;
		}		
	}

	private void onScroll(MotionEvent e) {
		moveX = e.getX();
		// Measured from downX, which only moves after an applied step, so small moves add up until
		// they pass 20 px.
		moveDelta = moveX-downX;
		// ignore moves smaller than 20 px
		if (moveDelta<20 && moveDelta>-20) {
			return;
		} else {
			// Integer division, e.g. a 85 px drag with moveProportion 20 moves 4 bars; dragging
			// right gives a positive count and lowers currentIndex toward older bars.
			int barsMoved=(int) moveDelta/moveProportion;
			currentIndex-=barsMoved;
			// Dragging left past the newest bar turns the overshoot into blank space, e.g. 100
			// bars and index 103 adds 3 to scrollOffset, only while scrollOffset < visibleCount -
			// 10.
			if (barsMoved<=0){
				if (currentIndex>dataList.size()-1) {
					//change data move left
					if(scrollOffset<visibleCount-10)
					{
						scrollOffset+=currentIndex-dataList.size();
					}
					currentIndex=dataList.size()-1;
				}
			}else{
				// Near the oldest bars the index is pinned to 5 and the method returns without
				// moving downX, so the same drag keeps counting from its start.
				if (currentIndex<6) {
					// With 5 bars or fewer, a right drag only removes one blank slot and keeps the
					// newest bar at the right edge.
					if(dataList.size()<=5)
					{
						if(scrollOffset>0){
							scrollOffset--;
						}
						currentIndex=dataList.size()-1;
						return;//Limit the minimum items ,So you can not drag
					}
					//change data,move right
					currentIndex=5;
					return;
				} else if(scrollOffset>0){
					scrollOffset = (scrollOffset-barsMoved)<0?0:(scrollOffset-barsMoved);
					currentIndex=dataList.size()-1;
				}else{
					//moving  currentIndex <=dataList.size()-1
					currentIndex=(currentIndex>=0)?currentIndex:5;
				}
			}
			// Later deltas are measured from this point.
			downX = moveX;
		}
	}

	private void initPaints() {
		gridPaint=new Paint();
		textPaint=new Paint();
		linePaint=new Paint();
		infoPaint=new Paint();
		axisPaint=new Paint();
		accentPaint=new Paint();
		upPaint=new Paint();
		upFillPaint=new Paint();
		downPaint=new Paint();
		downFillPaint=new Paint();
		
		// Dashes of 5 px on and 5 px off, used for the grid lines.
		dashEffect = new DashPathEffect(new float[]{5,5,5,5}, 1);
		
		accentPaint.setColor(Color.rgb(119, 188, 255));

		// Stroke width for indicator and MA lines comes from a resource and must be an integer.
		int stroke = Integer.valueOf(getContext().getString(R.string.chart_MA_broder));
		linePaint.setStrokeWidth(stroke);

		// The up and down paints get their colours later in applyColorScheme.
		gridPaint.setColor(Color.rgb(48, 52, 58)); 
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setPathEffect(dashEffect);

		textPaint.setAntiAlias(true);
		textSize = Integer.valueOf(getContext().getString(R.string.chart_text_size));
		textPaint.setTextSize(textSize);
		infoPaint.setTextSize(textSize);
		infoPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	private void drawGrid(Canvas canvas) {
		// prices
		priceScale = (float) ((maxPrice-minPrice)/(priceHeight-30));
		valueScale = (float) ((indicatorMax-indicatorMin)/volumeHeight);

		// draw vertical grid lines 
		long time = 0;
		// Vertical lines start one bar width left of the right edge and step left by barStep px.
		int position = chartWidth-PriceBar.barWidth;
		// The label offset starts at scrollOffset and falls by barScale per line, so labels over
		// the blank space are extrapolated by timeAt.
		int barOffset=scrollOffset;
		textPaint.setColor(Color.rgb(103, 106, 111));
		while (position>0) {
			path = new Path();
			path.moveTo(position, 0);
			path.lineTo(position, priceHeight);
			canvas.drawPath(path, gridPaint);

			path.moveTo(position, priceHeight+timeAxisHeight);
			path.lineTo(position, chartBottomY);
			canvas.drawPath(path, gridPaint);
			path = null;

			time=timeAt(barOffset);

			// Bars of up to 240 minutes show HH:mm; longer bars show MM/dd.
			if (minutesPerBar<=240) {
				canvas.drawText(timeFormat.format(time), position-timeMargin, priceHeight+17, textPaint); 
			} else {
				canvas.drawText(dateFormat.format(time), position-timeMargin, priceHeight+17 , textPaint);
			}

			position -= barStep;
			barOffset-=barScale;
		}

		gridPriceStep = (float) ((maxPrice-minPrice)/gridLineCount);
		double price = maxPrice;
		// draw horizontal grid lines 
		for (int y=topPadding; y<priceHeight-topPadding; y+= gridPriceStep/priceScale) {
			path = new Path();
			path.moveTo(0, y);
			path.lineTo(chartWidth, y);
			canvas.drawPath(path, gridPaint);
			path = null;

			// Labels count down from maxPrice by gridPriceStep, one per line.
			canvas.drawText(NumberFormatUtil.formatDecimal(price, digits), chartWidth+4, y+4, textPaint); 
			price-=gridPriceStep;
		}

		// Drawn before axisPaint turns black, so its lines keep the dashed grid paint.
		drawIndicatorAxis(canvas);
		axisPaint.setColor(Color.BLACK);

		//draw borders
		canvas.drawLine(0, priceHeight, chartWidth, priceHeight, axisPaint);
		canvas.drawLine(0, 1, chartWidth, 1,axisPaint);
		
		canvas.drawLine(chartWidth, 0, chartWidth, priceHeight,axisPaint);
		canvas.drawLine(1, 0, 1, priceHeight,axisPaint);
		canvas.drawLine(0, chartBottomY, chartWidth, chartBottomY,axisPaint);
		canvas.drawLine(0, priceHeight+timeAxisHeight, chartWidth, priceHeight+timeAxisHeight,axisPaint);
		canvas.drawLine(chartWidth, chartBottomY-volumeHeight, chartWidth, chartBottomY,axisPaint); 
		canvas.drawLine(1, chartBottomY-volumeHeight, 1, chartBottomY,axisPaint); 
	}

	private void drawMaLegend(Canvas canvas, PriceBar price) {
		// The MA row sits beside the menu icon; the indicator row sits 20 px into the lower panel.
		if(showMa){
			String ma5 = "MA5:" + priceFormat.format(price.getMa5());
			String ma10 = " MA10:" + priceFormat.format(price.getMa10());
			String ma20 = " MA20:" + priceFormat.format(price.getMa20());
			String ma14 = " MA14:" + priceFormat.format(price.getMa14());
			
			infoPaint.setColor(Color.YELLOW);
			canvas.drawText(ma5, menuWidth+20, menuHeight/3 + 15, infoPaint);
			infoPaint.setColor(Color.WHITE);
			canvas.drawText(ma10, menuWidth+20 + infoPaint.measureText(ma5), menuHeight/3 + 15, infoPaint);
			infoPaint.setColor(Color.RED);
			canvas.drawText(ma20, menuWidth+20 + infoPaint.measureText(ma5+ma10), menuHeight/3 + 15, infoPaint);
			infoPaint.setColor(Color.GREEN);
			canvas.drawText(ma14, menuWidth+20 + infoPaint.measureText(ma5+ma10+ma20), menuHeight/3 + 15, infoPaint);
		}
		
		// All indicator values come from the bar passed in, which onDraw takes from the newest
		// bar.
		switch (indicatorType) {
		case 1: // volume
			infoPaint.setColor(Color.LTGRAY);			
			canvas.drawText("VOLUME: "+priceFormat.format(price.getVolume()), 10, priceHeight+timeAxisHeight+20, infoPaint);
			break;
		case 2: // macd
			String dif = "DIF:" + priceFormat.format(price.getMacd());
			String dea = "  DEA:" + priceFormat.format(price.getMacdSignal());
			String macd = "  MACD:" + priceFormat.format(price.getMacdHistogram());
			infoPaint.setColor(Color.LTGRAY);
			canvas.drawText(dif, 10, priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.YELLOW);
			canvas.drawText(dea, 10 + infoPaint.measureText(dif), priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.RED);
			canvas.drawText(macd, 10 + infoPaint.measureText(dif+dea), priceHeight+timeAxisHeight+20, infoPaint);
			break;
		case 3: // Stochastic
			String k = "K:"+priceFormat.format(price.getStochK());
			String d = "  D:"+priceFormat.format(price.getStochD());
			String j = "  J:"+priceFormat.format(price.getStochJ());
			infoPaint.setColor(Color.WHITE);
			canvas.drawText(k, 10, priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.MAGENTA);
			canvas.drawText(d, 10 + infoPaint.measureText(k), priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.GREEN);
			canvas.drawText(j, 10 + infoPaint.measureText(k+d), priceHeight+timeAxisHeight+20, infoPaint);
			break;
		case 4: // RSI
			String rsi6 = "RSI6:"+priceFormat.format(price.getRsi6());
			String rsi12 = "  RSI12:"+priceFormat.format(price.getRsi12());
			String rsi24 = "  RSI24:"+priceFormat.format(price.getRsi24());
			infoPaint.setColor(Color.WHITE);
			canvas.drawText(rsi6, 10, priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.MAGENTA);
			canvas.drawText(rsi12, 10 + infoPaint.measureText(rsi6), priceHeight+timeAxisHeight+20, infoPaint);
			infoPaint.setColor(Color.GREEN);
			canvas.drawText(rsi24, 10 + infoPaint.measureText(rsi6+rsi12), priceHeight+timeAxisHeight+20, infoPaint);
			break;
		case 5: // Williams %R
			String wr = "WR10:"+priceFormat.format(price.getWilliamsR());
			infoPaint.setColor(Color.WHITE);
			canvas.drawText(wr, 10, priceHeight+timeAxisHeight+20, infoPaint);
			break;
		}
	}
	
	private void onPinchZoom(MotionEvent e) {
		try{
			// Fewer than two pointers makes getX(1) throw; the catch keeps the previous distance.
			pinchDistance = e.getX(0)-e.getX(1);
			if (pinchDistance<0) {
				pinchDistance *= -1f;
			}	
		}catch(IllegalArgumentException iae)
		{
			iae.printStackTrace();
		}

		// Changes under 15 px return without updating lastPinchDistance, so a slow pinch adds up
		// until it passes the threshold.
		if ((pinchDistance-lastPinchDistance>-15 && pinchDistance-lastPinchDistance<15)) {
			// ignore moves of less than 15 pixels
			return;
		} else if (lastPinchDistance>pinchDistance && PriceBar.barWidth>0 && barGap>0) { // zoom out
			if (PriceBar.barWidth == 1) {
				barGap = 0;
				barScale=barScale*2;
			}else{
				barScale++;
			}
			// Scrolling gets faster as the chart zooms out, down to 10 px per bar.
			if(moveProportion>10)
			{
				moveProportion--;
			}else if(moveProportion==10&&savedBarScale==0){
				savedBarScale=barScale;
			}
		} else if (lastPinchDistance<pinchDistance && barScale>minBarScale) { // zoom in
			if (barGap==0) {
				barGap = 1;
				moveProportion=10;
				barScale=barScale/2;
			}else{
				barScale--;
			}
			// Blank space to the right of the newest bar is dropped on zoom in.
			if(!dataList.isEmpty()&&maxMillisecond>((PriceBar)dataList.get(dataList.size()-1)).getTime()){
				this.scrollOffset=0;
			}
			
			// Scroll speed is only slowed again once barScale falls below the value saved when
			// moveProportion hit 10.
			if(savedBarScale!=0){
				if(barScale<savedBarScale)
				{
					moveProportion++;
				}	
			}
		}
		lastPinchDistance=pinchDistance;
	}
	
	private void updateLayout() {
		initPending = false;
		// Sizes the price-label column from the newest close with commas removed, e.g. "12345.678"
		// has 9 characters, minus 2 gives 7, so 7*textSize px; 7 characters or fewer are used as
		// they are.
		String lastPrice=NumberFormatUtil.formatDecimal(((PriceBar)dataList.get(dataList.size()-1)).getClose(),digits);
		lastPrice=lastPrice.replaceAll(",", "");
		int marksMax=lastPrice.length();
		int actualDigit=5;
		if(marksMax-2>actualDigit)
		{
			marksMax=marksMax-2;
		}
		int markPaddingWidth=marksMax*textSize;
		
		// The plotting area is the width published by ProductDetailsActivity minus that label
		// column.
		chartWidth = ProductDetailsActivity.chartViewWidth-markPaddingWidth;
		priceFormat.setMinimumFractionDigits(digits);
		priceFormat.setMaximumFractionDigits(digits);
		
		timeMargin = Integer.parseInt(getContext().getString(R.string.chart_time_margin));
		
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Font height plus 10 px for the time-label band.
		timeAxisHeight = (int) (Math.ceil(fm.descent - fm.top)+10);
		
		// E.g. a view height of 625 gives chartBottomY 600, priceHeight 400, and volumeHeight 200
		// minus timeAxisHeight.
		chartBottomY = ProductDetailsActivity.chartViewHeight-25;
		priceHeight = chartBottomY*2/3;
		volumeHeight = chartBottomY-priceHeight-timeAxisHeight;
		// Each reinit returns to the newest bar, default zoom and no blank space; barGap and
		// moveProportion keep their values.
		currentIndex = dataList.size()-1;
		barScale=5;
		scrollOffset=0;
		//lines of buy and sell
		showExtraLines = settings.isShowBuySellPrice();
		//ma lines
		showMa= settings.isShowMA();
		//color scheme
		colorScheme = settings.getChartStyle();
		applyColorScheme();
	}

	private void drawIndicatorAxis(Canvas canvas) {
		switch (indicatorType) {
			case 1: // volume
			case 3: // Stochastic
			case 4: // RSI
			case 5: // Williams %R
				path = new Path();
				// The midline sits halfway up the lower panel, labelled with the mean of the
				// indicator range.
				int ystep = volumeHeight/2;
				int volumePos = chartBottomY - ystep;
				
				path.moveTo(0, volumePos);
				path.lineTo(chartWidth, volumePos);
				canvas.drawPath(path, gridPaint);
				path = null;
				String volPeak = priceFormat.format((indicatorMax+indicatorMin)/2d);
				canvas.drawText(volPeak, chartWidth+4, volumePos+4, textPaint);
				break;
	
			case 2: // macd
				path = new Path();
				// Pixels from the panel bottom up to value 0, e.g. range -2..2 over 100 px gives
				// valueScale 0.04 and 50 px, the middle.
				double macdZeroY = 0-(indicatorMin/valueScale);
				// priceHeight+timeAxisHeight is the top of the lower panel, which equals
				// chartBottomY-volumeHeight.
				float macdZeroPos = priceHeight+timeAxisHeight+(float)((double)volumeHeight-macdZeroY);
				path.moveTo(0, macdZeroPos);
				path.lineTo(chartWidth, macdZeroPos);
				canvas.drawPath(path, gridPaint);
				path = null;
				canvas.drawText("0.00", chartWidth+4, macdZeroPos+4, textPaint);
				break;
		}
		// Minimum and maximum labels at the bottom and top of the lower panel.
		canvas.drawText(priceFormat.format(indicatorMin), chartWidth+4, chartBottomY, textPaint);
		canvas.drawText(priceFormat.format(indicatorMax), chartWidth+4, chartBottomY-volumeHeight+8, textPaint); // top of graph
	}
	
	private void onCrosshairMove(MotionEvent e) {
		moveX = e.getX();
		// downX is not updated in this mode, so the crosshair follows the finger only while it is
		// at least 20 px from where the touch began.
		moveDelta = moveX-downX;
		// ignore smaller moves
		if (moveDelta<20 && moveDelta>-20) {
			return;
		} else {
			crosshairX=e.getX();
			crosshairY=e.getY();
			
			// Clamps keep the crosshair 20 px inside the plotting width and the price panel.
			if (crosshairX < crosshairMargin*5 )
			{
				crosshairX=crosshairMargin*5;
			}
			if (crosshairX > chartWidth-crosshairMargin*5 )
			{
				crosshairX=chartWidth-crosshairMargin*5;
			}
			if (crosshairY < crosshairMargin*5 )
			{
				crosshairY=crosshairMargin*5;
			}
			if (crosshairY > priceHeight-crosshairMargin*5 )
			{
				crosshairY=priceHeight-crosshairMargin*5;
			}
		}
	}
	
	private void applyColorScheme() {
		// Colour schemes 1 to 5; any other value leaves the four paints as they are.
		switch (colorScheme ) {
			case 1:
				upFillPaint.setColor(Color.rgb(255, 51, 153));
				upPaint.setColor(Color.rgb(255, 51, 153));
				downFillPaint.setColor(Color.rgb(0, 102, 255));
				downPaint.setColor(Color.rgb(0, 102, 255));
				break;
	
			case 2:
				upFillPaint.setColor(Color.BLACK);
				upPaint.setColor(Color.rgb(204, 0, 0));
				downFillPaint.setColor(Color.rgb(0, 204, 0));
				downPaint.setColor(Color.rgb(0, 204, 0));
				break;
			case 3:
				upFillPaint.setColor(Color.rgb(165, 0, 33));
				upPaint.setColor(Color.rgb(165, 0, 33));
				downFillPaint.setColor(Color.BLACK);
				downPaint.setColor(Color.rgb(165, 0, 33));
				break;
			case 4:
				upFillPaint.setColor(Color.WHITE);
				upPaint.setColor(Color.rgb(0, 128, 0));
				downFillPaint.setColor(Color.BLACK);
				downPaint.setColor(Color.rgb(0, 128, 0));
				break;
			case 5:
				upFillPaint.setColor(Color.WHITE);
				upPaint.setColor(Color.YELLOW);
				downFillPaint.setColor(Color.BLACK);
				downPaint.setColor(Color.YELLOW);
				break;
		}
	}
	
	private void drawCandles(Canvas canvas) {
		PriceBar barBeforeSelected = new PriceBar();
		// Starting x; each bar first moves it left by one slot, e.g. chartWidth 600, width 19, gap
		// 1 and no offset put the newest drawn bar at 581.
		int position = chartWidth+barGap-scrollOffset*(PriceBar.barWidth+barGap);
		PriceBar selectedBar = null;
		int num=0;
	    // A local copy, so walking left does not move the field.
	    int currentIndex = this.currentIndex;
		// Draws at most visibleCount bars, from currentIndex toward index 0.
		while(num<visibleCount&&currentIndex>=0&&currentIndex<dataList.size()) // start at right side of chart
		{	
			position -= PriceBar.barWidth+barGap;
			int previousBarX = position-PriceBar.barWidth-barGap;
			
			// The oldest bar has no previous bar, so the renderers receive null.
			PriceBar previousBar = currentIndex==0?null:(PriceBar) dataList.get(currentIndex-1);
			
			PriceBar currentBar = (PriceBar) dataList.get(currentIndex);
			
			drawIndicator(canvas, currentBar, position, previousBar, previousBarX, currentIndex);
			drawCandle(canvas, currentBar, position);
			// A bar is selected when the crosshair lies within one bar width to its left or half a
			// width to its right; crosshairX then snaps to its centre, and a later, older match
			// overrides it.
			if(showCrosshair&&crosshairX<(currentBar.getBarWidth()/2+position)&&crosshairX>(position-currentBar.getBarWidth()))
			{
				barBeforeSelected = currentIndex==0?barBeforeSelected:(PriceBar) dataList.get(currentIndex-1);
				crosshairX=position;
				selectedBar = currentBar;
			}
			num++;
			currentIndex--;
		}
		// With no selection, or index 0 selected, the previous bar is an empty PriceBar.
		drawInfoBox(canvas,selectedBar,barBeforeSelected.getClose()); // only shown when the crosshair selects a bar
		drawIndicatorOverlays(canvas); // draw any on-chart indicators, e.g. moving averages
	}

	private void updateIndicatorValues() {
		// Must run after visibleCount is set and before drawGrid, which derives the scales from
		// these ranges.
		updateMaxMillisecond();
		maxPrice = getMaxPrice();
		minPrice = getMinPrice();
		if (maxPrice == minPrice) { // a flat range has no scale: open it by one price step each way
			maxPrice += NumberFormatUtil.decimalStep(digits);
			minPrice -= NumberFormatUtil.decimalStep(digits);
		}
		// Types outside 1 to 5 keep the previous indicator range.
		switch (indicatorType) {
			case 2: // macd
				indicatorMax = IndicatorCalculator.maxMacd(dataList,currentIndex, visibleCount,scrollOffset);
				indicatorMin = IndicatorCalculator.minMacd(dataList,currentIndex, visibleCount,scrollOffset);
				break;
			case 1: // volume
				indicatorMax = IndicatorCalculator.maxVolume(dataList,currentIndex, visibleCount,scrollOffset);
				indicatorMin = 0;
				break;
			case 3: // Stochastic
				indicatorMax = IndicatorCalculator.maxStochastic(dataList,currentIndex, visibleCount,scrollOffset);
				indicatorMin = IndicatorCalculator.minStochastic(dataList,currentIndex, visibleCount,scrollOffset);
				break;
			case 4: // Relative Strength Index (RSI)
				indicatorMax = IndicatorCalculator.maxRsi(dataList,currentIndex, visibleCount,scrollOffset);
				indicatorMin = IndicatorCalculator.minRsi(dataList,currentIndex, visibleCount,scrollOffset);
				break;
			case 5: // Williams %R
				indicatorMax = IndicatorCalculator.maxWilliamsR(dataList,currentIndex, visibleCount,scrollOffset);
				indicatorMin = IndicatorCalculator.minWilliamsR(dataList,currentIndex, visibleCount,scrollOffset);
				break;
		}
	}

	private void drawIndicatorOverlays(Canvas canvas) {
		// Repeats the x walk of drawCandles so the overlay lines align with the candles.
		int position = chartWidth+barGap-scrollOffset*(PriceBar.barWidth+barGap);
		int currentBarIndex = currentIndex;
		int num=0;
		if (showMa||indicatorType==2)// for MA,Macd
		{
			while(num<visibleCount&&currentBarIndex>=0&&currentBarIndex<dataList.size()) // start at right side of chart
			{	
				position -= (PriceBar.barWidth+barGap);
				int previousBarX = position-PriceBar.barWidth-barGap;
				
				if(showMa)
				{
					//ma only drawn from index 5 on
					if(currentBarIndex>4)
					{
						indicatorRenderer.drawMovingAverages(canvas, ((PriceBar)dataList.get(currentBarIndex)), position, ((PriceBar)dataList.get(currentBarIndex-1)), previousBarX, topPadding, minPrice, priceScale, linePaint);
					}
				}
			    // MACD lines start at index 27 and join each bar to the one before it.
			    if (indicatorType==2&&currentBarIndex>26) {// macd
			    	indicatorRenderer.drawMacdLines(canvas, ((PriceBar)dataList.get(currentBarIndex)), position, ((PriceBar)dataList.get(currentBarIndex-1)), previousBarX, indicatorMin, valueScale, linePaint);
				}
				
				num++;
				currentBarIndex--;
			}
		}
	}

	private void updateMaxMillisecond() {
		Calendar cal = Calendar.getInstance();
		
		// Out-of-range indices keep the previous value, which is static and shared.
		if (currentIndex <= dataList.size()-1 && currentIndex>=0) 
		{
			cal.setTime(new Date(((PriceBar)dataList.get(currentIndex)).getTime()));
			maxMillisecond=((PriceBar)dataList.get(currentIndex)).getTime()+DateUtils.MINUTE_IN_MILLIS*minutesPerBar*scrollOffset;
		}
	}

	/** 
	 * get the max price of the currently visible items on chart
	 */
	private double getMaxPrice() {
		double maxVal = -99999999; // very low max to ensure price will always exceed this
		int currentBarIndex=this.currentIndex;
		int num=0;
		// Scans visibleCount - scrollOffset + 2 slots leftward from currentIndex, e.g. 30 and 5
		// give 27 bars, skipping indices outside the list.
		while(num< visibleCount-scrollOffset+2)
		{
			if (currentBarIndex<dataList.size() && currentBarIndex>=0) 
			{
				if (maxVal < ((PriceBar)dataList.get(currentBarIndex)).getHigh()) {
					maxVal = ((PriceBar)dataList.get(currentBarIndex)).getHigh();
				}
			}
			
			currentBarIndex--;
			num++;
		}
		// Returns the sentinel when no scanned index is inside the list.
		return maxVal;
	}

	/** 
	 * get the min price of the currently visible items on chart
	 */
	private double getMinPrice() {
		double minVal = 99999999; // very high to ensure price will always be less than this
		int currentBarIndex=this.currentIndex;
		int num=0;
		// Uses the same window as getMaxPrice, so both bounds cover the same bars.
		while(num< visibleCount-scrollOffset+2)
		{
			if (currentBarIndex<dataList.size() && currentBarIndex>=0) 
			{
				if (minVal > ((PriceBar)dataList.get(currentBarIndex)).getLow()) {
					minVal = ((PriceBar)dataList.get(currentBarIndex)).getLow();
				}
			}
			
			currentBarIndex--;
			num++;
		}
		return minVal;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//fetch data
		dataList = ProductDetailsActivity.instance.getBars();

		// Without data the view stays blank.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}else {
			if (initPending) { // lay out the chart on the first draw after a reinit request
				updateLayout();
				
				// The renderer is built once, with the first layout's chartBottomY and
				// timeAxisHeight; later reinits keep it.
				if (indicatorRenderer==null) {
					indicatorRenderer = new ChartRenderer(chartBottomY, timeAxisHeight);
				}
			}
			
			if(!touching&&scrollToEnd)
			{
				//scroll view needs scroll to end
				currentIndex= dataList.size()-1;
				scrollToEnd=false;
			}
			// Forced odd so a candle has a centre pixel for its wick, e.g. 20 becomes 19.
			PriceBar.barWidth = chartWidth/gridDivisor/barScale;
			if(PriceBar.barWidth%2==0)
			{
				PriceBar.barWidth--;
			}
			// Whole slots of width plus gap that fit in the plotting area.
			visibleCount = chartWidth / (PriceBar.barWidth+barGap);
			// One grid column spans barScale slots, e.g. 5*(19+1) = 100 px.
			barStep = (barScale*PriceBar.barWidth)+(barGap*barScale);

			updateIndicatorValues();
			drawGrid(canvas);

			// Requests older data when fewer than visibleCount bars remain to the left and at
			// least 300 are loaded; setHandler must have been called, and this view only sets the
			// loading flag.
			if(currentIndex<visibleCount&&!ProductDetailsActivity.loading&& dataList.size()>=300)
			{
				//notify the main activity to load more result
				ProductDetailsActivity.loading = true;
				handler.sendEmptyMessage(4);
			}
			
			drawCandles(canvas);
			// The last-price lines always use the newest bar, whatever the scroll position.
			drawLastPriceLines(canvas, ((PriceBar) dataList.get( dataList.size()-1)));

			//draw crosshair
			drawCrosshair(canvas);

			//draw menu
			canvas.drawBitmap(menuIcon, 10, 10, null);
			
			// Drops the reference until the next draw or move event fetches the list again.
			dataList=null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			downX = e.getX();
			downY = e.getY();
			// start moving the crosshair when touching near its centre
			if(downX<(crosshairX+crosshairMargin*8)&&downX>(crosshairX-crosshairMargin*8)
					&&downY<(crosshairY+crosshairMargin*8)&&downY>(crosshairY-crosshairMargin*8)&&showCrosshair)
			{
				touchMode=3;
			}else{
				touchMode=1;
			}
			break;

		// A second finger switches to pinch mode and records the starting finger distance.
		case (MotionEvent.ACTION_POINTER_2_DOWN):
			touchMode=2;
			try{
				lastPinchDistance = e.getX(0)-e.getX(1);
				if (lastPinchDistance<0) {
					lastPinchDistance *= -1f;
				}	
			}catch(IllegalArgumentException iae)
			{
				iae.printStackTrace();
			}
			
			break;

		case (MotionEvent.ACTION_MOVE):
			// Refetched because onDraw nulls the list after every frame.
			dataList = ProductDetailsActivity.instance.getBars();

			if(dataList!=null){
				if(touchMode==1)
				{
					onScroll(e);
				}else if(touchMode==2){
					onPinchZoom(e);				
				}else if(touchMode==3){
					onCrosshairMove(e);
				}
				touching = true;
				postInvalidate();
			}
			
			break;

		case MotionEvent.ACTION_UP:
			// Two ACTION_UP events within 200 ms toggle the crosshair.
			if(System.currentTimeMillis()-lastTapTime<200) // double tap
			{
				showCrosshair=!showCrosshair;			
			}
			lastTapTime = System.currentTimeMillis();
			// fall through
		case MotionEvent.ACTION_POINTER_2_UP:
			touchMode=0;
			touching = false;
			postInvalidate();
			
			//chartInfoActivity
			if(e.getX()>10&& e.getX()<menuWidth+10 && e.getY()>10&&e.getY()<menuHeight+10
			&&downX>10&& downX<menuWidth+10 && downY>10&&downY<menuHeight+10)
			{
				Intent intent = new Intent(this.context, ChartInfoActivity.class);
				this.context.startActivity(intent);
			}
			
			break;
		}

		return true; // return true to indicate touch event handled
	}

	public void setDigits(int digit) {
		// Read by every formatted label each draw; priceFormat picks it up only on the next
		// updateLayout.
		this.digits=digit;
	}

	public void setHandler(Handler h) {
		handler=h;
	}

	public void setIndicator(int type) {
		// The new range is computed on the next draw.
		indicatorType=type;
		postInvalidate();
	}
	
	public void shiftLastBarIndex(int offset) {
		// Not clamped; when the result is outside the list, drawCandles draws no bars until
		// scrolling or scrollToEnd brings it back.
		currentIndex+=offset;
	}
	
}
