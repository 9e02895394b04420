package com.google.firebase.installations;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Installations (not reachable here): the installation's id and auth
 * token are generated on first use and kept in the app's preferences; getToken(true) makes a new
 * token.
 */
public class FirebaseInstallations {

    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(stored("id", false));
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(new InstallationTokenResult(stored("token", forceRefresh)));
    }

    private synchronized String stored(String key, boolean renew) {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_installations", 0);
        String value = prefs.getString(key, "");
        if (renew || value.isEmpty()) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
