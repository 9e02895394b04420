package org.cocos2dx.cpp;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.cylarel.wordsearch.R;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers: the screen class, the device's own number, and pushes to other players through
 * the push server.
 */
public final class CommonUtils {

    private static final String TAG = "CommonUtils";

    private CommonUtils() {}

    /** Large screens and bigger count as tablets. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The same number on every call on one device: the hash of its ANDROID_ID. */
    public static int getUniqueHash(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)).hashCode();
    }

    /**
     * Posts the push as JSON to the push server, whose address is the setting push_endpoint, on a
     * thread of its own. A failure is logged.
     */
    public static void sendPush(JSONObject push, Context context) {
        final String endpoint = context.getString(R.string.push_endpoint);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(push.toString().getBytes(StandardCharsets.UTF_8));
                }
                Log.d(TAG, "push sent, server answered " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "push failed", e);
            }
        }, "sendPush").start();
    }
}
