/*
 * Starts each of three integrations twice, mixing the no-argument and JSONObject overloads, then
 * reads what Robolectric captured under the Traceback log tag. Each integration should announce
 * its name and version once, however many times and through whichever overload it is started.
 */
package com.dralatec.traceback.integrations;

import static org.junit.Assert.assertEquals;

import com.dralatec.traceback.integrations.facebookan.TracebackFacebookAN;
import com.dralatec.traceback.integrations.mopub.TracebackMoPub;
import com.dralatec.traceback.integrations.tapjoy.TracebackTapjoy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TracebackIntegrationsTest {

    @Test
    public void eachIntegrationStartsOnce() {
        TracebackFacebookAN.initialize();
        TracebackFacebookAN.initialize(new JSONObject());
        TracebackMoPub.initialize(new JSONObject());
        TracebackMoPub.initialize();
        TracebackTapjoy.initialize();
        TracebackTapjoy.initialize();

        StringBuilder started = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Traceback")) {
            started.append(item.msg).append('\n');
        }
        // There is one line per integration, in first-call order, so a repeated start that logged
        // again would add a line.
        assertEquals("TracebackFacebookAN 1.2.3 initialized\n"
                + "TracebackMoPub 1.1.8 initialized\n"
                + "TracebackTapjoy 1.1.0 initialized\n", started.toString());
    }
}
