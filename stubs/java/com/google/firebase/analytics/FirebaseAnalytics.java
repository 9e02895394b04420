package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import stubs.StandIns;

/** Stand-in for Firebase Analytics (not reachable here): records each logged event. */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StandIns.record("FirebaseAnalytics.logEvent", name, params);
    }
}
