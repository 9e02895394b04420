/*
 * Drives Google Play Billing for the game. onCreate connects and then asks for the subscription
 * offer's price and any owned subscription. startPurchase and startPurchaseSubscription look a
 * product up and open the store's flow. The store's answers, like the lists restorePurchase asks
 * for, all come to onPurchasesUpdated. There, mSubscriptionIds decides whether an owned id is
 * reported as the subscription or as a product, and mActiveSubscription holds what getSubscription
 * returns.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cylarel.wordsearch.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Purchases through Google Play Billing: one-off products and the subscription. A completed
 * purchase is acknowledged and reported to the native game on the GL thread; a pending one is
 * reported once it completes.
 */
public abstract class BillingActivity extends GameActivity implements PurchasesUpdatedListener {

    /**
     * Built in onCreate and ended in onDestroy; every other method here calls it directly, so none
     * may run before onCreate.
     */
    private BillingClient mBillingClient;

    /** The subscription offer named in the settings, and any product bought as a subscription. */
    private final Set<String> mSubscriptionIds = new HashSet<>();
    /**
     * Written only by the billing callbacks in onCreate and onPurchasesUpdated, and never cleared.
     */
    private String mActiveSubscription = "";
    private String mSubscriptionPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String subscriptionId = getString(R.string.subscription_id);
        // Added before connecting, so a purchase of the configured offer that reaches
        // onPurchasesUpdated is reported as the subscription.
        mSubscriptionIds.add(subscriptionId);

        // enablePendingPurchases lets purchases that still await payment arrive as PENDING;
        // onPurchasesUpdated skips them.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, neither query runs, and the price and subscription stay empty.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                // The offer's price and the active subscription, both "" until the store answers.
                mBillingClient.querySkuDetailsAsync(skuDetailsParams(BillingClient.SkuType.SUBS, subscriptionId),
                        (result, skuDetailsList) -> {
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                            // Only the one offer id is asked for, so at most one entry comes back
                            // and its formatted price is kept.
                            for (SkuDetails skuDetails : skuDetailsList) mSubscriptionPrice = skuDetails.getPrice();
                        });
                // Only PURCHASED subscriptions count, and only the first product id of each; if
                // several are owned, the last in the list wins. The game is not told here.
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                            mActiveSubscription = purchase.getSkus().get(0);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the store connection opened in onCreate.
        mBillingClient.endConnection();
    }

    private static SkuDetailsParams skuDetailsParams(String skuType, String productId) {
        return SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(skuType).build();
    }

    @Override
    public void startPurchase(String productId, String uniqueId) {
        launchPurchase(BillingClient.SkuType.INAPP, productId, uniqueId);
    }

    @Override
    public void startPurchaseSubscription(String productId) {
        // Added before the flow starts, so the completed purchase reaches onPurchasesUpdated as
        // the subscription, not as a product. The set lives only in memory, so after a restart it
        // holds just the configured offer again.
        mSubscriptionIds.add(productId);
        launchPurchase(BillingClient.SkuType.SUBS, productId, "");
    }

    /** Looks the product up in the store and, when it is there, starts the store's purchase flow. */
    private void launchPurchase(String skuType, String productId, String uniqueId) {
        // The query starts on the UI thread, whichever thread calls, and the flow opens from its
        // callback.
        runOnUiThread(() -> mBillingClient.querySkuDetailsAsync(skuDetailsParams(skuType, productId),
                (result, skuDetailsList) -> {
                    // A failed query, or an id the store does not know (an empty list), ends here
                    // and the game hears nothing back.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // The flow's result is not read here; what the user does arrives later in
                        // onPurchasesUpdated.
                        mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails).setObfuscatedAccountId(uniqueId).build());
                    }
                }));
    }

    /** Reports every purchase the user owns again, one-off products and subscriptions. */
    @Override
    public void restorePurchase() {
        runOnUiThread(() -> {
            // Both lists take the same path as new purchases, so unacknowledged ones get
            // acknowledged and every owned product is reported again on each restore.
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onPurchasesUpdated);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase reports nothing; the store may also send no list at all.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            // The acknowledgement's result is ignored, and the reporting below does not wait for
            // it.
            if (!purchase.isAcknowledged()) {
                mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {});
            }
            // Each product id of a purchase is reported on its own. For example, a purchase
            // holding subscription id S and product P sets mActiveSubscription to S, calls
            // handleSubscriptionSuccess once and calls handlePurchaseSuccess with P and the JSON.
            for (String productId : purchase.getSkus()) {
                if (mSubscriptionIds.contains(productId)) {
                    mActiveSubscription = productId;
                    // This call carries no id, but mActiveSubscription was set just before, so
                    // getSubscription already returns it.
                    runOnGLThread(JNIHelper::handleSubscriptionSuccess);
                } else {
                    // The product id goes with the purchase's full JSON, as the store sent it.
                    runOnGLThread(() -> JNIHelper.handlePurchaseSuccess(productId, purchase.getOriginalJson()));
                }
            }
        }
    }

    /** The id of the active subscription, "" when there is none. */
    @Override
    public String getSubscription() {
        return mActiveSubscription;
    }

    /** The store's price of the subscription offer, "" until the store has answered. */
    @Override
    public String getLocalizedPrice() {
        return mSubscriptionPrice;
    }
}
