/*
 * Read-only item listing parsed from a JSON object with the keys id, name, price, currency,
 * formatted_price and type. It offers getters and a toString, but no setters.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentItemDetails implements IPublic{
    private String itemID;
    private String displayName;
	private long price;
    private String currency;
    private String formattedPrice;
    private String type;

    /**
     * Each key is required. A missing or mistyped value makes a JSONObject getter throw, so no
     * partly filled object escapes. price is read as a long, while formattedPrice keeps the
     * server's display text.
     */
    public BranelinSDKPaymentItemDetails(JSONObject jb) throws Exception {
        itemID = jb.getString("id");
        displayName = jb.getString("name");
		price = jb.getLong("price");
        currency = jb.getString("currency");
        formattedPrice = jb.getString("formatted_price");
        type = jb.getString("type");
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getItemID() {
        return itemID;
    }

    public long getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentItemDetails{" +
                "itemID='" + itemID + '\'' +
                ", displayName='" + displayName + '\'' +
				", price=" + price +
                ", currency='" + currency + '\'' +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
