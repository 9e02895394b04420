/*
 * Publishes an integration version and two initialize entry points; the no-argument form passes
 * null settings, and both reach if_.ˊ().
 */
package com.dralatec.traceback.integrations.mopub;

import org.json.JSONObject;

public class TracebackMoPub {

	public static final String INTEGRATION_VERSION = "1.1.8";

	static {
		byte[] bs = {22, -121, 88, 93, 6, 0, 6, -7};
	}

    public static void initialize(){
        initialize(null);
    }

    public static void initialize(JSONObject mopubSettings){
        if_.ˊ();
    }

}
