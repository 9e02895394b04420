package com.deltadna.android.sdk.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for deltaDNA's NotificationFactory: makes the notification for a pushed message. An
 * app hands its own subclass to NotificationListenerService through createFactory.
 */
public class NotificationFactory {

    protected final Context context;

    public NotificationFactory(Context context) {
        this.context = context;
    }

    public NotificationCompat.Builder configure(NotificationCompat.Builder builder, PushMessage message) {
        return builder.setContentTitle(message.title).setContentText(message.message);
    }

    /** The channel notifications post to (Android O and later), created on first use. */
    protected NotificationChannel getChannel() {
        NotificationChannel channel = new NotificationChannel("com.deltadna.default", "General",
                NotificationManager.IMPORTANCE_DEFAULT);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return channel;
    }
}
