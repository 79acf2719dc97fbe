/*
 * Record of one loaded ad with no setters: unit id, network type, custom event class name, server
 * extras and price. Only id, network type and price have getters; the class name and extras appear
 * only in toString.
 */
package com.galvono;

import java.util.Map;

public class LoadedAdMessage {

    private String adUnitId;
    private String networkType;
    private Map<String, String> serverExtras;
    private String customEventClassName;
    private double price;

    public LoadedAdMessage(String adUnitId, String networkType, String customEventClassName, Map<String, String> serverExtras, double price) {
        // A null unit id is stored as "default", so getAdUnitId never returns null.
        this.adUnitId = adUnitId == null ? "default" : adUnitId;
        this.networkType = networkType;
        this.customEventClassName = customEventClassName;
        this.serverExtras = serverExtras;
        this.price = price;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "JDLoadedAdMessage{" + "adUnitId='" + adUnitId + '\'' + ", networkType='" + networkType + '\'' + ", mCustomEventClassName='"
                + customEventClassName + '\'' + ", mServerExtras=" + serverExtras + ", price=" + price + '}';
    }
}
