package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubs.StandIns;

/**
 * The app's start: launches PlatformActivity, the launcher activity, as Robolectric launches an
 * app (create, start, resume), runs the main looper through the app's delayed start work and
 * prints what reached the native game and the stand-ins. Run: mvn -B -q test -Dtest=AppStart
 * Tests start the app the same way, through launch() and settle().
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The longest delay in the app's start: a launch deep link reaches the game after 6 s. */
    private static final long START_MILLIS = 7000;

    @Test
    public void start() {
        System.out.println("Starting PlatformActivity; each line shows the thread, the call and its arguments.");
        PlatformActivity app = launch().get();
        System.out.println("PlatformActivity is running: resumed " + app.isGameResumed()
                + ", Kochava device id " + app.deviceId() + ", installation token " + app.getFCMToken());
    }

    /**
     * Starts the app with the stand-ins as a new process finds them and runs its start work.
     * Android creates the manifest's content providers before the first activity; Robolectric
     * leaves that to the host, so it is done here for the one the start needs.
     */
    public static ActivityController<PlatformActivity> launch() {
        return launch(null);
    }

    /** The same, with the intent the app is launched by (null: the launcher's). */
    public static ActivityController<PlatformActivity> launch(Intent intent) {
        StandIns.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cylarel.wordsearch.firebaseinitprovider");
        ActivityController<PlatformActivity> app = Robolectric.buildActivity(PlatformActivity.class, intent).setup();
        settle(START_MILLIS);
        return app;
    }

    /**
     * Runs the main looper through the work due within the given time, and then until the game's
     * GL thread and the main looper have both run everything they were handed.
     */
    public static void settle(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(millis));
        do {
            main.idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("GLThread") && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        } while (!main.isIdle());
    }
}
