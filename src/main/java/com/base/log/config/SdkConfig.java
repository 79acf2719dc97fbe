/*
 * Holds the SDK settings in one eagerly built shared instance, filled by init from a
 * JMConfiguration and then read through the ConfigSource getters. init must run before the getters
 * return configured values. Until then the id and host strings are empty, and the URLs and mask
 * key are null. The log, debug, app id and channel answers are fixed in code and do not come from
 * the configuration.
 */
package com.base.log.config;

import android.content.Context;

import com.base.id.Puid;
import com.base.util.DebugInfoUtil;
import com.base.util.StringUtil;

import sdkconfig.ConfigSource;

public class SdkConfig implements ConfigSource {
    private static final SdkConfig instance = new SdkConfig();
    private String cpid = "";
    private String gameId = "";
    private String host = "";
    private String puid = "";
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private long cacheTime = -1;

    public static SdkConfig getInstance() {
        return instance;
    }

    public void init(final Context context, JMConfiguration config) {
        // A blank puid in the configuration is replaced by the one Puid derives from the context.
        puid = config.getPuid();
        if (StringUtil.isBlank(puid)) {
            puid = Puid.getPuid(context);
        }
        postUrl = config.getPostUrl();
        timeUrl = config.getTimeUrl();
        postMaskKey = config.getPostMaskKey();

        host = config.getHost();
        if (StringUtil.isBlank(host)) {
            host = "https://apigateway.example/prod/"; //默认值
        }

        // Ensures a single trailing slash check: "api/v1" becomes "api/v1/", while "api/v1/" is
        // kept as it is.
        if (!host.endsWith("/")) {
            host = host + "/";
        }

        cpid = config.getCpid();
        gameId = config.getGameid();


        DebugInfoUtil.init(context);
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public String getCpid() {
        return cpid;
    }

    @Override
    public String getChannel() {
        return null;
    }


    @Override
    public String getPuid() {
        return puid;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPostUrl() {
        return postUrl;
    }

    @Override
    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }


}
