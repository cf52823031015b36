/*
 * Checks SettingsScreen's three reminder boxes. Ticking them schedules three repeating alarms with
 * fixed intervals, and firing each alarm's PendingIntent makes ServiceSettings post a
 * notification. Those notifications open JunkScreen or the app manager with a flag extra. A
 * reopened screen restores the ticked boxes without scheduling again, and the off button clears
 * the boxes and every alarm. A second test calls the receiver directly with large installed apps
 * and reads how it grades cache size.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.settingutils.ServiceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private Context app;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent carries the given action, or null.
	 * Callers use the result at once, so a missing alarm fails the test with a
	 * NullPointerException.
	 */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires the reminder's alarm and returns the notification it posts. */
	private Notification fire(String action) throws Exception {
		// Clearing first makes get(0) below the notification posted by this alarm alone.
		notifications.cancelAll();
		alarm(action).operation.send();
		// Sending the PendingIntent queues the broadcast; idling the main looper runs the receiver
		// before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	@Test
	public void boxesScheduleTheRemindersAndTheirAlarmsPostNotifications() throws Exception {
		SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		Button off = screen.findViewById(R.id.button_onoff);
		assertEquals(app.getString(R.string.settings_off), off.getText().toString());
		// Ticking all three boxes turns the off label into the deselect-all label.
		int[] boxes = { R.id.imgJunk, R.id.imgObosolute, R.id.imgRarelyUsed };
		for (int box : boxes) {
			((CheckBox) screen.findViewById(box)).performClick();
		}
		assertEquals(app.getString(R.string.txt_deselect_all), off.getText().toString());
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
		// 15 minutes is 900,000 ms, for the cache and rarely-used reminders. The obsolete reminder
		// repeats every 7 days.
		assertEquals(15 * 60 * 1000, alarm(ServiceSettings.INTENT_CHACHE_FILE_CLEAR).interval);
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm(ServiceSettings.INTENT_OBSOLUTE_FILE_CLEAR).interval);
		assertEquals(15 * 60 * 1000, alarm(ServiceSettings.INTENT_RARLYUSED_FILE_CLEAR).interval);

		// Only the test app is installed here, so the cache grade is Good.
		Notification cache = fire(ServiceSettings.INTENT_CHACHE_FILE_CLEAR);
		assertEquals("Cache memory is in Good situation", shadowOf(cache).getContentText().toString());
		Intent obsolete = shadowOf(fire(ServiceSettings.INTENT_OBSOLUTE_FILE_CLEAR).contentIntent).getSavedIntent();
		assertEquals(JunkScreen.class.getName(), obsolete.getComponent().getClassName());
		assertTrue(obsolete.getBooleanExtra("isForObsolute", false));
		Intent rarely = shadowOf(fire(ServiceSettings.INTENT_RARLYUSED_FILE_CLEAR).contentIntent).getSavedIntent();
		assertEquals(AppMangerActivityNew.class.getName(), rarely.getComponent().getClassName());
		assertTrue(rarely.getBooleanExtra(app.getString(R.string.extra_is_from_notification), false));

		// Reopened, the boxes come back without scheduling anything new.
		ScheduledAlarm before = alarm(ServiceSettings.INTENT_CHACHE_FILE_CLEAR);
		// assertSame checks that the alarm object is the one registered before; reopening the
		// screen did not register a new one.
		SettingsScreen again = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		for (int box : boxes) {
			assertTrue(((CheckBox) again.findViewById(box)).isChecked());
		}
		assertSame(before, alarm(ServiceSettings.INTENT_CHACHE_FILE_CLEAR));

		// One click unticks every box, cancels all alarms and restores the off label.
		again.findViewById(R.id.button_onoff).performClick();
		for (int box : boxes) {
			assertFalse(((CheckBox) again.findViewById(box)).isChecked());
		}
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(app.getString(R.string.settings_off), ((Button) again.findViewById(R.id.button_onoff)).getText().toString());
	}

	/**
	 * setLength makes a file of the given size without writing data, and that file is installed as
	 * the app's apk. The receiver is then called directly with the cache action, with no alarm
	 * involved. Earlier installs stay in place, so the second call runs with both large apps
	 * present.
	 */
	private String cacheReminderWithApps(long bytes) throws Exception {
		File apk = new File(app.getFilesDir(), "big" + bytes + ".apk");
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(bytes);
		}
		Device.install("com.example.big" + bytes, "Big", apk, 0);
		notifications.cancelAll();
		new ServiceSettings().onReceive(app, new Intent(ServiceSettings.INTENT_CHACHE_FILE_CLEAR));
		return shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString();
	}

	@Test
	public void cacheReminderGradesTheAppsSize() throws Exception {
		// 200L << 20 is 200 MiB (209,715,200 bytes) and gives Average; 400 MiB gives Critical.
		assertEquals("Cache memory is in Average situation", cacheReminderWithApps(200L << 20));
		assertEquals("Cache memory is in Critical situation", cacheReminderWithApps(400L << 20));
	}
}
