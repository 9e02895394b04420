/*
 * Receives deltaDNA notification events and acts only when a notification is opened. A link in the
 * message data is saved under the pendingDeepLink preference, and if a GameActivity instance
 * exists, its openDeepLink delivers the link at once. Otherwise the saved link waits for a later
 * openDeepLink call, such as the HomeScreen engagement point's.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.deltadna.android.sdk.notifications.EventReceiver;
import com.deltadna.android.sdk.notifications.NotificationInfo;
import com.deltadna.android.sdk.notifications.PushMessage;

public class DeltaDNAPushReceiver extends EventReceiver
{

    private static final String TAG = "DeltaDNAPushReceiver";

    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    @Override
    protected void onRegistrationFailed(Context context, Throwable throwable) {
    }

    @Override
    protected void onMessageReceived(Context context, PushMessage message) {
    }

    @Override
    protected void onNotificationPosted(Context context, NotificationInfo info) {
    }

    @Override
    protected void onNotificationOpened(Context context, NotificationInfo info) {
        // Store the notification's deep link and open it if the game is running
        if(info.message.data.containsKey("link"))
        {
            final String deepLink = info.message.data.get("link");
            // The link is written before openDeepLink is called, because that method reads it back
            // from preferences instead of taking it as an argument.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .edit().putString("pendingDeepLink", deepLink).apply();

            if(GameActivity.getInstance() != null)
                GameActivity.getInstance().openDeepLink();
        }
    }

    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo info) {
    }
}
