/*
 * Shows the logged-in account's figures as a list of label and value rows. onCreate takes the
 * account held by MainActivity.instance, builds the rows in initItems and binds them to the list
 * through an InfoAdapter. refreshItems later rereads that account and rewrites the values in
 * place, so it can only run after onCreate and depends on the row order initItems creates. The
 * static instance refers to the live screen until onDestroy.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;

import com.rh.app.adapter.InfoAdapter;
import com.rh.app.base.BaseActivity;
import com.rh.app.fragment.MyListView;
import com.rh.app.model.AccountInfo;
import com.rh.app.model.InfoItem;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.List;

public class PersonInformationActivity extends BaseActivity
{
    private MyListView listView;
    private AccountInfo account;
    private ImageButton backButton;
    /**
     * Eleven rows in fixed positions 0 to 10; refreshItems updates them by index, so adding or
     * reordering a row in initItems must be mirrored there.
     */
    private List items;
    private InfoAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no such screen is alive.
     */
    public static PersonInformationActivity instance = null;

    /**
     * Must run after account is set; every money value is formatted with two decimals through
     * formatDecimal.
     */
    private void initItems()
    {
        items = new ArrayList();
        items.add(new InfoItem(getString(R.string.userid),""+account.getStatus()));
        items.add(new InfoItem(getString(R.string.username),account.getAccountName()));
        items.add(new InfoItem(getString(R.string.name),account.getBankCard()));
        items.add(new InfoItem(getString(R.string.balance),NumberFormatUtil.formatDecimal(account.getBalance(),2)));

        // Derived sums, e.g. balance 1000, total amount 200 and daily limit -50 give a total
        // balance of 1200, equity of 1150 and free margin of 950.
        double totalBalance = account.getBalance() + account.getTotalAmount();
        items.add(new InfoItem(getString(R.string.totalbalance),NumberFormatUtil.formatDecimal(totalBalance,2)));

        double equity = totalBalance;
        equity += account.getDailyLimit();
        items.add(new InfoItem(getString(R.string.equity),NumberFormatUtil.formatDecimal(equity,2)));
        items.add(new InfoItem(getString(R.string.floatProfitAndLoss),NumberFormatUtil.formatDecimal(account.getDailyLimit(),2)));
        double marginFree = account.getBalance();
        marginFree += account.getDailyLimit();
        items.add(new InfoItem(getString(R.string.marginFree),NumberFormatUtil.formatDecimal(marginFree,2)));
        items.add(new InfoItem(getString(R.string.marginUsed),NumberFormatUtil.formatDecimal(account.getTotalAmount(),2)));
        items.add(new InfoItem(getString(R.string.discretionaryMarginUsed),NumberFormatUtil.formatDecimal(account.getMonthlyLimit(),2)));
        items.add(new InfoItem(getString(R.string.frozen),NumberFormatUtil.formatDecimal(account.getAvailableAmount(),2)));
    }

    /**
     * Reloads the account and recomputes rows 2 to 10 with the same formulas as initItems; rows 0
     * and 1 keep the values from creation. Items and adapter come from onCreate, so calling this
     * earlier fails on null.
     */
    public void refreshItems() {
        account = MainActivity.instance.accountInfo;
        ((InfoItem)items.get(2)).setValue(account.getBankCard());
        ((InfoItem)items.get(3)).setValue(NumberFormatUtil.formatDecimal(account.getBalance(),2));
        double totalBalance = account.getBalance() + account.getTotalAmount();
        ((InfoItem)items.get(4)).setValue(NumberFormatUtil.formatDecimal(totalBalance,2));
        double equity = totalBalance;
        equity += account.getDailyLimit();
        ((InfoItem)items.get(5)).setValue(NumberFormatUtil.formatDecimal(equity,2));
        ((InfoItem)items.get(6)).setValue(NumberFormatUtil.formatDecimal(account.getDailyLimit(),2));
        double marginFree = account.getBalance();
        marginFree += account.getDailyLimit();
        ((InfoItem)items.get(7)).setValue(NumberFormatUtil.formatDecimal(marginFree,2));
        ((InfoItem)items.get(8)).setValue(NumberFormatUtil.formatDecimal(account.getTotalAmount(),2));
        ((InfoItem)items.get(9)).setValue(NumberFormatUtil.formatDecimal(account.getMonthlyLimit(),2));
        ((InfoItem)items.get(10)).setValue(NumberFormatUtil.formatDecimal(account.getAvailableAmount(),2));
        // Without this the list keeps drawing the old values.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        // Has to come before initItems, which reads every value from this account.
        account = MainActivity.instance.accountInfo;
        instance = this;
        listView = (MyListView) findViewById(R.id.personInformation_lv);
        backButton = (ImageButton) findViewById(R.id.backToMain);
        initItems();
        adapter = new InfoAdapter(this, items);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new PersonInfoBackListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.person_information, menu);
        return true;
    }

    /**
     * On back, closes with the slide-out animation; it returns false for every key, so no event is
     * reported as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
        }
        return false;
    }

    protected void onDestroy()
    {
        // Clears the static reference before teardown so it no longer points at a destroyed
        // screen.
        instance = null;
        super.onDestroy();
    }
}
