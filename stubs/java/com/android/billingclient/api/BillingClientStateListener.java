package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener: the connection to the store. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
