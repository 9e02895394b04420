/*
 * Each shadowed method only records its name and arguments in StandIns and returns, unlike the
 * real JNIHelper methods, whose bodies are native code, so no call here reaches the game itself.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.StandIns;

/**
 * Stand-in for the native game (the cocos2d-x C++ code, outside this repository): a Robolectric
 * shadow of JNIHelper's native methods, named in robolectric.properties. Every call the app makes
 * into the game is recorded, with its arguments, as "JNIHelper.name" in stubs.StandIns, and
 * printed with the thread it came on (the game's calls come on "GLThread").
 */
@Implements(JNIHelper.class)
public class NativeGame {

    @Implementation
    protected static void handleInviteRequest(String senderID, boolean issender) {
        StandIns.record("JNIHelper.handleInviteRequest", senderID, issender);
    }

    @Implementation
    protected static void handlePurchaseSuccess(String productId, String receiptData) {
        StandIns.record("JNIHelper.handlePurchaseSuccess", productId, receiptData);
    }

    @Implementation
    protected static void onFBConnectSuccess(boolean success) {
        StandIns.record("JNIHelper.onFBConnectSuccess", success);
    }

    @Implementation
    protected static void handleRemoteConfig(String config) {
        StandIns.record("JNIHelper.handleRemoteConfig", config);
    }

    @Implementation
    protected static void handleOfferWallRewards(int coinsCollected, int totalCategories, boolean isAutoCheck) {
        StandIns.record("JNIHelper.handleOfferWallRewards", coinsCollected, totalCategories, isAutoCheck);
    }

    @Implementation
    protected static void handleRewardVideoCompleted(String item, boolean isReward) {
        StandIns.record("JNIHelper.handleRewardVideoCompleted", item, isReward);
    }

    @Implementation
    protected static void handleSubscriptionSuccess() {
        StandIns.record("JNIHelper.handleSubscriptionSuccess");
    }

    @Implementation
    protected static void handleFriendsDownloaded(String data) {
        StandIns.record("JNIHelper.handleFriendsDownloaded", data);
    }

    @Implementation
    protected static void onInviationDeclined(String senderID) {
        StandIns.record("JNIHelper.onInviationDeclined", senderID);
    }

    @Implementation
    protected static void onImgMsgActionTriggered(String action) {
        StandIns.record("JNIHelper.onImgMsgActionTriggered", action);
    }

    @Implementation
    protected static void onDeepLinkTriggered(String extraData) {
        StandIns.record("JNIHelper.onDeepLinkTriggered", extraData);
    }

    @Implementation
    protected static void onNetworkDisconnected() {
        StandIns.record("JNIHelper.onNetworkDisconnected");
    }

    @Implementation
    protected static void handleSaveFBAccount(String id, String name, String firstname, String lastname) {
        StandIns.record("JNIHelper.handleSaveFBAccount", id, name, firstname, lastname);
    }

    @Implementation
    protected static void handleShareWithRewardCodeAction() {
        StandIns.record("JNIHelper.handleShareWithRewardCodeAction");
    }

    @Implementation
    protected static void handleDeeplink(String link) {
        StandIns.record("JNIHelper.handleDeeplink", link);
    }

    @Implementation
    protected static void handlePromptConsent() {
        StandIns.record("JNIHelper.handlePromptConsent");
    }

    @Implementation
    protected static void handleBannerAdVisible(boolean canLoad) {
        StandIns.record("JNIHelper.handleBannerAdVisible", canLoad);
    }
}
