/*
 * Shows a web page in a WebView, taking the URL and title from the "web_url" and "web_title"
 * intent extras, with JavaScript and zoom enabled. The title-bar back button and the hardware back
 * key step back through the WebView's history before closing the activity. Two inner clients share
 * the activity's progressBar: the chrome client drives the progress value and visibility, while
 * the page client keeps navigation inside the WebView and hides the bar when a page finishes.
 */
package com.meltatec.sdk.ui.person;

import app.ui.base.BaseSdkActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltatec.sdk.R;

public class OMWebviewActivity extends BaseSdkActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public String webTitle;
    public String webUrl;
    public LinearLayout backLayout;
    public TextView titleText;

    @Override
    public void onBackPressed() {
        // 判断是否存在上一个页面记录
        if (webView.canGoBack()) {
            // 是的话，则返回上个页面
            webView.goBack();
            // The bar is hidden on going back; onProgressChanged shows it again if the earlier
            // page loads with progress below 100.
            progressBar.setVisibility(View.GONE);
        } else {
            // 不是的话，则销毁activity
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_webview);
        webUrl = getIntent().getStringExtra("web_url");
        webTitle = getIntent().getStringExtra("web_title");
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(R.id.title_text);
        titleText.setText(webTitle);
        // The title-bar button goes through onBackPressed, so it steps through history exactly
        // like the hardware back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.setWebChromeClient(new WebViewProgressClient());
        webView.setWebViewClient(new WebViewPageClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webUrl);
    }

    public class WebViewProgressClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows while loading; 100 hides it, as onPageFinished does.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            progressBar.setProgress(newProgress);
        }

    }

    public class WebViewPageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps every link navigation inside
            // this WebView rather than passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

    }

}
