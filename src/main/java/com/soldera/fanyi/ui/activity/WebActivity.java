/*
 * Loads the address passed in the "url" intent extra into a WebView, with JavaScript and a
 * hardware layer enabled, and keeps link navigation inside the view.
 */
package com.soldera.fanyi.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldera.fanyi.R;

import unnamed.BaseAppActivity;

public class WebActivity extends BaseAppActivity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        WebView webView = findViewById(R.id.webView);
        // 获取传递的URL地址
        Intent intent = getIntent();
        // getStringExtra gives null when the intent has no "url" extra.
        String urlString = intent.getStringExtra("url");

        // 启用 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 启用硬件加速
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // 加载 URL 地址
        webView.loadUrl(urlString);

        // 设置 WebViewClient，避免在外部浏览器中打开 URL
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    /**
     * Nothing is loaded here; the page is fully set up in initView.
     */
    @Override
    public void initData() {

    }
}
