/*
 * Posts one notification per alarm type, choosing its text, target activity and extras from the
 * type string. The tap intent is wrapped in a PendingIntent with a random request code. The
 * notification id is the type string's hash, so a new post for a type replaces that type's
 * previous one.
 */
package com.dordadex.settingutils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dordadex.R;
import com.dordadex.utilities.AppMangerActivityNew;
import com.dordadex.utilities.JunkScreen;

import java.util.Random;

public class NotificationUtil {

	/**
	 * This class shows a notification as per user's settings.
	 * Notification is shown using Android Support Library.
	 * 
	 * **/

	/**
	 * method to show notification
	 */
	public static void showNotification(Context context, String stringIntent,
			String msg) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setOngoing(true).setAutoCancel(true);
		mBuilder.getNotification().flags = Notification.FLAG_AUTO_CANCEL;
		
		// Default target when the intent type is not recognised
		Intent resultIntent = new Intent(context, JunkScreen.class);

		
		if (stringIntent.equals(ServiceSettings.INTENT_CHACHE_FILE_CLEAR)) {
			resultIntent = new Intent(context, JunkScreen.class);
			// msg is only read here; ServiceSettings passes a situation label, giving for example
			// "Cache memory is in Good situation".
			mBuilder.setContentText("Cache memory is in "+msg);
			// Both junk types open JunkScreen, differing only in this flag and the type extra
			// added below.
			resultIntent.putExtra("isForObsolute", false);
		} else if (stringIntent
				.equals(ServiceSettings.INTENT_OBSOLUTE_FILE_CLEAR)) {
			resultIntent = new Intent(context, JunkScreen.class);
			mBuilder.setContentText(context.getString(R.string.clear_obsolute));
			resultIntent.putExtra("isForObsolute", true);
		} else if (stringIntent.equals(ServiceSettings.INTENT_RARLYUSED_FILE_CLEAR)) {
			resultIntent = new Intent(context, AppMangerActivityNew.class);
			mBuilder.setContentText(context.getString(R.string.clear_rarerly));
			resultIntent.putExtra(context.getString(R.string.extra_is_from_notification), true);
		}
		
		// Every target also gets the type string as a boolean extra, matching what the alarm
		// intent carried.
		resultIntent.putExtra(stringIntent, true);
		Random ran = new Random();
		// Codes range 0 to 998; FLAG_UPDATE_CURRENT replaces the extras of any matching earlier
		// PendingIntent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				ran.nextInt(999), resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Adding the intent to the notification
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.cancel(stringIntent.hashCode());
		mNotificationManager.notify(stringIntent.hashCode(), mBuilder.build());

	}
}
