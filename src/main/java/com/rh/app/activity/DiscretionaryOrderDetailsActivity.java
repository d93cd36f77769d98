/*
 * Shows one pending buy or sell order at a limit or stop price and lets the user edit its open
 * lots, price, take-profit and stop-loss, or delete it. onCreate reads the order from the intent
 * and looks up its lot range and price distance in the product limits with loadOrder. It then
 * binds the views, fills them, and builds the open-lots picker. Incoming ticks for the order's
 * symbol update the live price. Every click first normalises all inputs through commitInputs.
 * Take-profit and stop-loss are recomputed from the limit price by updateLevelLabels until the
 * user edits them. The commit and delete paths store the action name and a parameter map in
 * fields, then start a task or a confirm dialog.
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
import android.view.MotionEvent;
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
import com.rh.app.model.ItemDetail;
import com.rh.app.model.PositionSummary;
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

public class DiscretionaryOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order taken from the intent extra "discretionaryOrder". isEnabled() selects buy (true) or
     * sell (false). getWeight() is the order price, getScore() the live price, getPrice() and
     * getDiscount() the stored take-profit and stop-loss, getType() the open lots, and getLevel()
     * the order id.
     */
    ItemDetail discretionaryOrder;

    private PositionSummary productStats;
    /**
     * Step added or removed by each plus/minus button. It is derived in onCreate from
     * pricePrecision.
     */
    private double priceTick;
    private int maxLots;
    private int minLots;
    /**
     * Height cap for the open-lots list, set to half the display height in onCreate.
     */
    private int listMaxHeight;
    /**
     * Taken from the order's getBalance(). updateLevelLabels adds it to the auto take-profit
     * distance only; the stop-loss and the bound labels do not use it.
     */
    private double spread;
    /**
     * Minimum gap between the limit price and the stop-loss or take-profit bound. loadOrder picks
     * it by side and order kind.
     */
    private double stopDistance;
    private int pricePrecision;
    private SimpleDateFormat dateFormat = null;

    private TickHandler tickHandler;
    InputMethodManager inputMethodManager;
    private Dialog deleteDialog;
    Dialog openLotsDialog;
    List lotItems;
    private ListView lotListView;

    private Button commitButton;
    private Button cancelButton;
    private Button openLotsMoreButton;
    private Button deleteButton;

    private TextView productNameView;
    private TextView dateCreateView;
    private TextView priceView;
    private TextView currentPriceView;
    private TextView orderIdView;
    private TextView openLotsView;
    private TextView expireDateView;
    private TextView stopLossMaxView;
    private TextView takeProfitMinView;

    EditText openLotsInput;
    EditText takeProfitInput;
    EditText stopLossInput;
    EditText limitPriceInput;

    private ImageButton stopLossMinusButton;
    private ImageButton stopLossPlusButton;
    private ImageButton takeProfitMinusButton;
    private ImageButton takeProfitPlusButton;
    private ImageButton limitMinusButton;
    private ImageButton limitPlusButton;

    private CheckBox takeProfitCheck;
    private CheckBox stopLossCheck;
    String requestAction;
    Map requestParams;

    /**
     * While true, updateLevelLabels overwrites the take-profit field with a computed value. It
     * turns false once the order carries a nonzero take-profit or a plus/minus button is used, and
     * nothing sets it back.
     */
    boolean takeProfitAuto = true;
    boolean stopLossAuto = true;


    /**
     * Chooses the lot range and stop distance for this order's side and kind. It must run before
     * setupOpenLotsDialog and before fillOrderInfo, which use these values.
     */
    private void loadOrder() {
        // The limits map is keyed by the order's getCount(). When there is no entry, a new
        // PositionSummary(true) supplies the values instead.
        productStats = ProductListFragment.productLimits.get(discretionaryOrder.getCount()) == null ? new PositionSummary(true) : (PositionSummary) ProductListFragment.productLimits.get(discretionaryOrder.getCount());
        // An enabled order (a buy) with position 2 uses the buy-limit figures, and position 3 the
        // buy-stop ones.
        if (discretionaryOrder.isEnabled() && discretionaryOrder.getPosition() == 2) {
            maxLots = productStats.getBuyLimitMax();
            minLots = productStats.getBuyLimitMin();
            stopDistance = productStats.getBuyLimitPLDistance();
        } else if (discretionaryOrder.isEnabled() && discretionaryOrder.getPosition() == 3) {
            maxLots = productStats.getBuyStopMax();
            minLots = productStats.getBuyStopMin();
            stopDistance = productStats.getBuyStopPLDistance();
        } else if (!discretionaryOrder.isEnabled() && discretionaryOrder.getPosition() == 2) {
            maxLots = productStats.getSellLimitMax();
            minLots = productStats.getSellLimitMin();
            stopDistance = productStats.getSellLimitPLDistance();
        } else {
            maxLots = productStats.getSellStopMax();
            minLots = productStats.getSellStopMin();
            stopDistance = productStats.getSellStopPLDistance();
        }

    }


    /**
     * Ignores ticks for other symbols. For a match it stores the last price in the order and
     * compares it with the price currently shown. The text is colored red-pink when the price
     * rose, blue when it fell and grey when it is unchanged.
     */
    void onPriceChanged(TickRecord event) {
        if (event.getSymbol().equals(discretionaryOrder.getUrl())) {
            discretionaryOrder.setScore(event.getLastPrice());
            // The old price is read back from the displayed text, so grouping commas are stripped
            // before parsing.
            double oldPrice = Double.parseDouble(currentPriceView.getText().toString().replaceAll(",", ""));
            double newPrice = discretionaryOrder.getScore();
            currentPriceView.setText(NumberFormatUtil.formatDecimal(newPrice, pricePrecision));
            if (newPrice > oldPrice) {
                currentPriceView.setTextColor(Color.rgb(254, 84, 126));
            } else if (newPrice < oldPrice) {
                currentPriceView.setTextColor(Color.rgb(62, 180, 247));
            } else {
                currentPriceView.setTextColor(Color.rgb(171, 172, 175));
            }
        }
    }

    /**
     * Looks up every view and routes all buttons and both check boxes to this activity's onClick.
     * It must run before fillOrderInfo, which writes into these views.
     */
    private void bindViews() {
        productNameView = (TextView) findViewById(R.id.orderProductName);
        openLotsView = (TextView) findViewById(R.id.orderOpenLots);
        priceView = (TextView) findViewById(R.id.orderPrice);
        dateCreateView = (TextView) findViewById(R.id.orderDateCreate);
        currentPriceView = (TextView) findViewById(R.id.price);
        orderIdView = (TextView) findViewById(R.id.order_id);
        expireDateView = (TextView) findViewById(R.id.orderDateExpire);

        takeProfitMinView = (TextView) findViewById(R.id.takeProfitPriceMin);
        stopLossMaxView = (TextView) findViewById(R.id.stopLossPriceMax);

        commitButton = (Button) findViewById(R.id.btn_commit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        openLotsMoreButton = (Button) findViewById(R.id.openLotsMore);

        openLotsInput = (EditText) findViewById(R.id.openLots);
        takeProfitInput = (EditText) findViewById(R.id.takeProfitPrice_number);
        stopLossInput = (EditText) findViewById(R.id.stopLossPrice_number);
        limitPriceInput = (EditText) findViewById(R.id.limitprice);

        takeProfitCheck = (CheckBox) findViewById(R.id.check_takeProfitPrice);
        stopLossCheck = (CheckBox) findViewById(R.id.check_stopLossPrice);

        stopLossMinusButton = (ImageButton) findViewById(R.id.stopLossPrice_minus);
        stopLossPlusButton = (ImageButton) findViewById(R.id.stopLossPrice_plius);
        takeProfitMinusButton = (ImageButton) findViewById(R.id.takeProfitPrice_minus);
        takeProfitPlusButton = (ImageButton) findViewById(R.id.takeProfitPrice_plius);
        limitMinusButton = (ImageButton) findViewById(R.id.limitprice_minus);
        limitPlusButton = (ImageButton) findViewById(R.id.limitprice_plius);

        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        takeProfitCheck.setOnClickListener(this);
        stopLossCheck.setOnClickListener(this);
        openLotsMoreButton.setOnClickListener(this);
        stopLossMinusButton.setOnClickListener(this);
        stopLossPlusButton.setOnClickListener(this);
        takeProfitMinusButton.setOnClickListener(this);
        takeProfitPlusButton.setOnClickListener(this);
        limitMinusButton.setOnClickListener(this);
        limitPlusButton.setOnClickListener(this);

        // Each editable field gets its own focus listener. The limit price also gets a text
        // watcher, so its edits are observed while typing as well as on focus change.
        stopLossInput.setOnFocusChangeListener(new DiscretionaryStopLossFocusListener(this));
        takeProfitInput.setOnFocusChangeListener(new DiscretionaryTakeProfitFocusListener(this));
        openLotsInput.setOnFocusChangeListener(new DiscretionaryLotsFocusListener(this));
        limitPriceInput.setOnFocusChangeListener(new DiscretionaryLimitPriceFocusListener(this));
        limitPriceInput.addTextChangedListener(new LimitPriceTextWatcher(this));


    }

    private void setupTopNav() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.topNav_left);
        TextView tv_topNavTitle = (TextView) findViewById(R.id.topNav_middle);
        leftBtn.setImageResource(R.drawable.topnav_back);
        leftBtn.setImageResource(R.drawable.topnav_back);
        leftBtn.setOnClickListener(new CloseOrderDetailsClickListener(this));
        tv_topNavTitle.setText("订单信息");
    }

    /**
     * Writes the fixed order details and seeds the editable fields from the order. Buy is shown in
     * blue and sell in red-pink. Its last step, refreshProtectionFields, needs limitPriceInput
     * already filled, because updateLevelLabels parses it.
     */
    private void fillOrderInfo() {
        SpannableString sb;
        if (discretionaryOrder.isEnabled()) {
            sb = new SpannableString(getString(R.string.buy) + " " + discretionaryOrder.getTitle());
            // Only the first two characters get the side color. The span assumes the buy/sell
            // label is two characters long.
            sb.setSpan(new ForegroundColorSpan(Color.rgb(62, 180, 247)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openLotsView.setTextColor(Color.rgb(62, 180, 247));
            priceView.setTextColor(Color.rgb(62, 180, 247));
        } else {
            sb = new SpannableString(getString(R.string.sell) + " " + discretionaryOrder.getTitle());
            sb.setSpan(new ForegroundColorSpan(Color.rgb(254, 84, 126)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openLotsView.setTextColor(Color.rgb(254, 84, 126));
            priceView.setTextColor(Color.rgb(254, 84, 126));
        }

        // Bolds everything from index 2 onward: the separating space and the product title.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        productNameView.setText(sb);
        openLotsView.setText(discretionaryOrder.getType() + "");
        priceView.setText(NumberFormatUtil.formatDecimal(discretionaryOrder.getWeight(), pricePrecision));
        orderIdView.setText("订单号: " + discretionaryOrder.getLevel());
        // getEndTime and getStartTime are used as millisecond timestamps for java.util.Date.
        // dateFormat must be set before this runs.
        expireDateView.setText("有效日期: " + dateFormat.format(new Date(discretionaryOrder.getEndTime())));
        dateCreateView.setText(dateFormat.format(new Date(discretionaryOrder.getStartTime())) + "  " + "商品价格: ");
        currentPriceView.setText(NumberFormatUtil.formatDecimal(discretionaryOrder.getScore(), pricePrecision));

        openLotsInput.setText(discretionaryOrder.getType() + "");
        limitPriceInput.setText(NumberFormatUtil.formatDecimal(discretionaryOrder.getWeight(), pricePrecision));
        refreshProtectionFields();
    }

    /**
     * A nonzero stored take-profit or stop-loss marks that field as manual and checks its box. A
     * zero leaves the field on auto. updateLevelLabels then replaces the zero just written, e.g. a
     * buy at limit 100 with stopDistance 0.5 shows 99.49 as stop-loss when priceTick is 0.01.
     */
    private void refreshProtectionFields() {
        if (discretionaryOrder.getPrice() != 0.0) {
            takeProfitAuto = false;
            takeProfitCheck.setChecked(true);
            takeProfitInput.setTextColor(getResources().getColor(R.color.gray));
        }

        if(discretionaryOrder.getDiscount()!=0.0) {
            stopLossAuto = false;
            stopLossCheck.setChecked(true);
            stopLossInput.setTextColor(getResources().getColor(R.color.gray));
        }
        // Both fields are written before updateLevelLabels, so auto fields briefly hold the stored
        // value and are then overwritten.
        takeProfitInput.setText(NumberFormatUtil.formatDecimal(discretionaryOrder.getPrice(), pricePrecision));
        stopLossInput.setText(NumberFormatUtil.formatDecimal(discretionaryOrder.getDiscount(), pricePrecision));
        stopLossInput.setEnabled(stopLossCheck.isChecked());
        takeProfitInput.setEnabled(takeProfitCheck.isChecked());
        takeProfitMinusButton.setEnabled(takeProfitCheck.isChecked());
        takeProfitPlusButton.setEnabled(takeProfitCheck.isChecked());
        stopLossMinusButton.setEnabled(stopLossCheck.isChecked());
        stopLossPlusButton.setEnabled(stopLossCheck.isChecked());
        // Each input and its plus/minus buttons are enabled only while its check box is checked.
        updateLevelLabels();
    }

    /**
     * Recomputes the bound labels from the current limit price and refills any field still on
     * auto. For a buy at limit 100.00 with stopDistance 0.5, priceTick 0.01 and spread 0.03, the
     * labels are ">100.50" and "<99.50". The auto stop-loss is 99.49 and the auto take-profit
     * 100.54. A sell mirrors the signs.
     */
    final void updateLevelLabels() {
        // Throws if the limit field is empty or not numeric after stripping commas.
        double limitPrice = Double.parseDouble(limitPriceInput.getText().toString().replaceAll(",", ""));
        if (discretionaryOrder.isEnabled()) {
            takeProfitMinView.setText(">" + NumberFormatUtil.formatDecimal(stopDistance + limitPrice, pricePrecision));
            stopLossMaxView.setText("<" + NumberFormatUtil.formatDecimal(limitPrice - stopDistance, pricePrecision));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(limitPrice - priceTick - stopDistance, pricePrecision));
            }

            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(limitPrice + priceTick + stopDistance + spread, pricePrecision));
            }

        } else {
            // For a sell the take-profit lies below the limit price and the stop-loss above it, so
            // the comparison signs swap.
            takeProfitMinView.setText("<" + NumberFormatUtil.formatDecimal(limitPrice - stopDistance, pricePrecision));
            stopLossMaxView.setText(">" + NumberFormatUtil.formatDecimal(stopDistance + limitPrice, pricePrecision));
            if (stopLossAuto) {
                stopLossInput.setText(NumberFormatUtil.formatDecimal(limitPrice + priceTick + stopDistance, pricePrecision));
            }
            if (takeProfitAuto) {
                takeProfitInput.setText(NumberFormatUtil.formatDecimal(limitPrice - priceTick - stopDistance - spread, pricePrecision));
            }
        }
    }

    /**
     * Hides the keyboard and drops focus from all four inputs. It then rewrites each field in its
     * canonical format, giving the order's stored value to parseOr as the fallback. onClick calls
     * this before handling any button, so steppers and submitUpdate always read formatted text.
     */
    private void commitInputs() {
        inputMethodManager.hideSoftInputFromWindow(limitPriceInput.getWindowToken(), 0);
        openLotsInput.clearFocus();
        takeProfitInput.clearFocus();
        stopLossInput.clearFocus();
        limitPriceInput.clearFocus();

        double takeProfitPriceFinal = NumberFormatUtil.parseOr(takeProfitInput.getText(), discretionaryOrder.getPrice());
        takeProfitInput.setText(NumberFormatUtil.formatDecimal(takeProfitPriceFinal, pricePrecision));
        double limitpriceFinal = NumberFormatUtil.parseOr(limitPriceInput.getText(), discretionaryOrder.getWeight());
        limitPriceInput.setText(NumberFormatUtil.formatDecimal(limitpriceFinal, pricePrecision));
        double stopPriceFinal = NumberFormatUtil.parseOr(stopLossInput.getText(), discretionaryOrder.getDiscount());
        stopLossInput.setText(NumberFormatUtil.formatDecimal(stopPriceFinal, pricePrecision));
        // Open lots are cast to int, so a fractional entry such as 2.7 becomes 2.
        int openLotsFinal = (int) NumberFormatUtil.parseOr(openLotsInput.getText(), discretionaryOrder.getType());
        openLotsInput.setText(openLotsFinal + "");
    }

    /**
     * Stores the update action and its parameters in fields before starting OrderUpdateTask. An
     * unchecked stop-loss or take-profit is sent as 0. Integer.parseInt requires the open-lots
     * text to be a plain integer, which commitInputs has just ensured.
     */
    private void submitUpdate() {

        requestAction = "customerUpdateDiscretionaryOrder";
        requestParams = new HashMap();
        requestParams.put("orderId", discretionaryOrder.getLevel());
        requestParams.put("openLots", Integer.parseInt(openLotsInput.getText().toString()));
        requestParams.put("discretionaryPrice", Double.parseDouble(limitPriceInput.getText().toString().replace(",", "")));
        // The check box, not the auto flag, decides whether the typed value is sent.
        if (stopLossCheck.isChecked()) {
            requestParams.put("stopLossPrice", Double.parseDouble(stopLossInput.getText().toString().replace(",", "")));
        } else {
            requestParams.put("stopLossPrice", 0);
        }
        if (takeProfitCheck.isChecked()) {
            requestParams.put("takeProfitPrice", Double.parseDouble(takeProfitInput.getText().toString().replace(",", "")));
        } else {
            requestParams.put("takeProfitPrice", 0);
        }
        // The task gets the activity twice and starts without arguments. requestAction and
        // requestParams must therefore be set first.
        new OrderUpdateTask(this, this).execute();
    }

    /**
     * Sets the delete action and order id on every call. The dialog itself is built only once and
     * reused, and its message names the order id at first creation.
     */
    private void confirmDelete() {

        requestAction = "customerDeleteDiscretionaryOrder";
        requestParams = new HashMap();
        requestParams.put("orderId", discretionaryOrder.getLevel());
        if (deleteDialog == null) {
            deleteDialog = new DialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("您确定要删除" + discretionaryOrder.getLevel() + "号委托订单？")
                    .setPositiveButton(R.string.submit, new DeleteConfirmClickListener(this))
                    .setNegativeButton(R.string.cancel, new CloseDialogClickListener(this))
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Marks the list entry whose text equals the current open-lots input and scrolls the list to
     * it. If nothing matches, as with a custom value, every entry is left unselected.
     */
    private void selectOpenLot() {
        String openLots = openLotsInput.getText().toString().trim();
        int position = 0;
        for (Object item : lotItems) {
            SelectableItem selectableItem = (SelectableItem) item;
            if (selectableItem.getText().equals(openLots)) {
                selectableItem.setSelected(true);
                lotListView.setSelection(position);
            } else {
                selectableItem.setSelected(false);
            }
            position++;
        }
    }

    /**
     * Builds the open-lots picker from minLots and maxLots, followed by an "other" entry. For
     * minLots 1 and maxLots 50 the entries are 1 to 9, then 10, 20, 30, 40, then 50 and "other":
     * 15 rows. If minLots is not below maxLots, only maxLots and "other" are listed.
     */
    private void setupOpenLotsDialog() {
        lotItems = new ArrayList();

        // steps of 1 below 10 lots, then steps of 10
        for (int i = minLots; i < maxLots; i = (i < 10) ? i + 1 : i + 10) {
            lotItems.add(new SelectableItem(i + "", false));
        }

        // maxLots is appended separately because the loop stops before reaching it. It can also be
        // off the 10-step grid, e.g. min 3 and max 25 gives 3 to 9, 10, 20, 25.
        lotItems.add(new SelectableItem(maxLots + "", false));
        lotItems.add(new SelectableItem(getString(R.string.other), false));

        RadioListAdapter lotsAdapter = new RadioListAdapter(this, lotItems);
        lotListView = new ListView(this);
        // At an estimated 65 px per row, 15 rows give 975. Above half the display height the list
        // is capped at listMaxHeight; otherwise it wraps its content.
        int estHeight = lotItems.size() * 65;/* 每行高65 */
        if (estHeight > listMaxHeight) {
            lotListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, listMaxHeight));
        } else {
            lotListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        lotListView.setFadingEdgeLength(0);/* 去掉阴影边框 */
        lotListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lotListView.setAdapter(lotsAdapter);

        openLotsDialog = new DialogBuilder(this)
                .setTitle(R.string.select_open)
                .setCustomView(lotListView)
                .setNegativeButton(R.string.cancel, new DismissDialogClickListener(this))
                .create();
        // Only the cancel button or a list choice closes the picker.
        openLotsDialog.setCanceledOnTouchOutside(false);

        lotListView.setOnItemClickListener(new OpenLotsItemClickListener(this));
    }

    /**
     * Handles every registered button and check box. Inputs are normalised first, so the
     * plus/minus steps act on cleanly formatted numbers.
     */
    @Override
    public void onClick(View view) {
        // Runs for every click, including commit, which calls it again before submitting.
        commitInputs();
        switch (view.getId()) {
            case R.id.limitprice_minus:
                if (!limitPriceInput.getText().toString().equals("")) {
                    double limitPrice = Double.valueOf(limitPriceInput.getText().toString().replaceAll(",",""));
                    limitPriceInput.setText(NumberFormatUtil.formatDecimal(limitPrice - priceTick, pricePrecision));
                }
                break;
            case R.id.limitprice_plius:
                if (!limitPriceInput.getText().toString().equals("")) {
                    double limitPrice = Double.valueOf(limitPriceInput.getText().toString().replaceAll(",", ""));
                    limitPriceInput.setText(NumberFormatUtil.formatDecimal(limitPrice + priceTick, pricePrecision));

                }
                break;
            // Using a take-profit or stop-loss stepper switches that field to manual, so later
            // limit-price changes no longer overwrite it. The limit-price steppers leave both
            // flags unchanged.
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

            // A CheckBox has already toggled its state when onClick runs, so isChecked() is the
            // new state. Unchecking also drops focus and greys the text.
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
            // Submits the current inputs. Fields whose box is unchecked go out as 0.
            case R.id.btn_commit:
                commitInputs();
                submitUpdate();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_delete:
                logEvent("DeleteDiscretionary");
                confirmDelete();
                break;
            // Highlights the current lot count before showing the picker built in onCreate.
            case R.id.openLotsMore:
                selectOpenLot();
                openLotsDialog.show();
                break;
        }
    }

    /**
     * The steps must run in this order. The order must be read before its precision, spread and
     * price step. loadOrder must supply the lot range and stopDistance before fillOrderInfo and
     * setupOpenLotsDialog. The views must be bound before they are filled.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discretionary_detail);
        discretionaryOrder = (ItemDetail) this.getIntent().getSerializableExtra("discretionaryOrder");
        pricePrecision = discretionaryOrder.getRank();
        spread = discretionaryOrder.getBalance();
        // The stepper increment is derived from the order's precision through
        // NumberFormatUtil.decimalStep.
        priceTick = NumberFormatUtil.decimalStep(pricePrecision);
        listMaxHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        tickHandler = new TickHandler(this);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // Registers for ticks on the shared receiver. onDestroy removes the same handler.
        MainActivity.tickReceiver.addHandler(tickHandler);
        loadOrder();
        bindViews();
        setupTopNav();
        fillOrderInfo();
        setupOpenLotsDialog();


    }

    @Override
    protected void onDestroy() {
        MainActivity.tickReceiver.removeHandler(tickHandler);
        super.onDestroy();
    }


    /**
     * A touch-down that reaches the activity while some view has focus commits and reformats the
     * inputs. It then falls through to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                commitInputs();
            }
        }
        return super.onTouchEvent(event);
    }
}
