/*
 * Holds the order a game passes to BranelinSDKPaymentManager.startPayment: the item, the game-side
 * order id, and the character and server the purchase is delivered to. Price and currency are
 * handed to the BranelinPayInfo superclass; the remaining fields live here, with getters and
 * setters for each.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

public class BranelinSDKPaymentInfo extends BranelinPayInfo implements IPublic {
    private String itemID;
    private String cpOrderID;
    private String characterName;
    private String characterID;
    private String serverID;
    private String serverName;
    /**
     * Not set by the constructor. It stays null until setSdkOrderID is called.
     */
    private String sdkOrderID;


    /**
     *
     * @param itemID 要支付的商品ID
     * @param cpOrderID 订单ID
     * @param price 支付的费用
     * @param currency 货币代码
     * @param characterName 发送商品对应的角色名称
     * @param characterID 发送商品对应的角色ID
     * @param serverID 发送商品对应服务器ID
     * @param serverName 发送商品对应服务器名称
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName) {
        // The long price becomes its decimal string for the superclass; for example, 600 becomes
        // "600". The third argument is passed as null.
        super(String.valueOf(price), currency, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
    }



    public String getCharacterID() {
        return characterID;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // price, currency and region are superclass fields. Null fields print as the text null
        // inside the quotes, for example sdkOrderID='null' before an SDK order id is set.
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
				", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
