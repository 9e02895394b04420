package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import stubs.StandIns;

/**
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in, not reachable here). A login
 * starts the login screen for a result, with request code REQUEST_CODE. RESULT_OK makes the
 * current AccessToken: the requested permissions, valid for 60 days, for the user whose profile
 * (a JSON object holding at least "id") and friends (a JSON array) the result's extras
 * EXTRA_PROFILE and EXTRA_FRIENDS hold; the callback then gets onSuccess, or onError when the
 * profile is missing. Any other result calls onCancel.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PROFILE = "profile";
    public static final String EXTRA_FRIENDS = "friends";

    private static final long VALIDITY_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    static {
        StandIns.onReset(() -> instance = null);
    }

    private List<String> requested = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> finishLogin(callback, resultCode, data));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StandIns.record("LoginManager.logInWithReadPermissions", permissions);
        requested = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(requested)), REQUEST_CODE);
    }

    public void logOut() {
        StandIns.record("LoginManager.logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    private void finishLogin(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        try {
            JSONObject profile = new JSONObject(data.getStringExtra(EXTRA_PROFILE));
            String friends = data.getStringExtra(EXTRA_FRIENDS);
            AccessToken.setCurrentAccessToken(new AccessToken(profile.getString("id"), requested,
                    new Date(System.currentTimeMillis() + VALIDITY_MILLIS), profile,
                    new JSONArray(friends != null ? friends : "[]")));
        } catch (JSONException | NullPointerException e) {
            callback.onError(new FacebookException("login result without a profile: " + e.getMessage()));
            return;
        }
        callback.onSuccess(new LoginResult());
    }
}
