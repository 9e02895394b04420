/*
 * Checks what a launch hands the game: Firebase ids, one remote-config JSON, and the start of the
 * Kochava tracker and of IronSource. All of it is read from the StandIns record after
 * AppStart.launch has run 7 s of start work. The second test removes the active network first, to
 * show the game still gets the config, built from its defaults.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.cylarel.wordsearch.R;
import com.kochava.base.Tracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFetchesIdsAndRemoteConfigThenStartsKochavaAndIronSource() throws Exception {
        PlatformActivity app = AppStart.launch().get();
        // The launched activity is what GameActivity.getInstance returns.
        assertSame(app, GameActivity.getInstance());
        assertFalse(app.mFirebaseInstanceID.isEmpty());
        assertFalse(app.getFCMToken().isEmpty());

        List<Object[]> config = StandIns.calls("JNIHelper.handleRemoteConfig");
        assertEquals(1, config.size());
        JSONObject json = new JSONObject((String) config.get(0)[0]);
        // The config must have exactly 33 keys, so adding or removing a remote-config key changes
        // this count. Empty defaults such as mega_sale_time_start arrive as empty strings.
        assertEquals(33, json.length());
        assertEquals(2500, json.getLong("value_pack_reward"));
        assertEquals("1,10", json.getString("small_bundle"));
        assertEquals("", json.getString("mega_sale_time_start"));

        assertEquals(app.getString(R.string.kochava_app_guid), StandIns.calls("Tracker.configure").get(0)[0]);
        assertFalse(Tracker.getDeviceId().isEmpty());
        // The Kochava device id is reused as the IronSource user id, and IronSource is initialised
        // and an interstitial loaded once each.
        assertEquals(Tracker.getDeviceId(), StandIns.calls("IronSource.setUserId").get(0)[0]);
        assertEquals(1, StandIns.calls("IronSource.init").size());
        assertEquals(1, StandIns.calls("IronSource.loadInterstitial").size());
    }

    @Test
    public void offlineTheGameStillGetsTheDefaultConfig() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppStart.launch();
        assertEquals("offline", StandIns.calls("FirebaseRemoteConfig.fetchAndActivate").get(0)[0]);
        List<Object[]> config = StandIns.calls("JNIHelper.handleRemoteConfig");
        assertEquals(1, config.size());
        assertEquals(2500, new JSONObject((String) config.get(0)[0]).getLong("value_pack_reward"));
    }
}
