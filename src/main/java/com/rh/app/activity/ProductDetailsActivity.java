/*
 * Shows one product's live quote header and candlestick chart with indicators. onCreate reads the
 * product and its last bar from the Intent, fills the header, wires the period and indicator
 * buttons, registers the handler with MainActivity.tickReceiver and starts loadTask on a
 * background thread, and requestHistory with parseBars turns server rows into PriceBar objects.
 * Live ticks come in through applyQuote, which merges each tick into the newest bar or appends a
 * new one in updateLastBar, recomputes that bar's indicators and redraws. updateBarFromJson
 * replaces a whole bar and recomputes all indicators. periodIndex decides bar length, time
 * alignment and which server entry is used, and onDestroy unregisters the handler and clears
 * instance and symbol.
 */
package com.rh.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.chart.Chart;
import com.rh.app.chart.IndicatorCalculator;
import com.rh.app.chart.PriceBar;
import com.rh.app.chart.TickRecord;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.MyRequest;
import com.rh.app.model.Product;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends BaseActivity
{
    public static int chartViewHeight;
    /**
     * Set true by startLoading and back to false by onHistoryLoaded.
     */
    public static boolean loading = false;
    public static String symbol = null;
    public static int digits;
    public static float spread;
    public static ProductDetailsActivity instance;
    private ImageButton backButton;
    private TextView titleView;
    Product product;
    PriceBar lastBar;
    private RelativeLayout container;
    private TextView nameView;
    private TextView timeView;
    private TextView askView;
    private TextView bidView;
    private TextView lowView;
    private TextView highView;
    private TextView buyMarketView;
    private TextView sellMarketView;
    private TextView setupLimitView;
    Chart chart;
    ProgressBar progressBar;
    RadioButton[] periodButtons;
    private RadioButton[] indicatorButtons;
    /**
     * One-based period code: periodSteps is indexed by it directly, periodNames and periodMinutes
     * by it minus one.
     */
    int periodIndex = 1;
    int checkedButtonIndex = 0;
    /**
     * The code treats the last element as the bar currently being built; it stays null until
     * history has been assigned.
     */
    List bars = null;
    int visibleCount = 300;
    int pageSize = 200;
    public static int chartViewWidth;
    /**
     * Zeros appended to the displayed prices, set in readIntent from the product's digit count.
     */
    private String suffix = "";
    private SimpleDateFormat timeFormat = null;
    private Calendar calendar = null;
    private SettingsStore periodConfig;
    private String periodNames[] = { "m1", "m5", "m15", "m30", "H1", "H4", "D1", "W1", "MN1" };
    /**
     * Indexed by period code, so slot 0 is never read for codes 1 to 9; entries are minute steps
     * for codes 1 to 4 and hour steps for codes 5 and 6, used only by alignCalendar.
     */
    private int periodSteps[] = { 0, 1, 5, 15, 30, 1, 4, 1, 1, 1 };
    /**
     * Bar length in minutes per code minus one, e.g. code 6 (H4) gives 240; copied into
     * Chart.minutesPerBar.
     */
    int[] periodMinutes = { 1, 5, 15, 30, 60, 240, 1440, 10080, 43200 };
    Handler handler = null;
    Runnable loadTask = new ProductDetailsInitThread(this);

    /**
     * Builds a bar from one history row, with "date" read as epoch milliseconds. The period flag
     * is 2 when open is above close, else 1, including equal prices. startDate and endDate both
     * get the row time, and updateBarFromJson relies on endDate to match bars.
     */
    private PriceBar parseBar(JSONObject json) throws JSONException
    {
        PriceBar bar = new PriceBar();

        bar.setTime(json.getLong("date"));
        bar.setOpen(json.getDouble("open"));
        bar.setHigh(json.getDouble("high"));
        bar.setLow(json.getDouble("low"));
        bar.setClose(json.getDouble("close"));
        bar.addVolume(json.getDouble("volume"));
        if (bar.getOpen() > bar.getClose()) {
            bar.setPeriod(2);
        } else {
            bar.setPeriod(1);
        }
        bar.startDate.setTime(new Date(bar.getTime()));
        bar.endDate.setTime(new Date(bar.getTime()));

        return bar;
    }

    // Aligns the timestamp to the start of the bar for the current period.
    private Calendar alignCalendar(long timestamp)
    {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(new Date(timestamp));
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);
        // Codes 1 to 4 truncate minutes to the step, e.g. code 3 at 10:37 gives 10:30; codes 5 and
        // 6 truncate hours, e.g. code 6 at 14:20 gives 12:00; codes 7 and up go to midnight, then
        // code 8 moves to Monday of the same calendar week and code 9 to the first of the month.
        if (periodIndex < 5) {
            int i = localCalendar.get(Calendar.MINUTE);
            localCalendar.set(Calendar.MINUTE, i - i % periodSteps[periodIndex]);
        }
        int j;
        if ((periodIndex < 7) && (periodIndex > 4)) {
            localCalendar.set(Calendar.MINUTE, 0);
            j = localCalendar.get(Calendar.HOUR_OF_DAY);
            localCalendar.set(Calendar.HOUR_OF_DAY, j - j % periodSteps[periodIndex]);
        }
        if (periodIndex >= 7) {
            localCalendar.set(Calendar.MINUTE, 0);
            localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (periodIndex == 8) {
            localCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        if (periodIndex == 9) {
            localCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return localCalendar;
    }

    /**
     * Asks the server for customerReadHistoricalData with the login user name and password.
     * dateStart is always sent as null, and a dateEnd of 0 is sent as null. Returns null when
     * there is no reply or the reply code is not 0, otherwise the parsed bars.
     */
    final List requestHistory(String symbol, int periodType, int numberOfRows, long dateEnd) throws JSONException {
        Map localHashMap = new HashMap();
        localHashMap.put("symbol", symbol);
        localHashMap.put("periodType", Integer.valueOf(periodType));
        localHashMap.put("numberOfRows", Integer.valueOf(numberOfRows));
        localHashMap.put("dateStart", null);
        localHashMap.put("dateEnd", dateEnd == 0L ? null : Long.valueOf(dateEnd));

        String content = MainActivity.instance.connectionManager.sendRequest(
                new MyRequest("customerReadHistoricalData", localHashMap, MainActivity.loginRequest.getUserName())
                , MainActivity.loginRequest.getPassword());

        if (content == null) {
            return null;
        }

        JSONObject json = new JSONObject(content);
        if (json.getInt("code") != 0) {
            return null;
        }
        return parseBars(content);
    }

    /**
     * The header shows the bar's startDate as last-update time, and the two prices are close minus
     * spread and close plus spread, each followed by suffix.
     */
    private void updateQuoteViews(PriceBar bar)
    {
        this.timeView.setText("最后更新: " + this.timeFormat.format(bar.startDate.getTime()));

        // The product_size resource must hold an integer, or parseInt throws.
        int textSize = Integer.parseInt(getString(R.string.product_size));
        SpannableString ask = new SpannableString(
                NumberFormatUtil.formatDecimal(Double.valueOf(bar.getClose() - product.getSpread()), digits) + suffix);

        // Enlarges and bolds the two characters just before the last one, e.g. "1.23456"
        // highlights "45"; strings of three characters or fewer stay plain.
        if (ask.length() > 3) {
            ask.setSpan(new AbsoluteSizeSpan(textSize, true), ask.length() - 3, ask.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ask.setSpan(new StyleSpan(Typeface.BOLD), ask.length() - 3, ask.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        askView.setText(ask);
        SpannableString bid = new SpannableString(
                NumberFormatUtil.formatDecimal(bar.getClose() + product.getSpread(), digits) + suffix);

        if (bid.length() > 3) {
            bid.setSpan(new AbsoluteSizeSpan(textSize, true), bid.length() - 3, bid.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bid.setSpan(new StyleSpan(Typeface.BOLD), bid.length() - 3, bid.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bidView.setText(bid);

        lowView.setText("L:" + NumberFormatUtil.formatDecimal(bar.getLow(), digits));
        highView.setText("H:" + NumberFormatUtil.formatDecimal(bar.getHigh(), digits));
    }

    /**
     * Skips the tick until history exists, but always requests a chart redraw.
     */
    void applyQuote(TickRecord tick) {
        if ((bars != null) && (bars.size() > 0)) {
            updateLastBar(tick);
            updateQuoteViews((PriceBar)bars.get(bars.size() - 1));
            // Replaces the grey background that readIntent sets with
            // ProductListFragment.priceBackground.
            askView.setBackgroundResource(ProductListFragment.priceBackground);
            bidView.setBackgroundResource(ProductListFragment.priceBackground);
        }
        this.chart.postInvalidate();
    }

    /**
     * With last true only the newest bar is recomputed; with false each indicator is rebuilt over
     * its whole valid index range.
     */
    void recalcIndicators(boolean last)
    {
        int l = bars.size();

        // Moving-average lengths passed to computeMovingAverages.
        int[] tl = { 5, 10, 14, 20 };

        if (last) {
            IndicatorCalculator.computeMovingAverages((PriceBar)bars.get(l - 1), l - 1, bars, tl);
        } else {
            // The full pass starts at index 4, the first bar with four earlier bars.
            for (int i = 4; i < l; i++) {
                IndicatorCalculator.computeMovingAverages((PriceBar)bars.get(i), i, bars, tl);
            }
        }

        int j;
        if (last) {
            // The break makes this loop run at most once, for the newest bar, and only when its
            // index is above 26; e.g. with 27 bars the newest index is 26, so MACD is skipped.
            for (j = bars.size() - 1; j > 26; j--)
            {
                IndicatorCalculator.computeMacdLine((PriceBar)bars.get(j), j, bars);
                break;
            }
        } else {
            // The full pass goes from newest to oldest and stops at index 27.
            for (j = bars.size() - 1; j > 26; j--)
            {
                IndicatorCalculator.computeMacdLine((PriceBar)bars.get(j), j, bars);
            }
        }

        if (last) {
            // Same range and single-bar rule as the MACD line, run after it.
            for (j = bars.size() - 1; j > 26; j--)
            {
                IndicatorCalculator.computeMacdSignal((PriceBar)bars.get(j), j, bars);
                break;
            }
        } else {
            for (j = bars.size() - 1; j > 26; j--)
            {
                IndicatorCalculator.computeMacdSignal((PriceBar)bars.get(j), j, bars);
            }
        }
        if (last) {
            IndicatorCalculator.computeStochastic((PriceBar)bars.get(l - 1), l - 1, bars);
        } else {
            // The full stochastic pass starts at index 8.
            for (int i = 8; i < l; i++) {
                IndicatorCalculator.computeStochastic((PriceBar)bars.get(i), i, bars);
            }
        }

        if (last) {
            // RSI is computed only for indexes above 5, Williams %R below only for indexes above
            // 10.
            for (j = bars.size() - 1; j > 5; j--)
            {
                IndicatorCalculator.computeRsi((PriceBar)bars.get(j), j, bars);
                break;
            }
        } else {
            for (j = bars.size() - 1; j > 5; j--)
            {
                IndicatorCalculator.computeRsi((PriceBar)bars.get(j), j, bars);
            }
        }

        if (last) {
            for (j = bars.size() - 1; j > 10; j--)
            {
                IndicatorCalculator.computeWilliamsR((PriceBar)bars.get(j), j, bars);
                break;
            }
        } else {
            for (j = bars.size() - 1; j > 10; j--)
            {
                IndicatorCalculator.computeWilliamsR((PriceBar)bars.get(j), j, bars);
            }
        }
    }

    /**
     * Rows are read from last to first, so the list comes out in reverse JSON order; a missing
     * "rows" array throws JSONException.
     */
    private List parseBars(String json) throws JSONException {
        List bars = new ArrayList();
        JSONObject jo = new JSONObject(json);
        JSONArray array = jo.getJSONArray("rows");
        for (int i = array.length() - 1; i >= 0; i--) {
            PriceBar bar;
            JSONObject barData = array.getJSONObject(i);
            bar = parseBar(barData);
            bars.add(bar);
        }
        return bars;
    }

    // Merges the tick into the last bar, or starts a new bar once the period has elapsed.
    private void updateLastBar(TickRecord tick) {
        // Reuses the calendar field instead of allocating one per tick.
        calendar.setTime(new Date(tick.getTimestamp()));
        Calendar c = ((PriceBar)bars.get(bars.size() - 1)).endDate;

        // Gap in minutes with every month counted as 31 days, e.g. last endDate 10:00, tick 10:05
        // and minutesPerBar 5 gives dm 5, which opens a new bar, while 10:04 gives 4 and merges. A
        // negative gap also opens a new bar.
        int month = (calendar.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY) - c.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE) - c.get(Calendar.MINUTE);
        int dm = minute + (month * 31 * 24 * 60 + day * 24 * 60 + hour * 60);
        // a month's bar (MN1) lasts until its calendar month ends, however long the month is
        if (periodIndex == 9 ? month != 0 : (dm >= Chart.minutesPerBar) || (dm < 0)) {
            // Rounds the price to digits through its formatted text, removing commas so
            // parseDouble accepts it.
            double price = Double.parseDouble(NumberFormatUtil.formatDecimal(tick.getLastPrice(), digits).replace(",", ""));
            PriceBar bar = new PriceBar(tick.getTimestamp(), tick.getSymbol(), price, price, price, price);
            bar.addVolume(tick.getVolume());
            bar.startDate.setTime(new Date(tick.getTimestamp()));
            ((PriceBar)bars.get(bars.size() - 1)).endDate.getTimeInMillis();
            // The new bar's endDate is the aligned period start, so later gaps are measured from
            // the period boundary rather than from the tick time.
            bar.endDate = alignCalendar(tick.getTimestamp());
            bars.add(bar);
            Chart.scrollToEnd = true;
        }
        else {
            PriceBar last = (PriceBar)bars.get(bars.size() - 1);
            last.addVolume(tick.getVolume());
            // High and low are compared after rounding, so a tick that differs only past digits
            // leaves them alone, but a winning tick is stored unrounded.
            if (Double.parseDouble(NumberFormatUtil.formatDecimal(tick.getLastPrice(), digits).replace(",", "")) > Double.parseDouble(NumberFormatUtil.formatDecimal(last.getHigh(), digits).replace(",", ""))) {
                last.setHigh(tick.getLastPrice());
            }
            if (Double.parseDouble(NumberFormatUtil.formatDecimal(tick.getLastPrice(), digits).replace(",", "")) < Double.parseDouble(NumberFormatUtil.formatDecimal(last.getLow(), digits).replace(",", ""))) {
                last.setLow(tick.getLastPrice());
            }
            // Direction compares the raw tick price with open, so equal prices count as period 1.
            if (tick.getLastPrice() < last.getOpen())
                last.setPeriod(2);
            else {
                last.setPeriod(1);
            }
            last.setClose(Double.parseDouble(NumberFormatUtil.formatDecimal(tick.getLastPrice(), digits).replace(",", "")));
            last.setLabel(tick.getSymbol());
            // startDate follows the latest tick for the header time; endDate keeps the period
            // start.
            last.startDate.setTime(new Date(tick.getTimestamp()));
        }
        // Only the newest bar changed, so only its indicators are recomputed.
        recalcIndicators(true);
    }

    /**
     * Swaps the spinner for the chart, fills the header from the newest bar when there is one and
     * clears loading.
     */
    final void onHistoryLoaded() {
        this.progressBar.setVisibility(View.GONE);
        this.chart.setVisibility(View.VISIBLE);
        this.chart.postInvalidate();
        if (bars != null && bars.size() > 0) {
            updateQuoteViews((PriceBar)bars.get(bars.size() - 1));
        }

        loading = false;
    }

    private void bindTradeButtons()
    {
        // The three trade buttons each get a listener bound to this screen.
        buyMarketView = (TextView) findViewById(R.id.buy_market);
        sellMarketView = (TextView) findViewById(R.id.sell_market);
        setupLimitView = (TextView) findViewById(R.id.setup_limit);
        buyMarketView.setOnClickListener(new ProductDetailsBuyClickListener(this));
        sellMarketView.setOnClickListener(new ProductDetailsSellClickListener(this));
        setupLimitView.setOnClickListener(new ProductDetailsLimitClickListener(this));
    }

    private void initTopNav()
    {
        backButton = ((ImageButton)findViewById(R.id.topNav_left));
        titleView = ((TextView)findViewById(R.id.topNav_middle));
        backButton.setImageResource(R.drawable.topnav_back);
        backButton.setOnClickListener(new ProductDetailsBackListener(this));
        titleView.setText(product.getProductName());
    }

    /**
     * Needs a non-null "product" extra and a "bar" extra that updateQuoteViews can read, or it
     * throws. Copies digits, symbol and spread into the static fields. suffix is "00" for one
     * digit, "0" for two, and empty otherwise.
     */
    private void readIntent() {
        Intent i = getIntent();

        product = (Product)i.getSerializableExtra("product");
        digits = product.getDigits();
        symbol = product.getSymbol();
        spread = (float)product.getSpread();
        lastBar = (PriceBar)i.getSerializableExtra("bar");

        if (product.getDigits() == 1) {
            suffix = "00";
        } else if (product.getDigits() == 2) {
            suffix = "0";
        }

        container = ((RelativeLayout)findViewById(R.id.productItemContainer));
        nameView = ((TextView)container.findViewById(R.id.pName));
        timeView = ((TextView)container.findViewById(R.id.pTime));
        askView = ((TextView)container.findViewById(R.id.pAsk));
        bidView = ((TextView)container.findViewById(R.id.pBid));
        lowView = ((TextView)container.findViewById(R.id.low));
        highView = ((TextView)container.findViewById(R.id.high));
        TextView itemSpreadView = ((TextView)container.findViewById(R.id.pSpread));
        itemSpreadView.setText("" + product.getSpread());
        TextView spreadView = ((TextView)findViewById(R.id.Spread));
        spreadView.setText("点差 : " + product.getSpread());
        nameView.setText(product.getProductName());

        // Shows the passed bar on grey backgrounds until the first tick changes them.
        updateQuoteViews(lastBar);
        askView.setBackgroundResource(R.drawable.product_price_bg_grey);
        bidView.setBackgroundResource(R.drawable.product_price_bg_grey);
    }

    public void startLoading(){
        loading = true;
        new ProductDetailsLoadThread(this).start();
    }

    /**
     * Takes the entry at periodIndex minus one, so the array needs one entry per period code in
     * order. If its symbol matches, the newest bar with the same endDate is replaced and every
     * indicator is recomputed. With no match nothing changes, and any exception is printed and
     * ignored.
     */
    public void updateBarFromJson(JSONArray array){
        try {
            JSONObject obj = array.getJSONObject(periodIndex - 1);
            if (obj.getString("symbol").equals(symbol)) {

                PriceBar bar = parseBar(obj);
                for (int j = bars.size() - 1; j >= 0; j--){
                    if (((PriceBar)bars.get(j)).endDate.getTimeInMillis() == bar.endDate.getTimeInMillis()){
                        bars.set(j,bar);
                        recalcIndicators(false);
                        ProductDetailsActivity.this.chart.postInvalidate();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initViews(){
        chart = (Chart)findViewById(R.id.chart);
        chart.setDigits(product.getDigits());
        chart.setHandler(handler);
        chart.getViewTreeObserver().addOnPreDrawListener(new ProductDetailsPreDrawListener(this));
        // From here the tick receiver delivers to handler until onKeyDown or onDestroy removes it.
        MainActivity.tickReceiver.addHandler(handler);
        progressBar = ((ProgressBar)findViewById(R.id.inLoadHistroyData));

        indicatorButtons = new RadioButton[5];
        indicatorButtons[0] = ((RadioButton)findViewById(R.id.vol));
        indicatorButtons[1] = ((RadioButton)findViewById(R.id.macd));
        indicatorButtons[2] = ((RadioButton)findViewById(R.id.kdj));
        indicatorButtons[3] = ((RadioButton)findViewById(R.id.rsi));
        indicatorButtons[4] = ((RadioButton)findViewById(R.id.wr));
        // Codes 1 to 5 map to volume, MACD, KDJ, RSI and WR.
        indicatorButtons[0].setOnClickListener(new ChartIndicatorClickListener(this,1));
        indicatorButtons[1].setOnClickListener(new ChartIndicatorClickListener(this,2));
        indicatorButtons[2].setOnClickListener(new ChartIndicatorClickListener(this,3));
        indicatorButtons[3].setOnClickListener(new ChartIndicatorClickListener(this,4));
        indicatorButtons[4].setOnClickListener(new ChartIndicatorClickListener(this,5));
        indicatorButtons[0].setChecked(true);

        periodButtons = new RadioButton[7];
        periodButtons[0] = ((RadioButton)findViewById(R.id.m1));
        periodButtons[1] = ((RadioButton)findViewById(R.id.m5));
        periodButtons[2] = ((RadioButton)findViewById(R.id.m30));
        periodButtons[3] = ((RadioButton)findViewById(R.id.h1));
        periodButtons[4] = ((RadioButton)findViewById(R.id.h4));
        periodButtons[5] = ((RadioButton)findViewById(R.id.d1));
        periodButtons[6] = ((RadioButton)findViewById(R.id.more));
        periodButtons[0].setOnClickListener(new ChartPeriodClickListener(this,0));
        periodButtons[1].setOnClickListener(new ChartPeriodClickListener(this,1));
        periodButtons[2].setOnClickListener(new ChartPeriodClickListener(this,2));
        periodButtons[3].setOnClickListener(new ChartPeriodClickListener(this,3));
        periodButtons[4].setOnClickListener(new ChartPeriodClickListener(this,4));
        periodButtons[5].setOnClickListener(new ChartPeriodClickListener(this,5));
        periodButtons[6].setOnClickListener(new ChartPeriodClickListener(this,6));

        // Each stored code labels one button in order, e.g. codes "1", "5", "7" give m1, H1 and
        // D1. The list needs one to seven entries, and its first code becomes the active period.
        String[] periodTypes = periodConfig.getBarPeriodTypes();
        int i = 0;
        for (String s : periodTypes) {
            int t = Integer.valueOf(s) - 1;
            periodButtons[i].setText(periodNames[t]);
            periodButtons[i].setVisibility(View.VISIBLE);
            i++;
        }
        int p = Integer.valueOf(periodTypes[0]);
        periodButtons[0].setChecked(true);

        Chart.minutesPerBar = periodMinutes[(p - 1)];
        periodIndex = p;

        // History is loaded through loadTask on a background thread.
        new Thread(loadTask).start();
    }

    public List getBars (){
        return bars;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 200 hides the first six buttons while index 6 stays visible, applies the stored
        // periods again, selects the first, shows the spinner, resets the chart and reloads. Other
        // result codes only reach super.
        if (resultCode == 200) {
            for (int i = 0; i < 6; i++) {
                periodButtons[i].setVisibility(View.GONE);
            }
            String[] periodTypes = periodConfig.getBarPeriodTypes();
            int i = 0;
            for (String s : periodTypes) {
                int t = Integer.valueOf(s) - 1;
                periodButtons[i].setText(periodNames[t]);
                periodButtons[i].setVisibility(View.VISIBLE);
                i++;
            }
            int p = Integer.valueOf(periodTypes[0]);
            periodButtons[0].setChecked(true);
            checkedButtonIndex = 0;

            Chart.minutesPerBar = periodMinutes[(p - 1)];
            periodIndex = p;

            progressBar.setVisibility(View.VISIBLE);
            chart.setVisibility(View.INVISIBLE);
            Chart.requestReinit();
            new Thread(loadTask).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        overridePendingTransition(R.anim.right_enter, R.anim.left_leave);

        // The handler, calendar and timeFormat must exist before readIntent and initViews, because
        // the header uses timeFormat and the handler is registered. readIntent must run before
        // initViews and initTopNav, which read product.
        periodConfig = new SettingsStore(this);
        instance = this;
        handler = new ProductDetailsMessageHandler(this);
        calendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        readIntent();
        initViews();
        initTopNav();
        bindTradeButtons();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
            // Unregisters here as well as in onDestroy, so no ticks arrive during the closing
            // animation.
            MainActivity.tickReceiver.removeHandler(handler);
        }
        return false;
    }

    protected void onDestroy()
    {
        MainActivity.tickReceiver.removeHandler(handler);
        // Clears the static state other classes may read; digits and spread keep their last
        // values.
        instance = null;
        symbol = null;
        super.onDestroy();
    }
}
