/*
 * Runs a privacy scan on a background thread and shows the results in a list, with a progress bar
 * and one button that switches between stopping and restarting the scan. initPrivacyList starts
 * InitPrivacyListThread. On the first run that thread builds the PrivacyContent and the adapter,
 * and every run performs the scan. CallProgress turns scan callbacks into HANDLER_PROGRESS
 * messages, and the thread ends by sending HANDLER_REFRESH; handler processes both on the main
 * thread. The stop flag, the thread reference and privacyContent are shared by the button, the
 * worker and the handler. Each handled message also stores a state derived from the list size in
 * shared preferences.
 */
package com.dordadex.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.adapter.PrivacyListAdapter;
import com.dordadex.bean.PrivacyInformation;
import com.dordadex.content.CallLogContent;
import com.dordadex.content.PrivacyContent;
import com.dordadex.content.SMSContent;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.util.ApplicationInfo;
import com.dordadex.util.CustomDialogPicker;
import com.dordadex.util.LanUtils;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class PrivacyActivity extends Activity
{
	private ListView privacy_ListView;
	private TextView scan_info_TextView;
	private Button rescan_Button;
	private ProgressBar scan_ProgressBar;
	private LinearLayout layoutTopBG;
	/**
	 * Created together with privacyContent on the worker thread and attached to the list on the
	 * main thread. It stays null until the first scan gets that far, which is why the handler
	 * checks it.
	 */
	private PrivacyListAdapter privacyListAdapter;
	/**
	 * Non-null while a scan runs, so initPrivacyList will not start a second one. The
	 * HANDLER_REFRESH case sets it back to null, which allows a rescan.
	 */
	private InitPrivacyListThread initPrivacyListThread;

	private static final int HANDLER_REFRESH = 1;
	private static final int HANDLER_PROGRESS = 2;
	private static final int HANDLER_SELECTALL = 3;

	/**
	 * Request codes matched in onActivityResult: 1 refreshes the SMS entry and 2 the call log
	 * entry.
	 */
	private static final int REQUEST_SMS = 1;
	private static final int REQUEST_CALL_LOG = 2;

	/**
	 * Null until the first scan's worker thread creates it; onResume relies on this to start the
	 * first scan only once.
	 */
	private PrivacyContent privacyContent;

	/**
	 * The Handler is bound to the thread that created the activity, so views are only changed
	 * there and never from the worker thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs before the switch, so the stored tab state is rewritten from the current list
			// size on every progress and refresh message.
			setPrivacyTabState();
			switch (msg.what)
			{
			case HANDLER_REFRESH:
				try
				{
					if (privacyListAdapter != null)
					{
						privacyListAdapter.notifyDataSetChanged();
					}
					// Clearing the reference here, on the main thread, is what lets the next
					// initPrivacyList call start a new scan.
					initPrivacyListThread = null;
					showScanInfo();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			case HANDLER_PROGRESS:
				// Progress messages that arrive after Stop is pressed are dropped, so the bar and
				// text freeze at once even if the scan thread keeps sending.
				if (!isStop)
				{
					HandlerMessage handlerMessage = (HandlerMessage) msg.obj;
					if (handlerMessage != null)
					{
						String text = getString(R.string.scanning);
						text = String.format(text, handlerMessage.getName());
						scan_ProgressBar.setProgress(handlerMessage.getProgress());
						scan_info_TextView.setText(text);
					}
					if (privacyListAdapter != null)
					{
						privacyListAdapter.notifyDataSetChanged();
					}
				}

				break;
			default:
				break;

			}
		}
	};

	/**
	 * Set by the Stop button and cleared at each scan start; it is also passed to privacyContent
	 * so the scan itself can end early.
	 */
	private boolean isStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_clean);
		initView();
		setImageWithLaungauge();
	}

	/**
	 * Picks the header background by language: Spanish is checked first, then Brazilian, and any
	 * other language gets the default image.
	 */
	public void setImageWithLaungauge()
	{
		if (LanUtils.isSpanishEnabled(this))
		{
			layoutTopBG.setBackgroundResource(R.drawable.sp_privacy_bg);
		} else if (LanUtils.isBrazilEnabled(this))
		{
			layoutTopBG.setBackgroundResource(R.drawable.br_privacy_bg);
		} 
		else
		{
			layoutTopBG.setBackgroundResource(R.drawable.privacy_background);
		}
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only the first resume starts a scan; after that, scans start from the rescan button. If
		// the first thread has not yet created privacyContent, the thread check in initPrivacyList
		// stops a second scan from starting.
		if (privacyContent == null)
		{
			initPrivacyList();
		}
	}

	/*************************** Handler *****************************************/
	public class HandlerMessage
	{
		private String name = "";
		private int progress = 0;

		/**
		 * Carries the item name and the progress, already scaled to the bar's maximum, from
		 * CallProgress to the HANDLER_PROGRESS case.
		 */
		public HandlerMessage(String name, int progress)
		{
			this.name = name;
			this.progress = progress;
		}

		public String getName()
		{
			return name;
		}

		public void setAppName(String name)
		{
			this.name = name;
		}

		public int getProgress()
		{
			return progress;
		}

		public void setProgress(int progress)
		{
			this.progress = progress;
		}
	}

	/*************************** Button onClick methods *****************************************/
	public class MyRescanOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The button's own text tells the two modes apart: initPrivacyList sets it to btn_stop
			// and showScanInfo sets it back to btn_rescan, so these strings must stay in step with
			// those methods.
			if (rescan_Button.getText().toString().equals(getString(R.string.btn_rescan)))
			{
				initPrivacyList();
			} else if (rescan_Button.getText().toString().equals(getString(R.string.btn_stop)))
			{
				// Stopping does not end the thread directly; the scan is told through setStop.
				// When the scan returns, the thread still posts HANDLER_REFRESH, which restores
				// the rescan button.
				isStop = true;
				if (privacyContent != null)
				{
					privacyContent.setStop(isStop);
				}
			}
		}

	}

	/*************************** privacy list loading thread ********************/
	public class InitPrivacyListThread extends Thread
	{
		@Override
		public void run()
		{
			// Exceptions from the scan are only printed; HANDLER_REFRESH is still sent, so the
			// button returns to rescan.
			try
			{
				getPrivacyList();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			handler.obtainMessage(HANDLER_REFRESH).sendToTarget();
		}
	}

	/*************************** privacy initialization ********************/
	private void getPrivacyList()
	{
		// Runs on the worker thread. The list view is only touched inside runOnUiThread, because
		// views must be changed on the main thread.
		if (privacyContent == null)
		{
			// The content object and adapter are created once; later scans refill the content's
			// list in place and the adapter shows a copy of it taken at each notifyDataSetChanged.
			privacyContent = new PrivacyContent(this, new CallProgress());
			privacyListAdapter = new PrivacyListAdapter(this, privacyContent.getPrivacyInfoList());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					privacy_ListView.setAdapter(privacyListAdapter);
				}
			});
		}
		// Performs the scan on this worker thread, reporting through the CallProgress given at
		// construction.
		privacyContent.initPrivacyContent();
	}

	private void initPrivacyList()
	{
		// Only one scan runs at a time; calling this while a scan is running does nothing.
		if (initPrivacyListThread == null)
		{
			scan_info_TextView.setText("");
			scan_ProgressBar.setProgress(0);
			scan_info_TextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			rescan_Button.setText(getString(R.string.btn_stop));
			rescan_Button.setBackgroundResource(R.drawable.gray_bottom_btn_selector);
			isStop = false;
			// The stop flag is cleared on the existing content as well, so a stop from the
			// previous scan does not carry over to this one.
			if (privacyContent != null) privacyContent.setStop(isStop);
			initPrivacyListThread = new InitPrivacyListThread();
			initPrivacyListThread.start();
		}
	}

	/*************************** interface *********************/
	public class CallProgress implements CallProgressInterface
	{

		@Override
		public void method(String name, int max, int progress)
		{
			// Scales the scan's own count to the bar's range, multiplying before dividing so
			// integer division keeps precision. With a bar max of 100, max 40 and progress 10, the
			// result is 100 * 10 / 40 = 25. max must be non-zero. This runs on the scan thread, so
			// the value reaches the UI through a message.
			int temprogress = scan_ProgressBar.getMax() * progress / max;
			HandlerMessage handlerMessage = new HandlerMessage(name, temprogress);
			handler.obtainMessage(HANDLER_PROGRESS, handlerMessage).sendToTarget();
		}

		/**
		 * The size-reporting callback is ignored; only the three-argument form drives the progress
		 * bar.
		 */
		@Override
		public void method(String name, int max, int progress, long size)
		{

		}

	}

	/*************************** initialization ********************/
	private void initView()
	{
		privacy_ListView = (ListView) findViewById(R.id.privacy_data_list);
		scan_info_TextView = (TextView) findViewById(R.id.tv_scan_info);
		rescan_Button = (Button) findViewById(R.id.data_clean_click_button);
		rescan_Button.setOnClickListener(new MyRescanOnClickListener());
		scan_ProgressBar = (ProgressBar) findViewById(R.id.progressBar_scan);
		layoutTopBG = (LinearLayout) findViewById(R.id.layoutTopBG);
		privacy_ListView.setOnItemClickListener(new MyPrivacyOnItemClickListener());
	}

	/*************************** OnItemClickListener ********************/
	public class MyPrivacyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			if (privacyContent != null)
			{
				// Stores state 1 under the same preference key that setPrivacyTabState uses,
				// before any screen is opened.
				setTaskDummyTabState();
				ArrayList<PrivacyInformation> privacyInfoList = privacyContent.getPrivacyInfoList();
				if (privacyInfoList != null)
				{
					// position is looked up in privacyContent's list directly, so the rows must be
					// in the same order as that list.
					PrivacyInformation privacyInformation = privacyInfoList.get(position);
					// Rows are told apart by comparing their names with the localized sms and
					// call_log strings. The SMS row opens the messaging app through a main intent
					// with the mms-sms type.
					if ((privacyInformation != null) && (privacyInformation.getName().equals(getString(R.string.sms))))
					{
						Intent mainTmp = new Intent(Intent.ACTION_MAIN);
						mainTmp.addCategory(Intent.CATEGORY_DEFAULT);
		                mainTmp.setType("vnd.android-dir/mms-sms");
		                startActivity(mainTmp);
					} 
					else
					{
						if((privacyInformation != null) && (privacyInformation.getName().equals(
								getString(R.string.call_log))))
						{
							
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setType("vnd.android.cursor.dir/calls");
							startActivity(intent);	
						}
						// This check is separate from the call log check, so a row that has a
						// package name gets the dialog even if it also opened the call log.
						if ((privacyInformation != null)&&(!TextUtils.isEmpty(privacyInformation.getApkname())))
						{
							CustomDialogPicker customDialogPicker = new CustomDialogPicker(PrivacyActivity.this, R.drawable.cleanappdata_example);
							   customDialogPicker.setOnButtonChooseListener(new CustomDialogPicker.OnOkCLick() {
								
								@Override
								public void onIsok(boolean isok) {
									// Opens the app's details screen whatever value the dialog
									// reports in isok.
									ApplicationInfo.showInstalledAppDetails(PrivacyActivity.this, privacyInformation.getApkname());
								}
							});
						}
					}
				}
			}

		}
	}

	/*************************** show ListView data into the scaninfo ********************/
	private void showScanInfo()
	{
		if (privacyContent != null)
		{
			ArrayList<PrivacyInformation> privacyInfoList = privacyContent.getPrivacyInfoList();
			if (privacyInfoList != null)
			{
				String text = getString(R.string.privacy_scan_info);
				// Shows how many items the scan found; for example, a list of 6 items fills the
				// format's argument with 6.
				text = String.format(text, privacyInfoList.size());
				scan_info_TextView.setText(text);
			}
		}
		scan_info_TextView.setGravity(Gravity.CENTER);
		scan_ProgressBar.setProgress(0);
		// Setting the text back to btn_rescan is what makes the next button click start a new
		// scan.
		rescan_Button.setText(getString(R.string.btn_rescan));
		rescan_Button.setBackgroundResource(R.drawable.btn_blue_image);
	}

	/***************************
	 * Refresh the SMS / call log counts after entries were deleted
	 ********************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need RESULT_OK and a non-empty list of deleted entries in the extras
		// before they recount.
		if ((requestCode == REQUEST_SMS) && (resultCode == RESULT_OK))
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				ArrayList<Parcelable> deleteSMSInfoList = bundle.getParcelableArrayList("deleteSMSInfoList");
				if ((deleteSMSInfoList != null) && (deleteSMSInfoList.size() > 0))
				{
					SMSContent smsContent = privacyContent.getSMSContent();
					if (smsContent != null)
					{
						smsContent.initSMSConent();
						// Assumes the SMS entry is first in the content's list; its description is
						// rewritten with the fresh count.
						PrivacyInformation privacyInformation = privacyContent.getPrivacyInfoList().get(0);
						String smsCountNote = getString(R.string.sms_count);
						privacyInformation.setDec(String.format(smsCountNote, smsContent.getSize()));
						privacyListAdapter.notifyDataSetChanged();
						showScanInfo();
					}
				}
			}

		} else if ((requestCode == REQUEST_CALL_LOG) && (resultCode == RESULT_OK))
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				ArrayList<Parcelable> deleteCategoryList = bundle.getParcelableArrayList("deleteCallLogCategoryList");
				if ((deleteCategoryList != null) && (deleteCategoryList.size() > 0))
				{
					CallLogContent callLogContent = privacyContent.getCallLogContent();
					if (callLogContent != null)
					{
						callLogContent.initCallLogConent();
						// Assumes the call log entry is second in the list, just as the SMS branch
						// relies on index 0.
						PrivacyInformation privacyInformation = privacyContent.getPrivacyInfoList().get(1);
						String callLogCountNote = getString(R.string.call_log_count);
						privacyInformation.setDec(String.format(callLogCountNote, callLogContent.getSize()));
						privacyListAdapter.notifyDataSetChanged();
						showScanInfo();
					}
				}
			}
		}
	}

	public void onMenuClick(View view)
	{
		Intent settingsIntent = new Intent(this, SettingsScreen.class);
		startActivity(settingsIntent);

	}
	/**
	 * Stores 1 under mainscreen_privacy_btn_state in the preferences file named after app_name;
	 * commit writes synchronously.
	 */
	public void setTaskDummyTabState()
	{
		SharedPreferences sharedPreferences =getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(getString(R.string.mainscreen_privacy_btn_state),1);
		editor.commit();
		
	}
	/**
	 * Derives the stored state from the list size: more than 8 items gives 3, 6 to 8 gives 2, 0 to
	 * 5 gives 1, and a null list gives 0. For example, 7 items stores 2. privacyContent must
	 * already exist when this is called.
	 */
	private void setPrivacyTabState()
	{
		SharedPreferences sharedPreferences =getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int i = 0;
		if(privacyContent.getPrivacyInfoList() != null)
		{
			if(privacyContent.getPrivacyInfoList().size()>8)
			{
				i = 3;
			}
			else if(privacyContent.getPrivacyInfoList().size()>5)
			{
				i = 2;
			}
			else
			{
				i =1;
			}
		}
		
		editor.putInt(getString(R.string.mainscreen_privacy_btn_state),i);
		editor.commit();
	}
}
