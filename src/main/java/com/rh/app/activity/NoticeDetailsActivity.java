/*
 * Screen showing one OrderRecord passed under the "Notice" extra. It puts the order number in the
 * title view, the creation time in the time view, the product name in the content view and the
 * remark in the sign view. Both the top back button and the back key close it.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.model.OrderRecord;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeDetailsActivity extends BaseActivity {

    private OrderRecord notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        // The extra key is case-sensitive and must hold an OrderRecord. A missing extra leaves
        // notice null, and the first getter call below fails.
        notice = (OrderRecord) getIntent().getSerializableExtra("Notice");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ((TextView) findViewById(R.id.noticeTitle)).setText(notice.getOrderNo());
        ((TextView) findViewById(R.id.noticeTime)).setText(dateFormat.format(new Date(notice.getCreateTime())));
        ((TextView) findViewById(R.id.noticeContent)).setText(notice.getProductName());
        ((TextView) findViewById(R.id.noticeSign)).setText(notice.getRemark());
        ImageButton backButton = (ImageButton) findViewById(R.id.backToMain);
        backButton.setOnClickListener(new NoticeDetailsBackListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with reverse slide animations. False is still returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
        }
        return false;
    }
}
