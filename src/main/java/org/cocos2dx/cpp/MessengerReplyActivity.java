/*
 * Answers Messenger challenge threads through shared preferences. When started with ACTION_PICK,
 * onCreate reads the thread metadata. A challenge lacking this device's hash stores the metadata
 * and a participant id, sets a consumed flag and opens PlatformActivity; anything else opens
 * PlatformActivity and finishes. Once reply_completed is true, onResume clears both flags and
 * calls finishAndREPLY, which shares ChallengeScreen.png back to Messenger and exits.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MessengerReplyActivity extends Activity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The consumed flag is set just before a challenge opens PlatformActivity, so finding it
		// here means the activity was created again after that hand-off; it is cleared and the
		// activity closes without reading the intent.
		boolean resumeWithMesengerReplyConsumed =  prefs.getBoolean("resume_with_mesenger_reply_consumed",false);
		if(resumeWithMesengerReplyConsumed) {
			prefs.edit().putBoolean("resume_with_mesenger_reply_consumed",false).commit();
			finish();
			return;
		}

         Intent intent = getIntent();
         if (Intent.ACTION_PICK.equals(intent.getAction())) { // ensure activity is started from Messenger
             final MessengerThreadParams threadParams; // contains the data set when the parent activity did share request
             try {
                 // If the thread parameters cannot be read, the method returns without launching
                 // the game or finishing, so this activity stays open.
                 threadParams = MessengerUtils.getMessengerThreadParamsForIntent(intent);
             } catch (Exception ex) {
                 ex.printStackTrace();
                 return;
             }
             String metadata = threadParams.metadata;
             List<String> participantIds = threadParams.participants;

			 // Se il metadata è una sfida che non contiene il nostro hash, la sfida viene da un altro utente: continuiamo
			 boolean finishActivity = true;
			 if (!TextUtils.isEmpty(metadata)) {
				 // The device hash marks challenges this user sent, so metadata containing it is
				 // not answered.
				 String userNick = CommonUtils.getUniqueHash(getApplicationContext())+"";
				 if (metadata.contains("challenge") && !metadata.contains(userNick)) {
					 // If every participant id is empty, finishActivity stays true and the plain
					 // game launch below runs.
					 if (participantIds != null && participantIds.size() > 0) {
						 for (String fbId : participantIds) {  // use the first non-empty participant id

							if (!TextUtils.isEmpty(fbId)) {
								finishActivity = false;
								Intent gameIntent = new Intent(this, PlatformActivity.class);
								Log.e("metadata", metadata + " - " + fbId);
									SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("resume_with_mesenger_reply_consumed", true);
								editor.putString("resume_with_mesenger_reply", metadata);
								editor.putString("fbId", fbId);
								editor.commit();
								startActivity(gameIntent);
								break;
							}
						 }

					 } else {
						 // With no participant list the challenge is still answered, and the fixed
						 // id "007" is stored in place of a Facebook id.
						 finishActivity = false;
						 Intent gameIntent = new Intent(this, PlatformActivity.class);
							SharedPreferences.Editor editor = prefs.edit();
						 editor.putBoolean("resume_with_mesenger_reply_consumed", true);
						 editor.putString("resume_with_mesenger_reply", metadata);
						 editor.putString("fbId", "007");
						 editor.commit();
						 startActivity(gameIntent);
					 }
				 }
			 }

			 // No challenge to answer: go back to the game
             if (finishActivity) {
				 Intent gameIntent = new Intent(this, PlatformActivity.class);
				 startActivity(gameIntent);
				 finish();
			 }
		 }
     }

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean replyCompleted = prefs.getBoolean("reply_completed", false);
		if (replyCompleted) {
			// Both flags are reset before replying, so a later resume does not repeat the reply
			// and a later create is not closed at once.
			prefs.edit().putBoolean("reply_completed", false).commit();
			prefs.edit().putBoolean("resume_with_mesenger_reply_consumed", false).commit();

			String metadata = prefs.getString("reply_metadata", "");
			finishAndREPLY(metadata);
		}
	}

	public void finishAndREPLY(String metadata) {

		// Nothing happens without a GameActivity instance, because the image path comes from its
		// files directory.
		if (GameActivity.getInstance() != null) {
			File imagePath = new File(GameActivity.getInstance().getFilesDir().getAbsolutePath() + "/ChallengeScreen.png");
			// The authority is the package name plus ".fileprovider"; it must match the app's
			// declared provider, or getUriForFile throws IllegalArgumentException.
			Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", imagePath);
			ShareToMessengerParams shareToMessengerParams =
					ShareToMessengerParams.newBuilder(contentUri, "image/png").setMetaData(metadata).build();
			MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);

			System.exit(0);
		}

	}

}
