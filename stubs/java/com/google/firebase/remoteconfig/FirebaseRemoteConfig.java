package com.google.firebase.remoteconfig;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.StandIns;

/**
 * Stand-in for Firebase Remote Config: a small working replacement with no remote side. Defaults
 * are kept; a fetch fails without a network connection, and otherwise finds no remote values, so
 * activating them changes nothing and fetchAndActivate answers false. Getters read the active value, else the default, else "" or 0;
 * getLong of a value that is not a whole number is 0.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    static {
        StandIns.onReset(() -> instance = null);
    }

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Fetches the remote values (there are none) and makes them the active ones. */
    public synchronized Task<Boolean> fetchAndActivate() {
        NetworkInfo network = FirebaseApp.getInstance().getApplicationContext()
                .getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            StandIns.record("FirebaseRemoteConfig.fetchAndActivate", "offline");
            return Tasks.forException(new IOException("no network connection"));
        }
        boolean changed = !active.isEmpty();
        active.clear();
        StandIns.record("FirebaseRemoteConfig.fetchAndActivate", changed);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
