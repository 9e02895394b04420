package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * A billing result with only the OK response code set, used as the outcome of every purchase
     * update here.
     */
    private static final BillingResult OK =
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /** What the store hands the app's listener once a purchase has gone through; only tests make one. */
    private static Purchase purchase(String productId, String more) throws Exception {
        // Builds the purchase JSON by concatenation: the token is "t-" plus the product id, and
        // more is spliced in just before the closing brace, so it must be empty or start with a
        // comma, as in ",\"purchaseState\":2".
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t-" + productId + "\"" + more + "}", "sig");
    }

    @Test
    public void purchasesStayUnpaidUntilTheStoreReportsOne() throws Exception {
        PlatformActivity app = AppStart.launch().get();
        JNIHelper.startPurchase("coins_100", "user-1");
        JNIHelper.startPurchaseSubscription("vip_monthly");
        JNIHelper.restorePurchase();
        AppStart.settle(0);
        // Each of the three requests queried product details and owned purchases once, and none
        // opened a billing flow, so nothing is paid and the subscription and local price stay
        // empty.
        assertEquals(3, StandIns.calls("BillingClient.querySkuDetailsAsync").size());
        assertEquals(3, StandIns.calls("BillingClient.queryPurchasesAsync").size());
        assertTrue(StandIns.calls("BillingClient.launchBillingFlow").isEmpty());
        assertTrue(StandIns.calls("JNIHelper.handlePurchaseSuccess").isEmpty());
        assertTrue(StandIns.calls("JNIHelper.handleSubscriptionSuccess").isEmpty());
        assertEquals("", JNIHelper.getSubscription());
        assertEquals("", JNIHelper.getLocalPrice());

        Purchase coins = purchase("coins_100", "");
        // One update carries two purchases. The consumable reaches handlePurchaseSuccess with its
        // id and raw JSON as receipt. The subscription reaches handleSubscriptionSuccess and
        // becomes getSubscription's value. Both are unacknowledged, so both are acknowledged.
        app.onPurchasesUpdated(OK, List.of(coins, purchase("vip_monthly", "")));
        AppStart.settle(0);
        assertArrayEquals(new Object[] {"coins_100", coins.getOriginalJson()},
                StandIns.calls("JNIHelper.handlePurchaseSuccess").get(0));
        assertEquals(1, StandIns.calls("JNIHelper.handleSubscriptionSuccess").size());
        assertEquals("vip_monthly", JNIHelper.getSubscription());
        assertEquals(2, StandIns.calls("BillingClient.acknowledgePurchase").size());
    }

    @Test
    public void onlyCompletedPurchasesReachTheGameAndOnlyNewOnesAreAcknowledged() throws Exception {
        PlatformActivity app = AppStart.launch().get();
        // The first purchase carries purchaseState 2 and is expected not to reach the game. The
        // second is already acknowledged, so it reaches the game without a second acknowledgement.
        // The third is handled as the subscription.
        app.onPurchasesUpdated(OK, List.of(purchase("coins_500", ",\"purchaseState\":2"),
                purchase("coins_100", ",\"acknowledged\":true"), purchase("placeholder-subscription", "")));
        AppStart.settle(0);
        List<Object[]> bought = StandIns.calls("JNIHelper.handlePurchaseSuccess");
        assertEquals(1, bought.size());
        assertEquals("coins_100", bought.get(0)[0]);
        assertEquals(1, StandIns.calls("JNIHelper.handleSubscriptionSuccess").size());
        assertEquals("placeholder-subscription", JNIHelper.getSubscription());
        // Only the third purchase is acknowledged: the second already was, and the first never got
        // through.
        assertEquals(1, StandIns.calls("BillingClient.acknowledgePurchase").size());
    }
}
