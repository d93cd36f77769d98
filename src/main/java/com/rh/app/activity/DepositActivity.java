/*
 * Deposit screen: the user types an amount or steps it by 1000, and commit starts a DepositTask
 * only when the field parses as a number. A PreDepositTask is started in onCreate right after the
 * views are bound. The minus button does nothing while minAmount is null. Amounts are parsed with
 * commas removed, so text with thousands separators can be stepped again.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

/**
 * 存款
 */
public class DepositActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button commitButton;
    private Button cancelButton;
    EditText amountInput;
    private ImageButton plusButton;
    private ImageButton minusButton;
    TextView realNameView;
    TextView userNameView;
    TextView minView;
    TextView activeMinView;
    String minAmount;
    String pendingAmount;
    /**
     * Last value parsed by a plus or minus click.
     */
    private double amount =0;

    private void initViews() {
        realNameView = (TextView) this.findViewById(R.id.realname);
        userNameView = (TextView) this.findViewById(R.id.username);
        minView = (TextView) this.findViewById(R.id.txt_min);
        activeMinView = (TextView) this.findViewById(R.id.txt_active_min);
        this.commitButton = (Button) this.findViewById(R.id.btn_commit);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.backButton = (ImageButton) this.findViewById(R.id.backToMain);
        this.amountInput = (EditText) this.findViewById(R.id.withdrawNumber);
        this.plusButton = (ImageButton) this.findViewById(R.id.withdrawplius);
        this.minusButton = (ImageButton) this.findViewById(R.id.withdrawminus);
        this.commitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.plusButton.setOnClickListener(this);
        this.minusButton.setOnClickListener(this);
    }

    // the amount field holds a number: not empty, nor a lone point
    private boolean holdsAmount() {
        try {
            // Commas are stripped first, so "1,500" counts as 1500.
            Double.parseDouble(amountInput.getText().toString().trim().replace(",", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.backToMain:
               finish();
                break;
            case R.id.btn_commit:
                if (holdsAmount()) {
                    new DepositTask(this, this).execute();
                } else {
                    amountInput.setText(minAmount); // no amount typed: offer the minimum, as the withdrawal screen does
                }
                break;
            case R.id.withdrawminus:
                // The field must parse and minAmount must be known, since the stepped value is
                // compared with it.
                if(holdsAmount() && minAmount != null){
                    // Example: with text "5,000" and minimum "2000", 4000 is shown; from "2,500"
                    // the result 1500 falls below the minimum, so the minimum itself is shown.
                    amount = Double.parseDouble(amountInput.getText().toString().replace(",",""));
                    double m = amount - 1000;
                    if(m < Double.parseDouble(minAmount)){
                        amountInput.setText(minAmount);
                    }else{
                        amountInput.setText(NumberFormatUtil.formatDecimal(amount - 1000,2));
                    }
                }
                break;
            case R.id.withdrawplius:
                if (holdsAmount()) {
                    amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
                    // No upper bound: each click adds 1000 to the parsed value and formats it with
                    // two decimals.
                    amountInput.setText(NumberFormatUtil.formatDecimal(amount + 1000, 2));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_deposit);
        initViews();
        new PreDepositTask(this, this).execute();
    }
}
