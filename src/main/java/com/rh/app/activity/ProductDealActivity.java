/*
 * Builds and submits a new order for one product, either a market order on the buy or sell side or
 * a pending limit/stop order with an expiry time. onCreate reads the product, its latest price bar
 * and a PositionSummary of per-side lot and distance limits, then initViews, initPanel and
 * initTopBar set up the screen. Ticks arrive through a handler registered on
 * MainActivity.tickReceiver and pass through applyTick into updateBar, showBarInfo and
 * refreshPrices. getLotsRange returns a lots range and also sets baseOffset, adjust and
 * priceOffset, which refreshPrices reads, so the range must be recomputed for the current side
 * before prices are refreshed. Each click handled by onClick first runs normalizeInputs, and
 * commit fills requestParams and actionName before starting ProductDealSubmitTask.
 */
package com.rh.app.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import com.rh.app.adapter.RadioListAdapter;
import com.rh.app.base.BaseActivity;
import com.rh.app.chart.PriceBar;
import com.rh.app.chart.TickRecord;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.PositionSummary;
import com.rh.app.model.Product;
import com.rh.app.model.SelectableItem;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

/**
 * Several fields are package-private, and the dialog, focus, touch and submit listener classes are
 * constructed with this activity; currentInstance exposes the live screen statically between
 * onCreate and onDestroy.
 */
public class ProductDealActivity extends BaseActivity implements OnClickListener {
    private TextView nameText;
    private TextView timeText;
    private TextView askText;
    private TextView bidText;
    Button buyButton;
    Button sellButton;
    private TextView lowText;
    private TextView highText;
    private ImageButton stopLossPlusButton;
    private ImageButton takeProfitMinusButton;
    private ImageButton stopLossMinusButton;
    private Button openLotsMoreButton;
    private ImageButton backButton;
    private Button commitButton;
    private Button cancelButton;
    private CheckBox takeProfitCheck;
    private CheckBox stopLossCheck;
    private TextView titleText;
    private ImageButton takeProfitPlusButton;
    private TextView takeProfitMinText;
    private TextView stopLossMaxText;
    EditText stopLossInput;
    EditText takeProfitInput;
    EditText lotsInput;
    /**
     * While true, refreshPrices overwrites the take-profit input with a computed default; the
     * take-profit step buttons set it to false so a stepped value survives later ticks.
     */
    boolean takeProfitAuto = true;
    /**
     * While true, refreshPrices overwrites the stop-loss input with a computed default; the
     * stop-loss step buttons set it to false so a stepped value is kept.
     */
    boolean stopLossAuto = true;
    /**
     * While true, refreshPrices resets the limit price input to the bar close plus priceOffset and
     * adjust; the limit step buttons set it to false before calling refreshPrices, so the stepped
     * price is not replaced.
     */
    boolean refreshPrices = true;

    private PriceBar bar;
    private Product product;


    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no deal screen is alive.
     */
    public static ProductDealActivity currentInstance;
    private PositionSummary positionSummary;
    /**
     * Minimum distance between the entry price and take-profit or stop-loss, copied from
     * positionSummary by getLotsRange for the current mode and side.
     */
    private double baseOffset;
    /**
     * 1 for buy, 2 for sell; selects the lots limits, the price direction in market mode, the
     * highlighted button and the market action name.
     */
    private int dealSide = 1;
    /**
     * Half the screen height in pixels, set in onCreate; caps the height of the lots list.
     */
    private int maxListHeight;

    /**
     * Product spread: ask is shown as close minus spread, bid as close plus spread, and the
     * default take-profit is widened by it.
     */
    private double spread;
    private int decimals;
    LinearLayout limitDateRow;
    LinearLayout limitTypeRow;
    LinearLayout limitTypeLabel;
    LinearLayout limitDateLabel;
    TextView limitTypeText;
    TextView limitYearText;
    TextView limitHourText;
    EditText limitPriceInput;
    /**
     * 1 for a market order, 2 for a limit/stop order; initViews sets it to 2 when the DealType
     * extra is 3 or more.
     */
    int orderMode = 1;
    /**
     * 0 buy limit, 1 buy stop, 2 sell limit, 3 sell stop, matching the action names in
     * fillDiscretionaryParams; refreshPrices treats 0 and 1 as buying.
     */
    int limitSide = 1;
    private ImageButton limitPlusButton;
    Dialog orderDialog;
    TextView dealTypeText;
    InputMethodManager inputMethodManager;
    int selectedLimitIndex = 0;
    Dialog limitDialog;
    private ImageButton limitMinusButton;
    /**
     * One price step, decimalStep of decimals, added or subtracted by getLotsRange per limit side,
     * so the default limit price sits one step away from close plus priceOffset.
     */
    private double adjust;
    /**
     * Amount each step button moves a price, and the extra gap refreshPrices puts beyond
     * baseOffset for default stop-loss and take-profit.
     */
    private double priceStep;
    /**
     * Signed discretionary distance from positionSummary for the chosen limit side, added to the
     * close to form the default limit price.
     */
    private double priceOffset;
    /**
     * Padding appended to formatted ask and bid in showBarInfo: "00" for 1-digit products, "0" for
     * 2-digit ones, empty otherwise.
     */
    private String priceSuffix = "";
    private SimpleDateFormat timeFormat = null;
    private Calendar barTime = null;
    private Dialog timeDialog;
    private Dialog dateDialog;
    /**
     * Default expiry in milliseconds computed by initPanel; submitOrder refuses an expireCalendar
     * later than this.
     */
    private long expireMillis;
    Calendar expireCalendar = null;
    /**
     * Request body rebuilt by fillOpenMarketParams or fillDiscretionaryParams right before
     * ProductDealSubmitTask starts; actionName holds the matching action.
     */
    Map requestParams;

    ProductDealHandler handler;
    String actionName;

    /**
     * Builds a single-choice list of lot sizes from start up to end and shows it in a dialog whose
     * item listener receives the list and the dialog. Values below 10 step by 1 and later ones by
     * 10, then end itself and an "other" entry are appended. For start 1, end 30 the list is 1 to
     * 9, 10, 20, 30, other; for end 25 it is 1 to 9, 10, 20, 25, other, because 30 ends the loop.
     * Only a looped value equal to selectedValue is preselected, never the appended end.
     */
    private void showLotsList(int start, int end, int selectedValue) {
        List<SelectableItem> list = new ArrayList<SelectableItem>();
        int sv = start;
        // steps of 1 below 10, steps of 10 afterwards
        while (sv < end) {
            if (selectedValue == sv) {
                list.add(new SelectableItem(sv + "", true));
            } else {
                list.add(new SelectableItem(sv + "", false));
            }
            if (sv < 10) {
                sv = sv + 1;
            } else {
                sv = sv + 10;
            }

        }
        list.add(new SelectableItem(end + "", false));
        list.add(new SelectableItem(getString(R.string.other), false));
        RadioListAdapter adapter = new RadioListAdapter(this, list);
        ListView listView = new ListView(this);
        // Each row is counted as 65 pixels; 12 rows give 780, which on a 1280-pixel-high screen
        // exceeds maxListHeight 640 and pins the list height, while shorter lists wrap their
        // content.
        if (list.size() * 65 > maxListHeight) {
            listView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, maxListHeight));
        } else {
            listView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        listView.setFadingEdgeLength(0);
        listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        Dialog dialog = new DialogBuilder(this).setTitle(R.string.select_open)
                .setCustomView(listView)
                .setNegativeButton(R.string.cancel, new ProductDealConfirmDismissListener(this))
                .create();
        // Outside taps do not dismiss the dialog, leaving cancel and the item listener as the ways
        // out.
        dialog.setCanceledOnTouchOutside(false);
        listView.setOnItemClickListener(new ProductDealLotsItemClickListener(this, list, dialog));
        dialog.show();
    }

    /**
     * Shows the bar's start time, the ask and bid derived from its close, and its low and high,
     * each formatted to the product's decimals.
     */
    private void showBarInfo(PriceBar bar) {

        timeText.setText(getString(R.string.last_time) + timeFormat.format(bar.startDate.getTime()));

        // The emphasized digit size is stored as a string resource and parsed here;
        // AbsoluteSizeSpan with true reads it in dip.
        int product_price_size = Integer.parseInt(getString(R.string.product_size));
        SpannableString askString;
        SpannableString bidString;
        // Close 1234.56 with spread 0.3 gives an ask of 1234.26 and a bid of 1234.86, before
        // priceSuffix is appended.
        askString = new SpannableString(NumberFormatUtil.formatDecimal(bar.getClose() - spread, decimals) + priceSuffix);
        if (askString.length() > 3) {
            // The size and bold spans cover the third- and second-to-last characters; an
            // 8-character text such as "1234.560" gets them on indexes 5 and 6, the "56". Texts of
            // 3 characters or fewer stay plain.
            askString.setSpan(new AbsoluteSizeSpan(product_price_size, true), askString.length() - 3, askString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            askString.setSpan(new StyleSpan(Typeface.BOLD), askString.length() - 3, askString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        askText.setText(askString);
        bidString = new SpannableString(NumberFormatUtil.formatDecimal(bar.getClose() + spread, decimals) + priceSuffix);
        if (bidString.length() > 3) {
            bidString.setSpan(new AbsoluteSizeSpan(product_price_size, true), bidString.length() - 3, bidString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bidString.setSpan(new StyleSpan(Typeface.BOLD), bidString.length() - 3, bidString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bidText.setText(bidString);
        lowText.setText("L:" + NumberFormatUtil.formatDecimal(bar.getLow(), decimals));
        highText.setText("H:" + NumberFormatUtil.formatDecimal(bar.getHigh(), decimals));

    }

    /**
     * Ticks for other symbols are ignored; a matching tick updates the bar, redisplays it,
     * switches the price backgrounds from the grey set in initPanel to
     * ProductListFragment.priceBackground, and recomputes the order prices.
     */
    void applyTick(TickRecord tick) {
        if (tick.getSymbol().equals(product.getSymbol())) {
            updateBar(tick);
            showBarInfo(this.bar);

            askText.setBackgroundResource(ProductListFragment.priceBackground);
            bidText.setBackgroundResource(ProductListFragment.priceBackground);
            refreshPrices();
        }
    }

    /**
     * Builds but does not show the market/limit choice dialog; onClick creates it once while
     * orderDialog is null and reuses it later, so the preselected item reflects orderMode at the
     * first opening.
     */
    private void showOrderDialog(List<SelectableItem> list) {
        RadioListAdapter adapter = new RadioListAdapter(this, list);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);
        listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        orderDialog = new DialogBuilder(this).setTitle(R.string.select_order).setCustomView(listView).setNegativeButton(R.string.cancel,
                new ProductDealDialogDismissListener(this)).create();
        orderDialog.setCanceledOnTouchOutside(false);
        listView.setOnItemClickListener(new ProductDealTypeItemClickListener(this, list));
    }


    /**
     * Merges a tick into the current bar or replaces the bar with a fresh one. The minute-of-hour
     * difference between the tick and bar.endDate is used; when it is 0, the 12-hour HOUR
     * difference times 60 is used instead, and only a final value of exactly 0 extends the bar.
     * Extending raises high, lowers low, moves close and startDate to the tick and sets period 2
     * when the price is under the open, else 1; endDate stays unchanged.
     */
    private void updateBar(TickRecord tick) {
        barTime.setTime(new Date(tick.getTimestamp()));
        // Against an endDate of 10:05, a tick at 10:05 gives 0 and then an hour difference of 0,
        // so the bar is extended; 11:05 gives 0 then 1 * 60 = 60 and 10:04 gives -1, and both
        // start a new bar.
        int mm = barTime.get(Calendar.MINUTE) - bar.endDate.get(Calendar.MINUTE);
        if (mm == 0) {
            mm = (barTime.get(Calendar.HOUR) - bar.endDate.get(Calendar.HOUR)) * 60;
        }
        // same minute: extend the current bar, otherwise start a new one
        if (mm < 1 && mm >= 0) {
            if (tick.getLastPrice() > bar.getHigh()) {
                bar.setHigh(tick.getLastPrice());
            }
            if (tick.getLastPrice() < bar.getLow()) {
                bar.setLow(tick.getLastPrice());
            }
            if (tick.getLastPrice() < bar.getOpen()) {
                bar.setPeriod(2);
            } else {
                bar.setPeriod(1);
            }
            bar.setClose(tick.getLastPrice());
            bar.setLabel(tick.getSymbol());
            bar.startDate.setTime(new Date(tick.getTimestamp()));
        } else {
            // A new bar opens with open, high, low and close all at the tick price and both dates
            // at the tick time.
            bar = new PriceBar(tick.getTimestamp(), tick.getSymbol(), tick.getLastPrice(), tick.getLastPrice(), tick.getLastPrice(), tick.getLastPrice());
            bar.startDate.setTime(new Date(tick.getTimestamp()));
            bar.endDate.setTime(new Date(tick.getTimestamp()));
            int endM = bar.endDate.get(Calendar.MINUTE);
            int offsetMinutes = endM % 1;
            if (offsetMinutes != 0) {
                long endTime = bar.endDate.getTimeInMillis() - (offsetMinutes * 60 * 1000);
                bar.endDate.setTimeInMillis(endTime);
            }
        }

    }

    /**
     * Builds but does not show the limit-type dialog; onClick creates it on the first limit_type
     * click and shows the same instance afterwards.
     */
    private void showLimitDialog(List<SelectableItem> list) {
        RadioListAdapter adapter = new RadioListAdapter(this, list);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);
        listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        limitDialog = new DialogBuilder(this).setTitle(R.string.select_limit).setCustomView(listView).setNegativeButton(R.string.cancel,
                new ProductDealDialogCloseListener(this)).create();
        limitDialog.setCanceledOnTouchOutside(false);
        listView.setOnItemClickListener(new ProductDealLimitTypeItemClickListener(this, list));
    }


    /**
     * Recomputes the default limit price and the take-profit and stop-loss hints and defaults from
     * the bar close and the distances last set by getLotsRange.
     */
    final void refreshPrices() {
        boolean buy = false;
        // market orders: buy side; limit orders: buy limit or buy stop
        if (orderMode == 1) {
            buy = dealSide == 1;
        } else {
            buy = limitSide == 0 || limitSide == 1;
        }
        // In market mode the reference price stays the bar close, even though the limit field is
        // still rewritten below.
        double limitVal = bar.getClose();
        if (refreshPrices) {
            // Close 100.00 with priceOffset 0.20 and adjust 0.01 writes 100.21.
            limitPriceInput.setText(NumberFormatUtil.formatDecimal(limitVal + priceOffset + adjust, decimals));
        }
        // In limit mode the reference becomes whatever the limit field now holds, 0 when it is
        // empty, so a typed or stepped limit price drives the hints.
        if (orderMode == 2) {
            if (limitPriceInput.getText().toString().equals("")) {
                limitVal = 0;
            } else {
                limitVal = NumberFormatUtil.parseOr(limitPriceInput.getText(), 0);
            }
        }
        // Buy example: reference 100.00, baseOffset 0.5, priceStep 0.01, spread 0.3 give hints
        // ">100.50" and "<99.50", stop-loss 99.49 and take-profit 100.81.
        if (buy) {
            takeProfitMinText.setText(">" + NumberFormatUtil.formatDecimal(limitVal + baseOffset, decimals));
            stopLossMaxText.setText("<" + NumberFormatUtil.formatDecimal(limitVal - baseOffset, decimals));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(limitVal - priceStep - baseOffset, decimals));
            }
            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(limitVal + priceStep + baseOffset + spread, decimals));
            }
        } else {
            // Sell example with the same numbers: hints "<99.50" and ">100.50", stop-loss 100.51
            // and take-profit 99.19.
            takeProfitMinText.setText("<" + NumberFormatUtil.formatDecimal(limitVal - baseOffset, decimals));
            stopLossMaxText.setText(">" + NumberFormatUtil.formatDecimal(limitVal + baseOffset, decimals));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(limitVal + priceStep + baseOffset, decimals));
            }
            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(limitVal - priceStep - baseOffset - spread, decimals));
            }
        }
    }


    /**
     * Binds the form views, routes their clicks to onClick and their focus changes to dedicated
     * listeners, and picks the mode from the DealType extra, which defaults to 1.
     */
    private void initViews() {
        RelativeLayout itemContainer;
        int dealType = getIntent().getIntExtra("DealType", 1);
        itemContainer = (RelativeLayout) findViewById(R.id.productItemContainer);
        nameText = (TextView) itemContainer.findViewById(R.id.pName);
        timeText = (TextView) itemContainer.findViewById(R.id.pTime);
        askText = (TextView) itemContainer.findViewById(R.id.pAsk);
        bidText = (TextView) itemContainer.findViewById(R.id.pBid);
        lowText = (TextView) itemContainer.findViewById(R.id.low);
        highText = (TextView) itemContainer.findViewById(R.id.high);
        TextView spreadText = (TextView) itemContainer.findViewById(R.id.pSpread);
        commitButton = (Button) findViewById(R.id.btn_commit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        buyButton = (Button) findViewById(R.id.btn_buy);
        sellButton = (Button) findViewById(R.id.btn_sell);
        openLotsMoreButton = (Button) findViewById(R.id.openLotsMore);
        stopLossCheck = (CheckBox) findViewById(R.id.check_stopLossPrice);
        takeProfitCheck = (CheckBox) findViewById(R.id.check_takeProfitPricea);
        stopLossMinusButton = (ImageButton) findViewById(R.id.stopLossPrice_minus);
        stopLossPlusButton = (ImageButton) findViewById(R.id.stopLossPrice_plius);
        stopLossInput = (EditText) findViewById(R.id.stopLossPrice_number);
        takeProfitMinusButton = (ImageButton) findViewById(R.id.takeProfitPrice_minus);
        takeProfitPlusButton = (ImageButton) findViewById(R.id.takeProfitPrice_plius);
        takeProfitInput = (EditText) findViewById(R.id.takeProfitPrice_number);
        lotsInput = (EditText) findViewById(R.id.txtOpenLots);
        // The lots text is limited to 5 characters, so at most 99999 can be typed.
        lotsInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        takeProfitMinText = (TextView) findViewById(R.id.takeProfitPriceMin);
        stopLossMaxText = (TextView) findViewById(R.id.stopLossPriceMax);
        dealTypeText = (TextView) findViewById(R.id.deal_type);
        limitTypeLabel = (LinearLayout) findViewById(R.id.limittypelable);
        limitDateLabel = (LinearLayout) findViewById(R.id.limitdatelable);
        limitTypeRow = (LinearLayout) findViewById(R.id.limittypetext);
        limitDateRow = (LinearLayout) findViewById(R.id.limitdatetext);
        limitTypeText = (TextView) findViewById(R.id.limit_type);
        limitYearText = (TextView) findViewById(R.id.limityearselete);
        limitHourText = (TextView) findViewById(R.id.limithourselect);
        limitPriceInput = (EditText) findViewById(R.id.limitprice);
        limitPlusButton = (ImageButton) findViewById(R.id.limitprice_plius);
        limitMinusButton = (ImageButton) findViewById(R.id.limitprice_minus);

        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        stopLossCheck.setOnClickListener(this);
        takeProfitCheck.setOnClickListener(this);
        takeProfitMinusButton.setOnClickListener(this);
        takeProfitPlusButton.setOnClickListener(this);
        stopLossMinusButton.setOnClickListener(this);
        stopLossPlusButton.setOnClickListener(this);
        dealTypeText.setOnClickListener(this);
        limitTypeText.setOnClickListener(this);
        limitYearText.setOnClickListener(this);
        limitHourText.setOnClickListener(this);
        openLotsMoreButton.setOnClickListener(this);
        limitMinusButton.setOnClickListener(this);
        limitPlusButton.setOnClickListener(this);

        // The stop-loss and take-profit step buttons stay disabled until the matching checkbox is
        // ticked in onClick.
        takeProfitMinusButton.setEnabled(false);
        takeProfitPlusButton.setEnabled(false);
        stopLossMinusButton.setEnabled(false);
        stopLossPlusButton.setEnabled(false);

        lotsInput.setOnFocusChangeListener(new ProductDealQuantityFocusListener(this));
        limitPriceInput.setOnFocusChangeListener(new ProductDealLimitPriceFocusListener(this));
        stopLossInput.setOnFocusChangeListener(new ProductDealStopLossFocusListener(this));
        takeProfitInput.setOnFocusChangeListener(new ProductDealTakeProfitFocusListener(this));

        // The spread is shown through plain string concatenation, not formatted to decimals.
        spreadText.setText(spread + "");
        ((ScrollView) findViewById(R.id.body)).setOnTouchListener(new ProductDealTouchListener(this));

        // DealType 1 or 2 becomes the market side; 3 and up hide the buy and sell buttons and
        // reveal the limit type and expiry rows.
        if (dealType < 3) {
            dealSide = dealType;
        } else {
            orderMode = 2;
            limitDateRow.setVisibility(View.VISIBLE);
            limitTypeRow.setVisibility(View.VISIBLE);
            limitDateLabel.setVisibility(View.VISIBLE);
            limitTypeLabel.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            dealTypeText.setText(R.string.limit_order);
        }

        // Default limit-type label; onClick matches this same text in the discretionary_type array
        // to preselect it.
        limitTypeText.setText("低位挂多");

    }

    /**
     * Sets the default expiry, the price padding and the initial display; it writes into views
     * bound by initViews and reads MainActivity.instance, so it must run after initViews.
     */
    private void initPanel() {
        int workBdays = MainActivity.instance.discretionaryExpireDays;
        // A non-positive configured day count is raised to 1, so the default expiry is at least
        // one day ahead.
        if (workBdays <= 0) {
            workBdays = 1;
        }
        // A default Calendar is lenient, so a day past month end rolls over: 30 January plus 3
        // days becomes 2 February. Hour and minute come from the settle start, while seconds and
        // milliseconds keep the current time's values.
        expireCalendar.set(Calendar.DATE, workBdays + expireCalendar.get(Calendar.DATE));
        expireCalendar.set(Calendar.HOUR_OF_DAY, MainActivity.instance.settleStartHour);
        expireCalendar.set(Calendar.MINUTE, MainActivity.instance.settleStartMinute);
        // Snapshot of the default expiry that submitOrder compares the chosen expiry against.
        expireMillis = expireCalendar.getTimeInMillis();

        limitYearText.setText(expireCalendar.get(Calendar.YEAR) + "年"
                + (expireCalendar.get(Calendar.MONTH) + 1) + "月"
                + expireCalendar.get(Calendar.DATE) + "日");
        limitHourText.setText(expireCalendar.get(Calendar.HOUR_OF_DAY) + "时"
                + expireCalendar.get(Calendar.MINUTE) + "分");

        if (product.getDigits() == 1) {
            priceSuffix = "00";
        } else if (product.getDigits() == 2) {
            priceSuffix = "0";
        }

        nameText.setText(product.getProductName());
        showBarInfo(bar);
        askText.setBackgroundResource(R.drawable.product_price_bg_grey);
        bidText.setBackgroundResource(R.drawable.product_price_bg_grey);
        // The limit price starts at the bar high, but refreshPrices below rewrites it while
        // refreshPrices is true.
        limitPriceInput.setText(NumberFormatUtil.formatDecimal(bar.getHigh(), decimals));
        // updateLots runs before refreshPrices because getLotsRange, called inside it, sets the
        // distances refreshPrices reads.
        updateLots();
        refreshPrices();
        // The side passed in DealType is highlighted; in limit mode the buttons are hidden, and
        // the default dealSide 1 selects buy.
        if (dealSide == 1) {
            buyButton.setSelected(true);
            buyButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            sellButton.setSelected(true);
            sellButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Fills the lots field with the second value of getLotsRange, the positionSummary Min getter
     * for the current side, and refreshes baseOffset, adjust and priceOffset as a side effect.
     */
    final void updateLots() {
        String tag = getLotsRange();
        int maxLots = Integer.parseInt(tag.split(",")[1]);
        lotsInput.setText(maxLots + "");
    }

    private void initTopBar() {
        backButton = (ImageButton) findViewById(R.id.topNav_left);
        titleText = (TextView) findViewById(R.id.topNav_middle);
        backButton.setImageResource(R.drawable.topnav_back);
        backButton.setOnClickListener(new ProductDealBackListener(this));
        titleText.setText(R.string.build_order);
    }

    /**
     * Returns "first,second", where first comes from the Max getter and second from the Min getter
     * of positionSummary for the current mode and side. onClick treats the first as the upper
     * bound and the second as the lower one, and updateLots takes the second as the starting lots.
     * baseOffset is set in every branch, adjust and priceOffset only in limit mode.
     */
    private String getLotsRange() {
        int min = 0;
        int max = 0;
        if (orderMode == 1) {
            if (dealSide == 1) {
                min = positionSummary.getBuyOpenMax();
                max = positionSummary.getBuyOpenMin();
            } else {
                min = positionSummary.getSellOpenMax();
                max = positionSummary.getSellOpenMin();
            }
            // Market orders use one profit/loss distance for both sides and leave adjust and
            // priceOffset as they were.
            baseOffset = positionSummary.getMarketPLDistance();
        } else {
            // Buy limit and sell stop add one step and a positive discretionary distance, while
            // buy stop and sell limit subtract both.
            if (limitSide == 0) {
                min = positionSummary.getBuyLimitMax();
                max = positionSummary.getBuyLimitMin();
                baseOffset = positionSummary.getBuyLimitPLDistance();
                adjust = NumberFormatUtil.decimalStep(decimals);
                priceOffset = positionSummary.getBuyLimitDiscretionaryDistance();
            } else if (limitSide == 1) {
                min = positionSummary.getBuyStopMax();
                max = positionSummary.getBuyStopMin();
                baseOffset = positionSummary.getBuyStopPLDistance();
                adjust = -NumberFormatUtil.decimalStep(decimals);
                priceOffset = -positionSummary.getBuyStopDiscretionaryDistance();
            } else if (limitSide == 2) {
                min = positionSummary.getSellLimitMax();
                max = positionSummary.getSellLimitMin();
                baseOffset = positionSummary.getSellLimitPLDistance();
                priceOffset = -positionSummary.getSellLimitDiscretionaryDistance();
                adjust = -NumberFormatUtil.decimalStep(decimals);
            } else {
                min = positionSummary.getSellStopMax();
                max = positionSummary.getSellStopMin();
                baseOffset = positionSummary.getSellStopPLDistance();
                priceOffset = positionSummary.getSellStopDiscretionaryDistance();
                adjust = NumberFormatUtil.decimalStep(decimals);
            }

        }
        return min + "," + max;
    }

    /**
     * Fills the request for the current mode and starts ProductDealSubmitTask; in limit mode an
     * expiry later than the default snapshot is refused with a toast and nothing is sent.
     */
    private void submitOrder() {

        if (orderMode == 1) {
            logEvent("OpenMarket");
            fillOpenMarketParams();
        } else {

            // The check is skipped when discretionaryExpireDays is 0. With a default of 2 days
            // ahead at settle time, an expireCalendar 3 days ahead is later than expireMillis and
            // is refused, while any earlier time passes.
            if (MainActivity.instance.discretionaryExpireDays != 0 && expireMillis < expireCalendar.getTimeInMillis()) {
                Toast.makeText(this, "您设置的有效日期过长!",
                        Toast.LENGTH_LONG).show();
                return;
            }
            logEvent("CreateDiscretionary");
            fillDiscretionaryParams();
        }

        new ProductDealSubmitTask(this, this).execute();
    }

    /**
     * Hides the keyboard, clears focus from the four inputs so their focus listeners run first,
     * then rewrites them: prices are re-formatted to decimals with 0 as the parse fallback, and
     * lots are cast to int with 1 as the fallback, so "2.7" becomes 2. onClick relies on this
     * before Integer.parseInt on the lots text.
     */
    final void normalizeInputs() {
        inputMethodManager.hideSoftInputFromWindow(lotsInput.getWindowToken(), 0);
        takeProfitInput.clearFocus();
        stopLossInput.clearFocus();
        lotsInput.clearFocus();
        limitPriceInput.clearFocus();
        takeProfitInput.setText(NumberFormatUtil.formatDecimal(NumberFormatUtil.parseOr(takeProfitInput.getText(), 0), decimals));
        stopLossInput.setText(NumberFormatUtil.formatDecimal(NumberFormatUtil.parseOr(stopLossInput.getText(), 0), decimals));
        limitPriceInput.setText(NumberFormatUtil.formatDecimal(NumberFormatUtil.parseOr(limitPriceInput.getText(), 0), decimals));
        lotsInput.setText((int) NumberFormatUtil.parseOr(lotsInput.getText(), 1) + "");
    }

    /**
     * Clears requestParams so no key from an earlier attempt survives, then stores product, lots,
     * expiry millis and limit price; an unticked take-profit or stop-loss is sent as 0.
     */
    protected void fillDiscretionaryParams() {
        requestParams.clear();
        requestParams.put("productId", product.getProductId());
        requestParams.put("openLots", Integer.parseInt(lotsInput.getText().toString()));
        requestParams.put("dateExpire", expireCalendar.getTimeInMillis());

        // Commas are removed before Double.parseDouble, which rejects grouping separators.
        requestParams.put("discretionaryPrice", Double.parseDouble(limitPriceInput.getText().toString().replaceAll(",", "")));
        if (takeProfitCheck.isChecked()) {
            requestParams.put("takeProfitPrice", Double.parseDouble(takeProfitInput.getText().toString().replaceAll(",", "")));
        } else {
            requestParams.put("takeProfitPrice", 0);
        }

        if (stopLossCheck.isChecked()) {
            requestParams.put("stopLossPrice", Double.parseDouble(stopLossInput.getText().toString().replaceAll(",", "")));
        } else {
            requestParams.put("stopLossPrice", 0);
        }
        // limitSide picks the action name; a value outside 0 to 3 leaves actionName unchanged.
        switch (limitSide) {
            case 0:
                actionName = "customerBuyLimit";
                break;
            case 1:
                actionName = "customerBuyStop";
                break;
            case 2:
                actionName = "customerSellLimit";
                break;
            case 3:
                actionName = "customerSellStop";
                break;
        }
    }


    /**
     * Copies a quote's high and low into the current bar when its symbol matches the product; JSON
     * errors are printed and dropped. Nothing is redisplayed here, so the new values appear on the
     * next showBarInfo.
     */
    public void onQuoteReceived(JSONObject json) {

        try {

            String symbol = json.getString("symbol");
            if (product.getSymbol().equals(symbol)) {
                long timestamp = json.getLong("date");
                float high = (float)json.getDouble("high");
                float low = (float)json.getDouble("low");

                // Bar start 12:00:30 and quote 12:00:00 differ by 30000 ms and are applied, while
                // a quote from 11:59:00 (90000 ms) is ignored; quotes after the bar start give a
                // negative difference and are applied.
                if (bar.startDate.getTimeInMillis() - timestamp < 60000) {
                    bar.setHigh(high);
                    bar.setLow(low);
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears requestParams and stores product, lots and the take-profit and stop-loss prices, 0
     * when unticked; no expiry or entry price is sent for a market order.
     */
    protected void fillOpenMarketParams() {
        requestParams.clear();
        requestParams.put("productId", product.getProductId());
        requestParams.put("openLots", Integer.parseInt(lotsInput.getText().toString()));
        if (takeProfitCheck.isChecked()) {
            requestParams.put("takeProfitPrice", Double.parseDouble(takeProfitInput.getText().toString().replaceAll(",", "")));
        } else {
            requestParams.put("takeProfitPrice", 0);
        }
        if (stopLossCheck.isChecked()) {
            requestParams.put("stopLossPrice", Double.parseDouble(stopLossInput.getText().toString().replaceAll(",", "")));
        } else {
            requestParams.put("stopLossPrice", 0);
        }

        // dealSide picks the market action; a value other than 1 or 2 leaves actionName unchanged.
        switch (dealSide) {
            case 1:
                actionName = "customerBuyOpenMarket";
                break;
            case 2:
                actionName = "customerSellOpenMarket";
                break;
        }
    }

    /**
     * Normalizes every input first, so the parseInt and Double.valueOf calls below see well-formed
     * text, then dispatches on the clicked view id.
     */
    @Override
    public void onClick(View v) {
        normalizeInputs();
        switch (v.getId()) {
            case R.id.openLotsMore:
                // The first value of getLotsRange is taken as max and the second as min; the list
                // runs from min to max with the current lots preselected.
                String tag = getLotsRange();
                int max = Integer.parseInt(tag.split(",")[0]);
                int min = Integer.parseInt(tag.split(",")[1]);
                int lots = Integer.parseInt(lotsInput.getText().toString());
                showLotsList(min, max, lots);
                break;

            // Switching side acts only when the other side is selected; the lots text is set,
            // prices are recomputed, and updateLots then overwrites the lots with the new side's
            // value.
            case R.id.btn_buy:
                if (dealSide == 2) {
                    buyButton.setSelected(true);
                    buyButton.setTextColor(getResources().getColor(R.color.white));
                    sellButton.setSelected(false);
                    sellButton.setTextColor(getResources().getColor(R.color.gray));
                    dealSide = 1;
                    lotsInput.setText(positionSummary.getSellOpenMin() + "");
                    refreshPrices();
                    updateLots();
                }
                break;

            case R.id.btn_sell:
                if (dealSide == 1) {
                    buyButton.setSelected(false);
                    buyButton.setTextColor(getResources().getColor(R.color.gray));
                    sellButton.setSelected(true);
                    sellButton.setTextColor(getResources().getColor(R.color.white));
                    dealSide = 2;
                    lotsInput.setText(positionSummary.getBuyOpenMin() + "");
                    refreshPrices();
                    updateLots();
                }
                break;

            // The order-type dialog is built once; later clicks reopen the same instance with its
            // first preselection.
            case R.id.deal_type:
                if (orderDialog == null) {
                    String[] orderTypeArray = getResources().getStringArray(R.array.order_type);
                    List<SelectableItem> list = new ArrayList<SelectableItem>();
                    if (orderMode == 1) {
                        list.add(new SelectableItem(orderTypeArray[0], true));
                        list.add(new SelectableItem(orderTypeArray[1], false));
                    } else {
                        list.add(new SelectableItem(orderTypeArray[0], false));
                        list.add(new SelectableItem(orderTypeArray[1], true));
                    }
                    showOrderDialog(list);
                }
                orderDialog.show();
                break;
            case R.id.limit_type:
                // selectedLimitIndex records the position of the default limit-type entry when the
                // dialog is first built.
                if (limitDialog == null) {
                    String[] limitTypeArray = getResources().getStringArray(R.array.discretionary_type);
                    List<SelectableItem> list = new ArrayList<SelectableItem>();
                    for (int i = 0; i < limitTypeArray.length; i++) {
                        if (limitTypeArray[i].equals("低位挂多")) {
                            list.add(new SelectableItem(limitTypeArray[i], true));
                            selectedLimitIndex = i;
                        } else {
                            list.add(new SelectableItem(limitTypeArray[i], false));
                        }
                    }
                    showLimitDialog(list);
                }
                limitDialog.show();
                break;
            // Steps the limit price down by priceStep, e.g. 99.81 becomes 99.80 with a 0.01 step,
            // stopping automatic resets of the limit field before the dependent prices are
            // refreshed; an empty field is left alone.
            case R.id.limitprice_minus:
                if (!limitPriceInput.getText().toString().trim().equals("")) {
                    refreshPrices = false;
                    limitPriceInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(limitPriceInput.getText().toString().replaceAll(",", "")) - priceStep, decimals));
                    refreshPrices();
                }
                break;
            case R.id.limitprice_plius:
                if (!limitPriceInput.getText().toString().trim().equals("")) {
                    refreshPrices = false;
                    limitPriceInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(limitPriceInput.getText().toString().replaceAll(",", "")) + priceStep, decimals));
                    refreshPrices();
                }
                break;
            // The checkbox toggles the field's editability, its step buttons and its text color;
            // the fill methods read the same checked state to send the price or 0.
            case R.id.check_takeProfitPricea:
                takeProfitInput.setEnabled(takeProfitCheck.isChecked());
                takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
                takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
                if (takeProfitCheck.isChecked()) {
                    takeProfitInput.setFocusableInTouchMode(true);
                    takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    takeProfitInput.setFocusableInTouchMode(false);
                    takeProfitInput.clearFocus();
                    takeProfitInput.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            // Stepping a take-profit marks it manual, so later refreshPrices calls keep the
            // stepped value.
            case R.id.takeProfitPrice_minus:
                if (!takeProfitInput.getText().toString().trim().equals("")) {
                    takeProfitAuto = false;
                    takeProfitInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", "")) - priceStep, decimals));
                }
                break;
            case R.id.takeProfitPrice_plius:
                if (!takeProfitInput.getText().toString().trim().equals("")) {
                    takeProfitAuto = false;
                    takeProfitInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", "")) + priceStep, decimals));
                }
                break;
            case R.id.check_stopLossPrice:
                stopLossInput.setEnabled(stopLossCheck.isChecked());
                stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
                stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
                if (stopLossCheck.isChecked()) {
                    stopLossInput.setFocusableInTouchMode(true);
                    stopLossInput.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    stopLossInput.setFocusableInTouchMode(false);
                    stopLossInput.clearFocus();
                    stopLossInput.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.stopLossPrice_minus:
                if (!stopLossInput.getText().toString().trim().equals("")) {
                    stopLossAuto = false;
                    stopLossInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(stopLossInput.getText().toString().replaceAll(",", "")) - priceStep, decimals));
                }
                break;
            case R.id.stopLossPrice_plius:
                if (!stopLossInput.getText().toString().trim().equals("")) {
                    stopLossAuto = false;
                    stopLossInput.setText(NumberFormatUtil.formatDecimal(Double.valueOf(stopLossInput.getText().toString().replaceAll(",", "")) + priceStep, decimals));
                }
                break;
            // A new date picker is created on each click, opened at the current expiry date.
            case R.id.limityearselete:
                dateDialog = new DatePickerDialog(this, new ProductDealDateSetListener(this), expireCalendar.get(Calendar.YEAR),
                        expireCalendar.get(Calendar.MONTH),
                        expireCalendar.get(Calendar.DAY_OF_MONTH));
                dateDialog.setCanceledOnTouchOutside(false);
                dateDialog.show();
                break;
            // The time picker opens at the expiry's hour and minute, in 12-hour mode because the
            // last argument is false.
            case R.id.limithourselect:
                timeDialog = new TimePickerDialog(this, new ProductDealTimeSetListener(this), expireCalendar.get(Calendar.HOUR_OF_DAY),
                        expireCalendar.get(Calendar.MINUTE), false);
                timeDialog.setCanceledOnTouchOutside(false);
                timeDialog.show();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_commit:
                submitOrder();
                break;
        }
    }

    /**
     * Bar, product, positionSummary, spread, decimals, the calendars, timeFormat and priceStep are
     * set before initViews and initPanel, which read them; the tick handler registered here is
     * removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysell);
        overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
        currentInstance = this;
        // Half the default display height caps the lots list in showLotsList.
        maxListHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        bar = (PriceBar) getIntent().getSerializableExtra("bar");
        product = (Product) getIntent().getSerializableExtra("product");
        // Limits are cached per product id in ProductListFragment.productLimits; when no entry
        // exists, a PositionSummary(true) is used instead.
        positionSummary = ProductListFragment.productLimits.get(product.getProductId()) == null ? new PositionSummary(true) : (PositionSummary) ProductListFragment.productLimits.get(product.getProductId());
        spread = product.getSpread();
        decimals = product.getDigits();
        barTime = Calendar.getInstance();
        expireCalendar = Calendar.getInstance();

        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());


        priceStep = NumberFormatUtil.decimalStep(decimals);
        handler = new ProductDealHandler(this);
        MainActivity.tickReceiver.addHandler(handler);
        requestParams = new HashMap<String, Object>();
        initViews();
        initPanel();
        initTopBar();

    }

    /**
     * Unregisters the tick handler so ticks no longer reach this activity, and clears
     * currentInstance before the framework teardown.
     */
    @Override
    protected void onDestroy() {
        currentInstance = null;
        MainActivity.tickReceiver.removeHandler(handler);
        super.onDestroy();
    }

    /**
     * A touch-down that reaches the activity while a view holds focus with an attached window
     * normalizes the inputs and hides the keyboard before normal handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    normalizeInputs();

                }
            }
        }
        return super.onTouchEvent(event);
    }

}
