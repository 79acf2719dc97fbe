/*
 * Holds the third-party accounts linked to a game account, parsed from the "link_accounts" JSON
 * array when onGetData runs (through JsonDispatcher or from BranelinSDKAccessToken), and lets
 * callers look one up by account type.
 */
package com.branelin.authcore;

import com.base.IPublic;

import app.json.JsonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKLinkedAccount implements IPublic, JsonCallback {
    List<BranelinSDKThirdPartyAccount> accounts = new ArrayList<>();

    /**
     * Returns the first account whose type is the same instance. This works because
     * BranelinSDKAccountType.parse returns the shared constants. A null type gives null.
     */
    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        if (type != null && accounts != null) {
            for (BranelinSDKThirdPartyAccount account : accounts) {
                if (account.getType() == type) {
                    return account;
                }
            }
        }
        return null;
    }

    @Override
    public void onGetData(JSONObject obj, Map<String, Object> params) {
        if (obj == null) {
            return;
        }
        JSONArray linkAccounts = obj.optJSONArray("link_accounts");
        // A new list replaces the old one at the end, so a second call replaces the accounts
        // rather than appending, and a missing array leaves the list empty.
        List<BranelinSDKThirdPartyAccount> list = new ArrayList<>();
        if (linkAccounts != null) {
            int length = linkAccounts.length();
            for (int i = 0; i < length; i++) {
                Object value = linkAccounts.opt(i);
                // Entries that are not JSON objects, such as strings or numbers inside the array,
                // are skipped without error.
                if (value == null || !(value instanceof JSONObject)) {
                    continue;
                }
                BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();
                JSONObject accountJson = (JSONObject) value;
                // Missing keys default to an empty string, and an empty or unrecognized type
                // parses to Unknow, so every stored entry has a non-null type.
                account.type = BranelinSDKAccountType.parse(accountJson.optString("type", ""));
                account.id = accountJson.optString("id", "");
                account.nickname = accountJson.optString("nickname", "");
                list.add(account);
            }
        }
        accounts = list;
    }
}
