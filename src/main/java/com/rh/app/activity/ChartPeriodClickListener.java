/*
 * Handles taps on the chart period radio buttons of the product details screen. A tap is ignored
 * while a history load is running, and the previously checked button is restored. A recognised
 * period label switches the chart to that period and starts the activity's loadTask on a new
 * thread. Any other label reopens chart settings. It shares state through fields of
 * ProductDetailsActivity and static fields of Chart and ProductDetailsActivity, which the history
 * loader and message handler also read.
 */
package com.rh.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.rh.app.chart.Chart;

class ChartPeriodClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;
    /**
     * Position of this listener's radio button in activity.periodButtons; it is copied into
     * checkedButtonIndex on accepted clicks unless it is 6.
     */
    private int buttonIndex;

    public ChartPeriodClickListener(ProductDetailsActivity activity, int buttonIndex) {
        this.activity = activity;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public void onClick(View v) {
        // While a load is running the click is undone by re-checking the button recorded in
        // checkedButtonIndex, so the group keeps showing the period being loaded and no second
        // load thread is started.
        if (ProductDetailsActivity.loading == true) {
            activity.periodButtons[activity.checkedButtonIndex].setChecked(true);
        } else {
            // Index 6 is never recorded as the checked button, so the fallback branch below and
            // later rejected clicks restore the button that was checked before it.
            if (buttonIndex != 6) {
                activity.checkedButtonIndex = buttonIndex;
            }
            // The branch is chosen by the button's label text, not by buttonIndex; the label at
            // position k maps to periodIndex k and periodMinutes[k-1], e.g. "m15" sets
            // minutesPerBar from periodMinutes[2] and periodIndex to 3.
            String ds = ((RadioButton) v).getText().toString();
            if (ds.equals("m1")) {
                // Tapping the period already shown returns without reloading, though
                // checkedButtonIndex has already been updated above.
                if (activity.periodIndex == 1) {
                    return;
                } else {
                    // The progress bar is shown and the chart hidden until the load ends;
                    // minutesPerBar, periodIndex and the reinit request are all set before the
                    // thread starts, so loadTask runs with the new period.
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[0];
                    activity.periodIndex = 1;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("m5")) {
                if (activity.periodIndex == 2) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[1];
                    activity.periodIndex = 2;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("m15")) {
                if (activity.periodIndex == 3) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[2];
                    activity.periodIndex = 3;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("m30")) {
                if (activity.periodIndex == 4) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[3];
                    activity.periodIndex = 4;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("H1")) {
                if (activity.periodIndex == 5) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[4];
                    activity.periodIndex = 5;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("H4")) {
                if (activity.periodIndex == 6) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[5];
                    activity.periodIndex = 6;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("D1")) {
                if (activity.periodIndex == 7) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[6];
                    activity.periodIndex = 7;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("W1")) {
                if (activity.periodIndex == 8) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[7];
                    activity.periodIndex = 8;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else if (ds.equals("MN1")) {
                if (activity.periodIndex == 9) {
                    return;
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.chart.setVisibility(View.INVISIBLE);
                    Chart.minutesPerBar = activity.periodMinutes[8];
                    activity.periodIndex = 9;
                    Chart.requestReinit();
                    Thread t = new Thread(activity.loadTask);
                    t.start();
                }
            } else {
                // Any unrecognised label leaves the period unchanged: the previously checked
                // button is re-checked and ChartSettingActvity is started for a result with
                // request code 0.
                activity.periodButtons[activity.checkedButtonIndex].setChecked(true);
                Intent i = new Intent(activity, ChartSettingActvity.class);
                activity.startActivityForResult(i, 0);
            }
        }
    }
}
