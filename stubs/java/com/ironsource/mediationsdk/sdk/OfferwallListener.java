package com.ironsource.mediationsdk.sdk;

/** Stand-in for the IronSource SDK's OfferwallListener: the callbacks the app handles. */
public interface OfferwallListener {

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onOfferwallClosed();
}
