/*
 * Shows the device's running processes with a memory figure, lets the user select some or all of
 * them and kill them, and reports the kills back when opened with extras. Without extras, onResume
 * starts InitListThread, which builds a ProcessContent whose CallProgress callback posts progress
 * messages to the handler, then posts message 0 so the handler swaps the scan frame for the list.
 * With extras, onCreate adopts the passed list and memory figures, and a CallbacksClean collects
 * each killed process, which the done button and the back press return as the result. The button's
 * label is the state that picks what each click does, and the handler and the click listener share
 * processContent and processListAdapter.
 */
package com.dordadex.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordadex.R;
import com.dordadex.adapter.ProcessListAdapter;
import com.dordadex.bean.HandlerMessage;
import com.dordadex.bean.ProcessInformation;
import com.dordadex.content.ProcessContent;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.interfaces.CallbacksCleanInterface;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TasksActivity extends Activity {
	private static final int HANDLER_PROGRESS = 1;
	private ListView lv;
	private ProcessListAdapter processListAdapter;
	private ProcessContent processContent;
	private InitListThread initListThread;
	/**
	 * Memory figures and the list read from the launch extras in onCreate; without extras they
	 * stay 0 and null.
	 */
	private long availMem = 0L;
	private long totalMem = 0L;
	private long usedMem = 0L;
	private ArrayList<ProcessInformation> processInfoList;
	private static final int HANDLER_REFRESH = 1;
	/**
	 * Created by CallbacksClean on the first reported kill and grown by one per kill; it goes into
	 * the result as it stands, so it is null if no kill was reported.
	 */
	private ArrayList<ProcessInformation> killProcessInfoList;
	private TextView release_ram_TextView;
	/**
	 * Static, so it holds the view of the most recently created instance; initView reassigns it on
	 * each onCreate.
	 */
	public static Button tasks_click_btn;
	private TextView show_result_TextView;
	private ImageView progressBar;
	private AnimationDrawable animationDrawable;
	private TextView scan_info_TextView;
	private ProgressBar scan_ProgressBar;
	private LinearLayout layoutFrame;
	private FrameLayout framelayout;
	private Button back_Button;
	public static TextView mTextProcess;
	private LinearLayout layoutUsedNotifier;
	private TextView used_TextView;
	
	public static TextView textSelect, textTotalSelect;
	/**
	 * Launch extras. Null marks a plain launch that scans by itself; non-null marks a launch with
	 * a prepared list whose kills are returned, and many branches below test it.
	 */
	private Bundle bundle = null;
	private TextView textViewGB;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even when messages are posted from the scan thread.
	 */
	private Handler handler = new Handler() {
		// Running sum of the sizes carried by progress messages in the current scan, shown as the
		// used figure while scanning.
		private long counterMemory;

		public void handleMessage(Message msg) {
			// Runs before the switch for every message; processContent is assigned in initData
			// with extras, or by the scan before it posts.
			setTaskTabState();
			switch (msg.what) {
			// End of scan: drops the finished thread, resets the running sum, stops the animation
			// and shows the list in place of the scan frame.
			case 0:
				initListThread = null;
				counterMemory = 0;
				hideProgressbar();
				layoutFrame.setVisibility(View.VISIBLE);
				framelayout.setVisibility(View.GONE);
				// Plain launch: the scan built a fresh processContent, so a new adapter is bound
				// to its list and the measured memory figures replace the running sum.
				if (bundle == null) {
					if (!isStop) {
						processListAdapter = new ProcessListAdapter(TasksActivity.this,
								processContent.getProcessInfoList());
						lv.setAdapter(processListAdapter);

						tasks_click_btn.setBackgroundResource(R.drawable.button_all);
						tasks_click_btn.setText(getString(R.string.tasks_all));

					}
					processContent.initMemorySize();
					showMemoryInfo(processContent.getTotalMem(), processContent.getAvailMem(),
							processContent.getUsedMem());
					setMiddleRow();

				} else {
					// With extras the adapter was already bound in initData, so only a redraw is
					// needed.
					processListAdapter.notifyDataSetChanged();
					tasks_click_btn.setBackgroundResource(R.drawable.button_all);
					tasks_click_btn.setText(getString(R.string.tasks_all));
				}
				break;
			case HANDLER_PROGRESS: {
				if (!isStop) {
					// A progress message without an object is ignored.
					HandlerMessage handlerMessage = (HandlerMessage) msg.obj;
					if (handlerMessage != null) {
						String scanInfoTxt = getString(R.string.scanning);
						// The scanning string is a format pattern that takes the process name.
						scanInfoTxt = String.format(scanInfoTxt, handlerMessage.getName());
						scan_ProgressBar.setProgress(handlerMessage.getProgress());
						scan_info_TextView.setText(scanInfoTxt);
						// counterMemory lives in the handler and is reset when a scan ends, so a
						// rescan counts from zero.
						counterMemory += handlerMessage.getSize();
						showMemoryInfo(0, 0, counterMemory);
					}
				}
				break;
			}
			default:
				break;
			}
		}

	};
	/**
	 * While true, the handler skips binding the adapter and updating scan progress; refresh clears
	 * it.
	 */
	private boolean isStop = false;

	private void setMiddleRow() {
		// Shows the processes label followed by the current list size, so 12 processes left reads
		// as that label plus 12.
		mTextProcess.setText(getString(R.string.processes) + processContent.getProcessInfoList().size());

	}

	/**
	 * Acts only with extras; a plain launch builds its content in getRunningProcess instead.
	 */
	private void initData() {
		if (bundle != null) {
			// The content adopts the passed list and figures; each kill is added to the result.
			processContent = new ProcessContent(this, null, new CallbacksClean());
			processContent.initProcessContent(processInfoList);
			processContent.initMemorySize(totalMem, availMem, usedMem);
			showMemoryInfo(totalMem, availMem, usedMem);
			processListAdapter = new ProcessListAdapter(TasksActivity.this, processInfoList);
			lv.setAdapter(processListAdapter);
		}

	}

	private void initView() {

		show_result_TextView = (TextView) this.findViewById(R.id.tv_show_result);
		release_ram_TextView = (TextView) this.findViewById(R.id.tv_release_ram);
		tasks_click_btn = (Button) this.findViewById(R.id.btn_one_click_accelerate);
		tasks_click_btn.setOnClickListener(new TaskOnClickLinstener());
		tasks_click_btn.setText(getString(R.string.tasks_all));
		tasks_click_btn.setBackgroundResource(R.drawable.button_all);

		progressBar = (ImageView) findViewById(R.id.imageview_progressBar);
		scan_info_TextView = (TextView) findViewById(R.id.tv_scan_info);
		scan_ProgressBar = (ProgressBar) findViewById(R.id.progressBar_scan);
		layoutFrame = (LinearLayout) this.findViewById(R.id.pm_info_list);
		framelayout = (FrameLayout) this.findViewById(R.id.framelayout);

		// The scan frame starts visible and the list hidden; handler message 0 swaps them.
		layoutFrame.setVisibility(View.GONE);
		framelayout.setVisibility(View.VISIBLE);
		layoutUsedNotifier = (LinearLayout) this.findViewById(R.id.layoutUsedNotifier);
		used_TextView = (TextView) this.findViewById(R.id.text_used);
		textViewGB = (TextView) this.findViewById(R.id.textViewGB);
		textSelect = (TextView) findViewById(R.id.textSelect);
		textSelect.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		textSelect.setText(getString(R.string.select));
		textSelect.setTextColor(getResources().getColor(R.color.select_color));
		textTotalSelect = (TextView) findViewById(R.id.textTotalSelect);
		mTextProcess = (TextView) findViewById(R.id.textProcess);
		textSelect.setTypeface(Utils.geTypeface(this));

		lv = (ListView) this.findViewById(R.id.processmanager_list);
	}

	/**
	 * Deselects every process and puts the button and the select label back to the select-all
	 * state; it does nothing when there is no content, the list is empty or no adapter is bound.
	 */
	public void onbuttonDeselect(View v) {
		if (TasksActivity.this.processContent != null
				&& TasksActivity.this.processContent.getProcessInfoList().size() > 0) {
			if (TasksActivity.this.processListAdapter != null) {

				ArrayList<ProcessInformation> ret_list = TasksActivity.this.processContent.getProcessInfoList();
				Iterator<ProcessInformation> it = ret_list.iterator();
				while (it.hasNext()) {
					ProcessInformation info = it.next();
					info.setState(false);
				}

				processListAdapter.notifyDataSetChanged();

				tasks_click_btn.setBackgroundResource(R.drawable.button_all);
				tasks_click_btn.setText(getResources().getString(R.string.tasks_all));
				tasks_click_btn.setTextColor(getResources().getColor(android.R.color.black));
				textSelect.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				textSelect.setText(getString(R.string.select));
				textSelect.setTextColor(getResources().getColor(R.color.select_color));
				textTotalSelect.setText(getString(R.string.total_select));
			}
		}
	}

	private void refresh() {

		// Clears the stopped flag before starting a new scan thread so its progress messages are
		// shown. Called on every onResume, so returning to the screen scans again, and brings back
		// the used figure and the button that a boost of every process hid.
		isStop = false;
		used_TextView.setVisibility(View.VISIBLE);
		tasks_click_btn.setVisibility(View.VISIBLE);
		initListThread = new InitListThread();
		initListThread.start();
	}

	/**
	 * Only the used figure reaches the views; totalMem and availMem are not read.
	 */
	private void showMemoryInfo(long totalMem, long availMem, long usedMem) {

		// Re-shows the row that a kill emptying the list hid.
		layoutUsedNotifier.setVisibility(View.VISIBLE);
		used_TextView.setText(SdCardUtils.getTotalFormattedSizeWithOutString(usedMem));
		textViewGB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(usedMem));

	}

	/**
	 * Scan progress callback: turns counts into a bar position and hands it to the handler, which
	 * updates the views.
	 */
	public class CallProgress implements CallProgressInterface {

		/**
		 * The overload without a size does nothing; only the sized one moves the bar.
		 */
		@Override
		public void method(String name, int total, int done) {
		}

		@Override
		public void method(String name, int total, int done, long size) {
			// Scales done of total onto the bar's maximum with integer division, e.g. max 100,
			// done 3, total 12 gives 25, and done 1 of 3 truncates to 33.
			int progress = (scan_ProgressBar.getMax() * done) / total;
			HandlerMessage handlerMessage = new HandlerMessage(name, progress, size);
			handler.obtainMessage(HANDLER_PROGRESS, handlerMessage).sendToTarget();
		}
	}

	/**
	 * Builds new content with the progress callback and no clean callback, so kills in a plain
	 * launch are not collected; with extras it keeps the content from initData.
	 */
	public void getRunningProcess() {
		if (bundle == null) {
			processContent = new ProcessContent(this, new CallProgress(), null);
			processContent.initProcessContent();
		}

	}

	/** 遍历进程 **/
	public class InitListThread extends Thread {
		public void run() {
			// Scans on this background thread, then posts message 0 so the main thread shows the
			// result; with extras the scan step does nothing and only the redraw follows.
			getRunningProcess();
			handler.obtainMessage(0).sendToTarget();
		}
	}

	/**
	 * Receives each process the content kills when opened with extras; initData passes it in.
	 */
	public class CallbacksClean implements CallbacksCleanInterface {

		@Override
		public void method(Object o) {
			if (killProcessInfoList == null) {
				killProcessInfoList = new ArrayList<ProcessInformation>();
			}
			ProcessInformation info = (ProcessInformation) o;
			killProcessInfoList.add(info);
		}

	}

	// The button's current label decides which action a click performs.
	public class TaskOnClickLinstener implements View.OnClickListener {

		public void onClick(View v) {
			// Done: with extras, returns the killed list under the same key onBackPressed uses,
			// then closes in either case.
			if (tasks_click_btn.getText().equals(getString(R.string.tasks_done))) {
				if (bundle != null) {
					Intent dataIntent = new Intent();
					Bundle dataBundle = new Bundle();
					dataBundle.putParcelableArrayList("killProcessInfoList", killProcessInfoList);
					dataIntent.putExtras(dataBundle);
					TasksActivity.this.setResult(Activity.RESULT_OK, dataIntent);
				}
				TasksActivity.this.finish();

			} else if (tasks_click_btn.getText().equals(getString(R.string.tasks_selected))) {

				// Kills the processes and changes the list, so the list is read afterwards.
				processContent.killProcesses();
				processListAdapter.notifyDataSetChanged(); // 通知数据发生变化
				ArrayList<ProcessInformation> ret_list = processContent.getProcessInfoList();
				textTotalSelect.setText(getString(R.string.total_select));

				showMemoryInfo(processContent.getTotalMem(), processContent.getAvailMem(), processContent.getUsedMem());
				setMiddleRow();

				// An empty list after killing hides the memory row, the used figure and the
				// button; refresh shows the last two again and the next showMemoryInfo shows the
				// row.
				if (ret_list.size() == 0) {
					layoutUsedNotifier.setVisibility(View.GONE);
					used_TextView.setVisibility(View.GONE);
					tasks_click_btn.setVisibility(View.GONE);

					Toast.makeText(TasksActivity.this, "Boosted !", Toast.LENGTH_LONG).show();

				}
				// Whatever was killed, the button returns to the select-all label so the next
				// click selects again.
				tasks_click_btn.setBackgroundResource(R.drawable.button_all);
				tasks_click_btn.setText(getResources().getString(R.string.tasks_all));
				textSelect.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				textSelect.setText(getString(R.string.select));
				textSelect.setTextColor(getResources().getColor(R.color.select_color));
				tasks_click_btn.setTextColor(getResources().getColor(android.R.color.black));
				textTotalSelect.setText(getString(R.string.total_select));
				// Stores button state 1 after a kill, replacing the count-based value
				// setTaskTabState wrote.
				setTaskDummyTabState();

			} else if (tasks_click_btn.getText().equals(getString(R.string.tasks_all))) {
				// Select all: marks every process, then relabels the button tasks_selected so the
				// next click kills; nothing changes on an empty list or without an adapter.
				if (TasksActivity.this.processContent != null
						&& TasksActivity.this.processContent.getProcessInfoList().size() > 0) {
					if (TasksActivity.this.processListAdapter != null) {

						ArrayList<ProcessInformation> ret_list = TasksActivity.this.processContent.getProcessInfoList();
						Iterator<ProcessInformation> it = ret_list.iterator();
						while (it.hasNext()) {
							ProcessInformation info = it.next();
							info.setState(true);
						}

						processListAdapter.notifyDataSetChanged();

						tasks_click_btn.setBackgroundResource(R.drawable.button_selected);
						tasks_click_btn.setText(getResources().getString(R.string.tasks_selected));
						tasks_click_btn.setTextColor(getResources().getColor(android.R.color.white));
						textSelect.setBackgroundResource(R.drawable.button_deselect_all);
						textSelect.setText(R.string.txt_deselect_all);

					}
				}

			} else if (tasks_click_btn.getText().equals(getString(R.string.tasks_rescan))) {
				// Rescan: the label is reset before refresh so the new scan ends in the select-all
				// state.
				tasks_click_btn.setText(getString(R.string.tasks_all));
				tasks_click_btn.setBackgroundResource(R.drawable.button_all);

				refresh();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With extras, a back press returns the same result as the done button.
		if (bundle != null) {
			Intent dataIntent = new Intent();
			Bundle dataBundle = new Bundle();
			dataBundle.putParcelableArrayList("killProcessInfoList", killProcessInfoList);
			dataIntent.putExtras(dataBundle);
			TasksActivity.this.setResult(Activity.RESULT_OK, dataIntent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tasks_manager);
		// Null extras mean a plain launch; otherwise the list and the three memory figures are
		// read under their keys.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			availMem = bundle.getLong("availMem");
			usedMem = bundle.getLong("usedMem");
			totalMem = bundle.getLong("totalMem");
			processInfoList = bundle.getParcelableArrayList("processInfoList");
		}
		// Views must be found before initData and the handler use them.
		initView();
		showProgressImage();
		initData();

	}

	private void showProgressImage() {

		if (progressBar == null) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setImageResource(R.drawable.frame_anim_progressbar);
		animationDrawable = (AnimationDrawable) progressBar.getDrawable();
		// Loops the frame animation and restarts it from its first frame; hideProgressbar stops it
		// when the scan ends.
		animationDrawable.setOneShot(false);
		animationDrawable.stop();
		animationDrawable.start();

	}

	private void hideProgressbar() {
		if (animationDrawable != null && progressBar != null) {
			progressBar.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	public void onMenuClick(View view) {
		Intent i = new Intent(this, SettingsScreen.class);
		startActivity(i);
	}

	protected void onResume() {
		super.onResume();
		// Every return to the screen rescans, including the first start after onCreate.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void setTaskDummyTabState() {

		// Same preferences file and key as setTaskTabState; commit writes synchronously.
		SharedPreferences settingsprefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settingsprefs.edit();
		prefEditor.putInt(getString(R.string.mainscreen_memoryboost_btn_state), 1);
		prefEditor.commit();

	}

	// Stores a button state from the number of running processes: >8 -> 3, >5 -> 2, otherwise 1.
	private void setTaskTabState() {

		List<ProcessInformation> list = processContent.getProcessInfoList();
		SharedPreferences settingsprefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settingsprefs.edit();
		int count = 0;
		// A null list counts as zero processes and stores 1; e.g. 7 processes store 2 and 9 store
		// 3.
		if (list != null) {
			count = list.size();
		}
		if (count > 8) {

			prefEditor.putInt(getString(R.string.mainscreen_memoryboost_btn_state), 3);

		} else if (count > 5) {

			prefEditor.putInt(getString(R.string.mainscreen_memoryboost_btn_state), 2);

		} else {
			prefEditor.putInt(getString(R.string.mainscreen_memoryboost_btn_state), 1);
		}

		prefEditor.commit();
	}

}
