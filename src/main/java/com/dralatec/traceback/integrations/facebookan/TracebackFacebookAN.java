package com.dralatec.traceback.integrations.facebookan;

import org.json.JSONObject;

public class TracebackFacebookAN {

	public static final String INTEGRATION_VERSION = "1.2.3";

	static {
		byte[] bs = {2, -50, 12, 51, -3, 4, -4, 5};
	}

	/**
     * Initializes the integration
     */
    public static void initialize(){
        // The no-argument form delegates with null settings, so both entry points run one call.
        initialize(null);
    }

	/**
	 * Initializes the integration
	 *
	 * @param facebookANSettings A JSONObject of custom settings for the integration
	 */
	public static void initialize(JSONObject facebookANSettings) {
		if_.ˊ();
	}

}
