package org.cocos2dx.cpp;

import android.content.Context;

import com.deltadna.android.sdk.notifications.NotificationFactory;
import com.deltadna.android.sdk.notifications.NotificationListenerService;

/**
 * Receives pushed messages and hands deltaDNA's notification service the app's factory, so each
 * message becomes a notification built by CustomNotificationFactory.
 */
public class MyNotificationListenerService extends NotificationListenerService {

    @Override
    protected NotificationFactory createFactory(Context context) {
        return new CustomNotificationFactory(context);
    }
}
