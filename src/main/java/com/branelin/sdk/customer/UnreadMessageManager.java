package com.branelin.sdk.customer;

import com.base.util.LogUtil;
import com.base.util.ThreadUtil;
import com.branelin.sdk.base.UnreadMessageChecker;
import app.account.LoginManager2;

import java.util.Map;

public class UnreadMessageManager {

    private static UnreadMessageManager instance;

    private UnreadMessageChecker poller;

    private UnreadMessageManager() {
        poller = new UnreadMessageChecker(60);
    }

    public static UnreadMessageManager getInstance() {
        if (instance == null) {
            instance = new UnreadMessageManager();
        }
        return instance;
    }

    public void startUnreadPolling() {
        if (CustomerWebHandler.isEnabled()) {
            if (LoginManager2.getInstance().getCurrentAccount() != null) {
                LogUtil.d("UnreadMessage---start loop");
                poller.start();
            } else {
                LogUtil.d("Customer service system---SDK is not logged in");
            }
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    public void stopUnreadPolling() {
        if (CustomerWebHandler.isEnabled()) {
            LogUtil.d("UnreadMessage---stop loop");
            poller.stop();
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    public void setUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback callback) {
        poller.setUnreadListener(new UnreadMessageChecker.UnreadListener() {
            @Override
            public void onUnreadMessageUpdate(final Map<String, Integer> unreadCounts) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUnreadMessageUpdate(unreadCounts);
                    }
                });
            }
        });
    }
}
