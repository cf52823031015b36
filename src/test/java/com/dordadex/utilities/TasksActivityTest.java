/*
 * Feeds Robolectric's activity-manager shadow a list of running processes, with per-pid private
 * dirty memory set through DeviceActivityManager. It checks what TasksActivity lists and the
 * select, deselect and boost labels. It checks which package gets killed, the boosted size
 * recorded for today, and the memory-boost state stored for the main screen. Other tests cover a
 * screen opened with a passed-in list, which returns what it killed on back, and ProcessContent's
 * kill arithmetic on its own.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.adapter.ProcessListAdapter;
import com.dordadex.bean.ProcessInformation;
import com.dordadex.content.ProcessContent;
import com.dordadex.content.SettingsContent;
import com.dordadex.host.DeviceActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DeviceActivityManager replaces the framework shadow, so the memory figures set by pid below
 * reach the screen's queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class TasksActivityTest {
	private Context app;
	private ActivityManager activityManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Runs count app processes of 1, 2, 3 ... MB each, and one system process. */
	private void runProcesses(int count) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// The extra pass adds a process named system_server. Its package is installed like the
		// others, yet lists show only count rows, so the screen leaves it out.
		for (int i = 1; i <= count + 1; i++) {
			String pkg = i <= count ? "com.example.app" + i : "com.example.core";
			Device.install(pkg, "App " + i, new File(app.getFilesDir(), pkg + ".apk"), 0);
			String name = i <= count ? pkg : "system_server";
			processes.add(new ActivityManager.RunningAppProcessInfo(name, 100 + i, new String[] { pkg }));
			// The value is in KiB: 2 * 1024 gives the "2.00 MB" expected for app 2.
			DeviceActivityManager.setPrivateDirty(100 + i, i * 1024);
		}
		// setProcesses replaces the whole list. A later call drops earlier processes but keeps
		// their installed packages.
		shadowOf(activityManager).setProcesses(processes);
	}

	private static ListView scanned(TasksActivity screen) throws Exception {
		ListView list = screen.findViewById(R.id.processmanager_list);
		// The adapter becomes a ProcessListAdapter only once the background scan has finished.
		Device.waitFor(() -> list.getAdapter() instanceof ProcessListAdapter);
		return list;
	}

	private int storedState() {
		return app.getSharedPreferences(app.getString(R.string.app_name), 0)
				.getInt(app.getString(R.string.mainscreen_memoryboost_btn_state), 0);
	}

	@Test
	public void boostKillsTheSelectedProcesses() throws Exception {
		runProcesses(2);
		ActivityController<TasksActivity> controller = Robolectric.buildActivity(TasksActivity.class).setup();
		TasksActivity screen = controller.get();
		ListView list = scanned(screen);
		assertEquals(2, list.getCount());
		// The count is appended to the label with no space between.
		assertEquals(app.getString(R.string.processes) + 2, ((TextView) screen.findViewById(R.id.textProcess)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2.00 MB", ((TextView) row.findViewById(R.id.otherappSpace_textview)).getText().toString());

		// The first tap selects all, the deselect label clears the selection.
		Button boost = screen.findViewById(R.id.btn_one_click_accelerate);
		// With nothing ticked, the first tap selects every row instead of killing.
		boost.performClick();
		assertEquals(app.getString(R.string.tasks_selected), boost.getText().toString());
		screen.findViewById(R.id.textSelect).performClick();
		assertEquals(app.getString(R.string.tasks_all), boost.getText().toString());

		// Tick the second row and boost it.
		CheckBox tick = row.findViewById(R.id.check);
		// The row came from getView outside the list, yet ticking it still updates the screen's
		// selection label and selected total.
		tick.performClick();
		assertEquals(app.getString(R.string.tasks_selected), boost.getText().toString());
		assertEquals(app.getString(R.string.total_select) + "2.00 MB", ((TextView) screen.findViewById(R.id.textTotalSelect)).getText().toString());
		// Only app 2 is killed: the list drops to 1 row, 2 MiB is stored as today's size, and the
		// stored state becomes 1.
		boost.performClick();
		assertEquals(1, list.getCount());
		assertEquals("com.example.app2", shadowOf(activityManager).getBackgroundPackage());
		SettingsContent settings = new SettingsContent(screen);
		settings.initSettingsContent();
		assertEquals(2 << 20, settings.getSettingInfo().getTodaySize());
		assertEquals(1, storedState());

		// Boosting the last one hides the button.
		boost.performClick();
		// The first click above selects the one row left and this one kills it. The empty list
		// then hides the button and shows the toast.
		boost.performClick();
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, boost.getVisibility());
		assertEquals("Boosted !", ShadowToast.getTextOfLatestToast());

		// Back on the screen, the rescan lists the processes with the used figure and the button.
		controller.pause().resume();
		// The shadow's process list was never changed by the kills, so the rescan on resume finds
		// both processes again.
		Device.waitFor(() -> list.getCount() == 2);
		assertEquals(View.VISIBLE, boost.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.text_used).getVisibility());
	}

	@Test
	public void processesWhosePackageIsGoneAreLeftOut() throws Exception {
		runProcesses(1);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>(
				activityManager.getRunningAppProcesses());
		// Inserting at 0 and then at 2 gives gone0, app1, gone2, system_server. Neither gone
		// package is installed, so only App 1 is listed.
		for (int i : new int[] { 0, 2 }) {
			processes.add(i, new ActivityManager.RunningAppProcessInfo("com.example.gone" + i, 200 + i, new String[] { "com.example.gone" + i }));
		}
		shadowOf(activityManager).setProcesses(processes);
		ListView list = scanned(Robolectric.buildActivity(TasksActivity.class).setup().get());
		assertEquals(1, list.getCount());
		assertEquals("App 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.otherappName_textview)).getText().toString());
	}

	@Test
	public void openedWithAListItReturnsTheProcessesItKilled() throws Exception {
		runProcesses(1);
		ProcessInformation passed = new ProcessInformation();
		passed.setPackageName("com.example.app1");
		passed.setName("App 1");
		passed.setMemory(1 << 20);
		ArrayList<ProcessInformation> list = new ArrayList<ProcessInformation>();
		list.add(passed);
		// A passed list plus 8, 4 and 4 MiB memory extras. The screen must show pm_info_list,
		// waited on below, before boosting.
		Intent intent = new Intent(app, TasksActivity.class).putParcelableArrayListExtra("processInfoList", list)
				.putExtra("totalMem", 8L << 20).putExtra("availMem", 4L << 20).putExtra("usedMem", 4L << 20);
		TasksActivity screen = Robolectric.buildActivity(TasksActivity.class, intent).setup().get();
		Device.waitFor(() -> screen.findViewById(R.id.pm_info_list).getVisibility() == View.VISIBLE);
		Button boost = screen.findViewById(R.id.btn_one_click_accelerate);
		boost.performClick();
		// Select all, then kill, so app1 is killed and recorded.
		boost.performClick();
		assertEquals("com.example.app1", shadowOf(activityManager).getBackgroundPackage());
		screen.onBackPressed();
		// Back press sets the result intent, which carries the processes killed on this screen.
		ArrayList<ProcessInformation> killed = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("killProcessInfoList");
		assertEquals(1, killed.size());
		assertEquals("com.example.app1", killed.get(0).getPackageName());
	}

	@Test
	public void memoryBoostStateFollowsTheProcessCount() throws Exception {
		runProcesses(6);
		scanned(Robolectric.buildActivity(TasksActivity.class).setup().get());
		// Six running apps store state 2, and nine store state 3 below.
		assertEquals(2, storedState());
		runProcesses(9);
		scanned(Robolectric.buildActivity(TasksActivity.class).setup().get());
		assertEquals(3, storedState());
	}

	@Test
	public void killingFreesOnlySelectedProcessesAndUsedNeverGoesBelowZero() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProcessContent content = new ProcessContent(activity, null, null);
		ArrayList<ProcessInformation> processes = new ArrayList<ProcessInformation>();
		for (String pkg : new String[] { "com.example.kept", "com.example.killed" }) {
			ProcessInformation info = new ProcessInformation();
			info.setPackageName(pkg);
			info.setMemory(8 << 20);
			// Only the second process is marked, so only it is killed.
			info.setState(pkg.endsWith("killed"));
			processes.add(info);
		}
		content.initProcessContent(processes);
		content.initMemorySize(16 << 20, 12 << 20, 4 << 20);
		// Killing frees 8 MiB. Afterwards used is 0 rather than negative and available is 16 MiB,
		// as the asserts below check.
		content.killProcesses();
		assertEquals(1, content.getSize());
		assertEquals("com.example.kept", content.getProcessInfoList().get(0).getPackageName());
		assertEquals("com.example.killed", shadowOf(activityManager).getBackgroundPackage());
		assertEquals(0, content.getUsedMem());
		assertEquals(16 << 20, content.getAvailMem());
	}
}
