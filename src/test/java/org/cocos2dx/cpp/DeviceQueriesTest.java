/*
 * Checks the device and app queries the native side makes through JNIHelper, answered from the
 * Robolectric device and the launched activity. Shadows change the SIM country, installed packages
 * and network state between calls, and those queries follow the change on their next call. After
 * the activity is destroyed, the checked queries give empty answers.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kochava.base.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {

    @Test
    public void queriesAnswerFromTheDeviceAndTheRunningApp() {
        PlatformActivity app = AppStart.launch().get();
        assertEquals(2, JNIHelper.getOS());
        assertEquals("4.33g", JNIHelper.getAppVersion());
        assertFalse(JNIHelper.isTablet());
        assertEquals(Build.VERSION.RELEASE, JNIHelper.getUserProperty("operatingSystemVersion"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, JNIHelper.getUserProperty("deviceName"));
        assertEquals("US", JNIHelper.getUserProperty("country"));
        // A property name the helper does not know yields an empty string.
        assertEquals("", JNIHelper.getUserProperty("favouriteColour"));
        assertTrue(JNIHelper.isConnectedToNetwork());
        assertFalse(JNIHelper.getFCMToken().isEmpty());
        // The token is non-empty and is the one the activity holds, and the device id is
        // Kochava's.
        assertEquals(app.getFCMToken(), JNIHelper.getFCMToken());
        assertEquals(Tracker.getDeviceId(), JNIHelper.deviceId());
        assertFalse(JNIHelper.isBotJumpInstalled());
    }

    @Test
    public void answersFollowTheDevicesState() {
        PlatformActivity app = AppStart.launch().get();
        // A lower-case SIM country comes back upper-cased on the next call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("es");
        assertEquals("ES", JNIHelper.getUserProperty("country"));

        // Installing a package under that name through the shadow package manager is enough for
        // the check to pass.
        PackageInfo botJump = new PackageInfo();
        botJump.packageName = "com.cylarel.botjump";
        shadowOf(app.getPackageManager()).installPackage(botJump);
        assertTrue(JNIHelper.isBotJumpInstalled());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(JNIHelper.isConnectedToNetwork());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensAreTablets() {
        AppStart.launch();
        assertTrue(JNIHelper.isTablet());
    }

    @Test
    public void withoutARunningGameTheCheckedQueriesAnswerNothing() {
        ActivityController<PlatformActivity> app = AppStart.launch();
        // Pausing, stopping and destroying the activity clears GameActivity's instance. After that
        // these queries return false or an empty string without throwing.
        app.pause().stop().destroy();
        assertNull(GameActivity.getInstance());
        assertFalse(JNIHelper.isBotJumpInstalled());
        assertFalse(JNIHelper.hasOfferWall());
        assertEquals("", JNIHelper.getSubscription());
    }
}
