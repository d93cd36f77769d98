/*
 * Hosts the signed-in trading screen: a sliding left menu, a top nav, a horizontally scrolling
 * account banner, and six tabs paged by TabPagerAdapter over a FragmentTabHost. onCreate creates
 * the push parts and takes the shared ConnectionManager, then reads the market and login JSON from
 * the intent extras before it fills the banner. Account JSON is read from the first object of a
 * "rows" array into accountInfo and the alert fields. Later profit updates rewrite the banner and
 * are passed to the personal info and withdrawal screens when those are open. onDestroy clears the
 * static instance, loginRequest and active flag.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rh.app.adapter.TabPagerAdapter;
import com.rh.app.base.AppConfig;
import com.rh.app.base.SysApplication;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.fragment.DiscretionaryFragment;
import com.rh.app.fragment.HistoryOrderFragment;
import com.rh.app.fragment.LeftMenuFragment;
import com.rh.app.fragment.NewsFragment;
import com.rh.app.fragment.NoticeFragment;
import com.rh.app.fragment.OrderFragment;
import com.rh.app.fragment.ProductListFragment;
import com.rh.app.model.AccountInfo;
import com.rh.app.model.LoginRequest;
import com.rh.app.push.ConnectionManager;
import com.rh.app.push.HeartbeatThread;
import com.rh.app.push.TickReceiver;
import com.rh.app.push.TradeMessageReceiver;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;
import com.stats.agent.StatsAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity {

    // 系统设置是否可用,系统当前的一些概要描述.
    public boolean enabled = true;

    public boolean soundEnabled = true;

    /**
     * 返回按钮提示框
     */
    Dialog exitDialog;

    public TradeMessageReceiver tradeReceiver = null;

    public HeartbeatThread heartbeat = null;

    /**
     * The process-wide ConnectionManager singleton, the same one LoginActivity disconnects before
     * each login.
     */
    public ConnectionManager connectionManager = null;

    // Account information
    public AccountInfo accountInfo = null;

    // prevents the info load thread from being started twice
    boolean refreshing = false;

    Handler handler = null;

    /**
     * Set in onCreate and cleared in onDestroy; null whenever no main screen is alive.
     */
    public static MainActivity instance = null;

    FragmentTabHost tabHost;

    // tab切换栏
    private RadioGroup tabGroup;

    private ViewPager pager;

    private TabPagerAdapter pagerAdapter;

    private ImageButton leftButton, rightButton;

    private TextView accountIdText, balanceText, profitText,
            marginFreeText, marginUsedText, discretionaryMarginText;

    private RadioButton[] tabButtons;

    /**
     * Written by LoginActivity.doLogin before each login; true means serverTypes[1] was chosen.
     */
    public static boolean realServer;

    private DisplayMetrics metrics;

    /**
     * True from onCreate until onDestroy; it starts true even before any instance exists.
     */
    public static boolean active = true;

    public static TickReceiver tickReceiver = null;

    /**
     * While this is not null, a newly created login screen jumps straight to this screen;
     * onDestroy resets it.
     */
    public static LoginRequest loginRequest = null;

    /**
     * Total pixel widths of the tab row and the banner, each computed in initViews as item count
     * times per-item width.
     */
    int tabsTotalWidth, infoTotalWidth;
    HorizontalScrollView topScroll, bottomScroll;
    ImageView bottomMoreLeft, topMoreLeft, bottomMoreRight,
            topMoreRight;

    public int discretionaryExpireDays;

    /**
     * Filled by loadMarketData; these stay 0 when the extra is missing, its code is not 0, or the
     * JSON cannot be parsed.
     */
    public int settleStartHour, settleStartMinute;

    // alert settings
    public boolean alertTPSLDeal, alertCloseOut, alertQuotation, alertDiscretionaryDeal;

    public int alertQuotationInterval;

    /**
     * Filled by parseAlertSettings from the same rows[0] object that holds the account values.
     */
    public double alertQuotationPercent, alertTPSLDealPercent, alertCloseOutPercent,
            alertDiscretionaryDealPercent;

    /**
     * Overwrites the existing accountInfo from rows[0], so accountInfo must already be set. Unlike
     * parseAccountInfo, it sets neither status, update time nor alerts, and a missing key throws
     * to the caller.
     */
    protected void parseAccountDetails(String str) throws JSONException {
        JSONArray usersArray = (new JSONObject(str)).getJSONArray("rows");
        JSONObject values = usersArray.getJSONObject(0);
        accountInfo.setBalance(values.getDouble("balance"));
        accountInfo.setAccountName(values.getString("username"));
        accountInfo.setFrozenAmount(values.getDouble("marginFree"));
        accountInfo.setTotalAmount(values.getDouble("marginUsed"));
        accountInfo.setAvailableAmount(values.getDouble("frozen"));
        accountInfo.setBankName(values.getString("cardNo"));
        accountInfo.setBankCard(values.getString("name"));
        accountInfo.setMonthlyLimit(values.getDouble("discretionaryMarginUsed"));
    }

    /**
     * Parses the raw string again and reads rows[0]; a missing key throws JSONException, and
     * fields read before that key keep their new values.
     */
    final void parseAlertSettings(String str) throws JSONException {
        JSONArray usersArray = (new JSONObject(str)).getJSONArray("rows");
        JSONObject values = usersArray.getJSONObject(0);
        alertCloseOutPercent = values.getDouble("alertCloseOutPercent");
        alertTPSLDealPercent = values.getDouble("alertTPSLDealPercent");
        alertQuotationInterval = values.getInt("alertQuotationInterval");
        alertQuotationPercent = values.getDouble("alertQuotationPercent");
        alertDiscretionaryDealPercent = values
                .getDouble("alertDiscretionaryDealPercent");
        alertCloseOut = values.getBoolean("isAlertCloseOut");
        alertQuotation = values.getBoolean("isAlertQuotation");
        alertTPSLDeal = values.getBoolean("isAlertTPSLDeal");
        alertDiscretionaryDeal = values
                .getBoolean("isAlertDiscretionaryDeal");
    }

    /**
     * Always returns a new AccountInfo. On a JSON error the setters already run keep their values,
     * later ones keep defaults, and the error is only printed. userId is stored as the status,
     * which updateAccountInfo displays as the account id. Alerts are parsed last, so a failure
     * there still returns full account values.
     */
    public AccountInfo parseAccountInfo(String str) {
        AccountInfo accountInfo = new AccountInfo();
        try {
            JSONArray usersArray = (new JSONObject(str)).getJSONArray("rows");
            JSONObject values = usersArray.getJSONObject(0);
            accountInfo.setStatus(values.getInt("userId"));
            accountInfo.setBalance(values.getDouble("balance"));
            accountInfo.setAccountName(values.getString("username"));
            accountInfo.setFrozenAmount(values.getDouble("marginFree"));
            accountInfo.setTotalAmount(values.getDouble("marginUsed"));
            accountInfo.setAvailableAmount(values.getDouble("frozen"));
            accountInfo.setBankName(values.getString("cardNo"));
            accountInfo.setBankCard(values.getString("name"));
            accountInfo
                    .setMonthlyLimit(values.getDouble("discretionaryMarginUsed"));
            accountInfo.setUpdateTime(values.getLong("dateCreate"));
            parseAlertSettings(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountInfo;
    }

    // 获取头部和底部标签栏的信息
    private void initViews() {
        // top info & tabs arrows
        bottomMoreLeft = (ImageView) findViewById(R.id.bottom_more_left);
        bottomMoreRight = (ImageView) findViewById(R.id.bottom_more_right);
        topMoreLeft = (ImageView) findViewById(R.id.top_more_left);
        topMoreRight = (ImageView) findViewById(R.id.top_more_right);
        // The basic edition makes the bottom arrow backgrounds fully transparent (alpha 0); other
        // editions make them nearly opaque (230 of 255).
        if (AppConfig.isBasic) {
            bottomMoreLeft.getBackground().setAlpha(0);
            bottomMoreRight.getBackground().setAlpha(0);
        } else {
            bottomMoreLeft.getBackground().setAlpha(230);
            bottomMoreRight.getBackground().setAlpha(230);
        }
        // Both left arrows start hidden while the strips sit at their start.
        topMoreLeft.setVisibility(View.INVISIBLE);
        bottomMoreLeft.setVisibility(View.INVISIBLE);

        bottomMoreLeft.setOnClickListener(new TabsLeftClickListener(this));
        bottomMoreRight.setOnClickListener(new TabsRightClickListener(this));
        topMoreLeft.setOnClickListener(new BannerLeftClickListener(this));
        topMoreRight.setOnClickListener(new BannerRightClickListener(this));

        leftButton = (ImageButton) findViewById(R.id.topNav_left);
        rightButton = (ImageButton) findViewById(R.id.topNav_right);
        accountIdText = (TextView) findViewById(R.id.accountId);
        balanceText = (TextView) findViewById(R.id.balance);
        profitText = (TextView) findViewById(R.id.profit);
        marginFreeText = (TextView) findViewById(R.id.marginFree);
        marginUsedText = (TextView) findViewById(R.id.marginUsed);
        discretionaryMarginText = (TextView) findViewById(R.id.discretionaryMarginUsed);
        // Banner cells in display order; their count sets infoTotalWidth below.
        LinearLayout[] infoGroup = new LinearLayout[] {
                (LinearLayout) findViewById(R.id.top_accoountId),
                (LinearLayout) findViewById(R.id.top_balance),
                (LinearLayout) findViewById(R.id.top_profit),
                (LinearLayout) findViewById(R.id.top_marginFree),
                (LinearLayout) findViewById(R.id.top_marginUsed),
                (LinearLayout) findViewById(R.id.top_discretionaryMarginUsed)};

        // 底部六个标签按钮
        tabButtons = new RadioButton[6];
        // The array order matches the order of tabs added in initTabs, so a setTabTitle index and
        // a tab index point at the same tab.
        tabButtons[0] = (RadioButton) findViewById(R.id.tabProduct);
        tabButtons[1] = (RadioButton) findViewById(R.id.tabOrder);
        tabButtons[2] = (RadioButton) findViewById(R.id.tabDiscretionary);
        tabButtons[3] = (RadioButton) findViewById(R.id.tabHistoryOrder);
        tabButtons[4] = (RadioButton) findViewById(R.id.tabNews);
        tabButtons[5] = (RadioButton) findViewById(R.id.tabMail);

        pager = (ViewPager) findViewById(R.id.pager);
        tabGroup = (RadioGroup) findViewById(R.id.tabs);
        tabHost = (FragmentTabHost) findViewById(R.id.tabhost);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double amount = 3.2;
        if (AppConfig.isBasic) {
            amount = 3.0;
        }
        // Each tab gets screen width / 3.2, or / 3.0 in the basic edition. A 1080 px screen gives
        // 337 px tabs and a 2022 px total, or 360 px in basic; the total still counts all six
        // tabs.
        int tabWidth = (int) (metrics.widthPixels / amount);
        tabsTotalWidth = tabButtons.length * tabWidth;
        for (RadioButton radioButton : tabButtons) {
            android.view.ViewGroup.LayoutParams param = radioButton.getLayoutParams();
            param.width = tabWidth;
            radioButton.setLayoutParams(param);
        }

        // Each banner cell gets screen width / 3.5; a 1080 px screen gives 308 px cells and 1848
        // px for six.
        int width = (int) (metrics.widthPixels / 3.5);
        infoTotalWidth = infoGroup.length * width;
        for (LinearLayout layout : infoGroup) {
            android.view.ViewGroup.LayoutParams param = layout.getLayoutParams();
            param.width = width;
            layout.setLayoutParams(param);
        }

        // Only the buttons are hidden; initTabs still adds all six pages.
        if (AppConfig.isBasic) {
            // 大众版去掉成交，邮件，新闻
            tabButtons[3].setVisibility(View.GONE);
            tabButtons[4].setVisibility(View.GONE);
            tabButtons[5].setVisibility(View.GONE);
        }
    }

    // 初始化-左边菜单
    private void initSlidingMenu() {
        // The left menu opens from a swipe anywhere on the screen, and the menu does not fade as
        // it slides.
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0f);
        setBehindContentView(R.layout.leftmenu_frame);
        // Menu selections come back through MainFragmentCallback, which is bound to this activity.
        LeftMenuFragment leftMenuFragment = new LeftMenuFragment();
        leftMenuFragment
                .setListener(new MainFragmentCallback(this));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.leftmenu_frame, leftMenuFragment).commit();
    }

    // 顶部导航按钮
    private void initTopNav() {
        // The left nav button shows the menu icon and the right one the exit icon; their clicks go
        // to the two listener classes.
        leftButton.setImageResource(R.drawable.topnav_menu);
        leftButton.setOnClickListener(new MainMenuClickListener(this));
        rightButton.setImageResource(R.drawable.topnav_exit);
        rightButton.setOnClickListener(new ExitButtonClickListener(this));
    }

    /**
     * accountInfo must be set before this call. The balance shown is balance + totalAmount, and
     * free margin is balance + dailyLimit, where dailyLimit holds the last profit from
     * updateProfit. Balance 1000, totalAmount 200 and dailyLimit -50 show 1200.00 and 950.00.
     */
    final void updateAccountInfo() {
        accountIdText.setText("" + accountInfo.getStatus());
        balanceText.setText(NumberFormatUtil.formatDecimal(
                        accountInfo.getBalance() + accountInfo.getTotalAmount(), 2));
        marginFreeText.setText(NumberFormatUtil.formatDecimal(accountInfo.getBalance() + accountInfo.getDailyLimit(), 2));
        marginUsedText.setText(NumberFormatUtil.formatDecimal(accountInfo.getTotalAmount(), 2));
        discretionaryMarginText.setText(NumberFormatUtil.formatDecimal(accountInfo.getMonthlyLimit(), 2));

        // The personal info screen is refreshed only while it is alive.
        if (PersonInformationActivity.instance != null) {
            PersonInformationActivity.instance.refreshItems();
        }
    }

    /**
     * Free margin becomes balance + profit, and the profit is stored as dailyLimit so a later
     * updateAccountInfo shows the same figure. Balance 500 with profit -20 shows -20.00 and
     * 480.00.
     */
    public void updateProfit(double profit) {
        // set profit
        profitText.setText(NumberFormatUtil.formatDecimal(profit, 2));
        // free margin
        marginFreeText.setText(NumberFormatUtil.formatDecimal(accountInfo.getBalance() + profit, 2));
        accountInfo.setDailyLimit(profit);
        // update personal information
        if (PersonInformationActivity.instance != null) {
            PersonInformationActivity.instance.refreshItems();
        }
        // The withdrawal screen, when open, gets the same balance + profit figure.
        if (WithdrawalActivity.instance != null) {
            WithdrawalActivity.instance.showMargin(accountInfo.getBalance() + profit);
        }
    }

    /**
     * index follows the tabButtons order 0 to 5; ("Orders", 3) shows Orders with (3) on a second
     * line, and an index outside 0 to 5 throws.
     */
    public void setTabTitle(int index, String title, int volume) {
        tabButtons[index].setText(title + "\n(" + volume + ")");
    }

    /**
     * index uses the order in which initTabs adds the tabs.
     */
    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    // thread loading data
    public void startInfoLoad() {
        // A second call while refreshing is true does nothing.
        if (!refreshing) {
            refreshing = true;
            (new CustomerInfoLoadThread(this)).start();
        }
    }

    // starts the reload thread, without the refreshing guard
    public void startInfoReload() {
        (new CustomerInfoRefreshThread(this)).start();
    }

    /**
     * tabHost.setup must come before any addTab, and the six tabs are added in tabButtons order.
     */
    private void initTabs() {
        // add the tabs to the pager adapter, which puts each one into the tab host
        tabHost.setup(this, getSupportFragmentManager());
        // A limit of 5 on each side keeps all six pages alive once created.
        pager.setOffscreenPageLimit(5);
        pagerAdapter = new TabPagerAdapter(this, tabHost, pager);

        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabProduct))
                        .setIndicator(getString(R.string.tabProduct)),
                ProductListFragment.class, null);
        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabOrder))
                        .setIndicator(getString(R.string.tabOrder)),
                OrderFragment.class, null);
        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabDiscretionary))
                        .setIndicator(getString(R.string.tabDiscretionary)),
                DiscretionaryFragment.class, null);
        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabHistoryOrder))
                        .setIndicator(getString(R.string.tabHistoryOrder)),
                HistoryOrderFragment.class, null);
        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabNews))
                        .setIndicator(getString(R.string.tabNews)),
                NewsFragment.class, null);
        pagerAdapter.addTab(tabHost.newTabSpec(getString(R.string.tabMail))
                        .setIndicator(getString(R.string.tabMail)),
                NoticeFragment.class, null);

        topScroll = (HorizontalScrollView) findViewById(R.id.top_horizontalScrollView);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_horizontalScrollView);
        bottomScroll.setOnTouchListener(new TabsTouchListener(this));
        topScroll.setOnTouchListener(new BannerTouchListener(this));

        // TabCheckedListener receives half the screen width in pixels, for example 540 on a 1080
        // px screen.
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this, metrics.widthPixels / 2));
    }

    // load login data
    private void loadLoginData() {
        // getExtras must not be null. The login JSON is read under the key from
        // R.string.login_data, and when it is absent accountInfo stays null.
        Bundle extras = getIntent().getExtras();
        String loginData = extras.getString(getString(R.string.login_data));
        if (loginData != null) {
            accountInfo = parseAccountInfo(loginData);
        }
    }

    private void loadMarketData() {
        Bundle extras = getIntent().getExtras();
        String marketData = extras.getString("marketData");
        if (marketData != null) {
            // parse values
            try {
                if ((new JSONObject(marketData)).getInt("code") == 0) {
                    JSONArray usersArray = (new JSONObject(marketData)).getJSONArray("rows");
                    JSONObject values = usersArray.getJSONObject(0);
                    discretionaryExpireDays = values.getInt("discretionaryExpireDays");
                    String timeStartString = values.getString("timeSettleStart");
                    // timeSettleStart is split on ':', so "15:30" gives hour 15 and minute 30.
                    // Only JSONException is caught, so a value without ':' or with non-numeric
                    // parts throws out of this method.
                    String start[] = timeStartString.split(":");
                    settleStartHour = Integer.valueOf(start[0]);
                    settleStartMinute = Integer.valueOf(start[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it shows the exit confirmation built at the end of onCreate.
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // instance and active are set before any setup step runs.
        MainActivity.instance = this;
        MainActivity.active = true;

        handler = new MainHandler(this);
        tickReceiver = new TickReceiver();
        tradeReceiver = new TradeMessageReceiver();
        heartbeat = new HeartbeatThread();
        connectionManager = ConnectionManager.getInstance();

        // 初始化顶部右边所有的控件
        initViews();
        // Market data is read first. Login data must be loaded before updateAccountInfo, which
        // reads accountInfo.
        loadMarketData();

        // load login data
        loadLoginData();

        //加载左边标签
        initSlidingMenu();
        //初始化头部标签信息
        initTopNav();
        updateAccountInfo();
        //初始化底部标签
        initTabs();

        // Confirm goes to LogoutConfirmListener and cancel to MainDismissListener.
        exitDialog = new DialogBuilder(this).setTitle(R.string.exit)
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.submit, new LogoutConfirmListener(this))
                .setNegativeButton(R.string.cancel, new MainDismissListener(this)).create();
    }

    @Override
    protected void onDestroy() {
        // Once cleared, a new login screen no longer jumps straight here.
        MainActivity.loginRequest = null;
        MainActivity.instance = null;
        MainActivity.active = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // StatsAgent gets SysApplication.currentActivity, which onResume set to this screen.
        StatsAgent.onPause(SysApplication.currentActivity);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // currentActivity is set before the resume is reported, so StatsAgent receives this
        // screen.
        SysApplication.currentActivity = this;
        StatsAgent.onResume(SysApplication.currentActivity);
        super.onResume();
    }
}
