// Stand-in for the Play Billing client, which no registry here serves: just the members that
// Compras_View calls. It connects, lists the products asked for, holds no purchase, and a purchase
// flow ends unpaid. Only a test's own call (setHeldPurchases, completePurchase, disconnect) can
// make a purchase, set a held purchase or drop the connection.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> heldPurchases = new ArrayList<>();
    private static BillingClient lastClient;

    private final PurchasesUpdatedListener purchasesListener;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        lastClient = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(heldPurchases));
    }

    /** The flow ends unpaid: the listener hears that the user cancelled. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }

    /** Test use only: the purchases that the next queryPurchases finds. */
    public static void setHeldPurchases(Purchase... purchases) {
        heldPurchases.clear();
        heldPurchases.addAll(Arrays.asList(purchases));
    }

    /** Test use only: the last connected client's purchase flow completes with this purchase. */
    public static void completePurchase(Purchase purchase) {
        heldPurchases.add(purchase);
        lastClient.purchasesListener.onPurchasesUpdated(BillingResponse.OK, Arrays.asList(purchase));
    }

    /** Test use only: the last connected client loses its connection. */
    public static void disconnect() {
        lastClient.stateListener.onBillingServiceDisconnected();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
