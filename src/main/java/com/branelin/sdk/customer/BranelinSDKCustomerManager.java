package com.branelin.sdk.customer;

import android.content.Context;

import com.base.IPublic;

public class BranelinSDKCustomerManager implements IPublic {
    /**
     * 设置客服消息未读消息回调
     */
    public static void setCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback callback) {
        UnreadMessageManager.getInstance().setUnreadMessageCallback(callback);
    }

    /**
     * 打开客服中心
     */
    public static void launchCustomer(Context context) {
        CustomerWebHandler.launch(context);
    }

    /**
     * 打开客服中心（中转页）
     * @param email 用户 email
     */
    public static void launchCustomerWithTransitPage(Context context, String transitPageType, String email) {
        CustomerWebHandler.launchWithTransitPage(context, transitPageType, email);
    }
}
