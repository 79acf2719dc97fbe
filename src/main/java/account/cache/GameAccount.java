/*
 * Models one game login: account id, session token, relogin credentials, linked accounts, and the
 * last login time used to order cached accounts. Instances come only from parseJson.
 * fromJsonNewLogin reaches it for a fresh login response and stamps the current time; fromJson
 * reaches it for cached data and restores last_login_time. toJsonString produces the string
 * AccountCache stores per account, using the same JsonKeys as parseJson and nesting each nickname
 * under params. getJson builds a different, flatter view without relogin data.
 */
package account.cache;

import com.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.Account;
import app.json.JsonResult;

public class GameAccount implements JsonResult {

    /**
     * Required by parseJson and used as the key in AccountCache.
     */
    String gameAccountId = "";
    String sessionToken = "";
    /**
     * Filled by parseJson, which returns null instead of an account when relogin is missing.
     */
    ReloginInfo reloginInfo = null;
    List<LinkAccount> linkAccounts = new ArrayList<LinkAccount>();
    /**
     * Milliseconds from System.currentTimeMillis for new logins. It is 0 when a cached entry lacks
     * last_login_time, which sorts that entry last in AccountCache.getSortedAccounts.
     */
    long lastLoginTime = 0;

    /**
     * 获取重登录信息
     *
     * @return
     */
    public ReloginInfo getReloginInfo() {
        return reloginInfo;
    }

    /**
     * 向游戏账号中添加关联登录信息
     *
     * @param account
     */
    public void addLinkAccount(Account account) {

        // The nickname is copied from getAccountKey, which EmailCredential returns as null.
        // hasLinkAccountId never reports a blank id as present, so accounts with blank ids are
        // appended on every call.
        if (null == account) return;

        // 如果已存在相同帐号ID的关联帐号则忽略
        if (!this.hasLinkAccountId(account.getAccountId())) {

            LinkAccount linkAccount = new LinkAccount();
            linkAccount.type = account.getAccountTypeName();
            linkAccount.id = account.getAccountId();
            linkAccount.nickname = account.getAccountKey();

            this.linkAccounts.add(linkAccount);
        }

    }

    /**
     * 获取关联登录帐号信息
     *
     * @return
     */
    public List<LinkAccount> getLinkAccounts() {
        // Returns the live list, so changes made by callers alter this account and what
        // toJsonString writes.
        return linkAccounts;
    }

    /**
     * 获取会话令牌
     *
     * @return
     */
    public String getSessionToken() {

        return sessionToken;
    }

    /**
     * 判断是否具备某个关联帐号标识ID的登录数据
     *
     * @param accountId 帐号ID
     * @return
     */
    public boolean hasLinkAccountId(String accountId) {

        // Blank ids return false without scanning; matching is exact and case-sensitive via
        // String.equals.
        if (!StringUtil.isBlank(accountId)) {

            for (LinkAccount linkAccount : this.linkAccounts) {

                if (accountId.equals(linkAccount.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有指定类型的标识ID的登录数据
     *
     * @param accountType 帐号类型
     * @return
     */
    public boolean hasLinkAccountOfType(Account.AccountType accountType) {

        if (null != accountType) {

            for (LinkAccount linkAccount : this.linkAccounts) {

                // Types are matched by name after each stored type string is resolved through
                // AccountType.fromName.
                if (accountType.getName().equals(linkAccount.getAccountType().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Private so that instances are created only inside this class, by parseJson.
     */
    private GameAccount() {

    }

    /**
     * 将游戏帐号数据转化为JSON字符串
     *
     * @return
     */
    public String toJsonString() {

        // Each put has its own try, so a failure drops only that field. relogin is written only
        // when set, and link_accounts only when the list is non-empty; last_login_time is included
        // so fromJson can restore it.
        JSONObject gaJson = new JSONObject();

        try {
            gaJson.put(JsonKeys.GAME_ACCOUNT_ID_KEY, this.gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            gaJson.put(JsonKeys.SESSION_TOKEN_KEY, this.sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != this.reloginInfo) {

            JSONObject reloginInfoObj = new JSONObject();

            try {
                reloginInfoObj.put(JsonKeys.ACCOUNT_TYPE_KEY, this.reloginInfo.accountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginInfoObj.put(JsonKeys.ACCOUNT_ID_KEY, this.reloginInfo.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginInfoObj.put(JsonKeys.TOKEN_KEY, this.reloginInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginInfoObj.put(JsonKeys.EXPIRE_AT_KEY, this.reloginInfo.expireAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                gaJson.put(JsonKeys.RELOGIN_KEY, reloginInfoObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (this.linkAccounts.size() > 0) {

            JSONArray linkAccountsArray = new JSONArray();

            for (LinkAccount linkAccount : this.linkAccounts) {

                JSONObject linkAccountObj = new JSONObject();

                try {
                    linkAccountObj.put(JsonKeys.TYPE_KEY, linkAccount.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    linkAccountObj.put(JsonKeys.ID_KEY, linkAccount.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The nickname sits inside a params object, which is where parseJson looks for
                    // it; params is a literal key rather than a JsonKeys constant.
                    linkAccountObj.put("params", new JSONObject().put(JsonKeys.NICKNAME_KEY, linkAccount.nickname));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                linkAccountsArray.put(linkAccountObj);
            }

            try {
                gaJson.put(JsonKeys.LINK_ACCOUNTS_KEY, linkAccountsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            gaJson.put(JsonKeys.LAST_LOGIN_TIME_KEY, this.lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gaJson.toString();
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * 从登录接口提供的JSON数据解析游戏登录信息<br/>
     * 将设置上次登录时间为当前时间
     *
     * @return 从json中读取处理并转化的GameAccount对象
     */
    public static GameAccount fromJsonNewLogin(String json) {

        // Overwrites any last_login_time in the response with the current time, so a fresh login
        // sorts first in AccountCache.
        GameAccount ga = GameAccount.parseJson(json);
        if (ga != null) {
            ga.lastLoginTime = System.currentTimeMillis();
        }
        return ga;
    }

    /**
     * 从缓存票据数据中解析游戏登录信息
     *
     * @param json 包含用户登录账户信息的json字符串
     * @return 从json中读取处理并转化的GameAccount对象
     */
    public static GameAccount fromJson(String json) {

        // Parses the text a second time because parseJson does not read last_login_time. optLong
        // keeps the current value, 0, when the key is missing or not numeric; e.g. a cached
        // last_login_time of 5000 gives 5000.
        GameAccount ga = GameAccount.parseJson(json);
        if (ga != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                ga.lastLoginTime = jsonObject.optLong(JsonKeys.LAST_LOGIN_TIME_KEY, ga.lastLoginTime);
            }
        }
        return ga;
    }

    /**
     * 解析用户登录数据为GameAccount对象
     *
     * @param json 包含用户登录账户信息的json字符串
     * @return
     */
    private static GameAccount parseJson(String json) {

        // Returns null when the text is not a JSON object, or when a required field is missing or
        // of the wrong type. The required fields are game_account_id, session_token, the relogin
        // object with all four of its keys, and the link_accounts array.
        JSONObject credential = null;
        try {
            credential = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != credential) {

            GameAccount ga;

            try {
                ga = new GameAccount();

                // 游戏账户标识(必须)
                ga.gameAccountId = credential.getString(JsonKeys.GAME_ACCOUNT_ID_KEY);

                // 游戏会话令牌(必须)
                ga.sessionToken = credential.getString(JsonKeys.SESSION_TOKEN_KEY);

                // 重登录数据(必须)
                JSONObject reloginJson = credential.getJSONObject(JsonKeys.RELOGIN_KEY);

                ReloginInfo reloginInfo = new ReloginInfo();

                reloginInfo.accountType = reloginJson.getString(JsonKeys.ACCOUNT_TYPE_KEY);
                reloginInfo.accountId = reloginJson.getString(JsonKeys.ACCOUNT_ID_KEY);
                reloginInfo.token = reloginJson.getString(JsonKeys.TOKEN_KEY);
                reloginInfo.expireAt = reloginJson.getLong(JsonKeys.EXPIRE_AT_KEY);

                ga.reloginInfo = reloginInfo;

                // 关联帐号登录数据(必须)
                JSONArray linkAccountsArray = credential.getJSONArray(JsonKeys.LINK_ACCOUNTS_KEY);

                int size = linkAccountsArray.length();

                for (int i = 0; i < size; i++) {

                    // Array items that are not JSON objects are skipped rather than failing the
                    // parse.
                    Object item = linkAccountsArray.get(i);

                    if (null != item && item instanceof JSONObject) {

                        LinkAccount linkAccount = new LinkAccount();

                        linkAccount.type = ((JSONObject) item).getString(JsonKeys.TYPE_KEY);
                        linkAccount.id = ((JSONObject) item).getString(JsonKeys.ID_KEY);

                        // params is optional; when absent the nickname stays empty. When params is
                        // present its nickname is required, and without it the whole account fails
                        // to parse.
                        JSONObject params = ((JSONObject) item).optJSONObject("params");
                        if (params != null) {
                            linkAccount.nickname = params.getString(JsonKeys.NICKNAME_KEY);
                        }

                        ga.linkAccounts.add(linkAccount);
                    }
                }

            } catch (Exception e) {
                return null;
            }

            return ga;
        }
        return null;
    }

    /**
     * 获取游戏账号标识ID
     *
     * @return
     */
    public String getGameAccountId() {
        return gameAccountId;
    }

    /**
     * The character the purchases belong to is the game account itself.
     */
    public String getCharacterId() {
        return gameAccountId;
    }

    /******************************************
     * Json键值定义
     *******************************************/
    private static class JsonKeys {

        /**
         * These names define the cached format that fromJson reads back from files, so renaming
         * one stops existing cache entries from parsing.
         */
        public static final String GAME_ACCOUNT_ID_KEY = "game_account_id";
        public static final String SESSION_TOKEN_KEY = "session_token";
        public static final String RELOGIN_KEY = "relogin";
        public static final String ACCOUNT_TYPE_KEY = "account_type";
        public static final String ACCOUNT_ID_KEY = "account_id";
        public static final String TOKEN_KEY = "token";
        public static final String EXPIRE_AT_KEY = "expire_at";
        public static final String LINK_ACCOUNTS_KEY = "link_accounts";
        public static final String TYPE_KEY = "type";
        public static final String ID_KEY = "id";
        public static final String NICKNAME_KEY = "nickname";

        public static final String LAST_LOGIN_TIME_KEY = "last_login_time";

    }

    /******************************************
     * 重登录信息
     *******************************************/
    public static class ReloginInfo {

        /**
         * Filled only by parseJson, which can reach the private constructor from the enclosing
         * class; there are no setters.
         */
        String accountType = "";
        String accountId = "";
        String token = "";
        long expireAt = 0;

        /**
         * 获取帐号类型
         *
         * @return
         */
        public Account.AccountType getAccountType() {
            // Resolves the stored name on each call through AccountType.fromName.
            return Account.AccountType.fromName(this.accountType);
        }

        /**
         * 获取帐号标识ID
         *
         * @return
         */
        public String getAccountId() {
            return accountId;
        }

        /**
         * 获取Token过期时间戳
         *
         * @return
         */
        public long getExpireAt() {
            return expireAt;
        }

        /**
         * 获取重登录Token
         *
         * @return
         */
        public String getToken() {
            return token;
        }

        /**
         * Returns the same value as getToken.
         */
        public String getReloginToken() {
            return token;
        }

        private ReloginInfo() {

        }
    }

    /**
     * No parameter map is provided for this result.
     */
    @Override
    public Map<String, Object> getParams() {
        return null;
    }

    /******************************************
     * 关联帐号登录数据
     *******************************************/
    public static class LinkAccount implements JsonResult {

        /**
         * Set by addLinkAccount from an Account or by parseJson; type holds an account type name
         * that getAccountType resolves.
         */
        String type = "";
        String id = "";
        String nickname = "";

        /**
         * 获取帐号类型
         *
         * @return
         */
        public Account.AccountType getAccountType() {
            return Account.AccountType.fromName(type);
        }

        /**
         * 获取帐号标识ID
         *
         * @return
         */
        public String getId() {
            return id;
        }

        /**
         * 获取帐号昵称
         *
         * @return
         */
        public String getNickname() {
            return nickname;
        }

        private LinkAccount() {

        }

        @Override
        public JSONObject getJson() {
            // Puts nickname at the top level, unlike toJsonString which nests it under params, so
            // this output is not the form parseJson reads.
            JSONObject json = new JSONObject();
            try {
                json.put(JsonKeys.TYPE_KEY, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                json.put(JsonKeys.ID_KEY, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                json.put(JsonKeys.NICKNAME_KEY, nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        public Map<String, Object> getParams() {
            return null;
        }
    }

    /**
     * 获取json
     *
     * @return
     */
    @Override
    public JSONObject getJson() {
        // Leaves out relogin data and always writes link_accounts, even when empty, using the flat
        // LinkAccount.getJson form. AccountCache persists toJsonString instead.
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.GAME_ACCOUNT_ID_KEY, gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put(JsonKeys.SESSION_TOKEN_KEY, sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put(JsonKeys.LAST_LOGIN_TIME_KEY, lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        for (LinkAccount la : linkAccounts) {
            try {
                // A failure for one linked account drops only that entry.
                array.put(la.getJson());
            } catch (Throwable ignore) {

            }
        }

        try {
            json.put(JsonKeys.LINK_ACCOUNTS_KEY, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
