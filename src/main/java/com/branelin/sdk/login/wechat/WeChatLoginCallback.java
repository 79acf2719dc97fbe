package com.branelin.sdk.login.wechat;

/**
 * Outcome of the WeChat authorization, handed on by the app's WXEntryActivity.
 */
public interface WeChatLoginCallback {
    void onWeChatLoginAuthSuccess(String code);

    void onWeChatLoginAuthFailure(String message);

    void onWeChatLoginAuthCancel();
}
