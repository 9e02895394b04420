package com.dralatec.traceback.integrations.facebookan;

import android.util.Log;

/**
 * Starts the integration of this package once; later calls do nothing.
 */
final class if_ {

	private static boolean initialized;

	static synchronized void ˊ() {
		if (initialized) return;
		initialized = true;
		Log.i("Traceback", "TracebackFacebookAN " + TracebackFacebookAN.INTEGRATION_VERSION + " initialized");
	}
}
