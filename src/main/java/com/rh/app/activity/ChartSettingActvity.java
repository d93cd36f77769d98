/*
 * Lets the user pick which bar periods the chart offers from a fixed list of nine, and stores the
 * choice in SettingsStore as a comma-separated string of 1-based positions. onCreate must create
 * settings and the items list before initViews, which fills items with one ChartPeriod per name
 * and then marks the saved ones. Commit rebuilds the string from the selected flags and returns
 * result 200; cancel and back return 404 without saving.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.rh.app.base.BaseActivity;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

import java.util.ArrayList;
import java.util.List;

public class ChartSettingActvity extends BaseActivity implements View.OnClickListener {
    List items;
    private ImageButton backButton;
    private ListView listView;
    private Button commitButton;
    private Button cancelButton;
    private SettingsStore settings;
    /**
     * Order matters: a period's stored number is its position here plus one, so "1" is m1 and "9"
     * is MN1.
     */
    private String[] periodNames = {"1分钟(m1)", "5分钟(m5)", "15分钟(m15)", "30分钟(m30)"
            , "1小时(H1)", "4小时(H4)", "1天(D1)", "1周(W1)", "1月(MN1)"};

    int selectedCount = 0;
    private void initViews() {
        this.listView = (ListView) this.findViewById(R.id.chartSetting_list);
        this.commitButton = (Button) this.findViewById(R.id.btn_commit);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.backButton = (ImageButton) this.findViewById(R.id.backToMain);
        this.commitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        //load the chart bar periods into the list
        for (String name : periodNames) {
            ChartPeriod p = new ChartPeriod(this);
            p.periodName = name;
            items.add(p);
        }
        // get saved periods
        String[] periods = settings.getBarPeriodTypes();
        for (String period : periods) {
            // Saved numbers are 1-based, so "5" marks items.get(4), the H1 entry; a non-numeric
            // entry makes parseInt throw.
            int idx = Integer.parseInt(period) - 1;
            ((ChartPeriod) items.get(idx)).selected = true;
            // Counts saved periods; a number listed twice is counted twice.
            selectedCount++;
        }
        ChartSettingAdapter adapter = new ChartSettingAdapter(this, this);
        listView.setAdapter(adapter);
    }

    final void showMessage(String msg) {
        new DialogBuilder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton(R.string.submit, new ChartSettingDismissListener(this))
                .create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.backToMain:
                // Result 404 tells the caller nothing was saved; 200 below means the period list
                // was written.
                this.setResult(404);
                finish();
                break;
            case R.id.btn_commit:
                StringBuilder sett = new StringBuilder();
                int cnt = this.items.size();
                for (int i = 0; i < cnt; i++) {
                    if (((ChartPeriod) items.get(i)).selected) {
                        // Example: items 0 and 4 selected build "1,5,".
                        sett.append(i + 1).append(",");
                    }
                }
                // Drops the trailing comma, turning "1,5," into "1,5".
                sett.deleteCharAt(sett.length() - 1);
                settings.setBarPeriodType(sett.toString());
                this.setResult(200);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chart_setting);
        this.settings = new SettingsStore(this);
        this.items = new ArrayList();
        initViews();
    }
}
