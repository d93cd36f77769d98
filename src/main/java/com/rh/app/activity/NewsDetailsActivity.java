/*
 * Screen showing one NewsItem passed in the launching Intent under the "news" extra. It fills
 * title, time and content views. Both the on-screen back button and the back key leave the screen.
 */
package com.rh.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.model.NewsItem;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailsActivity extends BaseActivity {

    private NewsItem news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // The extra has to be present and be a NewsItem. A missing extra leaves news null, so the
        // getTitle call below fails.
        news = (NewsItem) getIntent().getSerializableExtra("news");
        // Times show as year-month-day hour:minute in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        ((TextView) findViewById(R.id.newsTitle)).setText(news.getTitle());
        ((TextView) findViewById(R.id.newsTime)).setText(dateFormat.format(new Date(news.getTimestamp())));
        ((TextView) findViewById(R.id.newsContent)).setText(news.getContent());
        ImageButton backButton = (ImageButton) findViewById(R.id.backToMain);
        backButton.setOnClickListener(new NewsDetailsBackListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the reverse slide animations. False is returned for every
        // key, so no key press is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_enter, R.anim.right_leave);
        }
        return false;
    }
}
