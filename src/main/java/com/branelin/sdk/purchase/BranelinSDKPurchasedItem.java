/*
 * Builds a record of one purchased item from a server JSON object and exposes it through getters
 * and setters. Item id, order id, purchase time and consume state are required, while consume time
 * and cp_order_id are optional.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

public class BranelinSDKPurchasedItem implements IPublic {
    private String cpOrderID;
    private long consumeDate; // 消耗时间
    private int consumeState;
    private String itemID; // 道具ID
    private long purchaseDate; // 购买时间
    private String sdkOrderID; // 订单号

    public BranelinSDKPurchasedItem(JSONObject json) throws Exception {
        this.itemID = json.getString("item_id");
        // The order id is read from game_order_id, not from a key named after the field.
        this.sdkOrderID = json.getString("game_order_id");
        this.purchaseDate = json.getLong("purchase_time_ms");
        // isNull is true for a missing key as well as for a JSON null, so an unconsumed item keeps
        // consumeDate at 0.
        if (!json.isNull("consume_time_ms"))
            this.consumeDate = json.getLong("consume_time_ms");
        // getInt throws when consume_state is missing, unlike the guarded consume time above.
        this.consumeState = json.getInt("consume_state");
        // cp_order_id is only checked with has; when it is absent cpOrderID stays null, and no
        // setter changes it later.
        if (json.has("cp_order_id"))
            this.cpOrderID = json.getString("cp_order_id");
    }

    public long getConsumeDate() {
        return this.consumeDate;
    }

    public int getConsumeState() {
        return this.consumeState;
    }

    public String getCpOrderID() {
        return this.cpOrderID;
    }

    public String getItemID() {
        return this.itemID;
    }

    public long getPurchaseDate() {
        return this.purchaseDate;
    }

    public String getSdkOrderID() {
        return this.sdkOrderID;
    }

    public void setConsumeDate(long consumeDate) {
        this.consumeDate = consumeDate;
    }

    public void setConsumeState(int consumeState) {
        this.consumeState = consumeState;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setSdkOrderID(String OrderID) {
        this.sdkOrderID = OrderID;
    }

    @Override
    public String toString() {
        return "BranelinSDKPurchasedItem{itemID='" +
                this.itemID +
                "', sdkOrderID='" +
                this.sdkOrderID +
                "', purchaseDate=" +
                this.purchaseDate +
                ", consumeDate=" +
                this.consumeDate +
                ", consumeState=" +
                this.consumeState +
                ", cpOrderID='" +
                this.cpOrderID + "'}";
    }
}
