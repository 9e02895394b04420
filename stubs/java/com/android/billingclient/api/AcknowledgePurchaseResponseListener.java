package com.android.billingclient.api;

/** Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: an acknowledged purchase. */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult result);
}
