package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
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
		for (int i = 1; i <= count + 1; i++) {
			String pkg = i <= count ? "com.example.app" + i : "com.example.core";
			Device.install(pkg, "App " + i, new File(app.getFilesDir(), pkg + ".apk"), 0);
			String name = i <= count ? pkg : "system_server";
			processes.add(new ActivityManager.RunningAppProcessInfo(name, 100 + i, new String[] { pkg }));
			DeviceActivityManager.setPrivateDirty(100 + i, i * 1024);
		}
		shadowOf(activityManager).setProcesses(processes);
	}

	private static ListView scanned(TasksActivity screen) throws Exception {
		ListView list = screen.findViewById(R.id.processmanager_list);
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
		assertEquals(app.getString(R.string.processes) + 2, ((TextView) screen.findViewById(R.id.textProcess)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2.00 MB", ((TextView) row.findViewById(R.id.otherappSpace_textview)).getText().toString());

		// The first tap selects all, the deselect label clears the selection.
		Button boost = screen.findViewById(R.id.btn_one_click_accelerate);
		boost.performClick();
		assertEquals(app.getString(R.string.tasks_selected), boost.getText().toString());
		screen.findViewById(R.id.textSelect).performClick();
		assertEquals(app.getString(R.string.tasks_all), boost.getText().toString());

		// Tick the second row and boost it.
		CheckBox tick = row.findViewById(R.id.check);
		tick.performClick();
		assertEquals(app.getString(R.string.tasks_selected), boost.getText().toString());
		assertEquals(app.getString(R.string.total_select) + "2.00 MB", ((TextView) screen.findViewById(R.id.textTotalSelect)).getText().toString());
		boost.performClick();
		assertEquals(1, list.getCount());
		assertEquals("com.example.app2", shadowOf(activityManager).getBackgroundPackage());
		SettingsContent settings = new SettingsContent(screen);
		settings.initSettingsContent();
		assertEquals(2 << 20, settings.getSettingInfo().getTodaySize());
		assertEquals(1, storedState());

		// Boosting the last one hides the button.
		boost.performClick();
		boost.performClick();
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, boost.getVisibility());
		assertEquals("Boosted !", ShadowToast.getTextOfLatestToast());

		// Back on the screen, the rescan lists the processes with the used figure and the button.
		controller.pause().resume();
		Device.waitFor(() -> list.getCount() == 2);
		assertEquals(View.VISIBLE, boost.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.text_used).getVisibility());
	}

	@Test
	public void memoryBoostStateFollowsTheProcessCount() throws Exception {
		runProcesses(6);
		scanned(Robolectric.buildActivity(TasksActivity.class).setup().get());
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
			info.setState(pkg.endsWith("killed"));
			processes.add(info);
		}
		content.initProcessContent(processes);
		content.initMemorySize(16 << 20, 12 << 20, 4 << 20);
		content.killProcesses();
		assertEquals(1, content.getSize());
		assertEquals("com.example.kept", content.getProcessInfoList().get(0).getPackageName());
		assertEquals("com.example.killed", shadowOf(activityManager).getBackgroundPackage());
		assertEquals(0, content.getUsedMem());
		assertEquals(16 << 20, content.getAvailMem());
	}
}
