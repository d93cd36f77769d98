/*
 * Order details screen for one ReservationDetail passed under the "order" extra. It lets the user
 * send a close request for some lots or update the take-profit and stop-loss prices. onCreate
 * derives price precision, tick and spread from the order, looks up per-product limits, registers
 * a handler with MainActivity.tickReceiver, and then binds views, fills them and builds the
 * close-lots dialog. refreshPrice takes a TickRecord and updates the price, profit, allowed bounds
 * and, while the auto flags are set, the suggested prices. Each request is described in
 * requestAction, requestParams and closeMode before OrderDetailsTask is started with this
 * activity.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.adapter.RadioListAdapter;
import com.rh.app.base.BaseActivity;
import com.rh.app.chart.TickRecord;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.PositionSummary;
import com.rh.app.model.ReservationDetail;
import com.rh.app.model.SelectableItem;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order on show. It is read from the Intent in onCreate, and its amount is overwritten
     * with each matching tick's last price.
     */
    ReservationDetail order;

    /**
     * Per-product limits: the close-lots range for each side and the market distance that
     * take-profit and stop-loss must keep.
     */
    private PositionSummary limits;
    /**
     * Decimal places used for every price this screen formats, taken from order.getLevel().
     */
    private int pricePrecision;
    /**
     * One step of the last decimal place, from NumberFormatUtil.decimalStep. Plus and minus
     * presses move a price by this amount, and suggestions sit one step beyond the bounds.
     */
    private double priceTick;
    /**
     * From order.getLimit(). It is added to the take-profit suggestion on top of the market
     * distance.
     */
    private double spread;

    InputMethodManager inputMethodManager;
    /**
     * Registered with tickReceiver in onCreate and removed in onDestroy, so ticks stop reaching a
     * destroyed screen.
     */
    OrderDetailsHandler handler;

    /**
     * SelectableItem rows for the close-lots dialog, filled by setupCloseNumberDialog. The last
     * row is the "other" label.
     */
    List closeNumberItems;
    Dialog closeNumberDialog;

    /**
     * Set by onClick just before OrderDetailsTask starts. closeMode is 1 for a close request and 2
     * for a take-profit/stop-loss update.
     */
    String requestAction;
    Map requestParams;
    int closeMode;

    /**
     * While true, refreshPrice overwrites the matching input with a suggested price. The flag is
     * cleared when the order already has a value, when the field gains focus, or when a plus or
     * minus button is used. Nothing here sets it back to true.
     */
    boolean takeProfitAuto = true;
    boolean stopLossAuto = true;

    private TextView productNameView;
    private TextView orderIdView;
    private TextView openLotsView;
    private TextView openPriceView;
    private TextView openDateView;
    private TextView currentPriceView;
    private TextView profitView;
    private TextView takeProfitMinView;
    private TextView stopLossMaxView;

    /**
     * Package-visible so the focus listeners and item click listener can read and rewrite them.
     */
    EditText closeNumberInput;
    EditText takeProfitInput;
    EditText stopLossInput;

    private CheckBox takeProfitCheck;
    private CheckBox stopLossCheck;

    private ImageButton stopLossMinusButton;
    private ImageButton stopLossPlusButton;
    private ImageButton takeProfitMinusButton;
    private ImageButton takeProfitPlusButton;

    /**
     * Looks up the views and attaches listeners. Buttons and checkboxes all route to this
     * activity's onClick, while the three inputs get their own focus listeners. This must run
     * before fillOrderInfo, which writes into these fields.
     */
    private void bindViews() {
        productNameView = (TextView) findViewById(R.id.orderProductName);
        orderIdView = (TextView) findViewById(R.id.order_id);
        openLotsView = (TextView) findViewById(R.id.orderOpenLots);
        openPriceView = (TextView) findViewById(R.id.openPrice);
        openDateView = (TextView) findViewById(R.id.openDate);
        currentPriceView = (TextView) findViewById(R.id.price);
        profitView = (TextView) findViewById(R.id.orderProfit);
        takeProfitMinView = (TextView) findViewById(R.id.takeProfitPriceMin);
        stopLossMaxView = (TextView) findViewById(R.id.stopLossPriceMax);

        closeNumberInput = (EditText) findViewById(R.id.closeLots);
        takeProfitInput = (EditText) findViewById(R.id.takeProfitPrice_number);
        stopLossInput = (EditText) findViewById(R.id.stopLossPrice_number);

        takeProfitCheck = (CheckBox) findViewById(R.id.check_takeProfitPrice);
        stopLossCheck = (CheckBox) findViewById(R.id.check_stopLossPrice);

        stopLossMinusButton = (ImageButton) findViewById(R.id.stopLossPrice_minus);
        stopLossPlusButton = (ImageButton) findViewById(R.id.stopLossPrice_plius);
        takeProfitMinusButton = (ImageButton) findViewById(R.id.takeProfitPrice_minus);
        takeProfitPlusButton = (ImageButton) findViewById(R.id.takeProfitPrice_plius);

        ((Button) findViewById(R.id.btn_close)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_commit)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.closeLotsMore)).setOnClickListener(this);
        takeProfitCheck.setOnClickListener(this);
        stopLossCheck.setOnClickListener(this);
        stopLossMinusButton.setOnClickListener(this);
        stopLossPlusButton.setOnClickListener(this);
        takeProfitMinusButton.setOnClickListener(this);
        takeProfitPlusButton.setOnClickListener(this);

        closeNumberInput.setOnFocusChangeListener(new OrderCloseLotsFocusListener(this));
        takeProfitInput.setOnFocusChangeListener(new OrderTakeProfitFocusListener(this));
        stopLossInput.setOnFocusChangeListener(new OrderStopLossFocusListener(this));
        findViewById(R.id.body).setOnTouchListener(new OrderTouchListener(this));
    }

    private void setupTopNav() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.topNav_left);
        TextView tv_topNavTitle = (TextView) findViewById(R.id.topNav_middle);
        leftBtn.setImageResource(R.drawable.topnav_back);
        leftBtn.setOnClickListener(new OrderDetailsBackListener(this));
        tv_topNavTitle.setText("订单信息");
    }

    /**
     * Writes the order into the views. It needs bindViews and pricePrecision to have run first.
     */
    private void fillOrderInfo() {
        SpannableString sb;
        if (order.isPaid()) {
            sb = new SpannableString(getString(R.string.buy) + " " + order.getCustomerName());
            // Colors characters 0 to 2 of the label, so it assumes the buy or sell string is two
            // characters long. Buy and sell orders use different colors for this label and for the
            // lots and open price.
            sb.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openLotsView.setTextColor(Color.rgb(62, 180, 247));
            openPriceView.setTextColor(Color.rgb(62, 180, 247));
        } else {
            sb = new SpannableString(getString(R.string.sell) + " " + order.getCustomerName());
            sb.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openLotsView.setTextColor(Color.rgb(254, 84, 126));
            openPriceView.setTextColor(Color.rgb(254, 84, 126));
        }
        // The bold span starts after those two characters, so it covers the space and the customer
        // name.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        productNameView.setText(sb);
        orderIdView.setText("订单号: " + order.getReserveHours());
        openLotsView.setText(order.getSeatCount() + "");
        openPriceView.setText(NumberFormatUtil.formatDecimal(order.getRate(), pricePrecision));
        openDateView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(order.getTimestamp())));
        currentPriceView.setText(NumberFormatUtil.formatDecimal(order.getAmount(), pricePrecision));
        // The starting profit comes from getDeposit. refreshPrice later replaces it with the value
        // computed from each tick.
        showProfit(order.getDeposit());

        closeNumberInput.setText(order.getSeatCount() + "");
        // A nonzero refund or penalty means the order already has a take-profit or stop-loss
        // price. The checkbox starts checked and auto-suggestion is turned off, so ticks do not
        // overwrite the stored value. A zero leaves the box unchecked.
        if (order.getRefund() != 0.0) {
            takeProfitAuto = false;
            takeProfitCheck.setChecked(true);
            takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
        }
        if (order.getPenalty() != 0.0) {
            stopLossAuto = false;
            stopLossCheck.setChecked(true);
            stopLossInput.setTextColor(getResources().getColor(R.color.gray));
        }
        takeProfitInput.setText(NumberFormatUtil.formatDecimal(order.getRefund(), pricePrecision));
        stopLossInput.setText(NumberFormatUtil.formatDecimal(order.getPenalty(), pricePrecision));
        // Each input and its plus and minus buttons are usable only while the matching checkbox is
        // checked. The same rule is reapplied when a checkbox is clicked.
        stopLossInput.setEnabled(stopLossCheck.isChecked());
        takeProfitInput.setEnabled(takeProfitCheck.isChecked());
        takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
        takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
        stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
        stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
    }

    /**
     * Formats profit with two decimals. It uses one color above zero, another below zero and a
     * neutral gray for exactly zero.
     */
    private void showProfit(double profit) {
        profitView.setText(NumberFormatUtil.formatDecimal(profit, 2));
        if (profit > 0) {
            profitView.setTextColor(Color.rgb(254, 84, 126));
        } else if (profit < 0) {
            profitView.setTextColor(Color.rgb(62, 180, 247));
        } else {
            profitView.setTextColor(Color.rgb(171, 172, 175));
        }
    }

    void refreshPrice(TickRecord tick) {
        // Ticks for other symbols are ignored. A tick matches when its symbol equals
        // order.getNote().
        if (!tick.getSymbol().equals(order.getNote())) {
            return;
        }
        double last = tick.getLastPrice();
        order.setAmount(last);
        currentPriceView.setText(NumberFormatUtil.formatDecimal(last, pricePrecision));
        // Profit is lots × getFee() × price move, with the sign set by side. For an isPaid order
        // with 2 lots, fee 10, open 100.0 and last 101.5, that gives 2×10×1.5 = 30. The other side
        // reverses the difference, giving -30.
        if (order.isPaid()) {
            showProfit(order.getSeatCount() * order.getFee() * (last - order.getRate()));
        } else {
            showProfit(order.getSeatCount() * order.getFee() * (order.getRate() - last));
        }

        double baseOffset = limits.getMarketPLDistance();
        // For an isPaid order, take-profit must stay above last+offset and stop-loss below
        // last−offset. Suggestions sit one tick beyond these bounds, with spread also added for
        // take-profit. With last 100.00, offset 0.50, tick 0.01 and spread 0.20, the bounds are
        // >100.50 and <99.50, and the suggestions are 100.71 and 99.49.
        if (order.isPaid()) {
            takeProfitMinView.setText(">" + NumberFormatUtil.formatDecimal(last + baseOffset, pricePrecision));
            stopLossMaxView.setText("<" + NumberFormatUtil.formatDecimal(last - baseOffset, pricePrecision));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(last - priceTick - baseOffset, pricePrecision));
            }
            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(last + priceTick + baseOffset + spread, pricePrecision));
            }
        } else {
            // The other side mirrors this. Take-profit must be below last−offset and stop-loss
            // above last+offset, and spread is subtracted from the take-profit suggestion, so the
            // same numbers give 99.29 and 100.51.
            takeProfitMinView.setText("<" + NumberFormatUtil.formatDecimal(last - baseOffset, pricePrecision));
            stopLossMaxView.setText(">" + NumberFormatUtil.formatDecimal(last + baseOffset, pricePrecision));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(last + priceTick + baseOffset, pricePrecision));
            }
            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(last - priceTick - baseOffset - spread, pricePrecision));
            }
        }
    }

    /**
     * Runs before each request. It hides the keyboard and clears focus from all three inputs, so
     * their focus listeners can refill blank fields. It then rewrites each field in a single
     * format that onClick can parse.
     */
    void hideKeyboardAndFormat() {
        inputMethodManager.hideSoftInputFromWindow(closeNumberInput.getWindowToken(), 0);
        closeNumberInput.clearFocus();
        takeProfitInput.clearFocus();
        stopLossInput.clearFocus();

        // Prices are parsed with 0 as the fallback value and reformatted to pricePrecision.
        double takeProfitPriceFinal = NumberFormatUtil.parseOr(takeProfitInput.getText(), 0);
        takeProfitInput.setText(NumberFormatUtil.formatDecimal(takeProfitPriceFinal, pricePrecision));
        double stopPriceFinal = NumberFormatUtil.parseOr(stopLossInput.getText(), 0);
        stopLossInput.setText(NumberFormatUtil.formatDecimal(stopPriceFinal, pricePrecision));
        // Lots fall back to the order's seat count and are cast to int, so a parsed 2.7 becomes 2.
        int closeLotsFinal = (int) NumberFormatUtil.parseOr(closeNumberInput.getText(), order.getSeatCount());
        closeNumberInput.setText(closeLotsFinal + "");
    }

    /**
     * Builds the close-lots choices from the side's minimum to its maximum, with the maximum
     * capped at the order's seat count. The dialog's item clicks go to
     * OrderDetailsItemClickListener, and touching outside does not cancel it.
     */
    private void setupCloseNumberDialog() {
        int minLots;
        int maxLots;
        if (order.isPaid()) {
            minLots = limits.getBuyCloseMin();
            maxLots = limits.getBuyCloseMax();
        } else {
            minLots = limits.getSellCloseMin();
            maxLots = limits.getSellCloseMax();
        }
        if (maxLots > order.getSeatCount()) {
            maxLots = order.getSeatCount();
        }

        closeNumberItems = new ArrayList();
        // steps of 1 below 10 lots, then steps of 10
        for (int i = minLots; i < maxLots; i = (i < 10) ? i + 1 : i + 10) {
            closeNumberItems.add(new SelectableItem(i + "", false));
        }
        closeNumberItems.add(new SelectableItem(maxLots + "", false));
        closeNumberItems.add(new SelectableItem(getString(R.string.other), false));

        ListView listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setFadingEdgeLength(0);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new RadioListAdapter(this, closeNumberItems));

        closeNumberDialog = new DialogBuilder(this)
                .setTitle(R.string.select_open)
                .setCustomView(listView)
                .setNegativeButton(R.string.cancel, new OrderDismissListener(this))
                .create();
        closeNumberDialog.setCanceledOnTouchOutside(false);

        listView.setOnItemClickListener(new OrderDetailsItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The plus and minus buttons do nothing on an empty field. Otherwise they strip
            // commas, move the price by one priceTick and turn auto-suggestion off, so later ticks
            // keep the user's price. Text that is not a number makes Double.valueOf throw.
            case R.id.takeProfitPrice_minus:
                if (!takeProfitInput.getText().toString().equals("")) {
                    takeProfitAuto = false;
                    double takeProfitPrice = Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", ""));
                    takeProfitInput.setText(NumberFormatUtil.formatDecimal(takeProfitPrice - priceTick, pricePrecision));
                }
                break;
            case R.id.takeProfitPrice_plius:
                if (!takeProfitInput.getText().toString().equals("")) {
                    takeProfitAuto = false;
                    double takeProfitPrice = Double.valueOf(takeProfitInput.getText().toString().replaceAll(",", ""));
                    takeProfitInput.setText(NumberFormatUtil.formatDecimal(takeProfitPrice + priceTick, pricePrecision));
                }
                break;
            case R.id.stopLossPrice_minus:
                if (!stopLossInput.getText().toString().equals("")) {
                    stopLossAuto = false;
                    double stopLossPrice = Double.valueOf(stopLossInput.getText().toString().replaceAll(",", ""));
                    stopLossInput.setText(NumberFormatUtil.formatDecimal(stopLossPrice - priceTick, pricePrecision));
                }
                break;
            case R.id.stopLossPrice_plius:
                if (!stopLossInput.getText().toString().equals("")) {
                    stopLossAuto = false;
                    double stopLossPrice = Double.valueOf(stopLossInput.getText().toString().replaceAll(",", ""));
                    stopLossInput.setText(NumberFormatUtil.formatDecimal(stopLossPrice + priceTick, pricePrecision));
                }
                break;
            // Unchecking also makes the field non-focusable in touch mode and clears its focus, so
            // it cannot be edited while disabled.
            case R.id.check_stopLossPrice:
                stopLossInput.setEnabled(stopLossCheck.isChecked());
                stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
                stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
                if (stopLossCheck.isChecked()) {
                    stopLossInput.setFocusableInTouchMode(true);
                    stopLossInput.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    stopLossInput.setFocusableInTouchMode(false);
                    stopLossInput.clearFocus();
                    stopLossInput.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.check_takeProfitPrice:
                takeProfitInput.setEnabled(takeProfitCheck.isChecked());
                takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
                takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
                if (takeProfitCheck.isChecked()) {
                    takeProfitInput.setFocusableInTouchMode(true);
                    takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    takeProfitInput.setFocusableInTouchMode(false);
                    takeProfitInput.clearFocus();
                    takeProfitInput.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.closeLotsMore:
                closeNumberDialog.show();
                break;
            // The buy or sell close action is chosen by isPaid. The lots field was just normalized
            // to an integer string, which parseInt expects.
            case R.id.btn_close:
                hideKeyboardAndFormat();
                closeMode = 1;
                requestAction = order.isPaid() ? "customerBuyCloseMarket" : "customerSellCloseMarket";
                requestParams = new HashMap();
                requestParams.put("orderId", order.getReserveHours());
                requestParams.put("closeLots", Integer.parseInt(closeNumberInput.getText().toString()));
                new OrderDetailsTask(this, this).execute();
                break;
            // An unchecked box sends 0 for its price, the same value fillOrderInfo reads as "no
            // price set".
            case R.id.btn_commit:
                hideKeyboardAndFormat();
                closeMode = 2;
                requestAction = "customerUpdateTakeProfitStopLoss";
                requestParams = new HashMap();
                requestParams.put("orderId", order.getReserveHours());
                if (takeProfitCheck.isChecked()) {
                    requestParams.put("takeProfitPrice", Double.parseDouble(takeProfitInput.getText().toString().replace(",", "")));
                } else {
                    requestParams.put("takeProfitPrice", 0);
                }
                if (stopLossCheck.isChecked()) {
                    requestParams.put("stopLossPrice", Double.parseDouble(stopLossInput.getText().toString().replace(",", "")));
                } else {
                    requestParams.put("stopLossPrice", 0);
                }
                new OrderDetailsTask(this, this).execute();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * pricePrecision, spread, priceTick and limits are set before the view methods run, because
     * fillOrderInfo, setupCloseNumberDialog and refreshPrice read them. bindViews must run before
     * fillOrderInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        overridePendingTransition(R.anim.right_enter, R.anim.left_leave);
        order = (ReservationDetail) getIntent().getSerializableExtra("order");
        pricePrecision = order.getLevel();
        spread = order.getLimit();
        priceTick = NumberFormatUtil.decimalStep(pricePrecision);
        // When ProductListFragment has no entry for getTotalCount(), a new PositionSummary(true)
        // is used, so limits is never null.
        limits = ProductListFragment.productLimits.get(order.getTotalCount()) == null ? new PositionSummary(true) : (PositionSummary) ProductListFragment.productLimits.get(order.getTotalCount());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new OrderDetailsHandler(this);
        // This registration is undone in onDestroy. Without the removeHandler call, the receiver
        // would keep the handler and this activity alive.
        MainActivity.tickReceiver.addHandler(handler);
        bindViews();
        setupTopNav();
        fillOrderInfo();
        setupCloseNumberDialog();
    }

    @Override
    protected void onDestroy() {
        MainActivity.tickReceiver.removeHandler(handler);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the reverse slide animations. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
        }
        return false;
    }
}
