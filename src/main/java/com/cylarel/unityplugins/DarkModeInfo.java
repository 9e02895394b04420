/*
 * Reports whether the host activity's configuration is in night (dark) UI mode. SetUnityActivity
 * must be called before IsDarkMode, and any doubt yields false.
 */
package com.cylarel.unityplugins;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

public class DarkModeInfo extends Application {

    private Activity unityActivity;
    private String logTag = "DarkModeInfo";

    public boolean IsDarkMode() {
        Log.i(logTag, "api version: " + Build.VERSION.SDK_INT);
        // Below API 29 the answer is always false, whatever the configuration says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        try {
            // Masking uiMode keeps only the night bits, so an undefined night mode falls through
            // to false.
            switch (unityActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    return false;
                case Configuration.UI_MODE_NIGHT_YES:
                    return true;
            }
            return false;
        }
        catch (Exception e) {
            // A null unityActivity, left when SetUnityActivity was never called, throws here and
            // is answered with false.
            Log.i(logTag, "error retrieving dark mode value, defaulting to false");
        }
        return false;
    }

    public void SetUnityActivity(Activity activity) {
        unityActivity = activity;
    }
}
