/*
 * Carries one order's nine string fields between Android components as a Parcelable. The
 * constructor sets six of them; payment method, CP order id and item name are filled later through
 * setters. The parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * Several getters are aliases that return the same field under different names.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order on its way to a payment channel. It travels to the channel pages as the "payInfo"
 * extra. The payload is the channel's extra data; the payment method type is the channel.
 */
public class BranelinPayInfo implements Parcelable {
    private String itemId;
    private String sdkOrderId;
    private String payload;
    private String price;
    private String currency;
    private String region;
    private String paymentMethod;
    private String cpOrderId;
    private String itemName;

    /**
     * The three later fields start as null. Parcel.writeString accepts null and readString returns
     * it, so an unset field survives the trip as null.
     */
    public BranelinPayInfo(String itemId, String sdkOrderId, String payload, String price, String currency, String region) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payload = payload;
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    /**
     * The read order must match writeToParcel field for field. A new field has to go at the same
     * position in both methods, or every later field is read into the wrong slot.
     */
    protected BranelinPayInfo(Parcel in) {
        itemId = in.readString();
        sdkOrderId = in.readString();
        payload = in.readString();
        price = in.readString();
        currency = in.readString();
        region = in.readString();
        paymentMethod = in.readString();
        cpOrderId = in.readString();
        itemName = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field by name to rebuild the object from a
     * parcel. Renaming it or changing its modifiers breaks unparceling.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payload);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(region);
        dest.writeString(paymentMethod);
        dest.writeString(cpOrderId);
        dest.writeString(itemName);
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemID() {
        return itemId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    /**
     * Despite its name, this returns the SDK order id, not cpOrderId.
     */
    public String getGameOrderID() {
        return sdkOrderId;
    }

    public String getPrice() {
        return price;
    }

    /**
     * An alias of getPrice: the amount is the price string exactly as given, never parsed.
     */
    public String getAmount() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRegion() {
        return region;
    }

    /**
     * This getter and the next two all return the payload.
     */
    public String getExtra() {
        return payload;
    }

    public String getExtraInfo() {
        return payload;
    }

    public String getExtraParams() {
        return payload;
    }

    /**
     * This getter and the next two all return paymentMethod, which stays null until
     * setPaymentMethod is called.
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentType() {
        return paymentMethod;
    }

    public String getPayChannel() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
