package com.branelin.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.loghost.HostManager;
import com.base.util.LogUtil;
import com.branelin.sdk.R;

public class CSerWebActivity extends Activity {

    private WebView webView;
    private CustomerWebHandler handler;

    private void initHandler() {
        webView = (WebView) findViewById(R.id.cus_ser_web_view);
        handler = new CustomerWebHandler(this, webView);
    }

    private void loadHomeUrl() {
        String url = HostManager.getCrmUrl();
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        handler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);

        UnreadMessageManager.getInstance().stopUnreadPolling();

        initHandler();
        loadHomeUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

        UnreadMessageManager.getInstance().startUnreadPolling();
    }
}
