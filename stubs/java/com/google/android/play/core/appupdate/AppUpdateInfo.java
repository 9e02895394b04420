package com.google.android.play.core.appupdate;

/** Stand-in for Play in-app updates' AppUpdateInfo: whether the store has a newer version. */
public class AppUpdateInfo {

    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }
}
