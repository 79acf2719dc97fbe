// Stand-in for the Google Play in-app billing helper (com.base.billing): owned purchases and the
// items whose details were asked for.
package com.base.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, String> skuDetails = new HashMap<>();

    public List<String> getAllPurchaseSku() {
        return new ArrayList<>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * The details of an item are only known when the query asked for them; the stand-in store
     * offers every item asked for.
     */
    public String getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
