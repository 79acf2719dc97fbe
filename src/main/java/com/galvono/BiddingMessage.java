/*
 * Parses a bid response into network, network data, bid object and currency; all four keys are
 * required, or the constructor throws JSONException.
 */
package com.galvono;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingMessage {

    private String network;
    private String networkData;
    private JSONObject bid;
    private String currency;
    private double price;

    public BiddingMessage(JSONObject data) throws JSONException {
        this.network = data.getString("network");
        this.networkData = data.getString("networkData");
        this.bid = data.getJSONObject("bid");
        this.currency = data.getString("currency");
        // Only the "facebook" network sets price, from bid.price, and copies bid.adm into the
        // networkData object; for other networks getBiddingPrice returns 0.0. The networkData
        // string was read before this copy.
        if (this.network.equals("facebook")) {
            this.price = this.bid.getDouble("price");
            JSONObject networkDataJson = data.getJSONObject("networkData");
            networkDataJson.put("adm", bid.getString("adm"));
        }
    }

    public JSONObject getBidding() {
        return bid;
    }

    public double getBiddingPrice() {
        return price;
    }

    public String getNetwork() {
        return network;
    }

    public String getNetworkData() {
        return networkData;
    }

    @Override
    public String toString() {
        return "JDAdBiddingMessage{" + "network='" + network + '\'' + ", networkData='" + networkData + '\'' + ", currency='" + currency + '\''
                + ", biddingData='" + bid + '\'' + ", biddingPrice=" + price + '}';
    }
}
