/*
 * An Android activity base for a Cocos2d-x game that connects the native game to Facebook login,
 * Graph API queries, share dialogs and Android send intents. Most public methods post their work
 * through mHandler, often after 300 ms, and report back to the game by posting JNIHelper calls
 * onto the GL thread. Login and sharing share the fbLoginRequest field: shareOnFacebook sets it
 * before starting a login, and the login callback registered in onCreate reads it to decide
 * whether to resume the share and whether to report a failure. A successful login fetches the
 * profile, then the friend list, then sends push notifications to friends once. callbackManager
 * must receive every activity result for any of the SDK callbacks to fire.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class SocialImplActivity extends Cocos2dxActivity {

	/**
	 * Created in onCreate and fed every result in onActivityResult; both the login callback and
	 * the share dialog callback are registered on it.
	 */
	private CallbackManager callbackManager;
	/**
	 * The first two values are stored in fbLoginRequest; the last two are used as
	 * startActivityForResult request codes, and only SHARE_WITH_REWARD is acted on in
	 * onActivityResult.
	 */
	public static int FACEBOOK_LOGIN = 0;
	public static int FACEBOOK_REQUEST_SHARE = 1;
	public static int INVITE_FRIEND = 2;
	public static int SHARE_WITH_REWARD = 3;

	/**
	 * Says why the current login was started. With FACEBOOK_REQUEST_SHARE, a successful login goes
	 * on into shareOnFacebook, and a cancelled or failed login is not reported to the game.
	 */
	private int fbLoginRequest = FACEBOOK_LOGIN;
	private ShareDialog shareDialog;

	/**
	 * Bound to the looper of the thread that builds the activity, so posted work runs on the UI
	 * thread.
	 */
	public Handler mHandler = new Handler();
	/**
	 * True only between onResume and onPause; isGameResumed returns it.
	 */
	public boolean mResumed = false;
	private String mInviteEvent = "";
	/**
	 * True from onCreate until the first onResume.
	 */
	boolean mFirstResume;
	boolean mPendingSolvigRequest = false;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mFirstResume = true;
		mPendingSolvigRequest = false;
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					// Success is reported first and the profile fetch started before any pending
					// share resumes; the share then finds a valid token and shows the dialog
					// instead of logging in again.
					sendFBLoginCallback(true);
					getFBProfile();
					if (fbLoginRequest == FACEBOOK_REQUEST_SHARE) {
						shareOnFacebook();
					}
					// fbLoginRequest gets reset when facebook button is pressed, but not when it's canceled as a share request
					fbLoginRequest = FACEBOOK_LOGIN;
				}

				@Override
				public void onCancel() {
                    // A login started for sharing fails silently, and fbLoginRequest stays
                    // FACEBOOK_REQUEST_SHARE until connectFB or a later successful login resets
                    // it.
                    if (fbLoginRequest == FACEBOOK_LOGIN) {
                        sendFBLoginCallback(false);
                    }
				}

				@Override
				public void onError(FacebookException exception) {
                    if (fbLoginRequest == FACEBOOK_LOGIN) {
                        sendFBLoginCallback(false);
                    }
				}
			});
			shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(
			callbackManager,
			new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {

				}
			});
	}

    @Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		mFirstResume = false;
	}

    @Override
	public void onPause() {
		super.onPause();
		mResumed = false;
	}

	/**
	 * Both overloads post to the UI thread and do nothing if mHandler has been set to null.
	 */
	public void run(Runnable action) {
		if (mHandler == null) {
			return;
		}
		mHandler.post(action);
	}
	public void run(Runnable action, long delay) {
		if (mHandler == null) {
			return;
		}
		mHandler.postDelayed(action, delay);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK needs every result to fire its callbacks. After that, a return from the
		// reward-code chooser tells the game on the GL thread, whatever the resultCode.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SHARE_WITH_REWARD) {
			runOnGLThread(() -> JNIHelper.handleShareWithRewardCodeAction());
		}
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * After 300 ms, a valid token that carries user_friends leads to a logged share event and the
	 * link dialog, if the dialog can show links. Otherwise the share is marked pending and a login
	 * starts, and the login callback calls this method again.
	 */
	public void shareOnFacebook() {
		mHandler.postDelayed(() -> {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired() && accessToken.getPermissions()
					.contains("user_friends")) {
				//Share content
				Bundle params = new Bundle();
				params.putString("Shared Items", "menu-facebook");
				trackEvent("Share", params, true);
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse("http://smart.link/57aba088e8631"))
							.build();

					shareDialog.show(linkContent);
				}
			} else {
				fbLoginRequest = FACEBOOK_REQUEST_SHARE;
				List<String> permissionNeeds = Arrays.asList("public_profile", "email",
						"user_friends");

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// The list set above is always replaced. With consent-required true the list is
				// public_profile and user_friends, so email is never requested.
				if (sp.getBoolean("consent-required", false)) {
					// when consent is required, don't ask for the "email" permission
					permissionNeeds = Arrays.asList("public_profile", "user_friends");
				} else permissionNeeds = Arrays.asList("public_profile", "email", "user_friends");

				LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);


			}
		}, 300);
	}


	/**
	 * The text is the localized message with the link appended directly, and it goes to
	 * startActivity without a chooser.
	 */
	public void share() {
		mHandler.postDelayed(() -> {
			String msgText = getShareMessage() + "http://smart.link/57aba1712be74";
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject());
			sendIntent.setType("text/plain");
			Bundle event_data = new Bundle();
			event_data.putString("Shared Items", "menu-share");
			trackEvent("Share", event_data, true);
			startActivity(sendIntent);
		}, 300);
	}

	public void shareUserID(String userID) {
		mHandler.postDelayed(() -> {
			// userID is followed directly by the link, with no separator.
			String msgText = userID + "https://smart.link/5a9474b69a4ec";
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject());
			sendIntent.setType("text/plain");
			Bundle event_data = new Bundle();
			event_data.putString("Shared Items", "menu-share");
			startActivity(sendIntent);
		}, 300);
	}

	/**
	 * rewardCode goes into the link's query string as given. A chooser started for a result lets
	 * onActivityResult notify the game when the user returns.
	 */
	public void shareWithRewardCode(String rewardCode) {
		mHandler.postDelayed(() -> {
			String shareLink = "http://rewards.example/?rC=" + rewardCode;
			final String msgText = getShareMessage() + shareLink;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
			sendIntent.setType("text/plain");

			Intent i = Intent.createChooser(sendIntent, "Choose your Email application...");
			startActivityForResult(i, SHARE_WITH_REWARD);
		}, 300);
	}

	/**
	 * Posted without delay. A valid token that carries user_friends reports success without a
	 * login; otherwise the request is marked as a plain login so that a cancel or error is
	 * reported as false.
	 */
	public void connectFB() {
		mHandler.post(() -> {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired() && accessToken.getPermissions()
					.contains("user_friends")) {
				sendFBLoginCallback(true);
			} else {
				fbLoginRequest = FACEBOOK_LOGIN;
				List<String> permissionNeeds = Arrays.asList("public_profile", "email",
						"user_friends");

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if (sp.getBoolean("consent-required", false)) {
					// when consent is required, don't ask for the "email" permission
					permissionNeeds = Arrays.asList("public_profile", "user_friends");
				} else permissionNeeds = Arrays.asList("public_profile", "email", "user_friends");

				LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
			}
		});
	}

	/**
	 * Logs out only when a token exists and has not expired; the game is not told.
	 */
	public void fbLogout() {
		mHandler.post(() -> {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired()) {
				LoginManager.getInstance().logOut();
			}
		});
	}

	void sendFBLoginCallback(boolean logged) {
		runOnGLThread(() -> JNIHelper.onFBConnectSuccess(logged));
	}

	/**
	 * Sends an async Graph /me request with the listed fields. The id and name are required: if
	 * either is missing, getString throws, the outer catch logs it, and nothing is saved or
	 * fetched. A missing or refused email becomes an empty string.
	 */
	private void getFBProfile() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && !accessToken.isExpired()) {
			GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
				if (response != null && response.getError() == null) {
					String fbId = "null";
					String name = "null";
					String email = "null";
					JSONObject obj = response.getJSONObject();
					if (obj == null) {
						return;
					}
					try {
						fbId = obj.getString("id");
						name = obj.getString("name");
						email = "";
						try {
							if (obj.has("email")) {
								email = obj.getString("email");
							}
						} catch (JSONException jsonException) {
							// email may not have been accepted
						}
						// The locals are reassigned above, so final copies are needed for the
						// anonymous Runnable to capture them.
						final String fbid = fbId;
						final String name_f = name;
						final String emailf = email;
						GameActivity.getInstance().runOnGLThread(new Runnable() {
							@Override
							public void run () {
								JNIHelper.handleSaveFBAccount(fbid, name_f, emailf, "fb");
							}
						});
						// Both follow-up requests start only after the account has been queued for
						// saving.
						getFBFriends();
						sendNotificationsToFriends(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,email,gender,age_range");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	/**
	 * Returns quietly without a live token or the user_friends permission. On success the raw
	 * "data" array is handed to the game as a JSON string; a response without it ends in the
	 * catch.
	 */
	public void getFBFriends() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			return;
		}
		if (!accessToken.getPermissions().contains("user_friends")) {
			return;
		}
		GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/friends", response -> {
			if (response != null && response.getError() == null) {
				try {
					JSONObject obj = response.getJSONObject();
					JSONArray arr = obj.getJSONArray("data");
					GameActivity.getInstance().runOnGLThread(() -> {
						JNIHelper.handleFriendsDownloaded(arr.toString());
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		request.executeAsync();
	}

	/**
	 * Needs ShareScore.png in the app files directory and returns silently if it is absent. The
	 * FileProvider authority is the package name plus ".fileprovider". Target 1 shows a Facebook
	 * photo dialog, 2 and 3 aim at one app through shareTo and show a toast when it is absent, and
	 * any other value opens the system chooser.
	 */
	public void shareScore(boolean isStats, int shareTarget) {
        mHandler.post(() -> {
        File newFile = new File(GameActivity.getInstance().getFilesDir().getAbsolutePath() + "/ShareScore.png");
        if (!newFile.exists()) return;
		Bundle event_data = new Bundle();
		event_data.putString("Shared Items", isStats ? "stats-screen" : "multiplayer-win");

        String msgText = getShareMessage() + "http://smart.link/57aba1712be74";
        String subject = getShareSubject();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", newFile);
        // Message body
		share.putExtra(Intent.EXTRA_TEXT, msgText);
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);

		if (shareTarget == 1) {
			event_data.putString("Shared To", "Facebook");
			trackEvent("Share", event_data, true);
			// The bitmap is decoded from the content URI, and try-with-resources closes the stream
			// even if building or showing the dialog throws.
			try (InputStream stream = getContentResolver().openInputStream(contentUri)) {
				Bitmap image = BitmapFactory.decodeStream(stream);
				SharePhoto photo = new SharePhoto.Builder()
						.setBitmap(image)
						.build();
				SharePhotoContent content = new SharePhotoContent.Builder()
						.addPhoto(photo)
						.build();

				shareDialog.show(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (shareTarget == 2) {
			event_data.putString("Shared To", "Twitter");
			trackEvent("Share", event_data, true);
			boolean success = shareTo("com.twitter.android", share);
			if (!success) {
				Toast.makeText(this, "You will need to install Twitter app.", Toast.LENGTH_LONG).show();
			}
		} else if (shareTarget == 3) {
			event_data.putString("Shared To", "Instagram");
			trackEvent("Share", event_data, true);
			boolean success = shareTo("com.instagram.android.activity.ShareHandlerActivity", share);
			if (!success) {
				Toast.makeText(this, "You will need to install Instagram app.", Toast.LENGTH_LONG).show();
			}
		} else {
			event_data.putString("Shared To", "Unknown");
			startActivity(Intent.createChooser(share, "Share"));
		}
        });
	}

	/**
	 * The match is a substring test on the activity class name, not the package. So
	 * "com.twitter.android" matches any activity class inside that package, while the Instagram
	 * caller passes one full class name. The first match wins, the intent is changed in place to
	 * target it, and false means nothing matched, including an empty query result.
	 */
	public boolean shareTo(String packageName, Intent intent) {
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
		if (!resInfo.isEmpty()) {
			for (int i = 0; i < resInfo.size(); i++) {
				ResolveInfo ri = resInfo.get(i);
				if (ri.activityInfo.name.contains(packageName)) {
					// Target the matching activity directly
					intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
					startActivity(intent);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A new logger is built on each call, on the UI thread. Null parameters log the bare event
	 * name.
	 */
	public void trackEvent(final String event_name, final Bundle parameters, final boolean log_to_google) {
		mHandler.post(() -> {
			AppEventsLogger logger = AppEventsLogger.newLogger(SocialImplActivity.this);
			if (parameters != null) {
				logger.logEvent(event_name, parameters);
			} else {
				logger.logEvent(event_name);
			}
		});
	}

	/**
	 * GAME_LANGUAGE is read from Cocos2dxPrefsFile. 1 selects Spanish; any other value, including
	 * the default 0, gives English. getShareSubject uses the same rule.
	 */
	public String getShareMessage() {
		SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int language = prefs.getInt("GAME_LANGUAGE", 0);
		String message = "Come play with me on Infinite Word Search!";
		if (language == 1) {  //spanish
			message = "Ven a jugar Sopas de Letras Infinitas conmigo!";
		}
		return message;
	}

	public String getShareSubject() {
		SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int language = prefs.getInt("GAME_LANGUAGE", 0);
		String message = "Come play Infinite Word Search!";
		if (language == 1) {  //spanish
			message = "¡Juega ahora Sopas de Letras Infinitas!";
		}
		return message;
	}

	private void sendNotificationsToFriends(final String name) {
		// Setup our "already sent notifications" logic
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is saved before the request is made, so a failed or empty friends query is
		// never retried on later logins.
		if (settings.getBoolean("friends-notified", false)) return;
		settings.edit().putBoolean("friends-notified", true).apply();
		
		// Make FB queries
		final GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/friends", response -> {
			if (response != null && response.getError() == null) {
				try {
					JSONObject obj = response.getJSONObject();
					JSONArray arr = obj.getJSONArray("data");
					int count = arr.length();
					// Each friend gets one push with the same notification and its own fbid. For
					// three friends, sendPush is called three times, and the data object is empty
					// each time.
					for (int i = 0; i < count; i++) {
						// Data object
						JSONObject dataObj = new JSONObject();

						// Notification object
						JSONObject notification = new JSONObject();
						notification.put("title", "Infinite Word Search");
						notification.put("body", "Your friend " + name + " is playing Infinite Word Search! Challenge them now!");
						notification.put("sound", "invite.mp3");
						notification.put("icon", "invite");
						notification.put("color", "#258fd9");

						// Push object
						JSONObject push = new JSONObject();
						push.put("notification", notification);
						push.put("data", dataObj);
						push.put("priority", "high");
						push.put("fbid", arr.getJSONObject(i).getString("id"));

						CommonUtils.sendPush(push, SocialImplActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * runOnUiThread runs at once when already on the UI thread. Type 1 shows the Facebook link
	 * dialog, type 2 opens an email chooser under INVITE_FRIEND, and any other type does nothing.
	 * An INVITE_FRIEND result only reaches callbackManager.
	 */
	public void shareProgress(int type) {
		runOnUiThread(() -> {
			if (type == 1) {
				Bundle event_data = new Bundle();
				event_data.putString("Shared Items", "Progress");
				trackEvent("Share", event_data, true);
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse("http://smart.link/57aba088e8631"))
							.build();

					shareDialog.show(linkContent);
				}
			} else if (type == 2) {
				Intent myIntent = new Intent(Intent.ACTION_SEND);
				myIntent.setType("message/rfc822");
				myIntent.putExtra(Intent.EXTRA_SUBJECT, getShareMessage());
				String msgText = "\nDownload the app here:\nhttps://smart.link/5a61045dfb88b";
				myIntent.putExtra(Intent.EXTRA_TEXT, msgText);
				startActivityForResult(Intent.createChooser(myIntent, "Choose your Email application..."), INVITE_FRIEND);
			}
		});
	}

	/**
	 * Lets the game check whether the activity is between onResume and onPause.
	 */
	public boolean isGameResumed() {
		return mResumed;
	}
}
