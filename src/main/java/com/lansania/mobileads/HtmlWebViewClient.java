/*
 * Starts loading the ad HTML as soon as it is built and turns the web view's page events into
 * listener calls: a finished page counts as a load, any load error as a failure, and any attempted
 * navigation as a click.
 */
package com.lansania.mobileads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the ad HTML and reports load, failure and clicks (any navigation away from the ad).
 */
public class HtmlWebViewClient extends WebViewClient {
    private final HtmlWebViewListener mListener;
    private final BaseHtmlWebView mHtmlWebView;

    public HtmlWebViewClient(HtmlWebViewListener listener, BaseHtmlWebView htmlWebView, String html, String clickthroughUrl) {
        mListener = listener;
        mHtmlWebView = htmlWebView;
        if (html != null) {
            // The clickthrough URL is the base URL, so relative links and resources in the HTML
            // resolve against it; null HTML loads nothing.
            htmlWebView.loadDataWithBaseURL(clickthroughUrl, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mListener.onLoaded(mHtmlWebView);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error is reported as NO_CONNECTION, whatever its code.
        mListener.onFailed(LansaNiaErrorCode.NO_CONNECTION);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mListener.onClicked();
        // Returning true stops the web view from navigating, so the ad page stays in place after a
        // click.
        return true;
    }
}
