/*
 * Drives the app manager screen under Robolectric against launcher apps built as real APKs with
 * aapt. Its uninstall, move and backup tabs are checked through the intents the screen starts, the
 * files it writes and the rows its list shows. setUp empties external storage and installs Maps,
 * which prefers external install, and Chat, which states no location; tests add more apps through
 * installApp or Device directly. Each check that waits on a background scan goes through
 * Device.waitFor, which runs the main looper until the list shows the wanted adapter type, the
 * wanted row count and a visible info panel.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.adapter.MoveToSdcardadapter;
import com.dordadex.adapter.UnInstallAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppMangerActivityNewTest {
	/**
	 * One day in milliseconds, 86,400,000, used to set the last-seen times stored per package.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private Context app;
	/**
	 * APKs live under the app's private files directory, so emptying external storage in setUp
	 * does not remove them.
	 */
	private File apps;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		apps = new File(app.getFilesDir(), "apps");
		Device.emptyStorage();
		// Only Maps asks for preferExternal, and the move-tab check later relies on that.
		installApp("com.example.maps", "Maps", "preferExternal");
		installApp("com.example.chat", "Chat", null);
	}

	private void installApp(String pkg, String label, String installLocation) throws Exception {
		// Each install gets a freshly built APK named after its label, and a data size of 0.
		Device.install(pkg, label, Device.apk(new File(apps, label + ".apk"), pkg, label, installLocation), 0);
	}

	/**
	 * The condition is read afresh on each poll. The list must hold the given adapter class and
	 * exactly rows rows, and pm_info_list must be visible; requiring all three keeps a
	 * half-finished rescan from passing.
	 */
	private static BooleanSupplier shows(AppMangerActivityNew screen, Class<?> adapter, int rows) {
		ListView list = screen.findViewById(R.id.listViewCache);
		return () -> adapter.isInstance(list.getAdapter()) && list.getCount() == rows
				&& screen.findViewById(R.id.pm_info_list).getVisibility() == View.VISIBLE;
	}

	/**
	 * Builds a throwaway row view from the adapter and reads its name text.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.otherappName_textview)).getText().toString();
	}

	@Test
	public void uninstallMoveAndBackupTabsActOnTheirApps() throws Exception {
		AppMangerActivityNew screen = Robolectric.buildActivity(AppMangerActivityNew.class).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(shows(screen, UnInstallAdapter.class, 2));
		// The count label is the processes string followed directly by the number, here 2.
		assertEquals(app.getString(R.string.processes) + 2, ((TextView) screen.findViewById(R.id.textProcess)).getText().toString());
		File mapsApk = new File(apps, "Maps.apk");
		View mapsRow = list.getAdapter().getView(0, null, list);
		assertEquals("Maps", ((TextView) mapsRow.findViewById(R.id.otherappName_textview)).getText().toString());
		// Only the unit is checked, not the exact size of the generated APK.
		assertTrue(((TextView) mapsRow.findViewById(R.id.otherappSpace_textview)).getText().toString().endsWith(" KB"));

		// Ticking a row selects it; the button then uninstalls the selected apps only.
		Button button = screen.findViewById(R.id.data_clean_click_button);
		((CheckBox) mapsRow.findViewById(R.id.check)).performClick();
		assertEquals(app.getString(R.string.uninstall_selected), button.getText().toString());
		button.performClick();
		Intent uninstall = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.maps", uninstall.getDataString());
		// Chat was not ticked, so no second uninstall request follows.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The deselect label clears the selection; "uninstall all" then selects both.
		screen.findViewById(R.id.textSelect).performClick();
		assertEquals(app.getString(R.string.uninstall_all), button.getText().toString());
		button.performClick();
		button.performClick();
		// With both apps selected, the delete requests come Chat first, then Maps.
		assertEquals("package:com.example.chat", shadowOf(screen).getNextStartedActivity().getDataString());
		assertEquals("package:com.example.maps", shadowOf(screen).getNextStartedActivity().getDataString());

		// A package broadcast scans again.
		installApp("com.example.news", "News", null);
		// After ACTION_PACKAGE_ADDED for News, the list is expected to reach three rows.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
		Device.waitFor(shows(screen, UnInstallAdapter.class, 3));

		screen.findViewById(R.id.buttonMoveSd).performClick();
		// Only Maps, the one APK declaring preferExternal, is listed as movable.
		Device.waitFor(shows(screen, MoveToSdcardadapter.class, 1));
		assertEquals("Maps", name(list, 0));
		// Clicking the row opens the system app-details screen for Maps; it does not move the app
		// itself.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.maps", details.getDataString());

		screen.findViewById(R.id.buttonBackup).performClick();
		// The backup tab lists all three installed apps again.
		Device.waitFor(shows(screen, UnInstallAdapter.class, 3));
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check)).performClick();
		assertEquals(app.getString(R.string.backup_selected), button.getText().toString());
		button.performClick();
		Device.waitFor(shows(screen, UnInstallAdapter.class, 2));
		// The backup copy on external storage must match the source APK in length. After the
		// backup, Maps drops out of the backup list, leaving Chat first.
		File backup = new File(Environment.getExternalStorageDirectory(), "CleanMaster/Maps.apk");
		assertEquals(mapsApk.length(), backup.length());
		assertEquals("Chat", name(list, 0));
	}

	@Test
	public void aRescanDuringAScanListsEachAppOnceAndTotalsPastTwoGigabytes() throws Exception {
		// Big.apk is a template. Each Big app gets a padded copy that is 3L << 29 = 1,610,612,736
		// bytes larger.
		File big = Device.apk(new File(apps, "Big.apk"), "com.example.big", "Big", null);
		for (String label : new String[] { "Big A", "Big B" }) {
			// label.charAt(4) is A or B, so the packages are com.example.A and com.example.B.
			Device.install("com.example." + label.charAt(4), label, Device.padded(big, new File(apps, label + ".apk"), 3L << 29), 0);
		}
		// The first scan waits behind a gate, so the tab's rescan starts while it is pending.
		java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
		// This task holds AsyncTask's serial executor until the gate opens. The screen's first
		// scan therefore queues behind it, and the tab click adds a second scan while the first
		// has not yet run.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		AppMangerActivityNew screen = Robolectric.buildActivity(AppMangerActivityNew.class).setup().get();
		screen.findViewById(R.id.buttonUninstall).performClick();
		gate.countDown();
		java.util.concurrent.atomic.AtomicBoolean drained = new java.util.concurrent.atomic.AtomicBoolean();
		// A marker queued last runs only after every earlier task on the serial executor, so once
		// it is set both scans have ended.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
		Device.waitFor(drained::get);
		ListView list = screen.findViewById(R.id.listViewCache);
		// Two scans must still yield four rows: Maps, Chat, Big A and Big B, each once.
		assertEquals(4, list.getCount());
		for (int i = 0; i < 4; i++) {
			if (name(list, i).startsWith("Big")) {
				((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check)).performClick();
			}
		}
		// Two padded APKs of over 1.5 GiB each sum to more than 3 GiB, beyond Integer.MAX_VALUE
		// (2,147,483,647), so the expected total matches only when the sizes add as a long.
		long total = 2 * new File(apps, "Big A.apk").length();
		assertEquals(app.getString(R.string.total_select) + com.dordadex.util.SdCardUtils.getTotalFormattedSizeWithString(total),
				((TextView) screen.findViewById(R.id.textTotalSelect)).getText().toString());
	}

	@Test
	public void reopenedAfterTheBackupTabAsksToUninstall() throws Exception {
		// A first screen is left on the backup tab before a second one opens. The second must
		// start on uninstall, as its button text and the ACTION_DELETE intent show.
		AppMangerActivityNew left = Robolectric.buildActivity(AppMangerActivityNew.class).setup().get();
		Device.waitFor(shows(left, UnInstallAdapter.class, 2));
		left.findViewById(R.id.buttonBackup).performClick();
		AppMangerActivityNew screen = Robolectric.buildActivity(AppMangerActivityNew.class).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(shows(screen, UnInstallAdapter.class, 2));
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.check)).performClick();
		Button button = screen.findViewById(R.id.data_clean_click_button);
		assertEquals(app.getString(R.string.uninstall_selected), button.getText().toString());
		button.performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void fromTheReminderAppsUnseenForFifteenDaysComePreselected() throws Exception {
		SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// Maps was last seen 15 days and one second ago, just past the fifteen-day mark; News,
		// seen 14 days ago, stays under it.
		pref.edit().putLong("com.example.maps", now - 15 * DAY - 1000).commit();
		installApp("com.example.news", "News", null);
		pref.edit().putLong("com.example.news", now - 14 * DAY).commit();
		Intent intent = new Intent(app, AppMangerActivityNew.class)
				.putExtra(app.getString(R.string.extra_is_from_notification), true);
		AppMangerActivityNew screen = Robolectric.buildActivity(AppMangerActivityNew.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(shows(screen, UnInstallAdapter.class, 3));
		// Only Maps comes preselected: Chat has no stored time, and News is too recent.
		boolean[] expected = { true, false, false };
		for (int i = 0; i < 3; i++) {
			assertEquals(name(list, i), expected[i],
					((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check)).isChecked());
		}
		// Chat, which had no entry before, gets the current time written during the scan, while
		// News keeps its stored time unchanged.
		long seen = pref.getLong("com.example.chat", 0);
		assertTrue(seen >= now && seen <= System.currentTimeMillis());
		assertEquals(now - 14 * DAY, pref.getLong("com.example.news", 0));
	}

	/**
	 * Counts extra apps across calls within one test; installs persist, so each call adds to those
	 * already installed.
	 */
	private int extraApps = 0;

	/** The state with more apps installed; the count includes the two apps and this one. */
	private int appManagerStateWith(int moreApps) throws Exception {
		for (int i = 0; i < moreApps; i++, extraApps++) {
			// All extras record the same APK path, which install only stores.
			Device.install("com.example.extra" + extraApps, "Extra " + extraApps, new File(apps, "extra.apk"), 0);
		}
		AppMangerActivityNew screen = Robolectric.buildActivity(AppMangerActivityNew.class).setup().get();
		Device.waitFor(shows(screen, UnInstallAdapter.class, extraApps + 2));
		return app.getSharedPreferences(app.getString(R.string.app_name), 0)
				.getInt(app.getString(R.string.mainscreen_appmanager_btn_state), 0);
	}

	@Test
	public void appManagerStateFollowsTheAppCount() throws Exception {
		// The totals are 39, 40, 59 and 60 apps: 39 gives state 1, 40 and 59 give 2, and 60 gives
		// 3.
		assertEquals(1, appManagerStateWith(37));
		assertEquals(2, appManagerStateWith(1));
		assertEquals(2, appManagerStateWith(19));
		assertEquals(3, appManagerStateWith(1));
	}
}
