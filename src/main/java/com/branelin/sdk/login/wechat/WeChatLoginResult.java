/*
 * Account value for a WeChat login. The account id is the openid, the account key is the extra
 * string, getToken returns the empty string from getDefaultData, and toJson exposes only the login
 * token.
 */
package com.branelin.sdk.login.wechat;

import app.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginResult extends Account {
    private String openId;
    private String loginToken;

    private String extra;

    /**
     * extra is null in every construction inside WeChatLoginManager.
     */
    public WeChatLoginResult(String openId, String loginToken, String extra) {
        this.openId = openId;
        this.loginToken = loginToken;
        this.extra = extra;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.WECHAT;
    }

    @Override
    public Object getToken() {
        return getDefaultData();
    }

    @Override
    public JSONObject toJson() {
        JSONObject re = new JSONObject();
        // With no token the method returns an empty object, so the login_token key is never
        // written as null.
        if (this.loginToken != null) {
            re = new JSONObject();
            try {
                re.put("login_token", this.loginToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return re;
    }

    @Override
    public String getAccountId() {
        return openId;
    }

    @Override
    public String getAccountKey() {
        return extra;
    }

    @Override
    public String getAuthType() {
        return "WECHAT_AUTH";
    }

    public String getDefaultData() {
        return "";
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getOpenId() {
        return openId;
    }
}
