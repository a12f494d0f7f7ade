/*
 * Full-screen page that loads the URL from the "url" intent extra in a WebView with JavaScript and
 * DOM storage enabled. The view is wrapped by ZwWebViewDialog.webLayout, whose close button
 * finishes the activity, and the orientation follows ZwBaseInfo.screenOrientation.
 */
package com.fenledor.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwWebViewDialog;

/**
 * 打开intent中"url"的网页（客服、支付页面），关闭后回到游戏
 */
public class ZwCommonWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(ZwWebViewDialog.webLayout(this, webView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown so that its resources are
        // released.
        webView.destroy();
        super.onDestroy();
    }
}
