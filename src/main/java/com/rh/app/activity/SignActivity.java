/*
 * Collects a bank type, a card number and an account for a signing request. onCreate creates an
 * empty bankTypes map that keeps insertion order, then starts BankListTask with this activity.
 * showBankTypeDialog builds the choice dialog from the map's keys, so it needs a filled map.
 * onClick shows bankTypeDialog without a null check, so the dialog must exist before the bank-type
 * field is tapped. Commit starts a SignTask.
 */
package com.rh.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.adapter.RadioListAdapter;
import com.rh.app.base.BaseActivity;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignActivity extends BaseActivity implements OnClickListener {

    TextView bankTypeView;
    EditText cardNoEdit;
    EditText accountEdit;

    private Button commitButton;
    private Button cancelButton;
    private ImageButton backButton;

    Activity activity;
    Dialog bankTypeDialog;
    Map bankTypes;
    /**
     * Starts at 0, which matches the first bank preselected by showBankTypeDialog.
     */
    int selectedIndex = 0;

    private void initViews() {
        bankTypeView = (TextView) findViewById(R.id.txt_banktype);
        cardNoEdit = (EditText) findViewById(R.id.edt_cardno);
        accountEdit = (EditText) findViewById(R.id.edt_account);

        commitButton = (Button) findViewById(R.id.btn_commit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        backButton = (ImageButton) findViewById(R.id.backToMain);

        bankTypeView.setOnClickListener(this);

        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Keys come out in the order they were inserted, because bankTypes is a LinkedHashMap. The
     * first key is preselected and written into bankTypeView. An empty map makes get(0) throw
     * IndexOutOfBoundsException.
     */
    final void showBankTypeDialog() {
        List<SelectableItem> listSelectableBank = new ArrayList<SelectableItem>();
        Set<String> bankKey = bankTypes.keySet();
        Iterator<String> itrData = bankKey.iterator();
        while (itrData.hasNext()) {
            listSelectableBank.add(new SelectableItem(
                    (String) itrData.next(), false));
        }
        listSelectableBank.get(0).setSelected(true);
        bankTypeView.setText(listSelectableBank.get(0).getText());

        RadioListAdapter listAdapter = new RadioListAdapter(this,
                listSelectableBank);
        ListView lv = new ListView(this);
        // 列表高度超过屏幕一半时限制为屏幕一半
        Display display = this.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int mHeight = height / 2;
        // Assumes about 65 pixels per row. On a screen 1920 pixels high the limit is 960, so 15
        // banks (975) are capped at 960, while 14 banks (910) are left to wrap their content.
        if (bankKey.size() * 65 > mHeight) {
            lv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, mHeight));
        } else {
            lv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        lv.setFadingEdgeLength(0);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(listAdapter);

        // 构造dialog
        bankTypeDialog = new DialogBuilder(this).setTitle("选择银行类型").setCustomView(lv).setNegativeButton(R.string.cancel, new SignDismissListener(this)).create();
        bankTypeDialog.setCanceledOnTouchOutside(false);
        // BankItemClickListener receives the same item list that the adapter draws.
        lv.setOnItemClickListener(new BankItemClickListener(this, listSelectableBank));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                new SignTask(this).execute();
                break;
            case R.id.btn_cancel:
            case R.id.backToMain:
                this.finish();
                break;
            case R.id.txt_banktype:
                bankTypeDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        activity = this;
        bankTypes = new LinkedHashMap();
        initViews();
        new BankListTask(this).execute();
    }
}
