/*
 * Seeds the SMS and call-log providers and installs two apps. It then runs PrivacyActivity's scan
 * and checks the four rows it lists, the stored state, and the screen each row opens. A stop
 * followed by a rescan must still list messages and calls again. A scan that starts on a window
 * laid out before resume must also finish. The last two tests call PrivacyContent, SMSContent and
 * CallLogContent directly on a plain Activity. They check grouping, and that a stop set before the
 * scan skips messages and calls.
 */
package com.dordadex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.Device;
import com.dordadex.R;
import com.dordadex.bean.PrivacyInformation;
import com.dordadex.content.CallLogContent;
import com.dordadex.content.PhoneContent;
import com.dordadex.content.PrivacyContent;
import com.dordadex.content.SMSContent;
import com.dordadex.host.DeviceMessagesProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Both providers are registered before the inserts below, so these inserts and the
		// scanning code's queries reach the same stores.
		Robolectric.buildContentProvider(DeviceMessagesProvider.class).create("sms");
		Robolectric.buildContentProvider(DeviceMessagesProvider.class).create(CallLog.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		// Each row is thread id, address and type. Threads 1 and 2 make the two message
		// categories, and there are three messages in total.
		String[][] messages = { { "1", "5551", "1" }, { "1", "5551", "2" }, { "2", "5552", "1" } };
		for (String[] message : messages) {
			ContentValues values = new ContentValues();
			values.put("thread_id", message[0]);
			values.put("address", message[1]);
			values.put("type", message[2]);
			values.put("body", "hello");
			values.put("date", 1000);
			resolver.insert(Uri.parse("content://sms/"), values);
		}
		// Two calls from 5551 and one from 5552: three calls, grouped under two numbers.
		for (String number : new String[] { "5551", "5551", "5552" }) {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, number);
			values.put(CallLog.Calls.TYPE, 1);
			values.put(CallLog.Calls.DATE, 1000);
			resolver.insert(CallLog.Calls.CONTENT_URI, values);
		}
		File apps = app.getFilesDir();
		// These two installs produce rows 2 and 3 of the list. The Mail app's account permission
		// gives its "Accounts,password" detail.
		Device.install("com.android.vending", "Store", new File(apps, "store.apk"), 0);
		// A styled label, as an app's resources may give.
		Device.install("com.example.mail", new android.text.SpannableString("Mail"), new File(apps, "mail.apk"), 0,
				"android.permission.MANAGE_ACCOUNTS");
	}

	/**
	 * Builds the row view for the position twice, once per text view, and joins the name and the
	 * size or detail text with a single space.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.otherappName_textview)).getText()
				+ " " + ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.otherappSpace_textview)).getText();
	}

	@Test
	public void scanListsMessagesCallsAndAppsAndEachRowOpensItsScreen() throws Exception {
		PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		Button button = screen.findViewById(R.id.data_clean_click_button);
		// The scan runs off the main thread, and the button turns back to the rescan label when it
		// ends. Waiting on that label is what makes the list below complete.
		Device.waitFor(() -> button.getText().toString().equals(app.getString(R.string.btn_rescan)));
		ListView list = screen.findViewById(R.id.privacy_data_list);
		// Four rows: SMS, call log, and one for each installed app.
		assertEquals(4, list.getCount());
		assertEquals("SMS 3 messages", row(list, 0));
		assertEquals("Call log 3 calls", row(list, 1));
		assertEquals("Store Search History:0", row(list, 2));
		assertEquals("Mail Accounts,password", row(list, 3));
		assertEquals("4 items found", ((TextView) screen.findViewById(R.id.tv_scan_info)).getText().toString());
		// After this scan finds four items, the privacy state stored for the main screen is 1.
		assertEquals(1, app.getSharedPreferences(app.getString(R.string.app_name), 0)
				.getInt(app.getString(R.string.mainscreen_privacy_btn_state), 0));

		// The view argument is null; the position and id both select the row.
		list.performItemClick(null, 0, 0);
		assertEquals("vnd.android-dir/mms-sms", shadowOf(screen).getNextStartedActivity().getType());
		list.performItemClick(null, 1, 1);
		assertEquals("vnd.android.cursor.dir/calls", shadowOf(screen).getNextStartedActivity().getType());
		// Row 3 (Mail) opens a dialog rather than starting an activity. Its button1 then starts
		// the system app-details screen for that package.
		list.performItemClick(null, 3, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button1).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.mail", details.getDataString());

		// Stop ends only the scan it interrupts: the rescan after it lists messages and calls again.
		button.performClick();
		// The click above started a rescan and this one stops it. The label must still return to
		// rescan after a stop.
		button.performClick();
		Device.waitFor(() -> button.getText().toString().equals(app.getString(R.string.btn_rescan)));
		// This third click starts a fresh scan, which must not keep the earlier stop. It lists SMS
		// and calls again, as the asserts below check.
		button.performClick();
		Device.waitFor(() -> button.getText().toString().equals(app.getString(R.string.btn_rescan)));
		assertEquals(4, list.getCount());
		assertEquals("SMS 3 messages", row(list, 0));
		assertEquals("Call log 3 calls", row(list, 1));
	}

	@Test
	public void scanStartedOnALaidOutWindowFinishes() throws Exception {
		// The activity is made visible but not resumed, and the main looper is idled so layout
		// runs first. The button must read stop right after resume and later reach rescan.
		ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).create().start().visible();
		shadowOf(Looper.getMainLooper()).idle();
		Button button = controller.resume().get().findViewById(R.id.data_clean_click_button);
		assertEquals(app.getString(R.string.btn_stop), button.getText().toString());
		Device.waitFor(() -> button.getText().toString().equals(app.getString(R.string.btn_rescan)));
		assertEquals(4, ((ListView) controller.get().findViewById(R.id.privacy_data_list)).getCount());
	}

	@Test
	public void messagesGroupByThreadAndCallsByNumber() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhoneContent phones = new PhoneContent(activity);
		phones.initPhoneInfoList();
		// SMSContent is given the phone list loaded just above; 3 messages fall into 2 thread
		// groups.
		SMSContent sms = new SMSContent(activity, 0, phones);
		sms.initSMSConent();
		assertEquals(3, sms.getSize());
		assertEquals(2, sms.getCategoryCount());
		CallLogContent calls = new CallLogContent(activity);
		calls.initCallLogConent();
		assertEquals(3, calls.getSize());
		assertEquals(2, calls.getCategoryCount());
	}

	@Test
	public void stopEndsTheScanBeforeMessagesAndCalls() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// setStop(true) is called before initPrivacyContent, so the scan skips SMS and call log.
		// The 2 entries left are the two installed apps.
		PrivacyContent content = new PrivacyContent(activity, null);
		content.setStop(true);
		content.initPrivacyContent();
		for (PrivacyInformation info : content.getPrivacyInfoList()) {
			assertFalse(info.getName().equals(app.getString(R.string.sms)));
			assertFalse(info.getName().equals(app.getString(R.string.call_log)));
		}
		assertEquals(2, content.getSize());
	}
}
