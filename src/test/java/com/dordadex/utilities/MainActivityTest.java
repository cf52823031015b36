/*
 * Stores a junk-file state of 3 in the app's preferences, launches MainActivity through the
 * package's launcher intent, and checks the tab backgrounds that result. The junk tab shows its
 * critical drawable. The privacy tab, which has no stored value, shows its none drawable. Six
 * views are then clicked in turn, and each click must start the screen listed at the same index.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dordadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensEachScreenAndShowsStoredState() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the value before it returns, so the activity created by setup() below
		// already reads state 3.
		app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putInt(app.getString(R.string.mainscreen_junkfile_btn_state), 3).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity main = controller.get();

		Drawable junk = main.findViewById(R.id.toolbox_btn_cleanHistory).getBackground();
		assertEquals(R.drawable.junk_files_tab_critical, shadowOf(junk).getCreatedFromResId());
		Drawable privacy = main.findViewById(R.id.toolbox_btn_cleanPrivacy).getBackground();
		assertEquals(R.drawable.privacy_tab_none, shadowOf(privacy).getCreatedFromResId());

		// ids and screens are parallel arrays: the view at index i must start screens[i]. Adding a
		// button means adding to both arrays at the same position.
		int[] ids = { R.id.toolbox_btn_cleanHistory, R.id.toolbox_btn_cleanPrivacy, R.id.toolbox_btn_cleanMemory,
				R.id.toolbox_btn_appManager, R.id.home_layout_phone, R.id.main_btn_menu };
		Class<?>[] screens = { JunkScreen.class, PrivacyActivity.class, TasksActivity.class,
				AppMangerActivityNew.class, StorageSettingsScreen.class, SettingsScreen.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// intent its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
