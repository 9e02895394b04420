package com.deltadna.android.sdk.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for deltaDNA's EventReceiver: the app's subclass, declared in its manifest for
 * NotificationListenerService.ACTION_OPENED, hears of a tapped notification through
 * onNotificationOpened. The service stand-in sends no other event.
 */
public class EventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (NotificationListenerService.ACTION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, new NotificationInfo(
                    intent.getIntExtra(NotificationListenerService.EXTRA_ID, 0), PushMessage.from(intent.getExtras())));
        }
    }

    protected void onRegistered(Context context, String registrationId) {}

    protected void onRegistrationFailed(Context context, Throwable reason) {}

    protected void onMessageReceived(Context context, PushMessage message) {}

    protected void onNotificationPosted(Context context, NotificationInfo info) {}

    protected void onNotificationOpened(Context context, NotificationInfo info) {}

    protected void onNotificationDismissed(Context context, NotificationInfo info) {}
}
