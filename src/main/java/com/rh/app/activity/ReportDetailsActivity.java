/*
 * Shows an HTML report passed in the "Html" Intent extra in a zoomable WebView, with a back button
 * that closes the screen.
 */
package com.rh.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.rh.app.base.BaseActivity;
import com.rh.app.yuding.android.R;

public class ReportDetailsActivity extends BaseActivity
{
    private WebView webView;

    private void bindViews()
    {
        ImageButton backButton = (ImageButton)findViewById(R.id.backToMain);
        backButton.setOnClickListener(new ReportDetailsCloseListener(this));
        webView = ((WebView)findViewById(R.id.webView));
    }

    private void loadReport() {
        String html = getIntent().getStringExtra("Html");
        WebSettings setting = webView.getSettings();
        // Overview mode with a wide viewport fits the page width to the screen.
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);

        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The HTML is loaded as a string with about:blank as its base URL.
        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
        // Starts at 70 percent scale, and pinch and built-in controls allow zooming from there.
        webView.setInitialScale(70);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportdetails);
        bindViews();
        loadReport();
    }
}
