/*
 * Example: starts the tracing integrations as the app would, under Robolectric.
 * Run: mvn -q test -Dtest=TracebackExample
 */
package com.dralatec.traceback.integrations;

import com.dralatec.traceback.integrations.facebookan.TracebackFacebookAN;
import com.dralatec.traceback.integrations.mopub.TracebackMoPub;
import com.dralatec.traceback.integrations.tapjoy.TracebackTapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TracebackExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        TracebackFacebookAN.initialize();
        TracebackMoPub.initialize();
        TracebackTapjoy.initialize();
        TracebackTapjoy.initialize();
    }
}
