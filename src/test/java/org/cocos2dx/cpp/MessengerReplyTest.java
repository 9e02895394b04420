/*
 * Checks MessengerReplyActivity, opened with a pick intent that carries Messenger metadata and,
 * optionally, a participant list. A challenge from someone else is saved to default preferences
 * with the sender's id, and the game activity is started. A challenge carrying this install's own
 * hash, or no metadata at all, only returns to the game and finishes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.messenger.MessengerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessengerReplyTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds the pick intent, adding participants only when given, and runs the activity through
     * its setup lifecycle.
     */
    private static MessengerReplyActivity open(String metadata, List<String> participants) {
        Intent pick = new Intent(Intent.ACTION_PICK).putExtra(MessengerUtils.EXTRA_METADATA, metadata);
        if (participants != null) pick.putStringArrayListExtra(MessengerUtils.EXTRA_PARTICIPANTS, new ArrayList<>(participants));
        return Robolectric.buildActivity(MessengerReplyActivity.class, pick).setup().get();
    }

    private static void assertOpensTheGame(MessengerReplyActivity reply) {
        assertEquals(PlatformActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChallengeFromAnotherUserIsStoredWithTheSenderAndTheNextCreationFinishesAtOnce() {
        // The empty first participant is passed over, and "fb-7" is stored as the sender.
        MessengerReplyActivity reply = open("challenge:12345", List.of("", "fb-7", "fb-8"));
        assertOpensTheGame(reply);
        assertFalse(reply.isFinishing());
        assertEquals("challenge:12345", prefs.getString("resume_with_mesenger_reply", null));
        assertEquals("fb-7", prefs.getString("fbId", null));

        // A second reply after the stored one finishes at once and starts nothing.
        MessengerReplyActivity next = open("challenge:999", List.of("fb-9"));
        assertTrue(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());

        // Opened with no participant list, the stored id is expected to become "007".
        open("challenge:999", null);
        assertEquals("007", prefs.getString("fbId", null));
    }

    @Test
    public void ownChallengeOrNoMetadataReturnsToTheGame() {
        // The own-challenge metadata is built from this install's unique hash.
        String own = "challenge:" + CommonUtils.getUniqueHash(RuntimeEnvironment.getApplication());
        for (MessengerReplyActivity reply : List.of(open(own, List.of("fb-7")), open(null, List.of("fb-7")))) {
            assertOpensTheGame(reply);
            assertTrue(reply.isFinishing());
        }
        // Neither case stores a sender id.
        assertFalse(prefs.contains("fbId"));
    }
}
