package com.lansania.mobileads;

import android.content.Context;
import android.webkit.WebView;

import com.lansania.common.AdReport;

/**
 * The web view that shows an HTML ad.
 */
public class BaseHtmlWebView extends WebView {
    public BaseHtmlWebView(Context context, AdReport adReport) {
        super(context);
    }

    public void init() {
        getSettings().setJavaScriptEnabled(true);
    }
}
