/*
 * Base for model classes: toString serializes the runtime subclass with the shared
 * GameSdkConfig.GSON instance.
 */
package app.model;

import com.zalmemex.cards.mergecard.sdk.game.GameSdkConfig;

public class JsonModel {
    @Override
    public String toString() {
        return GameSdkConfig.GSON.toJson(this);
    }
}
