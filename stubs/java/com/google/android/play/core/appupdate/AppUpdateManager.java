package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play in-app updates' AppUpdateManager (the Play Store, not reachable here): the
 * installed version is the newest, so no update is available.
 */
public class AppUpdateManager {

    AppUpdateManager() {}

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }
}
