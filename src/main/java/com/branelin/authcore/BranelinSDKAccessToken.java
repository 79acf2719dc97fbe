/*
 * Builds a snapshot of a game account's login data for SDK callers. parse and currentAccessToken
 * create an empty instance and hand it to JsonDispatcher as the JsonCallback for a GameAccount.
 * onGetData then copies the ID, session token and last login time, builds a
 * BranelinSDKLinkedAccount from the same JSON, and picks a nickname. The getters only read these
 * fields, so a token reflects the state at the moment it was parsed.
 */
package com.branelin.authcore;

import com.base.IPublic;
import com.base.log.config.ApplicationContextHolder;

import app.account.LoginManager2;
import app.json.JsonCallback;
import app.json.JsonDispatcher;

import account.cache.AccountCache;
import account.cache.GameAccount;

import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKAccessToken implements IPublic, JsonCallback {
    private String accountID;
    private String sessionToken;
    private String lastLoginTimestamp;
    private BranelinSDKLinkedAccount linkedAccount;
    private String currentNickName;

    private BranelinSDKAccessToken() {}

    public static BranelinSDKAccessToken currentAccessToken() {
        // Returns null when the cache holds no current account, because parse rejects a null
        // account.
        return parse(AccountCache.getInstance(null).getCurrentAccount());
    }

    public static BranelinSDKAccessToken parse(GameAccount account) {
        if (account == null) {
            return null;
        }
        BranelinSDKAccessToken result = new BranelinSDKAccessToken();
        JsonDispatcher.dispatch(result, account);
        return result;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public String getNickName() {
        return currentNickName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public void onGetData(JSONObject obj, Map<String, Object> params) {
        if (obj == null) {
            return;
        }
        // Each key falls back to the field's current value, so a missing key leaves the field
        // unchanged, which is null on a freshly parsed token.
        accountID = obj.optString("game_account_id", accountID);
        sessionToken = obj.optString("session_token", sessionToken);
        lastLoginTimestamp = obj.optString("last_login_time", lastLoginTimestamp);
        linkedAccount  = new BranelinSDKLinkedAccount();
        linkedAccount.onGetData(obj, params);

        // the nickname is taken from the linked account of the last login type
        for(GameAccount.LinkAccount account:LoginManager2.getInstance().getCurrentAccount().getLinkAccounts()){
            // Matches by type name against LoginManager2's current account rather than obj; with
            // several matches the last one wins, and with none the nickname stays unset.
            if(account.getAccountType().getName().equals(LoginManager2.getInstance().getLastLoginType(ApplicationContextHolder.get()).getName())){
                currentNickName = account.getNickname();
            }
        }

    }
}
