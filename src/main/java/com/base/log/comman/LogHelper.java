/*
 * Small static helpers for the log package: a session key built from the SDK's cpid and game id,
 * and the current time in whole seconds.
 */
package com.base.log.comman;

import android.content.Context;

import com.base.log.config.SdkConfig;
import com.base.util.StringUtil;

class LogHelper {
    public static String getSessionKey(Context context) {
        String cpid = SdkConfig.getInstance().getCpid();
        String gameId = SdkConfig.getInstance().getGameId();
        // With cpid "7" and gameId "42" this gives "7_42"; a blank cpid leaves just "42".
        String sessionKey = cpid + "_" + gameId;
        if (StringUtil.isBlank(cpid)) {
            sessionKey = gameId;
        }
        return sessionKey;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
