// Stand-in for the Play Billing client (see BillingClient): a purchase, kept as its JSON
// ("productId", "purchaseState").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String sku;

    /**
     * Takes only the JSON. The library's Purchase also takes a signature, which this stub has no
     * field or getter for.
     */
    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
