/*
 * Shows the details of one closed order passed in the intent as "order", and nothing in it is
 * editable. onCreate sets the date format, binds the views, sets up the back button and fills the
 * fields in that order. Buy/sell and profit use the same colors as the open-order screen. Prices
 * are formatted to the order's own precision, while profit and fees use two decimals.
 */
package com.rh.app.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.model.ReportEntry;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryOrderDetailsActivity extends BaseActivity {

    private ReportEntry order;
    private SimpleDateFormat dateFormat;
    private TextView productNameView;
    private TextView closeLotsView;
    private TextView profitView;
    private TextView orderIdView;
    private TextView openPriceView;
    private TextView openDateView;
    private TextView takeProfitView;
    private TextView stopLossView;
    private TextView closePriceView;
    private TextView closeDateView;
    private TextView commissionView;
    private TextView rolloverView;

    private void bindViews() {
        productNameView = (TextView) findViewById(R.id.orderProductName);
        closeLotsView = (TextView) findViewById(R.id.orderCloseLots);
        profitView = (TextView) findViewById(R.id.orderProfit);
        orderIdView = (TextView) findViewById(R.id.orderId);
        openPriceView = (TextView) findViewById(R.id.openPrice);
        openDateView = (TextView) findViewById(R.id.openDate);
        takeProfitView = (TextView) findViewById(R.id.takeProfitPrice);
        stopLossView = (TextView) findViewById(R.id.stopLossPrice);
        closePriceView = (TextView) findViewById(R.id.closePrice);
        closeDateView = (TextView) findViewById(R.id.closeDate);
        commissionView = (TextView) findViewById(R.id.commission);
        rolloverView = (TextView) findViewById(R.id.rollover);
    }

    private void setupTopNav() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.topNav_left);
        TextView tv_topNavTitle = (TextView) findViewById(R.id.topNav_middle);
        leftBtn.setImageResource(R.drawable.topnav_back);
        leftBtn.setOnClickListener(new CloseHistoryOrderClickListener(this));
        tv_topNavTitle.setText("订单信息");
    }

    /**
     * isVisible() selects buy or sell. The first two characters of the product line take the side
     * color and the rest is bold.
     */
    private void fillDetails() {
        SpannableString sb;
        if (order.isVisible()) {
            sb = new SpannableString(getString(R.string.buy) + " " + order.getName());
            sb.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            closeLotsView.setTextColor(Color.rgb(62, 180, 247));
        } else {
            sb = new SpannableString(getString(R.string.sell) + " " + order.getName());
            sb.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            closeLotsView.setTextColor(Color.rgb(254, 84, 126));
        }
        sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        productNameView.setText(sb);
        // getStatus() supplies the closed lots and getSortOrder() the order id.
        closeLotsView.setText(order.getStatus() + "");
        orderIdView.setText("订单号: " + order.getSortOrder());
        double profit = order.getThreshold();
        profitView.setText(NumberFormatUtil.formatDecimal(profit, 2) + "");
        // A loss is shown in blue, a gain in red-pink and zero in grey. For example, -12.5 prints
        // as -12.50 in blue, assuming formatDecimal keeps the sign.
        if (profit < 0) {
            profitView.setTextColor(Color.rgb(62, 180, 247));
        } else if (profit > 0) {
            profitView.setTextColor(Color.rgb(254, 84, 126));
        } else {
            profitView.setTextColor(Color.rgb(171, 172, 175));
        }

        // getPageNumber() gives the decimal places for every price on this screen. The profit,
        // commission and rollover lines use a fixed 2.
        int pricePrecision = order.getPageNumber();
        openPriceView.setText("开仓价格: " + NumberFormatUtil.formatDecimal(order.getWidth(), pricePrecision));
        // getCreatedAt and getUpdatedAt are read as millisecond timestamps and printed with
        // seconds.
        openDateView.setText("开仓时间: " + dateFormat.format(new Date(order.getCreatedAt())));
        takeProfitView.setText("止盈价格: " + NumberFormatUtil.formatDecimal(order.getMinValue(), pricePrecision));
        stopLossView.setText("止损价格: " + NumberFormatUtil.formatDecimal(order.getMaxValue(), pricePrecision));
        closePriceView.setText("平仓价格: " + NumberFormatUtil.formatDecimal(order.getHeight(), pricePrecision));
        closeDateView.setText("平仓时间: " + dateFormat.format(new Date(order.getUpdatedAt())));
        commissionView.setText("手续费: " + NumberFormatUtil.formatDecimal(order.getRatio(), 2));
        rolloverView.setText("延期费: " + NumberFormatUtil.formatDecimal(order.getAvgValue(), 2));
    }

    /**
     * dateFormat and the views must be ready before fillDetails, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyorder_detail);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        order = (ReportEntry) this.getIntent().getSerializableExtra("order");
        bindViews();
        setupTopNav();
        fillDetails();

    }

}
