/*
 * Extends the client error codes with login-state codes for session, account-binding and check
 * outcomes, so one class exposes both sets through inheritance; it adds constants only.
 */
package com.branelin.core.info;

import com.base.IPublic;

public class BranelinSDKCode extends BranelinSDKClientErrorCode implements IPublic {
    /**
     * 111111 equals no other code in this class or in the inherited set, so it cannot be confused
     * with an error or state value.
     */
    public static final int CODE_RequestCode_google_singin = 111111;

    public static final int SERVICE_LOGIN_STATE_CODE_SUCCEED = 0; //成功
    public static final int SERVICE_LOGIN_STATE_CODE_INVALIDATE = 5001; //token无效
    public static final int SERVICE_LOGIN_STATE_CODE_SDK_ACCOUNT_ALREADY_BIND_TO_ANOTHER_ADDITION_ACCOUNT = 5002; //sdk账号已绑定到另一个附加账号(附加账号已经绑定了另一个sdk账号)
    public static final int SERVICE_LOGIN_STATE_CODE_NOT_EXITS_ACCOUNT = 5003; //sdk账号和附加账号信息不完整
    public static final int SERVICE_LOGIN_STATE_CODE_ADDITION_ACCOUNT_ALREADY_BIND_TO_ANOTHER_SDK_ACCOUNT = 5004; //附加账号已经绑定了另一个sdk账号，用此附加账号登录，要提示是否注销
    public static final int SERVICE_LOGIN_STATE_CODE_RELOGIN = 5005;//重新登录（更换唯一id并重新登录）
    public static final int SERVICE_LOGIN_STATE_CODE_TOKEN_ERROR = 5006; //账号被其他人绑定
    public static final int SERVICE_LOGIN_STATE_CODE_CHECK_FAIL = 5008; //数美检测失败
    public static final int SERVICE_LOGIN_STATE_CODE_CHANGE_AUTH_METHOD = 5010; //更换登录方式
    public static final int SERVICE_LOGIN_STATE_CODE_TOURIST_INVALID = 5028; //游客无效
    /**
     * 1021 and 1022 lie outside the 5001–5028 span of the other login states, so a test on that
     * span alone misses them.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_PARAM_ERROR = 1021;
    public static final int SERVICE_LOGIN_STATE_CODE_BUSY = 1022; //服务器繁忙
}
