/*
 * Fires the store, review, email and haptic requests through JNIHelper, drains the looper once,
 * then checks each target. It expects the review flow launched for PlatformActivity, two support
 * emails, two market links, and the haptic constant on the GL surface view.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.HapticFeedbackConstants;

import com.cylarel.wordsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeReviewEmailAndHapticJobsReachTheirTargets() {
        PlatformActivity app = AppStart.launch().get();
        // No update is reported available at start.
        assertFalse(JNIHelper.isUpdateAvailable());
        JNIHelper.onRateApp();
        JNIHelper.installBotJump();
        JNIHelper.moreApps();
        JNIHelper.supportEmail("The timer froze");
        JNIHelper.adReportEmail("An ad would not close");
        JNIHelper.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        AppStart.settle(0);

        assertArrayEquals(new Object[] {"PlatformActivity"}, StandIns.calls("ReviewManager.launchReviewFlow").get(0));
        // Started activities come newest first.
        for (String body : new String[] {"An ad would not close", "The timer froze"}) {
            // Each email is a chooser wrapping an ACTION_SENDTO to the support_email address with
            // the game's text as body. adReportEmail's, started last, comes out first.
            Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertArrayEquals(new String[] {app.getString(R.string.support_email)},
                    email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(body, email.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Next come moreApps' publisher search and installBotJump's details link, again in reverse
        // call order. onRateApp started no activity here and is seen only in the ReviewManager
        // record.
        assertEquals("market://search?q=pub:Cylarel", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("market://details?id=com.cylarel.botjump", shadowOf(app).getNextStartedActivity().getDataString());
        // The constant passed to performHapticFeedback reaches the GL surface view unchanged.
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(app.getGLSurfaceView()).lastHapticFeedbackPerformed());
    }
}
