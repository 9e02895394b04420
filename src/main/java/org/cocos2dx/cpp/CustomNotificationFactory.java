/*
 * Fills in the Android notification shown for a deltaDNA push message. The SDK's
 * NotificationFactory passes a builder to configure, and this override adds the app's icons, the
 * default notification sound, the message's title and text, and auto-cancel on tap.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.deltadna.android.sdk.notifications.NotificationFactory;
import com.deltadna.android.sdk.notifications.PushMessage;
import com.cylarel.wordsearch.R;

public class CustomNotificationFactory extends NotificationFactory {

	public CustomNotificationFactory(Context context) {
		super(context);
	}

	@Override
	public NotificationCompat.Builder configure(
			NotificationCompat.Builder builder, PushMessage message) {
		// From Android O (API 26) a notification must name a channel, so the builder takes the
		// factory's channel id; older versions have no channels and skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(getChannel().getId());
		}
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		//Create a simple notification from the push message's title and text.
		return builder
				.setSmallIcon(R.drawable.ic_stat_name)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
				.setSound(alarmSound)
				.setContentTitle(message.title)
				.setContentText(message.message)
				.setAutoCancel(true);
	}
}
