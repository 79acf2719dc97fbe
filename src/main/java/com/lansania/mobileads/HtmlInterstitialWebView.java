/*
 * Sets up an HTML web view for interstitial ads. init wires in a web view client that holds the
 * HTML and the click-through URL. That client reports through an adapter, which turns the view's
 * load, failure and click events into calls on the interstitial listener.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.os.Handler;

import com.lansania.common.AdReport;

public class HtmlInterstitialWebView extends BaseHtmlWebView {

    public HtmlInterstitialWebView(Context context, AdReport adReport) {
        super(context, adReport);
        new Handler();
    }

    public void init(CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, String htmlData, String clickthroughUrl) {
        super.init();

        InterstitialListenerAdapter listenerAdapter = new InterstitialListenerAdapter(customEventInterstitialListener);
        // The client gets this view, the HTML and the click-through URL, and reports back through
        // the adapter.
        HtmlWebViewClient client = new HtmlWebViewClient(listenerAdapter, this, htmlData, clickthroughUrl);
        setWebViewClient(client);
    }

    /**
     * Forwards load, failure and click to the interstitial listener one to one, with no state of
     * its own.
     */
    static class InterstitialListenerAdapter implements HtmlWebViewListener {
        private final CustomEventInterstitial.CustomEventInterstitialListener mListener;

        public InterstitialListenerAdapter(CustomEventInterstitial.CustomEventInterstitialListener listener) {
            mListener = listener;
        }

        @Override
        public void onLoaded(BaseHtmlWebView htmlWebView) {
            mListener.onInterstitialLoaded();
        }

        @Override
        public void onFailed(LansaNiaErrorCode errorCode) {
            mListener.onInterstitialFailed(errorCode);
        }

        @Override
        public void onCollapsed() {
            // Do nothing if the webview was collapsed.
        }

        @Override
        public void onClicked() {
            mListener.onInterstitialClicked();
        }
    }
}
