/*
 * A plain holder of three strings set at construction. Only the region can change afterwards, and
 * no value is checked or parsed.
 */
package com.branelin.sdk.purchase;

/**
 * Price, currency and region of a payment the game asks for.
 */
public class BranelinPayInfo {
    String price;
    String currency;
    String region;

    public BranelinPayInfo(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
