/*
 * Receives the alarm broadcasts and turns each into a notification through NotificationUtil. The
 * cache type is first graded by comparing a measured byte total against two thresholds, while the
 * other two types post a fixed message.
 */
package com.dordadex.settingutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordadex.util.CacheCleanerUtil;

public class ServiceSettings extends BroadcastReceiver {

	/**
	 * These strings double as extra keys and, by hashCode, as notification ids.
	 */
	public static final String INTENT_CHACHE_FILE_CLEAR = "cache file clear intent";
	public static final String INTENT_OBSOLUTE_FILE_CLEAR = "obsolute file clear intent";
	public static final String INTENT_RARLYUSED_FILE_CLEAR = "Residual file intent";
	private String size;
	/**
	 * It receives broadcast when required set Alarm. It takes intent string as
	 * per the type of intent. After getting the boradcast it puts up a
	 * notification.
	 * */
	public static final long CACHE_FILE_AVERAGE = 600 * 1024 * 1024;
	/**
	 * Thresholds in bytes: 209,715,200 here and 629,145,600 above.
	 */
	public static final long CACHE_FILE_GOOD = 200 * 1024 * 1024;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Receives broadcast when alarm set fires up.
		if (intent.getAction().equals(INTENT_CHACHE_FILE_CLEAR)) {

			long averageMemory = 0;

			averageMemory = CacheCleanerUtil
					.getTotalJunkFileSize(context);

			// Comparisons are strict: 350 MiB and exactly 200 MiB both give Average, and 600 MiB
			// or more gives Critical.
			if (averageMemory < CACHE_FILE_GOOD) {
				NotificationUtil.showNotification(context,
						INTENT_CHACHE_FILE_CLEAR, "Good situation");
			} else if (averageMemory < CACHE_FILE_AVERAGE) {
				NotificationUtil.showNotification(context,
						INTENT_CHACHE_FILE_CLEAR, "Average situation");
			} else {
				NotificationUtil.showNotification(context,
						INTENT_CHACHE_FILE_CLEAR, "Critical situation");
			}
			
		} else if (intent.getAction().equals(INTENT_OBSOLUTE_FILE_CLEAR)) {

			// msg is null here; NotificationUtil reads it only for the cache type.
			NotificationUtil.showNotification(context,
					INTENT_OBSOLUTE_FILE_CLEAR, null);

		} else if (intent.getAction().equals(INTENT_RARLYUSED_FILE_CLEAR)) {

			NotificationUtil.showNotification(context,
					INTENT_RARLYUSED_FILE_CLEAR, null);

		}
	}

}
