/*
 * Shows the chart display options, prefilled from SettingsStore and the static Chart.showCrosshair
 * flag, and writes them back only when the commit button is pressed. initViews must run after
 * onCreate creates the SettingsStore, since it reads the stored values into the check boxes. The
 * chosen style is held in chartType, which starts from the stored style, and each of the five
 * style boxes gets a ChartItemClickListener with a style number from 1 to 5. Commit saves the
 * boxes and chartType, then asks Chart to reinitialise before closing; cancel and back close
 * without saving.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.rh.app.base.BaseActivity;
import com.rh.app.chart.Chart;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

public class ChartInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private Button commitButton;
    private Button cancelButton;
    private CheckBox crosshairBox;
    private CheckBox showMABox;
    private CheckBox showBuySellBox;
    private SettingsStore settings;
    int chartType;
    /**
     * Five style boxes; index i holds style number i + 1.
     */
    CheckBox[] styleBoxes;

    private void initViews() {
        this.commitButton = (Button) this.findViewById(R.id.btn_commit);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.backButton = (ImageButton) this.findViewById(R.id.backToMain);
        this.showMABox = (CheckBox) this.findViewById(R.id.checkbox_showMA);
        this.showBuySellBox = (CheckBox) this.findViewById(R.id.checkbox_showbuysell);
        this.crosshairBox = (CheckBox) this.findViewById(R.id.checkbox_showcrosshair);
        this.styleBoxes=new CheckBox[5];
        this.styleBoxes[0] = (CheckBox) this.findViewById(R.id.checkbox_default);
        this.styleBoxes[1] = (CheckBox) this.findViewById(R.id.checkbox_classics);
        this.styleBoxes[2] = (CheckBox) this.findViewById(R.id.checkbox_redandblack);
        this.styleBoxes[3] = (CheckBox) this.findViewById(R.id.checkbox_greenandblack);
        this.styleBoxes[4] = (CheckBox) this.findViewById(R.id.checkbox_yellowandblack);
        showBuySellBox.setChecked(settings.isShowBuySellPrice());
        showMABox.setChecked(settings.isShowMA());
        crosshairBox.setChecked(Chart.showCrosshair);

        this.commitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // set chart style
        this.chartType = settings.getChartStyle();
        // The stored style is 1-based, so style 3 checks styleBoxes[2]; this expects the stored
        // value to lie between 1 and 5.
        this.styleBoxes[this.chartType-1].setChecked(true);
        this.styleBoxes[0].setOnClickListener(new ChartItemClickListener(this, 1));
        this.styleBoxes[1].setOnClickListener(new ChartItemClickListener(this, 2));
        this.styleBoxes[2].setOnClickListener(new ChartItemClickListener(this, 3));
        this.styleBoxes[3].setOnClickListener(new ChartItemClickListener(this, 4));
        this.styleBoxes[4].setOnClickListener(new ChartItemClickListener(this, 5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.backToMain:
                finish();
                break;
            case R.id.btn_commit:
                settings.setShowBuySellPrice(showBuySellBox.isChecked());
                settings.setShowMA(showMABox.isChecked());
                // Saves chartType, which still holds the stored style unless it was changed after
                // initViews.
                settings.setChartStyle(this.chartType);
                // The crosshair flag lives in a static field on Chart, not in SettingsStore, so it
                // is set here directly instead of through settings.
                Chart.showCrosshair = crosshairBox.isChecked();
                Chart.requestReinit();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chart_info);
        this.settings = new SettingsStore(this);
        initViews();
    }
}
