package com.deltadna.android.sdk.notifications;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for deltaDNA's PushMessage: a pushed message. Its data are the push's string values;
 * "title" and "message" give the notification's title and text.
 */
public class PushMessage {

    public final String title;
    public final String message;
    public final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
        this.title = data.get("title");
        this.message = data.get("message");
    }

    static PushMessage from(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) data.put(key, extras.getString(key));
            }
        }
        return new PushMessage(data);
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) bundle.putString(entry.getKey(), entry.getValue());
        return bundle;
    }
}
