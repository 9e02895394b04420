/*
 * Checks each share request the game makes through JNIHelper. Facebook shares are read from the
 * ShareDialog.show record in StandIns. Text, email, chooser and image shares are read from the
 * activities the app started, as Robolectric keeps them. Every request is followed by settle(300)
 * before anything is read, and getNextStartedActivity removes the intent it returns, so each
 * started activity is read once.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private PlatformActivity app;

    @Before
    public void start() {
        // FileProvider keeps a static cache of path roots keyed by authority. Clearing both the
        // AndroidX and the support-library cache makes each test's fresh application build its own
        // roots rather than reuse an earlier test's.
        for (Class<?> provider : Arrays.asList(androidx.core.content.FileProvider.class,
                android.support.v4.content.FileProvider.class)) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(provider, "sCache")).clear();
        }
        app = AppStart.launch().get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String shared() {
        return StandIns.calls("ShareDialog.show").get(0)[0].toString();
    }

    @Test
    public void shareFBLogsInFirstWhenNotConnectedThenSharesTheLink() {
        // Not yet connected to Facebook, shareFB is expected to start a login first. The link
        // reaches the share dialog only after answerLogin completes that login with RESULT_OK.
        JNIHelper.shareFB();
        settle(300);
        FacebookTest.answerLogin(app, Activity.RESULT_OK);
        settle(300);
        assertEquals("ShareLinkContent{http://smart.link/57aba088e8631}", shared());
    }

    /**
     * Runs a share request, drains 300 ms of main-looper work and takes the next started activity,
     * which is null when the request started none.
     */
    private Intent share(Runnable call) {
        call.run();
        settle(300);
        return next();
    }

    @Test
    public void textSharesSendTheirMessageInTheGameLanguageAndTheRewardCodeShareReportsItsResult() {
        // Message and link are joined with no separator, and shareUserID puts the id directly
        // before its link, so "u42" comes out as "u42" followed by the link.
        assertEquals("Come play with me on Infinite Word Search!http://smart.link/57aba1712be74",
                share(JNIHelper::shareEmail).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("u42https://smart.link/5a9474b69a4ec",
                share(() -> JNIHelper.shareUserID("u42")).getStringExtra(Intent.EXTRA_TEXT));
        // GAME_LANGUAGE 1 in the cocos2d-x preferences file switches the email text and subject to
        // Spanish. commit writes synchronously, so the next share already sees it.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("GAME_LANGUAGE", 1).commit();
        Intent email = share(JNIHelper::shareEmail);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ven a jugar Sopas de Letras Infinitas conmigo!"));
        assertEquals("¡Juega ahora Sopas de Letras Infinitas!", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // The reward-code share starts a chooser and no other activity. Its inner send intent ends
        // with the link carrying the code as rC. The game hears of the share only once
        // receiveResult delivers RESULT_OK for that chooser.
        Intent chooser = share(() -> JNIHelper.shareWithRewardCode("R7"));
        assertNull(next());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://rewards.example/?rC=R7"));
        assertTrue(StandIns.calls("JNIHelper.handleShareWithRewardCodeAction").isEmpty());
        shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, null);
        settle(0);
        assertEquals(1, StandIns.calls("JNIHelper.handleShareWithRewardCodeAction").size());
    }

    @Test
    public void progressType1SharesTheLinkAndType2OpensAnEmailChooser() {
        // Type 1 starts no activity and goes through the Facebook dialog, while type 2 starts a
        // chooser wrapping an email intent of type message/rfc822.
        assertNull(share(() -> JNIHelper.shareProgress(1)));
        assertEquals("ShareLinkContent{http://smart.link/57aba088e8631}", shared());
        Intent email = share(() -> JNIHelper.shareProgress(2)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
    }

    @Test
    public void scoreSharesTheSavedImageToTheChosenTargetAndNothingWithoutIt() throws Exception {
        // Before ShareScore.png exists in the files directory, a score share is expected to start
        // nothing.
        assertNull(share(() -> JNIHelper.shareScore(true, 0)));
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "ShareScore.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.ComposerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/png");
        // An activity with an ACTION_SEND filter for image/png makes Twitter look installed.
        // Target 2 then goes straight to it, with the image as a FileProvider content URI under
        // the files root.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, filter);

        assertNull(share(() -> JNIHelper.shareScore(true, 1)));
        assertEquals("SharePhotoContent[SharePhoto{4x4}]", shared());
        Intent tweet = share(() -> JNIHelper.shareScore(true, 2));
        assertEquals(twitter, tweet.getComponent());
        assertEquals("content://com.cylarel.wordsearch.fileprovider/files/ShareScore.png",
                tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // With false and target 3, no activity starts and a toast asks for Instagram. With false
        // and target 0, a chooser is started.
        assertNull(share(() -> JNIHelper.shareScore(false, 3)));
        assertEquals("You will need to install Instagram app.", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, share(() -> JNIHelper.shareScore(false, 0)).getAction());
    }
}
