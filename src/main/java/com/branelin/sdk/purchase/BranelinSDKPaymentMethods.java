/*
 * One payment option parsed from a JSON entry, which can be passed between Android components as a
 * Parcelable. The constructor reads display fields from the top level and routing details from the
 * nested action object and its params. writeToParcel and the Parcel constructor must keep the same
 * ten fields in the same order, or values shift into the wrong fields when read back.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentMethods implements Parcelable, IPublic{

    private String displayName;
    private String currency;
	private int price;
    private String formattedPrice;
    private int sn;
    private String type;
    private String url;
    private String payload;
    private String storeItemId;
    private String payAppPackageName;

    /**
     * display_name, currency, price, formatted_price, sn, action, action.type and
     * action.params.payload are required for every entry; any missing one makes the constructor
     * throw. The other fields depend on type.
     */
    public BranelinSDKPaymentMethods(JSONObject jb) throws Exception {
        displayName = jb.getString("display_name");
        currency = jb.getString("currency");
		// price and sn are read as int, unlike the long price in BranelinSDKPaymentItemDetails.
		price = jb.getInt("price");
        formattedPrice = jb.getString("formatted_price");
        sn = jb.getInt("sn");
		JSONObject action = jb.getJSONObject("action");

        type = action.getString("type");
        JSONObject params = action.getJSONObject("params");
        payload = params.getString("payload");
        // The match is exact and case-sensitive. WEB fills url; GOOGLE_PLAY_STORE fills
        // storeItemId and payAppPackageName. Any other type, such as "web", leaves all three null.
        if (type.equals("WEB")) {
            url = params.getString("url");
        } else if (type.equals("GOOGLE_PLAY_STORE")) {
            storeItemId = params.getString("store_item_id");
            payAppPackageName = params.getString("pay_app_package_name");
        }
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

    public String getPayAppPackageName() {
        return payAppPackageName;
    }

    public String getPayload() {
        return payload;
    }

    public int getPrice() {
        return price;
    }

    public int getSn() {
        return sn;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setPayAppPackageName(String payAppPackageName) {
        this.payAppPackageName = payAppPackageName;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentMethods{" +
                "displayName='" + displayName + '\'' +
                ", currency='" + currency + '\'' +
				", price=" + price +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", sn=" + sn +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", payload='" + payload + '\'' +
                ", storeItemId='" + storeItemId + '\'' +
                ", payAppPackageName='" + payAppPackageName + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields written as null come
     * back as null, so the type-dependent fields survive a round trip.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        displayName = in.readString();
        currency = in.readString();
		price = in.readInt();
        formattedPrice = in.readString();
        sn = in.readInt();
        type = in.readString();
        url = in.readString();
        payload = in.readString();
        storeItemId = in.readString();
        payAppPackageName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here is the contract with the Parcel constructor: strings and ints are
        // interleaved, with price and sn at the third and fifth positions.
        parcel.writeString(displayName);
        parcel.writeString(currency);
		parcel.writeInt(price);
        parcel.writeString(formattedPrice);
        parcel.writeInt(sn);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeString(payload);
        parcel.writeString(storeItemId);
        parcel.writeString(payAppPackageName);
    }
    /**
     * Parcelable requires this public static CREATOR. createFromParcel delegates to the protected
     * Parcel constructor, and newArray sizes arrays for the framework.
     */
    public static final Creator<BranelinSDKPaymentMethods> CREATOR = new Creator<BranelinSDKPaymentMethods>() {
        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel in) {
            return new BranelinSDKPaymentMethods(in);
        }

        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };
}
