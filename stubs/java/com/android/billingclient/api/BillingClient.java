package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import stubs.StandIns;

/**
 * Stand-in for Google Play Billing's BillingClient (the Play Store, not reachable here). The
 * store lists no products and the user owns none: every query answers OK with an empty list, and
 * a purchase flow cannot start (ITEM_UNAVAILABLE). Acknowledgements are recorded and answered OK.
 * Answers come on the main thread. It never reports a purchase by itself: only a test may hand
 * one to the PurchasesUpdatedListener the app registered.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    private BillingClient() {}

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        StandIns.post(() -> listener.onBillingSetupFinished(OK));
    }

    public void endConnection() {}

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        StandIns.record("BillingClient.querySkuDetailsAsync", params);
        StandIns.post(() -> listener.onSkuDetailsResponse(OK, Collections.emptyList()));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        StandIns.record("BillingClient.queryPurchasesAsync", skuType);
        StandIns.post(() -> listener.onQueryPurchasesResponse(OK, Collections.emptyList()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        StandIns.record("BillingClient.launchBillingFlow", params);
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE).build();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        StandIns.record("BillingClient.acknowledgePurchase", params);
        StandIns.post(() -> listener.onAcknowledgePurchaseResponse(OK));
    }

    public static final class Builder {
        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
