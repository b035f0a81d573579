/*
 * Shows a web page whose address arrives in the "url" intent extra, in a WebView with JavaScript
 * and DOM storage enabled and the screen kept awake. initUI sets the page up and onDestroy tears
 * the WebView down.
 */
package com.brarorio.redcat.tourguide.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baseframe.core.activity.BaseActivity;
import com.brarorio.redcat.tourguide.R;
import com.tencent.mmkv.MMKV;

public class MainDateilsActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    String token = "";
    String app_key = "";
    String url = "";

    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        ButterKnife.bind(this);
        // The flag applies only while this window is shown, so it needs no explicit clear.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        token = MMKV.defaultMMKV().decodeString("MMKV_USER_TOKEN", "");
        app_key = MMKV.defaultMMKV().decodeString("MMKV_APP_KEY", "");
        url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//开启缓存
        // Wide viewport plus overview mode fit the page's width to the screen. A text zoom of 100
        // keeps font size independent of the system font scale.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webView.addJavascriptInterface(null, "WebBridge");
        webView.loadUrl(this.url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is nulled so nothing
        // reaches it afterwards.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_dateils;
    }
}
