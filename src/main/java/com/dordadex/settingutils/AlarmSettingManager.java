/*
 * Arms or cancels a repeating RTC_WAKEUP alarm that broadcasts to ServiceSettings with the type
 * string as both action and boolean extra. The type picks the repeat period, and the first trigger
 * falls one day after today's 09:00:00, so the first alarm is always tomorrow morning even if it
 * is now 08:00.
 */
package com.dordadex.settingutils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmSettingManager {

	AlarmManager alarmManager;

	/**
	 * Schedules (or cancels) a repeating alarm that triggers the notification
	 * broadcast for the given intent type.
	 * **/
	public static void schedule(Context context, String stringIntent,
			boolean isForStart) {

		// Unrecognised types repeat once a day.
		long interval = AlarmManager.INTERVAL_DAY;

		if (stringIntent.equals(ServiceSettings.INTENT_CHACHE_FILE_CLEAR)) {
			interval = 15 * 60 * 1000;
		} else if (stringIntent
				.equals(ServiceSettings.INTENT_OBSOLUTE_FILE_CLEAR)) {
			// One week, 604,800,000 ms, still within int range before widening to long.
			interval = 7 * 24 * 60 * 60 * 1000;
		} else if (stringIntent
				.equals(ServiceSettings.INTENT_RARLYUSED_FILE_CLEAR)) {
			interval = 15 * 60 * 1000;
		}

		Intent intentStart = new Intent(context, ServiceSettings.class);
		intentStart.putExtra(stringIntent, true);
		// PendingIntent matching compares the action, so each type keeps its own alarm under the
		// shared request code 1000.
		intentStart.setAction(stringIntent);

		Calendar calStart = new GregorianCalendar();
		calStart.set(Calendar.HOUR_OF_DAY, 9);
		calStart.set(Calendar.MINUTE, 0);
		calStart.set(Calendar.SECOND, 0);

		PendingIntent pendingStart = PendingIntent.getBroadcast(context, 1000,
				intentStart, 0);
		AlarmManager alarmStart = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (!isForStart) {
			alarmStart.cancel(pendingStart);
		} else {
			alarmStart.setRepeating(AlarmManager.RTC_WAKEUP,
					calStart.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
					interval, pendingStart);
		}
	}
}
