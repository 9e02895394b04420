/*
 * Static Java-side interface for the native game code: plain static methods that forward requests
 * to the current GameActivity, plus native declarations whose bodies live in the loaded native
 * library. Most methods look up GameActivity.getInstance() on every call; some return early or a
 * default when it is null, while the rest dereference it directly and so require a live activity.
 * Work that touches the UI or the handler is posted with runOnUiThread or mHandler.post, so those
 * methods return before the work runs. The analytics helpers translate event names and integer or
 * boolean flags into Bundle parameters.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

/**
 * Holds no state of its own; every member is static.
 */
public class JNIHelper {

	public static void deltaDNATrackEvent(String key, String value)	{}

	public static void deltaEngagePoint(String key, String value) {}

	/**
	 * A fixed constant; no platform detection happens here.
	 */
	public static int getOS() { return 2;}

	public static String getAppVersion() { return "4.33g"; }

	/**
	 * Returns false instead of failing when no activity instance exists yet.
	 */
	public static boolean isBotJumpInstalled()	{
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return false;
		return activity.isPackageInstalled("com.cylarel.botjump");
	}

	public static void installBotJump()	{
		final GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		// Posted to the activity's handler so startActivity runs on that handler's thread; the
		// market URI opens the store listing for that package id.
		activity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.cylarel.botjump")));
			}
		});
	}

	/**
	 * Like many forwarders below, this has no null check and requires a live GameActivity instance
	 * when it is called.
	 */
	public static float getADBannerHeight() {
		GameActivity activity = GameActivity.getInstance();
		return activity.getAdBannerHeight();
	}

	public static String getFCMToken() {
		GameActivity activity = GameActivity.getInstance();
		return activity.getFCMToken();
	}

	public static String getDDNA_ID() {
		GameActivity activity = GameActivity.getInstance();
		return activity.getFCMToken();
	}

	public static boolean isTablet() {
		GameActivity activity = GameActivity.getInstance();
		return CommonUtils.isTablet(activity);
	}

	public static void shareProgress(int levelNumber) {
		GameActivity activity = GameActivity.getInstance();
		activity.shareProgress(levelNumber);
	}

	public static void trackEvent(final String eventName, final String eventData, final int flag) {
		final GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		// Event dispatch happens on the UI thread; any flag other than 2 or 3 sends nothing at
		// all.
		activity.runOnUiThread(() -> {
			// 2 = Kochava, 3 = Firebase
			if(flag == 2)
				activity.trackEventOnKochava(eventName, eventData);
			else if(flag == 3)
				activity.trackFirebaseEvent(eventName,eventData);
		});
	}

	/**
	 * Queries the ad SDK directly, so it does not depend on a GameActivity instance.
	 */
	public static boolean isVideoReady() {
		return IronSource.isRewardedVideoAvailable();
	}

	public static void watchVideoAd(String placementId)
	{
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		activity.watchVideo(placementId);
	}

	public static void shareScore(boolean isVictory, int score) {
		GameActivity.getInstance().shareScore(isVictory, score);
	}

	public static void startPurchase(String productId, String uniqueId) {
		GameActivity.getInstance().startPurchase(productId, uniqueId);
	}

	public static void restorePurchase() {
		GameActivity.getInstance().restorePurchase();
	}

	// === Native callbacks

	public static native void handleInviteRequest(String senderID,boolean issender);

	/**
	 * The native declarations here have no Java body; a matching function must be exported or
	 * registered by the loaded native library, or a call throws UnsatisfiedLinkError.
	 */
	public static native void handlePurchaseSuccess(String productId, String receiptData);

    public static native void onFBConnectSuccess(boolean success);

	public static native void handleRemoteConfig(String config);

	public static native void handleOfferWallRewards(int coinsCollected,int totalCategories,boolean isAutoCheck);

	public static native void handleRewardVideoCompleted(String item,boolean isReward);

	public static native void handleSubscriptionSuccess();

	public static native void handleFriendsDownloaded(String data);

	public static native void onInviationDeclined(String senderID);

	public static native void onImgMsgActionTriggered(String action);

	public static native void onDeepLinkTriggered(String extraData);

	public static native void onNetworkDisconnected();

	public static native void handleSaveFBAccount(String id, String name,
			String firstname, String lastname);

	public static native void handleShareWithRewardCodeAction();

	public static native void handleDeeplink(String link);

	public static native void handlePromptConsent();

	public static native void handleBannerAdVisible(boolean canLoad);

	/**
	 * Builds a push payload with fixed notification text, sound, icon and color, aData parsed into
	 * data, high priority and aId, then passes it to CommonUtils.sendPush on the handler's thread.
	 */
	public static void sendDeclinePush(String aData,String aId)
	{
		final GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;
		activity.mHandler.post(() -> {
            try {
                JSONObject data = new JSONObject();
                JSONObject notification = new JSONObject();
                notification.put("title",  "Multiplayer Challenge");
                notification.put("body", "Your friend declined the match request.");
                notification.put("sound",  "invite.mp3");
                notification.put("icon",  "invite");
                notification.put("color",  "#258fd9");
                data.put("notification", notification);
                // aData must be JSON object text; a parse error throws JSONException, which is
                // caught below, and no push is sent.
                data.put("data",  new JSONObject(aData));
                data.put("priority", "high");
                data.put("id",  aId);
                CommonUtils.sendPush(data, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
	}

	/**
	 * Parameters change meaning per event: bot marks a bot opponent for Quick Match, a successful
	 * match for Invite Friend and Challenge Recent Opponent, and a click-through for In Game
	 * Messages; repeat is a repeat count for MatchRepeat but a button index for In Game Messages.
	 * Event names are compared ignoring case.
	 */
	public static void fabricMultiPlayerEvent(String event, int repeat, boolean bot, boolean status, String language) {
		final GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;
		activity.runOnUiThread(() -> {
			try {
				if(event.equalsIgnoreCase("Quick Match")) {
					Bundle bundle = new Bundle();
					bundle.putString("Match With",bot?"Bot player":"Real Player");
					// A null or empty language is reported as English.
					bundle.putString("Language",TextUtils.isEmpty(language) ? "English" : language);
					activity.trackEvent(event,bundle,true);
				}
				else if(event.equalsIgnoreCase("MatchRepeat")) {
					Bundle bundle = new Bundle();
					// A repeat of 0 or 1 counts as a non-repeat user and 2 or more as a repeat
					// user, e.g. repeat 3 gives Repeat User with count 3.
					bundle.putString("Repeat Stats", repeat <= 1 ? "Non Repeat User" : "Repeat User");
					bundle.putInt("Repeat count", repeat);
					activity.trackEvent(event,bundle,true);

					// A second event goes out with a fresh bundle, named Quick Match End for bot
					// games and Invite Friend End otherwise; a status of true is reported as a
					// quit.
					bundle = new Bundle();
					bundle.putString("Repeat Stats", repeat <= 1 ? "Non Repeat User" : "Repeat User");
					bundle.putString("Exit Status", status ? "Quit game" : "Successfully completed");
					activity.trackEvent(bot ? "Quick Match End" : "Invite Friend End",bundle,true);
				}
				else if(event.equalsIgnoreCase("Invite Friend")) {
					Bundle bundle = new Bundle();
					bundle.putString("Match Status",bot ? "Matching Successful" : "Matching Failure");
					bundle.putString("Language",TextUtils.isEmpty(language) ? "English" : language);
					activity.trackEvent(event,bundle,true);
				}
				else if(event.equalsIgnoreCase("In Game Messages")) {
					Bundle bundle = new Bundle();
					String element = "view-stats";
					// Maps repeat to a screen element: 2 through 6 select invite-friends to
					// rate-the-app, while 1 and any other value keep view-stats.
					switch (repeat) {
						case 2:
							element = "invite-friends";
							break;
						case 3:
							element = "quick-match";
							break;
						case 4:
							element = "recent-opponents";
							break;
						case 5:
							element = "remove-ads";
							break;
						case 6:
							element = "rate-the-app";
							break;
						case 1:
							element = "view-stats";
							break;
					}
					// Clicks is added only on a successful click-through, while Views is set in
					// either case.
					if(bot) {
						bundle.putString("Clicks",element);
						bundle.putString("Click Through","Success");
					}
					else bundle.putString("Click Through","Failure");

					bundle.putString("Views",element);

					activity.trackEvent(event,bundle,true);
				}
				else if(event.equalsIgnoreCase("Challenge Recent Opponent")) {
					Bundle bundle = new Bundle();
					bundle.putString("Match Status",bot?"Matching Successful":"Matching Failure");
					activity.trackEvent(event,bundle,true);
				}
				else {
					// Any other event name is tracked without a parameter bundle.
					activity.trackEvent(event,null,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Sends Level Start with category and difficulty on the UI thread; unlike the multiplayer
	 * events it passes false as the last trackEvent argument.
	 */
	public static void trackLevelStart(String levelName,String category,String speed)
	{
		final GameActivity activity = GameActivity.getInstance();
		activity.runOnUiThread(() -> {
			Bundle bundle = new Bundle();
			bundle.putString("Category Name",category);
			bundle.putString("Difficulty",speed);
			activity.trackEvent("Level Start",bundle,false);
		});
	}

	/**
	 * Adds score and success to the same category and difficulty fields that Level Start uses.
	 */
	public static void trackLevelEnd(String levelName,String category,String speed,int score,boolean status)
	{
		final GameActivity activity = GameActivity.getInstance();
		activity.runOnUiThread(() -> {
			Bundle bundle = new Bundle();
			bundle.putString("Category Name",category);
			bundle.putString("Difficulty",speed);
			bundle.putInt("Score",score);
			bundle.putBoolean("Success",status);
			activity.trackEvent("Level End",bundle,false);
		});
	}

	public static int getTotalMultiplayerWins()
	{
		GameActivity activity = GameActivity.getInstance();
		return activity.getTotalMultiplayerWins();
	}

	/**
	 * Both arguments pass through unchanged; tracking the local best and submitting to the boards
	 * happen in the activity.
	 */
	public static void setTotalMultiplayerWins(int score, boolean isPremiumScore)
	{
		GameActivity activity = GameActivity.getInstance();
		activity.setTotalMultiplayerWins(score, isPremiumScore);
	}

	public static void showLeaderboard() {
		GameActivity activity = GameActivity.getInstance();
		activity.showLeaderboard();
	}

	public static void completeAchievement(String aId) {
		GameActivity activity = GameActivity.getInstance();
		activity.completeAchievement(aId);
	}

	/**
	 * Opens the achievements screen through showAchievements on the activity.
	 */
	public static void showGameCircle()
	{
		GameActivity activity = GameActivity.getInstance();
		activity.showAchievements();
	}

	public static void shareEmail() {
		GameActivity activity = GameActivity.getInstance();
		activity.share();
	}

	public static void shareFB() {
		GameActivity activity = GameActivity.getInstance();
		activity.shareOnFacebook();
	}

	public static void moreApps() {
		GameActivity activity = GameActivity.getInstance();
		activity.showMoreApps();
	}

	public static void onRateApp() {
		GameActivity activity = GameActivity.getInstance();
		activity.rateApp();
	}

	/**
	 * Exceptions, including the null dereference when no activity exists, are caught and logged
	 * instead of reaching the caller.
	 */
	public static void showFullscreenAd(String placement) {
		try
		{
			GameActivity activity = GameActivity.getInstance();
			activity.showFullscreenAd(placement);
		}
		catch( Exception e )
		{
			// Error occurred
			e.printStackTrace();
		}
	}

	/**
	 * Same catch-and-log handling as showFullscreenAd.
	 */
	public static void showBannerAd() {
		try
		{
			GameActivity activity = GameActivity.getInstance();
			activity.showBannerAd();
		}
		catch( Exception e )
		{
			// Error occurred
			e.printStackTrace();
		}
	}

	/**
	 * Same catch-and-log handling, forwarding to hideBannerAd.
	 */
	public static void hideBaneerAd() {
		try
		{
			GameActivity activity = GameActivity.getInstance();
			activity.hideBannerAd();
		}
		catch( Exception e )
		{
			// Error occurred
			e.printStackTrace();
		}
	}

	public static void fbLogout()
	{
		GameActivity activity = GameActivity.getInstance();
		activity.fbLogout();
	}

	public static void connectFB() {
		GameActivity activity = GameActivity.getInstance();
		activity.connectFB();
	}

	/**
	 * True only for a current, unexpired access token that also grants user_friends; a valid token
	 * without that permission counts as not connected.
	 */
	public static boolean isFBConnected() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& !accessToken.isExpired()
				&& accessToken.getPermissions().contains("user_friends");
	}

	public static boolean isConnectedToNetwork() {
		GameActivity activity = GameActivity.getInstance();
		return activity.isConnectedToNetwork();
	}

	public static String deviceId() {
		GameActivity activity = GameActivity.getInstance();
		return activity.deviceId();
	}

	public static void setKochavaIdentityLink(String id)
	{
		GameActivity activity = GameActivity.getInstance();
		activity.setKochavaIdentityLink(id);
	}

	public static String getLocalPrice() {
		GameActivity activity = GameActivity.getInstance();
		return activity.getLocalizedPrice();
	}

	public static boolean IsVideoAdNotCapped(String placement) {
		GameActivity activity = GameActivity.getInstance();
		return activity.isVideoAdNotCapped(placement);
	}

	public static boolean isUpdateAvailable() {
		GameActivity activity = GameActivity.getInstance();
		return activity.isUpdateAvailable();
	}

	/**
	 * Returns an empty string when no activity exists.
	 */
	public static String getSubscription() {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return "";

		return activity.getSubscription();
	}

	public static void startPurchaseSubscription(String productId) {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		activity.startPurchaseSubscription(productId);
	}

	public static void performHapticFeedback(int type) {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		activity.performHapticFeedback(type);
	}

	public static void getOfferWallRewards() {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		activity.getOfferWallRewards();
	}

	public static void showOfferWall(String placement) {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return;

		activity.showOfferWall(placement);
	}

	public static boolean hasOfferWall() {
		GameActivity activity = GameActivity.getInstance();
		if(activity == null) return false;

		return activity.hasOfferWall();
	}

	public static void getFBFriends(){
		GameActivity activity = GameActivity.getInstance();
		activity.getFBFriends();
	}


	public static void shareUserID(String competitorID){
		GameActivity activity = GameActivity.getInstance();
		activity.shareUserID(competitorID);
	}

	public static void shareWithRewardCode(String code){
		GameActivity activity = GameActivity.getInstance();
		activity.shareWithRewardCode(code);
	}
	public static void adReportEmail(String body){
		GameActivity activity = GameActivity.getInstance();
		activity.adReportEmail(body);
	}
	public static void supportEmail(String body){
		GameActivity activity = GameActivity.getInstance();
		activity.supportEmail(body);
	}

	/**
	 * Only three property names are recognised; any other name returns an empty string. Only the
	 * OS version lookup works without an activity instance.
	 */
	public static String getUserProperty(String aName)
	{
		switch (aName)
		{
			case "operatingSystemVersion": return Build.VERSION.RELEASE;
			case "deviceName": return GameActivity.getInstance().getDeviceName();
			case "country": return GameActivity.getInstance().getUserCountry();
		}
		return "";
	}

	/**
	 * Does nothing when no activity exists.
	 */
	public static void requestUserData(){
		if(GameActivity.getInstance() == null) return;
		GameActivity.getInstance().requestUserData();
	}

	/**
	 * flag is passed through unchanged to handleUserConsent; nothing happens without an activity.
	 */
	public static void notifyConsent(int flag){
		if(GameActivity.getInstance() == null) return;
		GameActivity.getInstance().handleUserConsent(flag);
	}
}
