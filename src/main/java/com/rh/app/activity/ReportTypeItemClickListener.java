/*
 * Item click handler for the report type dialog. It copies the clicked row's label into the
 * activity's report type field and moves the selection mark from the item at selectedReportType to
 * the clicked one. It then sets the request name for that type and closes the dialog. Because
 * unmarking uses the old index and marking uses the new one, the list keeps its mark on the item
 * at selectedReportType.
 */
package com.rh.app.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.util.List;

class ReportTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ReportTimeSettingActivity activity;
    final List reportTypes;

    ReportTypeItemClickListener(ReportTimeSettingActivity reportTimeSettingActivity, List list) {
        activity = reportTimeSettingActivity;
        reportTypes = list;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        TextView t = (TextView) view.findViewById(R.id.text);
        activity.txtReportType.setText(t.getText());
        ((SelectableItem) reportTypes.get(activity.selectedReportType)).setSelected(false);
        // Positions 0 to 3 choose a request name; any other position keeps the previous
        // requestName but still becomes the selected type.
        switch (position) {
            case 0:
                activity.requestName = "customerReadOrderById";
                break;
            case 1:
                activity.requestName = "customerReadDiscretionaryOrderById";
                break;
            case 2:
                activity.requestName = "customerReadHistoryOrderById";
                break;
            case 3:
                activity.requestName = "customerReadDepositAndWithdrawalReport";
                break;
            default:
                break;
        }
        activity.selectedReportType = position;
        ((SelectableItem) reportTypes.get(activity.selectedReportType)).setSelected(true);
        activity.dlgOrder.cancel();
    }
}
