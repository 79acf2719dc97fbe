/*
 * Builds a subscription record from a server JSON object: the validity window in milliseconds, a
 * state code, the server timestamp, and the item and order ids. Getters and setters expose every
 * field, and toString prints them all for logging.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

public class BranelinSDKSubscriptionItem implements IPublic {
    /**
     * Filled from the optional timestamp key, not from the device clock.
     */
    private long currentTime;
    private String itemID; // 道具ID
    private String sdkOrderID; // 订单号
    /**
     * validTime and invalidTime come straight from valid_time_ms and invalid_time_ms; nothing here
     * checks that the first comes before the second.
     */
    private long invalidTime;
    private int state;
    private long validTime;

    /**
     * Every key except timestamp is required, and a missing one throws. game_order_id fills
     * sdkOrderID, as in BranelinSDKPurchasedItem.
     */
    public BranelinSDKSubscriptionItem(JSONObject json) throws Exception {
        this.itemID = json.getString("item_id");
        this.sdkOrderID = json.getString("game_order_id");
        this.validTime = json.getLong("valid_time_ms");
        this.invalidTime = json.getLong("invalid_time_ms");
        // state is kept as the raw integer; no code here maps it to meanings.
        this.state = json.getInt("state");
        // optLong yields 0 when timestamp is absent or cannot be read as a number, which is why
        // this is the one key that never throws.
        this.currentTime = json.optLong("timestamp");
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public long getInvalidTime() {
        return this.invalidTime;
    }

    public String getItemID() {
        return this.itemID;
    }

    public String getSdkOrderID() {
        return this.sdkOrderID;
    }

    public int getState() {
        return this.state;
    }

    public long getValidTime() {
        return this.validTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setSdkOrderID(String OrderID) {
        this.sdkOrderID = OrderID;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    @Override
    public String toString() {
        return "BranelinSDKSubscriptionItem{itemID='" +
                this.itemID +
                "', sdkOrderID='" +
                this.sdkOrderID +
                "', validTime=" +
                this.validTime +
                ", invalidTime=" +
                this.invalidTime +
                ", state=" +
                this.state +
                ", currentTime=" +
                this.currentTime +
                '}';
    }
}
