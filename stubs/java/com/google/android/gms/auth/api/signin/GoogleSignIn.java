package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stubs.StandIns;

/**
 * Stand-in for Google sign-in's GoogleSignIn (Google accounts, not reachable here). The sign-in
 * screen answers through the activity result: data holding the player's id in EXTRA_ACCOUNT signs
 * that player in (and silent sign-in gives them from then on); anything else, such as a cancelled
 * screen with no data, fails with CANCELED.
 */
public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    static GoogleSignInAccount lastSignedIn;

    static {
        StandIns.onReset(() -> lastSignedIn = null);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        lastSignedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT));
        StandIns.record("GoogleSignIn.signedIn", lastSignedIn);
        return Tasks.forResult(lastSignedIn);
    }
}
