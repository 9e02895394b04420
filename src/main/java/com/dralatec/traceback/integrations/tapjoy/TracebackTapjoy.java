/*
 * Publishes an integration version and a single initialize entry point that calls if_.ˊ().
 */
package com.dralatec.traceback.integrations.tapjoy;

public class TracebackTapjoy {

	public static final String INTEGRATION_VERSION = "1.1.0";

	static {
		byte[] bs = {37, 60, 65, -68, 3, -3, 3, -2};
	}

	public static void initialize(){
		if_.ˊ();
	}

}
