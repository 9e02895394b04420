package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

import stubs.StandIns;

/**
 * Stand-in for the Facebook SDK's MessengerUtils (Messenger, not installed here). Messenger opens
 * the app with the thread's metadata and participant ids in the extras EXTRA_METADATA and
 * EXTRA_PARTICIPANTS (a string list); a reply is recorded and handed back as the activity's
 * result, and the activity finishes.
 */
public class MessengerUtils {

    public static final String EXTRA_METADATA = "metadata";
    public static final String EXTRA_PARTICIPANTS = "participants";

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        return new MessengerThreadParams(intent.getStringExtra(EXTRA_METADATA),
                intent.getStringArrayListExtra(EXTRA_PARTICIPANTS));
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        StandIns.record("MessengerUtils.finishShareToMessenger", params);
        activity.setResult(Activity.RESULT_OK, new Intent().setDataAndType(params.uri, params.mimeType)
                .putExtra(EXTRA_METADATA, params.metaData)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        activity.finish();
    }
}
