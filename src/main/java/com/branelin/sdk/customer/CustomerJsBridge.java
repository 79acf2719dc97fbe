package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.base.util.ThreadUtil;

public class CustomerJsBridge {

    private CustomerWebCallback listener;

    public CustomerJsBridge(CustomerWebCallback listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closeView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.closeView();
            }
        });
    }

    @JavascriptInterface
    public void getSDKInfo() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.sendSDKInfo();
            }
        });
    }

    @JavascriptInterface
    public void logCustomEvents(final String eventName, final String eventParams) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.logCustomEvents(eventName, eventParams);
            }
        });
    }
}
