/*
 * Immutable holder of the game's content version, which it can also hand out as a one-entry string
 * map for sending on.
 */
package com.branelin.core.info;

import com.base.IPublic;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game hands to SDKInit: its content version.
 */
public class BranelinSDKConfiguration implements IPublic {
    private final String gameContentVersion;

    public BranelinSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }

    /**
     * Builds a new map on each call, so callers may change it freely; a null version is stored as
     * a null value under game_content_version.
     */
    public Map<String, String> toMapContent() {
        Map<String, String> map = new HashMap<>();
        map.put("game_content_version", gameContentVersion);
        return map;
    }
}
