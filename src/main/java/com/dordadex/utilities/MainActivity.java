/*
 * Start screen that routes each of six views to its screen. On every resume it repaints four
 * feature buttons from states stored in the app-name preferences, and shows the bytes cleaned
 * today. Reading these in onResume rather than onCreate means that a state a feature screen stored
 * while it was open shows on return. Each state array holds four drawables, indexed by the stored
 * number.
 */
package com.dordadex.utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.TotalCleanInfoUtil;

/**
 * The start screen: today's cleaned total and a button per feature, each drawn in the state that
 * its screen stored last (0 none, 1 good, 2 average, 3 critical).
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * All four arrays must keep this length and order, since showState indexes them directly with
	 * the stored number.
	 */
	private static final int[] JUNK_STATES = { R.drawable.junk_files_tab_none, R.drawable.junk_files_tab_good,
			R.drawable.junk_files_tab_average, R.drawable.junk_files_tab_critical };
	private static final int[] PRIVACY_STATES = { R.drawable.privacy_tab_none, R.drawable.privacy_tab_good,
			R.drawable.privacy_tab_average, R.drawable.privacy_tab_critical };
	private static final int[] MEMORY_STATES = { R.drawable.memory_boost_tab_none, R.drawable.memory_boost_tab_good,
			R.drawable.memory_boost_tab_average, R.drawable.memory_boost_tab_critical };
	private static final int[] APP_MANAGER_STATES = { R.drawable.app_manager_tab_none, R.drawable.app_manager_tab_good,
			R.drawable.app_manager_tab_average, R.drawable.app_manager_tab_critical };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// main_btn_menu is listed last and has no case of its own in onClick.
		int[] ids = { R.id.toolbox_btn_cleanHistory, R.id.toolbox_btn_cleanPrivacy, R.id.toolbox_btn_cleanMemory,
				R.id.toolbox_btn_appManager, R.id.home_layout_phone, R.id.main_btn_menu };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.textview_main_total_clean)).setText(
				SdCardUtils.getTotalFormattedSizeWithString(TotalCleanInfoUtil.getTotalCleanToday(this)));
		SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		showState(pref, R.id.toolbox_btn_cleanHistory, R.string.mainscreen_junkfile_btn_state, JUNK_STATES);
		showState(pref, R.id.toolbox_btn_cleanPrivacy, R.string.mainscreen_privacy_btn_state, PRIVACY_STATES);
		showState(pref, R.id.toolbox_btn_cleanMemory, R.string.mainscreen_memoryboost_btn_state, MEMORY_STATES);
		showState(pref, R.id.toolbox_btn_appManager, R.string.mainscreen_appmanager_btn_state, APP_MANAGER_STATES);
	}

	private void showState(SharedPreferences pref, int buttonId, int keyId, int[] drawables) {
		// A key that was never written reads 0 and shows the none drawable; a stored value outside
		// 0..3 would throw ArrayIndexOutOfBoundsException.
		int state = pref.getInt(getString(keyId), 0);
		findViewById(buttonId).setBackgroundResource(drawables[state]);
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		// Only the six ids registered in onCreate reach here, so the default case is reached by
		// main_btn_menu alone.
		switch (v.getId()) {
		case R.id.toolbox_btn_cleanHistory:
			screen = JunkScreen.class;
			break;
		case R.id.toolbox_btn_cleanPrivacy:
			screen = PrivacyActivity.class;
			break;
		case R.id.toolbox_btn_cleanMemory:
			screen = TasksActivity.class;
			break;
		case R.id.toolbox_btn_appManager:
			screen = AppMangerActivityNew.class;
			break;
		case R.id.home_layout_phone:
			screen = StorageSettingsScreen.class;
			break;
		default:
			screen = SettingsScreen.class;
			break;
		}
		startActivity(new Intent(this, screen));
	}
}
