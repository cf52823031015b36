/*
 * Drives the junk screen under Robolectric with a DevicePackageManager shadow, two installed apps
 * reporting 3 MiB and 1 MiB of data, and files written to an emptied external storage. The cache,
 * residual and obsolete tabs are each checked by waiting for their adapter type. The test then
 * checks the files left on disk, the activities started and the bytes added to the total-clean
 * preferences. Other tests cover returning to the screen, opening from the obsolete reminder,
 * select-all during a scan, a platform that refuses the size call, and the junk state stored for
 * the main screen.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.host.DevicePackageManager;
import com.dordadex.junkutils.AbsoluteAdapter;
import com.dordadex.junkutils.JunkCacheAdapter;
import com.dordadex.junkutils.ObsoluteApkAdappter;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.TotalCleanInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePackageManager.class)
public class JunkScreenTest {
	private Context app;
	private File storage;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		storage = Device.emptyStorage();
		File apps = new File(app.getFilesDir(), "apps");
		// The data sizes are 3 << 20 = 3,145,728 bytes for Maps and 1 << 20 = 1,048,576 bytes for
		// Chat, 4 MiB together.
		Device.install("com.example.maps", "Maps", Device.apk(new File(apps, "maps.apk"), "com.example.maps", "Maps", null), 3 << 20);
		Device.install("com.example.chat", "Chat", Device.apk(new File(apps, "chat.apk"), "com.example.chat", "Chat", null), 1 << 20);
	}

	/**
	 * Sums every value in the total-clean preferences as a long, whatever the keys, so the tests
	 * compare growth rather than one day's entry.
	 */
	private static long cleanedToday(Context app) {
		return app.getSharedPreferences(app.getString(R.string.pref_name_total_clean), Context.MODE_PRIVATE)
				.getAll().values().stream().mapToLong(v -> (Long) v).sum();
	}

	@Test
	public void cacheResidualAndObsoleteTabsCleanWhatTheyList() throws Exception {
		File leftover = Device.write(new File(storage, "oldapp/cache0"), 100);
		File kept = Device.write(new File(storage, "oldapp/notes.txt"), 50);
		File oldApk = Device.apk(new File(storage, "Download/maps-1.apk"), "com.example.maps", "Maps", null);
		Device.write(new File(storage, "Download/broken.apk"), 10);

		JunkScreen screen = Robolectric.buildActivity(JunkScreen.class).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(() -> list.getAdapter() instanceof JunkCacheAdapter);
		assertEquals(2, list.getCount());
		assertEquals(app.getString(R.string.processes) + 2, ((TextView) screen.findViewById(R.id.textview_processes)).getText().toString());
		// The total is the two data sizes, 4 MiB, formatted without its unit, which leaves a
		// trailing space.
		assertEquals("4.00 ", ((TextView) screen.findViewById(R.id.textview_totaloccupied)).getText().toString());

		// A row asks first, then opens the app's details and counts its size as cleaned.
		TotalCleanInfoUtil.getTotalCleanToday(app);
		// The util is called first, so any write that call makes lands before the baseline is
		// read.
		long before = cleanedToday(app);
		list.getAdapter().getView(0, null, list).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cleaned total grows by Maps' data size, 3,145,728 bytes, so row 0 is Maps.
		assertEquals(before + (3 << 20), cleanedToday(app));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		// Clean asks the system to free caches and scans again when it answers.
		ListAdapter firstScan = list.getAdapter();
		screen.findViewById(R.id.data_clean_click_button).performClick();
		// A different JunkCacheAdapter instance shows that the scan ran again after the system
		// answered.
		Device.waitFor(() -> list.getAdapter() != firstScan && list.getAdapter() instanceof JunkCacheAdapter);

		screen.findViewById(R.id.buttonResudial).performClick();
		Device.waitFor(() -> list.getAdapter() instanceof ObsoluteApkAdappter);
		// The residual scan of the folders written above yields a single row.
		assertEquals(1, list.getCount());
		ListAdapter residuals = list.getAdapter();
		long beforeResidual = cleanedToday(app);
		screen.findViewById(R.id.data_clean_click_button).performClick();
		Device.waitFor(() -> list.getAdapter() != residuals);
		// Cleaning removes cache0 but keeps notes.txt, and counts exactly cache0's 100 bytes.
		assertFalse(leftover.exists());
		assertTrue(kept.exists());
		assertEquals(beforeResidual + 100, cleanedToday(app));

		screen.findViewById(R.id.buttonObsolute).performClick();
		Device.waitFor(() -> list.getAdapter() instanceof AbsoluteAdapter);
		// Of the two APKs in Download, only maps-1.apk is listed; broken.apk is ten zero bytes.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Maps", ((TextView) row.findViewById(R.id.otherappName_textview)).getText().toString());
		Button clean = screen.findViewById(R.id.data_clean_click_button);
		assertEquals(app.getString(R.string.btn_clean_all), clean.getText().toString());
		// Ticking the only row turns the button to clean-selected and the total to 0.00 KB; select
		// all then restores clean-all.
		row.findViewById(R.id.imageview_checkbox).performClick();
		assertEquals(app.getString(R.string.btn_clean_selected), clean.getText().toString());
		assertEquals("Total Size: 0.00 KB", ((TextView) screen.findViewById(R.id.textview_totalsize)).getText().toString());
		screen.findViewById(R.id.button_selectAll).performClick();
		assertEquals(app.getString(R.string.btn_clean_all), clean.getText().toString());
		long beforeApk = cleanedToday(app);
		long apkSize = oldApk.length();
		ListAdapter apks = list.getAdapter();
		clean.performClick();
		Device.waitFor(() -> list.getAdapter() != apks);
		// Clean deletes the APK file, adds its length to today's total, and rescans to an empty
		// list.
		assertFalse(oldApk.exists());
		assertEquals(beforeApk + apkSize, cleanedToday(app));
		assertEquals(0, list.getCount());
	}

	@Test
	public void residualFolderUntickedAfterAReturnIsKeptThroughClean() throws Exception {
		File one = Device.write(new File(storage, "AppOne/data1"), 100);
		File two = Device.write(new File(storage, "AppTwo/data2"), 100);
		SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), 0);
		String key = app.getString(R.string.mainscreen_junkfile_btn_state);
		ActivityController<JunkScreen> controller = Robolectric.buildActivity(JunkScreen.class).setup();
		JunkScreen screen = controller.get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(() -> list.getAdapter() instanceof JunkCacheAdapter);
		screen.findViewById(R.id.buttonResudial).performClick();
		Device.waitFor(() -> list.getAdapter() instanceof ObsoluteApkAdappter);
		// Both the AppOne and AppTwo folders are listed.
		assertEquals(2, list.getCount());

		// Back from another screen: the state check runs again, and the list on screen stays the one acted on.
		pref.edit().remove(key).commit();
		// Removing the state key first makes its reappearance the signal that the check run by
		// resume has finished.
		controller.pause().resume();
		Device.waitFor(() -> pref.contains(key));
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.otherappName_textview)).getText().toString().equals("AppTwo")) {
				// Only AppTwo is unticked, so the clean must delete AppOne's file and leave
				// AppTwo's.
				row.findViewById(R.id.imageview_checkbox).performClick();
			}
		}
		ListAdapter residuals = list.getAdapter();
		screen.findViewById(R.id.data_clean_click_button).performClick();
		Device.waitFor(() -> list.getAdapter() != residuals);
		assertFalse(one.exists());
		assertTrue(two.exists());
	}

	@Test
	public void obsoleteReminderOpensTheObsoleteListUncoveredWithItsOwnCountAndTotal() throws Exception {
		File apk = Device.apk(new File(storage, "maps-1.apk"), "com.example.maps", "Maps", null);
		Device.apk(new File(storage, "game.apk"), "com.example.game", "Game", null);
		SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), 0);
		String key = app.getString(R.string.mainscreen_junkfile_btn_state);
		pref.edit().remove(key).commit();
		// The isForObsolute extra opens the screen on the obsolete tab.
		Intent intent = new Intent(app, JunkScreen.class).putExtra("isForObsolute", true);
		JunkScreen screen = Robolectric.buildActivity(JunkScreen.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		// The cache scan still runs behind the obsolete tab; the state check queued after it ends later.
		Device.waitFor(() -> list.getAdapter() instanceof AbsoluteAdapter && pref.contains(key));
		// Of the two APKs, only maps-1.apk, whose package com.example.maps is installed, is
		// listed.
		assertEquals(1, list.getCount());
		assertTrue(list.isShown());
		// No dialog is left showing over the list.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.processes) + 1, ((TextView) screen.findViewById(R.id.textview_processes)).getText().toString());
		// The header count and total describe the obsolete list alone, here the length of the one
		// APK.
		assertEquals(SdCardUtils.getTotalFormattedSizeWithOutString(apk.length()),
				((TextView) screen.findViewById(R.id.textview_totaloccupied)).getText().toString());
	}

	@Test
	public void selectAllBeforeAListIsScannedLeavesTheScanToFinish() throws Exception {
		Device.write(new File(storage, "oldapp/cache0"), 100);
		JunkScreen screen = Robolectric.buildActivity(JunkScreen.class).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(() -> list.getAdapter() instanceof JunkCacheAdapter);
		screen.findViewById(R.id.buttonResudial).performClick();
		// Select all is pressed while the residual scan is still pending, and again for the
		// obsolete one; the test passes only if both adapters still arrive.
		screen.findViewById(R.id.button_selectAll).performClick();
		Device.waitFor(() -> list.getAdapter() instanceof ObsoluteApkAdappter);
		screen.findViewById(R.id.buttonObsolute).performClick();
		screen.findViewById(R.id.button_selectAll).performClick();
		Device.waitFor(() -> list.getAdapter() instanceof AbsoluteAdapter);
	}

	/** A platform without the hidden size call, as newer devices refuse it. */
	@org.robolectric.annotation.Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class WithoutSizes extends DevicePackageManager {
		@org.robolectric.annotation.Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
			// Each size request throws, so the scan gets no sizes at all.
			throw new UnsupportedOperationException("getPackageSizeInfoAsUser");
		}
	}

	@Test
	@Config(shadows = WithoutSizes.class)
	public void withoutTheSizeCallTheCacheScanEndsWithNoSizes() throws Exception {
		JunkScreen screen = Robolectric.buildActivity(JunkScreen.class).setup().get();
		ListView list = screen.findViewById(R.id.listViewCache);
		Device.waitFor(() -> list.getAdapter() instanceof JunkCacheAdapter);
		// Both apps are still listed, and the total reads as a formatted zero.
		assertEquals(2, list.getCount());
		assertEquals(SdCardUtils.getTotalFormattedSizeWithOutString(0),
				((TextView) screen.findViewById(R.id.textview_totaloccupied)).getText().toString());
	}

	private int junkStateAfterResume() throws Exception {
		SharedPreferences pref = app.getSharedPreferences(app.getString(R.string.app_name), 0);
		String key = app.getString(R.string.mainscreen_junkfile_btn_state);
		// The key is removed so that waitFor can tell when the freshly built screen has stored its
		// state.
		pref.edit().remove(key).commit();
		Robolectric.buildActivity(JunkScreen.class).setup();
		Device.waitFor(() -> pref.contains(key));
		return pref.getInt(key, 0);
	}

	@Test
	public void junkStateFollowsTheBytesFound() throws Exception {
		// The template APK sits in the app's private files, outside external storage; with it
		// alone the state is 1.
		File apk = Device.apk(new File(app.getFilesDir(), "big/base.apk"), "com.example.maps", "Maps", null);
		assertEquals(1, junkStateAfterResume());
		// A copy padded by 300L << 20 = 314,572,800 bytes on storage raises the state to 2.
		File big = Device.padded(apk, new File(storage, "big.apk"), 300L << 20);
		assertEquals(2, junkStateAfterResume());
		big.delete();
		// The 300 MiB copy was deleted first, so only this 734,003,200-byte copy counts, giving
		// state 3.
		Device.padded(apk, new File(storage, "big.apk"), 700L << 20);
		assertEquals(3, junkStateAfterResume());
	}
}
