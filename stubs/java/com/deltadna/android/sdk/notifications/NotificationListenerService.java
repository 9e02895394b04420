package com.deltadna.android.sdk.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import stubs.StandIns;

/**
 * Stand-in for deltaDNA's notification service (push delivery, not reachable here). A pushed
 * message arrives as the extras of an intent that starts the service; the factory createFactory
 * gives turns it into a notification, which is posted. Tapping the notification broadcasts
 * ACTION_OPENED to the app's EventReceiver.
 */
public class NotificationListenerService extends Service {

    public static final String ACTION_OPENED = "com.deltadna.android.sdk.notifications.NOTIFICATION_OPENED";
    static final String EXTRA_ID = "notification_id";

    protected NotificationFactory createFactory(Context context) {
        return new NotificationFactory(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushMessage message = PushMessage.from(intent.getExtras());
        StandIns.record("NotificationListenerService.pushed", message.data);
        int id = startId;
        Intent opened = new Intent(ACTION_OPENED).setPackage(getPackageName())
                .putExtras(message.toBundle()).putExtra(EXTRA_ID, id);
        NotificationCompat.Builder builder = createFactory(this).configure(new NotificationCompat.Builder(this), message)
                .setContentIntent(PendingIntent.getBroadcast(this, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        getSystemService(NotificationManager.class).notify(id, builder.build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
