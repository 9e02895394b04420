/*
 * Connects the activity to Firebase: it fetches the installation ID and auth token, loads Remote
 * Config over in-code defaults, forwards dynamic-link paths, and logs analytics events from JSON
 * parameter strings. onCreate starts the token fetch, the config fetch and the first link check.
 * onNewIntent repeats the link check for each later intent. Async Firebase results land in fields
 * or are forwarded to JNIHelper through runOnGLThread. The class also has helpers for the user's
 * country, an error dialog and a UTC timestamp.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FirebaseActivity extends SocialImplActivity {

    /**
     * Protected so subclasses can log through the same instance; it is null until onCreate assigns
     * it, so trackFirebaseEvent must not run before then.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Both IDs start as empty strings and stay empty if their Firebase task fails, so callers must
     * treat "" as not yet known.
     */
    protected String mFirebaseToken = "";
    protected String mFirebaseInstanceID = "";

    protected String mAdverstisingId = "";

///////// STRINGS
    private final static String TAG = "FirebaseActivity";

    /**
     * Each key is used twice in fetchRemoteConfig, once for the default and once when building the
     * JSON, so adding a parameter means a new constant, a default entry and a matching json.put.
     */
    private final static String PARAM_VALUE_PACK_REWARD = "value_pack_reward";
    private final static String PARAM_RESET_MODE_TIME = "reset_mode_time";
    private final static String PARAM_EMOJI_TIME_CHANGE = "emoji_time_change";
    private final static String PARAM_SMALL_PACK_REWARD = "small_pack_reward";
    private final static String PARAM_RESET_MODE_COUNT = "reset_mode_word_count";
    private final static String PARAM_PROGRESSION_WORD_COUNT = "progression_word_count";
    private final static String PARAM_PRESENTS_PER_PROGRESSION = "presents_per_progression";
    private final static String PARAM_MEDIUM_PACK_REWARD = "medium_pack_reward";
    private final static String PARAM_LARGE_PACK_REWARD = "large_pack_reward";
    private final static String PARAM_XLARGE_PACK_REWARD = "xlarge_pack_reward";
    private final static String PARAM_TUT_WORD_COUNT = "tutorial_word_count";
    private final static String PARAM_HIDDEN_HIGHLIGHTER = "hidden_highlighter";
    private final static String PARAM_PROGRESSION_TIME_CHANGE = "progression_time_change";
    private final static String PARAM_REMOVE_AD_COST = "remove_ads_cost";
    private final static String PARAM_HELPFUL_HAND = "helpful_hand";
    private final static String PARAM_SHOW_HIGHLIGHTER_MESSAGE = "show_highlighter_message";
    private final static String PARAM_MESSAGE_REWARD = "message_reward";
    private final static String PARAM_MESSAGE_TEXT = "message_text";
    private final static String PARAM_CRITICAL_UPDATE = "critical_update";
    private final static String PARAM_RATE_APP = "rate_the_app";
    private final static String PARAM_BOARD_SIZE = "board_size";
    private final static String PARAM_SMALL_BUNDLE = "small_bundle";
    private final static String PARAM_MEDIUM_BUNDLE = "medium_bundle";
    private final static String PARAM_LARGE_BUNDLE = "large_bundle";
    private final static String PARAM_HUGE_BUNDLE = "huge_bundle";
    private final static String PARAM_SALE_SCREEN = "sale_screen";
    private final static String PARAM_VIDEO_BACKGROUND = "video_background";
    private final static String PARAM_SHOW_BUNDLE = "show_bundle";
    private final static String PARAM_BG_IAP_DIALOG = "bg_iap_dialog";
    private final static String PARAM_SUBS_REMOVE_ADS = "subscription_remove_ads";
    private final static String PARAM_SUBS_SCREEN_POPUP = "subscription_screen_popup";
    private final static String PARAM_SUBS_PRICING = "subscription_pricing";
    private final static String PARAM_MEGA_SALE_TIME = "mega_sale_time_start";

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState );

        // Both instances are assigned before the fetches start, because the lambdas in
        // fetchRemoteConfig and the listeners read mFirebaseRemoteConfig.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        fetchRegistrationToken();
        fetchRemoteConfig();
        // true marks the launch intent, which makes checkDeeplinks use the longer 6000L delay.
        checkDeeplinks(true, getIntent());

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The new intent is passed directly because getIntent() keeps returning the launch intent
        // unless setIntent is called.
        checkDeeplinks(false, intent);
    }

    /**
     * Starts two independent tasks whose listeners may finish in either order; each listener
     * writes only its own field, and a failure only logs and leaves that field empty.
     */
    private void fetchRegistrationToken() {

        run(() -> {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.d(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                mFirebaseInstanceID = task.getResult();
            });

            // Passing true forces a fresh token rather than a cached one. The stored value is this
            // Installations auth token, which getFCMToken returns.
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.d(TAG, "getToken failed", task.getException());
                    return;
                }
                mFirebaseToken = task.getResult().getToken();
            });
        });
    }

    /**
     * Returns "" until the getToken listener in fetchRegistrationToken has succeeded.
     */
    public String getFCMToken() {
        return mFirebaseToken;
    }

    /**
     * Normalises the event name and each parameter key to lowercase with underscores. Parameters
     * must be a JSON object string. Null or empty parameters log the event with no bundle, and
     * malformed JSON is only printed, so no event is logged. eventName must be non-empty, because
     * charAt(0) throws otherwise.
     */
    public void trackFirebaseEvent(String eventName, String parameters) {
        StringBuilder b = new StringBuilder();
        b.append(eventName);
        // A leading digit gets a 'p' prefix, e.g. "2 Stars Won" becomes "p2 Stars Won" and then
        // "p2_stars_won" after the next line.
        if (Character.isDigit(eventName.charAt(0))) {
            b.insert(0, 'p');
        }

        eventName = b.toString().replaceAll(" ", "_").toLowerCase(Locale.ROOT);

        try {
            if (TextUtils.isEmpty(parameters)) {
                mFirebaseAnalytics.logEvent(eventName, null);
                return;
            }

            JSONObject jsonObject = new JSONObject(parameters);
            Iterator<String> keys = jsonObject.keys();
            Bundle bundle = new Bundle();

            while (keys.hasNext()) {
                String key = keys.next();
                String bundleKey = key.replaceAll(" ", "_").toLowerCase(Locale.ROOT);
                Object value = jsonObject.get(key);
                // Exact class checks pick the bundle type; values of any other class, such as
                // nested objects or arrays, are skipped without error.
                Class valueClass = value.getClass();

                if (valueClass == String.class) {
                    String myStr = jsonObject.getString(key);
                    // Only string values are normalised like keys, e.g. "Level One" is stored as
                    // "level_one"; numbers and booleans are kept as they are.
                    bundle.putString(bundleKey, myStr.replaceAll(" ", "_").toLowerCase(Locale.ROOT));
                } else if (valueClass == Integer.class) {
                    int myInt = jsonObject.getInt(key);
                    bundle.putInt(bundleKey, myInt);
                } else if (valueClass == Double.class) {
                    double myDouble = jsonObject.getDouble(key);
                    bundle.putDouble(bundleKey, myDouble);
                } else if (valueClass == Boolean.class) {
                    boolean myBoolean = jsonObject.getBoolean(key);
                    bundle.putBoolean(bundleKey, myBoolean);
                }
            }

            mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers defaults, fetches and activates, then sends every parameter to the native side as
     * a single JSON string. Each value is read with getLong or getString to match the type of its
     * default.
     */
    private void fetchRemoteConfig() {

        run(() -> {
            Map<String, Object> firebaseDefaults = new HashMap<>();

            //// DEFAULT VALUES
            firebaseDefaults.put(PARAM_VALUE_PACK_REWARD, 2500);
            // The comma-separated defaults are passed through unchanged as strings; nothing here
            // splits or checks them, so the native side parses them.
            firebaseDefaults.put(PARAM_RESET_MODE_TIME, "180,175,170,165,160,155,150,145,140,135,130,125,120,115,110,110,105,100,95,95,90,90,90,85,80,75,70,70,70,70");
            firebaseDefaults.put(PARAM_EMOJI_TIME_CHANGE, "90,90,90,90,90,90,90,90,90,90,75,75,75,75,75,75,75,75,75,75,60,60,60,60,60,60,60,60,60,60");
            firebaseDefaults.put(PARAM_SMALL_PACK_REWARD, 10);
            firebaseDefaults.put(PARAM_RESET_MODE_COUNT, "12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,19,19,19,19,19,19,20,20,20,20,20,20,21,22");
            firebaseDefaults.put(PARAM_PROGRESSION_WORD_COUNT, "9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,19,19,19,19,19,19,19,19");
            firebaseDefaults.put(PARAM_PRESENTS_PER_PROGRESSION, 6);
            firebaseDefaults.put(PARAM_MEDIUM_PACK_REWARD, 25);
            firebaseDefaults.put(PARAM_LARGE_PACK_REWARD, 150);
            firebaseDefaults.put(PARAM_XLARGE_PACK_REWARD, 600);
            firebaseDefaults.put(PARAM_TUT_WORD_COUNT, "4,4,4,4,6,6,6,6,6,6,9,9,9,9,9,9,9,9,12,12,12,12,12,12,12,15,15,15,15,15");
            firebaseDefaults.put(PARAM_HIDDEN_HIGHLIGHTER, 3);
            firebaseDefaults.put(PARAM_PROGRESSION_TIME_CHANGE, "215,210,205,200,195,190,185,180,175,170,165,160,155,150,145,140,135,130,125,120,115,110,105,100,95,90,85,80,75,70");
            firebaseDefaults.put(PARAM_REMOVE_AD_COST, 199);
            firebaseDefaults.put(PARAM_HELPFUL_HAND, 0);
            firebaseDefaults.put(PARAM_SHOW_HIGHLIGHTER_MESSAGE, 360);
            firebaseDefaults.put(PARAM_MESSAGE_REWARD, 3);
            firebaseDefaults.put(PARAM_MESSAGE_TEXT, "Get FREE highlighters after one quick video!");
            firebaseDefaults.put(PARAM_CRITICAL_UPDATE, 0);
            firebaseDefaults.put(PARAM_RATE_APP, 1);
            firebaseDefaults.put(PARAM_BOARD_SIZE, 0);
            firebaseDefaults.put(PARAM_SMALL_BUNDLE, "1,10");
            firebaseDefaults.put(PARAM_MEDIUM_BUNDLE, "3,25");
            firebaseDefaults.put(PARAM_LARGE_BUNDLE, "6,150");
            firebaseDefaults.put(PARAM_HUGE_BUNDLE, "10,300");
            firebaseDefaults.put(PARAM_SALE_SCREEN, 0);
            firebaseDefaults.put(PARAM_VIDEO_BACKGROUND, 0);
            firebaseDefaults.put(PARAM_SHOW_BUNDLE, 0);
            firebaseDefaults.put(PARAM_BG_IAP_DIALOG, 0);
            firebaseDefaults.put(PARAM_SUBS_REMOVE_ADS, 0);
            firebaseDefaults.put(PARAM_SUBS_SCREEN_POPUP, "0,0,0,0,0,0,0");
            firebaseDefaults.put(PARAM_SUBS_PRICING, 0);
            firebaseDefaults.put(PARAM_MEGA_SALE_TIME, "");

            // Defaults make every key below resolve to a value even when the server has none for
            // it.
            mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaults);
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, task -> {
                        try {
                            // On failure the values active before, else the defaults, are sent.
                            boolean updated = task.isSuccessful() && task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                            final JSONObject json = new JSONObject();

                            json.put(PARAM_VALUE_PACK_REWARD, mFirebaseRemoteConfig.getLong(PARAM_VALUE_PACK_REWARD));
                            json.put(PARAM_RESET_MODE_TIME, mFirebaseRemoteConfig.getString(PARAM_RESET_MODE_TIME));
                            json.put(PARAM_EMOJI_TIME_CHANGE, mFirebaseRemoteConfig.getString(PARAM_EMOJI_TIME_CHANGE));
                            json.put(PARAM_SMALL_PACK_REWARD, mFirebaseRemoteConfig.getLong(PARAM_SMALL_PACK_REWARD));
                            json.put(PARAM_RESET_MODE_COUNT, mFirebaseRemoteConfig.getString(PARAM_RESET_MODE_COUNT));
                            json.put(PARAM_PROGRESSION_WORD_COUNT, mFirebaseRemoteConfig.getString(PARAM_PROGRESSION_WORD_COUNT));
                            json.put(PARAM_PRESENTS_PER_PROGRESSION, mFirebaseRemoteConfig.getLong(PARAM_PRESENTS_PER_PROGRESSION));
                            json.put(PARAM_MEDIUM_PACK_REWARD, mFirebaseRemoteConfig.getLong(PARAM_MEDIUM_PACK_REWARD));
                            json.put(PARAM_LARGE_PACK_REWARD, mFirebaseRemoteConfig.getLong(PARAM_LARGE_PACK_REWARD));
                            json.put(PARAM_XLARGE_PACK_REWARD, mFirebaseRemoteConfig.getLong(PARAM_XLARGE_PACK_REWARD));
                            json.put(PARAM_TUT_WORD_COUNT, mFirebaseRemoteConfig.getString(PARAM_TUT_WORD_COUNT));
                            json.put(PARAM_HIDDEN_HIGHLIGHTER, mFirebaseRemoteConfig.getLong(PARAM_HIDDEN_HIGHLIGHTER));
                            json.put(PARAM_PROGRESSION_TIME_CHANGE, mFirebaseRemoteConfig.getString(PARAM_PROGRESSION_TIME_CHANGE));
                            json.put(PARAM_REMOVE_AD_COST, mFirebaseRemoteConfig.getLong(PARAM_REMOVE_AD_COST));
                            json.put(PARAM_HELPFUL_HAND, mFirebaseRemoteConfig.getLong(PARAM_HELPFUL_HAND));
                            json.put(PARAM_SHOW_HIGHLIGHTER_MESSAGE, mFirebaseRemoteConfig.getLong(PARAM_SHOW_HIGHLIGHTER_MESSAGE));
                            json.put(PARAM_MESSAGE_REWARD, mFirebaseRemoteConfig.getLong(PARAM_MESSAGE_REWARD));
                            json.put(PARAM_MESSAGE_TEXT, mFirebaseRemoteConfig.getString(PARAM_MESSAGE_TEXT));
                            json.put(PARAM_CRITICAL_UPDATE, mFirebaseRemoteConfig.getLong(PARAM_CRITICAL_UPDATE));
                            json.put(PARAM_RATE_APP, mFirebaseRemoteConfig.getLong(PARAM_RATE_APP));
                            json.put(PARAM_BOARD_SIZE, mFirebaseRemoteConfig.getLong(PARAM_BOARD_SIZE));
                            json.put(PARAM_SMALL_BUNDLE, mFirebaseRemoteConfig.getString(PARAM_SMALL_BUNDLE));
                            json.put(PARAM_MEDIUM_BUNDLE, mFirebaseRemoteConfig.getString(PARAM_MEDIUM_BUNDLE));
                            json.put(PARAM_LARGE_BUNDLE, mFirebaseRemoteConfig.getString(PARAM_LARGE_BUNDLE));
                            json.put(PARAM_HUGE_BUNDLE, mFirebaseRemoteConfig.getString(PARAM_HUGE_BUNDLE));
                            json.put(PARAM_SALE_SCREEN, mFirebaseRemoteConfig.getLong(PARAM_SALE_SCREEN));
                            json.put(PARAM_VIDEO_BACKGROUND, mFirebaseRemoteConfig.getLong(PARAM_VIDEO_BACKGROUND));
                            json.put(PARAM_SHOW_BUNDLE, mFirebaseRemoteConfig.getLong(PARAM_SHOW_BUNDLE));
                            json.put(PARAM_BG_IAP_DIALOG, mFirebaseRemoteConfig.getLong(PARAM_BG_IAP_DIALOG));
                            json.put(PARAM_SUBS_REMOVE_ADS, mFirebaseRemoteConfig.getLong(PARAM_SUBS_REMOVE_ADS));
                            json.put(PARAM_SUBS_SCREEN_POPUP, mFirebaseRemoteConfig.getString(PARAM_SUBS_SCREEN_POPUP));
                            json.put(PARAM_SUBS_PRICING, mFirebaseRemoteConfig.getLong(PARAM_SUBS_PRICING));
                            json.put(PARAM_MEGA_SALE_TIME, mFirebaseRemoteConfig.getString(PARAM_MEGA_SALE_TIME));

                            // The JSON is sent whether or not the fetch succeeded, so the native
                            // side receives a full set of values in either case.
                            runOnGLThread(() -> JNIHelper.handleRemoteConfig(json.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        });
    }

    /**
     * Resolves a dynamic link from the intent and forwards only its path, not its host or query,
     * to JNIHelper.handleDeeplink. The forward is delayed by 6000L for the launch call from
     * onCreate and 100L for calls from onNewIntent.
     */
    public void checkDeeplinks(boolean first, Intent intent) {
        run(() -> FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, dynamicLinkData -> {
                    // dynamicLinkData is null when the intent carries no dynamic link; that case
                    // is only logged.
                    if (dynamicLinkData != null) {
                        Uri deepLink = dynamicLinkData.getLink();
                        Log.d(TAG, deepLink.getPath());
                        run(
                                () -> runOnGLThread(
                                            () -> JNIHelper.handleDeeplink(deepLink.getPath())
                                        )
                                , (first) ? 6000L : 100L);
                    } else {
                        Log.d(TAG, "no_deeplink");
                    }
                })
                .addOnFailureListener(this, e -> Log.d(TAG, "getDynamicLink:onFailure", e)));
    }

    /**
     * Returns an uppercase two-letter code from the SIM, then from the network, then falls back to
     * the device locale. Any exception, including a missing TelephonyManager, yields "UNKNOWN".
     */
    public String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The length check also rejects an empty code, so an empty SIM value falls through to
            // the next source.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }

            // API 24 added getLocales(), so the first locale is used there and the older locale
            // field below it. Either result can be an empty string when the locale has no country.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return getContext().getResources().getConfiguration().getLocales().get(0).getCountry();
            } else{
                return getContext().getResources().getConfiguration().locale.getCountry();
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        return "UNKNOWN";
    }


    /**
     * Posts the dialog to the UI thread so it can be called from any thread; the OK button has no
     * listener and only dismisses it.
     */
    protected void showError(String error) {
        runOnUiThread(() -> {
            new AlertDialog.Builder(this)
                    .setTitle("IWS")
                    .setMessage(error)
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        });
    }

    /**
     * Returns the current time in GMT as "yyyy-MM-dd HH:mm:ss" with no zone suffix. A new
     * formatter is built on each call because SimpleDateFormat is not thread-safe, so concurrent
     * callers do not share one.
     */
    public String getUTCTimestamp() {
        // Locale.US keeps the digits and separators ASCII whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }


}
