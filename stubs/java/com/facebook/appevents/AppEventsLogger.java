package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import stubs.StandIns;

/** Stand-in for the Facebook SDK's AppEventsLogger (app events): records each logged event. */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        StandIns.record("AppEventsLogger.logEvent", eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StandIns.record("AppEventsLogger.logEvent", eventName, parameters);
    }
}
