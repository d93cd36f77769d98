/*
 * Edits the alert settings: four percentage thresholds, a quotation interval in seconds, four
 * alert switches and a sound switch. loadSettings copies the stored values from
 * MainActivity.instance into the views. Stored fractions are shown times 100 with two decimals and
 * a percent sign. Every click first normalizes all the fields through formatInputs. It then adds
 * or subtracts a step, enables or disables one group of fields, closes the screen, or, on commit,
 * parses the fields back into fractions in settingsMap and starts AlertSaveTask. onCreate must
 * create inputMethodManager and decimalFormat before initViews and loadSettings, because both
 * depend on them.
 */
package com.rh.app.activity;

import android.app.Service;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.rh.app.base.BaseActivity;
import com.rh.app.yuding.android.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements OnClickListener {

    CheckBox tpslCheckBox;
    CheckBox closeOutCheckBox;
    CheckBox quotationCheckBox;
    CheckBox discretionaryCheckBox;
    CheckBox musicCheckBox;

    private InputMethodManager inputMethodManager;
    /**
     * Pattern #0.00 with HALF_UP rounding gives at least one integer digit and exactly two
     * decimals; for example, 0.05 * 100 = 5.0 is shown as 5.00.
     */
    private DecimalFormat decimalFormat;

    private EditText tpslPercentEdit;
    private EditText closeOutPercentEdit;
    private EditText quotationSecondEdit;
    private EditText quotationPercentEdit;
    private EditText discretionaryPercentEdit;

    private ImageButton backButton;
    private ImageButton tpslPercentMinus;
    private ImageButton tpslPercentPlus;
    private ImageButton closeOutPercentMinus;
    private ImageButton closeOutPercentPlus;
    private ImageButton quotationSecondMinus;
    private ImageButton quotationSecondPlus;
    private ImageButton quotationPercentMinus;
    private ImageButton quotationPercentPlus;
    private ImageButton discretionaryPercentMinus;
    private ImageButton discretionaryPercentPlus;

    private Button commitButton;
    private Button cancelButton;

    /**
     * These are set by saveSettings from the parsed field text just before AlertSaveTask starts.
     * That task is constructed with this activity.
     */
    double tpslPercent;
    double discretionaryPercent;
    double quotationPercent;
    int quotationInterval;
    double closeOutPercent;
    /**
     * Replaced with a new map on every commit. Percentages are stored as fractions, the interval
     * as an Integer, and the four switches as Booleans.
     */
    Map settingsMap;

    private void initViews() {
        ((ScrollView) findViewById(R.id.body)).setOnTouchListener(new SettingTouchListener(this));

        commitButton = (Button) findViewById(R.id.btn_commit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        backButton = (ImageButton) findViewById(R.id.backToMain);

        tpslCheckBox = (CheckBox) findViewById(R.id.checkAlertTPSL);
        closeOutCheckBox = (CheckBox) findViewById(R.id.checkAlertCloseOut);
        quotationCheckBox = (CheckBox) findViewById(R.id.checkAlertQuotation);
        discretionaryCheckBox = (CheckBox) findViewById(R.id.checkAlertDiscretionary);
        musicCheckBox = (CheckBox) findViewById(R.id.checkOpenMusic);

        tpslPercentEdit = (EditText) findViewById(R.id.txtAlertTPSLPercent);
        closeOutPercentEdit = (EditText) findViewById(R.id.txtAlertCloseOutPercent);
        quotationPercentEdit = (EditText) findViewById(R.id.txtAlertQuotationPercent);
        quotationSecondEdit = (EditText) findViewById(R.id.txtAlertQuotationSecond);
        discretionaryPercentEdit = (EditText) findViewById(R.id.txtAlertDiscretionaryPercent);

        closeOutPercentMinus = (ImageButton) findViewById(R.id.btnAlertCloseOutPercentMinus);
        closeOutPercentPlus = (ImageButton) findViewById(R.id.btnAlertCloseOutPercentPlius);
        tpslPercentMinus = (ImageButton) findViewById(R.id.btnAlertTPSLPercentMinus);
        tpslPercentPlus = (ImageButton) findViewById(R.id.btnAlertTPSLPercentPlius);
        quotationSecondMinus = (ImageButton) findViewById(R.id.btnAlertQuotationSecondMinus);
        quotationSecondPlus = (ImageButton) findViewById(R.id.btnAlertQuotationSecondPlius);
        quotationPercentMinus = (ImageButton) findViewById(R.id.btnAlertQuotationPercentMinus);
        quotationPercentPlus = (ImageButton) findViewById(R.id.btnAlertQuotationPercentPlius);
        discretionaryPercentMinus = (ImageButton) findViewById(R.id.btnAlertDiscretionaryPercentMinus);
        discretionaryPercentPlus = (ImageButton) findViewById(R.id.btnAlertDiscretionaryPercentPlius);

        // The checkboxes use click listeners, so onClick reads each box's checked state after it
        // has toggled. musicCheckBox gets no listener; its state is only loaded.
        tpslCheckBox.setOnClickListener(this);
        closeOutCheckBox.setOnClickListener(this);
        quotationCheckBox.setOnClickListener(this);
        discretionaryCheckBox.setOnClickListener(this);

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeOutPercentMinus.setOnClickListener(this);
        closeOutPercentPlus.setOnClickListener(this);
        tpslPercentMinus.setOnClickListener(this);
        tpslPercentPlus.setOnClickListener(this);
        quotationSecondMinus.setOnClickListener(this);
        quotationSecondPlus.setOnClickListener(this);
        quotationPercentMinus.setOnClickListener(this);
        quotationPercentPlus.setOnClickListener(this);
        discretionaryPercentMinus.setOnClickListener(this);
        discretionaryPercentPlus.setOnClickListener(this);
    }

    private void loadSettings() {
        // Stored values are fractions; 0.05 becomes 5.0 after * 100 and is displayed as 5.00%.
        tpslPercentEdit.setText(decimalFormat.format(MainActivity.instance.alertTPSLDealPercent * 100) + "%");
        discretionaryPercentEdit.setText(decimalFormat.format(MainActivity.instance.alertDiscretionaryDealPercent * 100) + "%");
        closeOutPercentEdit.setText(decimalFormat.format(MainActivity.instance.alertCloseOutPercent * 100) + "%");
        quotationPercentEdit.setText(decimalFormat.format(MainActivity.instance.alertQuotationPercent * 100) + "%");
        quotationSecondEdit.setText(MainActivity.instance.alertQuotationInterval + "");

        musicCheckBox.setChecked(MainActivity.instance.soundEnabled);

        // For each group, the stored flag sets the checkbox and the enabled state of the field and
        // its two step buttons. The text is gray when enabled and enable_gray when disabled.
        boolean isEnabled = MainActivity.instance.alertTPSLDeal;
        tpslCheckBox.setChecked(isEnabled);
        tpslPercentEdit.setEnabled(isEnabled);
        tpslPercentMinus.setEnabled(isEnabled);
        tpslPercentPlus.setEnabled(isEnabled);
        // Tests the checkbox that was just set, so this branch always follows isEnabled.
        if (tpslCheckBox.isChecked()) {
            tpslPercentEdit.setTextColor(getResources().getColor(R.color.gray));
        } else {
            tpslPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
        }

        isEnabled = MainActivity.instance.alertDiscretionaryDeal;
        discretionaryCheckBox.setChecked(isEnabled);
        discretionaryPercentEdit.setEnabled(isEnabled);
        discretionaryPercentMinus.setEnabled(isEnabled);
        discretionaryPercentPlus.setEnabled(isEnabled);
        if (discretionaryCheckBox.isChecked()) {
            discretionaryPercentEdit.setTextColor(getResources().getColor(R.color.gray));
        } else {
            discretionaryPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
        }

        isEnabled = MainActivity.instance.alertCloseOut;
        closeOutCheckBox.setChecked(isEnabled);
        closeOutPercentEdit.setEnabled(isEnabled);
        closeOutPercentMinus.setEnabled(isEnabled);
        closeOutPercentPlus.setEnabled(isEnabled);
        if (closeOutCheckBox.isChecked()) {
            closeOutPercentEdit.setTextColor(getResources().getColor(R.color.gray));
        } else {
            closeOutPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
        }

        // The quotation switch controls both rows, the percentage and the seconds, so six views
        // follow it.
        isEnabled = MainActivity.instance.alertQuotation;
        quotationCheckBox.setChecked(isEnabled);
        quotationPercentEdit.setEnabled(isEnabled);
        quotationPercentMinus.setEnabled(isEnabled);
        quotationPercentPlus.setEnabled(isEnabled);
        quotationSecondEdit.setEnabled(isEnabled);
        quotationSecondMinus.setEnabled(isEnabled);
        quotationSecondPlus.setEnabled(isEnabled);
        if (quotationCheckBox.isChecked()) {
            quotationPercentEdit.setTextColor(getResources().getColor(R.color.gray));
            quotationSecondEdit.setTextColor(getResources().getColor(R.color.gray));
        } else {
            quotationPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
            quotationSecondEdit.setTextColor(getResources().getColor(R.color.enable_gray));
        }
    }

    private void saveSettings() {
        // Reverses loadSettings by stripping % and dividing by 100: 5.00% becomes 5.00 and then
        // 0.05. This parse depends on onClick having run formatInputs first, so each field holds
        // canonical text.
        closeOutPercent = Double.parseDouble(closeOutPercentEdit.getText().toString().replace("%", "")) / 100;
        tpslPercent = Double.parseDouble(tpslPercentEdit.getText().toString().replace("%", "")) / 100;
        // The seconds field has no percent sign and is parsed as a whole number.
        quotationInterval = Integer.parseInt(quotationSecondEdit.getText().toString());
        quotationPercent = Double.parseDouble(quotationPercentEdit.getText().toString().replace("%", "")) / 100;
        discretionaryPercent = Double.parseDouble(discretionaryPercentEdit.getText().toString().replace("%", "")) / 100;

        settingsMap = new HashMap();
        settingsMap.put("alertDiscretionaryDealPercent", discretionaryPercent);
        settingsMap.put("alertTPSLDealPercent", tpslPercent);
        settingsMap.put("alertCloseOutPercent", closeOutPercent);
        settingsMap.put("alertQuotationPercent", quotationPercent);
        settingsMap.put("alertQuotationInterval", quotationInterval);
        settingsMap.put("isAlertDiscretionaryDeal", discretionaryCheckBox.isChecked());
        settingsMap.put("isAlertTPSLDeal", tpslCheckBox.isChecked());
        settingsMap.put("isAlertCloseOut", closeOutCheckBox.isChecked());
        settingsMap.put("isAlertQuotation", quotationCheckBox.isChecked());

        // Runs after every field has been copied into settingsMap and the fields above.
        new AlertSaveTask(this, this).execute();
    }

    // a field holding no number (empty, a lone point or sign) is reset to zero
    private static boolean holdsNoNumber(EditText edit) {
        // Double.parseDouble also accepts exponent forms and leading or trailing whitespace, so
        // those inputs count as numbers here.
        try {
            Double.parseDouble(edit.getText().toString().replace("%", ""));
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Hides the keyboard, clears focus, and rewrites each field in canonical form. For example, 7
     * becomes 7.00%, an empty percentage becomes 0.00%, an empty seconds field becomes 0, and 007
     * becomes 7. Because onClick calls this first, the step buttons and saveSettings see text they
     * can parse.
     */
    final void formatInputs() {
        // All the fields share one window, so a single hide request using the tpsl field's token
        // closes the keyboard for any of them.
        inputMethodManager.hideSoftInputFromWindow(this.tpslPercentEdit
                .getWindowToken(), 0);
        tpslPercentEdit.clearFocus(); // 隐藏软键盘
        discretionaryPercentEdit.clearFocus();
        closeOutPercentEdit.clearFocus();
        quotationPercentEdit.clearFocus();
        quotationSecondEdit.clearFocus();

        if (holdsNoNumber(tpslPercentEdit)) {
            tpslPercentEdit.setText("0.00%");
        } else {
            tpslPercentEdit.setText(decimalFormat.format(Double.parseDouble(tpslPercentEdit.getText().toString().replace("%", ""))) + "%");
        }
        if (holdsNoNumber(discretionaryPercentEdit)) {
            discretionaryPercentEdit.setText("0.00%");
        } else {
            discretionaryPercentEdit.setText(decimalFormat.format(Double.parseDouble(discretionaryPercentEdit.getText().toString().replace("%", ""))) + "%");
        }
        if (holdsNoNumber(quotationPercentEdit)) {
            quotationPercentEdit.setText("0.00%");
        } else {
            quotationPercentEdit.setText(decimalFormat.format(Double.parseDouble(quotationPercentEdit.getText().toString().replace("%", ""))) + "%");
        }
        if (holdsNoNumber(closeOutPercentEdit)) {
            closeOutPercentEdit.setText("0.00%");
        } else {
            closeOutPercentEdit.setText(decimalFormat.format(Double.parseDouble(closeOutPercentEdit.getText().toString().replace("%", ""))) + "%");
        }
        if (holdsNoNumber(quotationSecondEdit)) {
            quotationSecondEdit.setText("0");
        } else {
            quotationSecondEdit.setText(Integer.parseInt(quotationSecondEdit.getText().toString()) + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch so that the text a step button or commit reads is already
        // normalized.
        formatInputs();
        switch (v.getId()) {
            case R.id.btn_commit:
                saveSettings();
                break;
            case R.id.btn_cancel:
            case R.id.backToMain:
                this.finish();
                break;
            case R.id.checkAlertTPSL:
                // Disabling also turns off touch focus and clears any current focus, so a disabled
                // field cannot keep the cursor.
                tpslPercentEdit.setEnabled(tpslCheckBox.isChecked());
                tpslPercentMinus.setEnabled(tpslCheckBox.isChecked());
                tpslPercentPlus.setEnabled(tpslCheckBox.isChecked());
                if (tpslCheckBox.isChecked()) {
                    tpslPercentEdit.setFocusableInTouchMode(true);
                    tpslPercentEdit.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    tpslPercentEdit.setFocusableInTouchMode(false);
                    tpslPercentEdit.clearFocus();
                    tpslPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.btnAlertTPSLPercentMinus:
                // Subtracts 0.1 percentage points and clamps at zero. For example, 5.00% gives
                // 4.9, shown as 4.90%, and 0.05% gives max(0, -0.05) = 0, shown as 0.00%.
                if (!tpslPercentEdit.getText().toString().trim().equals(""))
                    tpslPercentEdit.setText(decimalFormat.format(Math.max(0, Double.parseDouble(tpslPercentEdit.getText().toString().replace("%", "")) - 0.1)) + "%");
                break;
            // Adds 0.1 percentage points with no upper limit; 4.90% becomes 5.00%.
            case R.id.btnAlertTPSLPercentPlius:
                if (!tpslPercentEdit.getText().toString().trim().equals(""))
                    tpslPercentEdit.setText(decimalFormat.format((Double.parseDouble(tpslPercentEdit.getText().toString().replace("%", "")) + 0.1)) + "%");
                break;
            case R.id.checkAlertDiscretionary:
                discretionaryPercentEdit.setEnabled(discretionaryCheckBox.isChecked());
                discretionaryPercentMinus.setEnabled(discretionaryCheckBox.isChecked());
                discretionaryPercentPlus.setEnabled(discretionaryCheckBox.isChecked());
                if (discretionaryCheckBox.isChecked()) {
                    discretionaryPercentEdit.setFocusableInTouchMode(true);
                    discretionaryPercentEdit.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    discretionaryPercentEdit.setFocusableInTouchMode(false);
                    discretionaryPercentEdit.clearFocus();
                    discretionaryPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.btnAlertDiscretionaryPercentMinus:
                if (!discretionaryPercentEdit.getText().toString().trim().equals(""))
                    discretionaryPercentEdit.setText(decimalFormat.format(Math.max(0, Double.parseDouble(discretionaryPercentEdit.getText().toString().replace("%", "")) - 0.1)) + "%");
                break;
            case R.id.btnAlertDiscretionaryPercentPlius:
                if (!discretionaryPercentEdit.getText().toString().trim().equals(""))
                    discretionaryPercentEdit.setText(decimalFormat.format((Double.parseDouble(discretionaryPercentEdit.getText().toString().replace("%", "")) + 0.1)) + "%");
                break;
            case R.id.checkAlertCloseOut:
                closeOutPercentEdit.setEnabled(closeOutCheckBox.isChecked());
                closeOutPercentMinus.setEnabled(closeOutCheckBox.isChecked());
                closeOutPercentPlus.setEnabled(closeOutCheckBox.isChecked());
                if (closeOutCheckBox.isChecked()) {
                    closeOutPercentEdit.setFocusableInTouchMode(true);
                    closeOutPercentEdit.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    closeOutPercentEdit.setFocusableInTouchMode(false);
                    closeOutPercentEdit.clearFocus();
                    closeOutPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.btnAlertCloseOutPercentMinus:
                if (!closeOutPercentEdit.getText().toString().trim().equals(""))
                    closeOutPercentEdit.setText(decimalFormat.format(Math.max(0, Double.parseDouble(closeOutPercentEdit.getText().toString().replace("%", "")) - 0.1)) + "%");
                break;
            case R.id.btnAlertCloseOutPercentPlius:
                if (!closeOutPercentEdit.getText().toString().trim().equals(""))
                    closeOutPercentEdit.setText(decimalFormat.format((Double.parseDouble(closeOutPercentEdit.getText().toString().replace("%", "")) + 0.1)) + "%");
                break;
            case R.id.checkAlertQuotation:
                quotationPercentEdit.setEnabled(quotationCheckBox.isChecked());
                quotationPercentMinus.setEnabled(quotationCheckBox.isChecked());
                quotationPercentPlus.setEnabled(quotationCheckBox.isChecked());
                quotationSecondEdit.setEnabled(quotationCheckBox.isChecked());
                quotationSecondMinus.setEnabled(quotationCheckBox.isChecked());
                quotationSecondPlus.setEnabled(quotationCheckBox.isChecked());
                if (quotationCheckBox.isChecked()) {
                    quotationPercentEdit.setFocusableInTouchMode(true);
                    quotationPercentEdit.setTextColor(getResources().getColor(R.color.gray));
                    quotationSecondEdit.setFocusableInTouchMode(true);
                    quotationSecondEdit.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    quotationPercentEdit.setFocusableInTouchMode(false);
                    quotationPercentEdit.clearFocus();
                    quotationPercentEdit.setTextColor(getResources().getColor(R.color.enable_gray));
                    quotationSecondEdit.setFocusableInTouchMode(false);
                    quotationSecondEdit.clearFocus();
                    quotationSecondEdit.setTextColor(getResources().getColor(R.color.enable_gray));
                }
                break;
            case R.id.btnAlertQuotationSecondMinus:
                if (!quotationSecondEdit.getText().toString().trim().equals(""))
                    quotationSecondEdit.setText(Math.max(0, Integer.parseInt(quotationSecondEdit.getText().toString()) - 10) + "");
                break;
            case R.id.btnAlertQuotationSecondPlius:
                if (!quotationSecondEdit.getText().toString().trim().equals(""))
                    quotationSecondEdit.setText((Integer.parseInt(quotationSecondEdit.getText().toString()) + 10) + "");
                break;
            case R.id.btnAlertQuotationPercentMinus:
                if (!quotationPercentEdit.getText().toString().trim().equals(""))
                    quotationPercentEdit.setText(decimalFormat.format(Math.max(0, Double.parseDouble(quotationPercentEdit.getText().toString().replace("%", "")) - 0.1)) + "%");
                break;
            case R.id.btnAlertQuotationPercentPlius:
                if (!quotationPercentEdit.getText().toString().trim().equals(""))
                    quotationPercentEdit.setText(decimalFormat.format((Double.parseDouble(quotationPercentEdit.getText().toString().replace("%", "")) + 0.1)) + "%");
            // This last case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // The two pieces join into the single pattern #0.00.
        decimalFormat = new DecimalFormat("#" + "0.00"); // 保留两位小数; 不足补0
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP); // 四舍五入
        initViews();
        // Runs after initViews because it writes into the views that initViews looks up.
        loadSettings();
    }
}
