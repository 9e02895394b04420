package com.deltadna.android.sdk.notifications;

/** Stand-in for deltaDNA's NotificationInfo: a posted notification and the message it shows. */
public class NotificationInfo {

    public final int id;
    public final PushMessage message;

    NotificationInfo(int id, PushMessage message) {
        this.id = id;
        this.message = message;
    }
}
