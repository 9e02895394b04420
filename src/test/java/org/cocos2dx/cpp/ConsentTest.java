/*
 * Checks the consent prompt, which depends on the device locale set through Robolectric
 * qualifiers. A French locale stores "consent-required" and prompts once, while the default locale
 * stores no flag and shows no prompt. The answer given to JNIHelper.notifyConsent is forwarded to
 * both Kochava and IronSource.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Returns the first argument of the most recent record for the call, so after several answers
     * it reflects the latest one.
     */
    private static Object last(String call) {
        List<Object[]> calls = StandIns.calls(call);
        return calls.get(calls.size() - 1)[0];
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void requiredConsentIsPromptedAndTheAnswerGoesToKochavaAndIronSource() {
        PlatformActivity app = AppStart.launch().get();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("consent-required", false));
        assertEquals(1, StandIns.calls("JNIHelper.handlePromptConsent").size());

        // 1 maps to granted and 0 to withdrawn, and a later answer replaces the earlier one in
        // both SDKs.
        JNIHelper.notifyConsent(1);
        settle(0);
        assertEquals(true, last("Tracker.setConsentGranted"));
        assertEquals(true, last("IronSource.setConsent"));

        JNIHelper.notifyConsent(0);
        settle(0);
        assertEquals(false, last("Tracker.setConsentGranted"));
        assertEquals(false, last("IronSource.setConsent"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void grantedConsentIsNotPromptedAgain() {
        AppStart.launch();
        JNIHelper.notifyConsent(1);
        settle(0);

        // After the grant, a second launch is expected to record no prompt at all.
        AppStart.launch();
        assertTrue(StandIns.calls("JNIHelper.handlePromptConsent").isEmpty());
    }

    @Test
    public void consentOutsideTheEuIsNotPrompted() {
        PlatformActivity app = AppStart.launch().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.contains("consent-required"));
        assertTrue(StandIns.calls("JNIHelper.handlePromptConsent").isEmpty());
    }
}
