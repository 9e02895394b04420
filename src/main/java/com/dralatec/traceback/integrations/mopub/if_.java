package com.dralatec.traceback.integrations.mopub;

import android.util.Log;

/**
 * Starts the integration of this package once; later calls do nothing.
 */
final class if_ {

	private static boolean initialized;

	static synchronized void ˊ() {
		if (initialized) return;
		initialized = true;
		Log.i("Traceback", "TracebackMoPub " + TracebackMoPub.INTEGRATION_VERSION + " initialized");
	}
}
