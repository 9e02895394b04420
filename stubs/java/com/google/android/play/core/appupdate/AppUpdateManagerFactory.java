package com.google.android.play.core.appupdate;

import android.content.Context;

/** Stand-in for Play in-app updates' AppUpdateManagerFactory. */
public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
