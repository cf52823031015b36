/*
 * Scans for three kinds of storage junk and shows whichever kind is selected in one shared
 * ListView: app data sizes (tab 1), folders holding extension-less files (tab 2) and APK files
 * (tab 3). The static mSelectedButton records the tab, and every background task and handler
 * checks it before touching the list, so a scan that finishes after the user has switched tabs
 * leaves the visible list alone. App sizes come one package at a time from a PackageManager method
 * looked up by name; its callback posts to a static handler, which sets a volatile flag that the
 * scanning thread spins on. Clearing on tab 1 goes through freeStorageAndNotify, whose observer
 * posts to CacheReloadHandler to start a fresh cache scan, while tabs 2 and 3 delete the selected
 * entries and then rescan. Each onResume also walks external storage once more and stores a junk
 * level from 1 to 3 in shared preferences.
 */
package com.dordadex.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.bean.APKFileInformation;
import com.dordadex.content.APKFileContent;
import com.dordadex.junkutils.AbsoluteAdapter;
import com.dordadex.junkutils.JunkCacheAdapter;
import com.dordadex.junkutils.ObsoluteApkAdappter;
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.PkgUtils;
import com.dordadex.newutil.ObsoluteApkBean;
import com.dordadex.util.AppConstatntsSize;
import com.dordadex.util.CacheCleanerUtil;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.TotalCleanInfoUtil;
import com.dordadex.util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class JunkScreen extends Activity implements OnClickListener, OnItemClickListener {
	/**
	 * 1 = cache, 2 = residual, 3 = obsolete. Static, so it outlives an activity instance; onCreate
	 * resets it to 1.
	 */
	private static int mSelectedButton = 1;
	public static Button BUTTON_SELECT_ALL;
	/**
	 * Written by the cache scan on its background thread; it is the list of ResolveInfo entries
	 * the scan walks.
	 */
	private List<ResolveInfo> mListJunkFilesInfos;
	public static TextView mTextViewTotalSize;
	private TextView mTextViewProcesses;
	private TextView mTextViewTotalOccupied;
	public static int TOTAL_PROCESSES = 0;
	private TextView mTextViewMBKB;
	/**
	 * Handshake between the cache scan thread and handlerAppCacheSize: set once a size has
	 * arrived, or when the size request fails, and cleared by the scan after it reads the size.
	 * Being volatile makes the spinning loop see the write made on the handler's thread.
	 */
	private static volatile boolean flagGetCacheSize = false;
	/**
	 * Only meaningful while flagGetCacheSize is true; because it is written before the volatile
	 * flag, a reader that sees the flag set also sees this value.
	 */
	private static long appCacheSize = 0;

	private ListView mListViewCache;
	
	/**
	 * Carries each package's size from the stats observer to the scan loop. The loop only checks
	 * the flag, so this handler's looper thread must stay free while the scan thread spins.
	 */
	static Handler handlerAppCacheSize = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {

			Log.e("App size:", msg.getData().getLong("extra") + "");
			// The size is stored before the flag is set; reversing these two would let the scan
			// read the previous app's size.
			appCacheSize = msg.getData().getLong("extra");
			flagGetCacheSize = true;
			return false;
		}
	});

	/**
	 * One total shared by every scan: each task overwrites it on its background thread, and the UI
	 * callbacks format it.
	 */
	public long TOTAL_SIZE = 0;

	public static Button CLEAR_BTN;

	private Button cacheBtn;

	private Button ResudialBtn;

	private Button ObsoluteBtn;

	private JunkCacheAdapter junkCacheAdapter;

	private ArrayList<AppInfo> appInfos;

	/**
	 * Shows the finished results; framelayout holds the scan progress. Each task shows framelayout
	 * while it runs and switches back when it finishes.
	 */
	private LinearLayout layoutFrame;

	private FrameLayout framelayout;

	/**
	 * Replaced on each APK scan; deleteApksFile and Select All read the check states stored in it.
	 */
	private List<APKFileInformation> applicationInfos;

	private AbsoluteAdapter absoluteAdapter;

	private ArrayList<ObsoluteApkBean> obsoluteApkBeans;

	/**
	 * Replaced on each residual scan; onItemClick and Select All change its selection flags, and
	 * Clear deletes the entries that are still selected.
	 */
	private ArrayList<ObsoluteApkBean> residualFileBeans;

	private ObsoluteApkAdappter obsoluteApkAdapter;

	private ObsoluteApkAdappter residualAdapter;

	private LinearLayout linearLayoutCategory;

	/**
	 * Only gotoObsolute creates it; the obsolete handler dismisses it.
	 */
	private ProgressDialog progressDialogObsolute;
	
	/**
	 * Created while the activity is being constructed on the main thread, so its callback runs
	 * there, which FetchAppsCache needs because its constructor changes views. PackageData sends
	 * it a message once the system reports that freeing storage has finished.
	 */
	public Handler CacheReloadHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			FetchAppsCache fetchCache = new FetchAppsCache(JunkScreen.this, false);
			fetchCache.execute();
			return false;
		}
	});
	
	/**
	 * Any message triggers this. The what value 5 is never read; obj is the obsolete list's own
	 * total, which a cache scan still running cannot change. The update only shows when the
	 * Obsolete tab (3) is still selected, so results from a tab the user has left do not replace
	 * its list.
	 */
	Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (mSelectedButton == 3) {
				layoutFrame.setVisibility(View.VISIBLE);
				framelayout.setVisibility(View.GONE);
				if (progressDialogObsolute != null) {
					progressDialogObsolute.dismiss();
				}
				// msg.obj must be a Long, as sent by InitAPKFileListThread; any other object would
				// fail this cast.
				mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString((Long) msg.obj));
				mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB((Long) msg.obj));
				mListViewCache.setAdapter(absoluteAdapter);
				mTextViewProcesses.setText(getString(R.string.processes) + mListViewCache.getCount());
				absoluteAdapter.isAllSelected();
				mListViewCache.setVisibility(View.VISIBLE);
				hideProgressbar();
				CLEAR_BTN.setVisibility(View.VISIBLE);
			}
			return false;
		}
	});

	private ImageView progressBarJunkScreen;

	private AnimationDrawable animationDrawable;

	private ProgressBar scan_ProgressBar;

	private TextView scan_info_TextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_cleaner);
		mListViewCache = (ListView) findViewById(R.id.listViewCache);
		cacheBtn = (Button) findViewById(R.id.buttonCache);
		ResudialBtn = (Button) findViewById(R.id.buttonResudial);
		ObsoluteBtn = (Button) findViewById(R.id.buttonObsolute);
		CLEAR_BTN = (Button) findViewById(R.id.data_clean_click_button);
		BUTTON_SELECT_ALL = (Button) findViewById(R.id.button_selectAll);
		linearLayoutCategory = (LinearLayout) findViewById(R.id.layout_category_junkscreen);

		mTextViewProcesses = (TextView) findViewById(R.id.textview_processes);
		mTextViewTotalSize = (TextView) findViewById(R.id.textview_totalsize);
		mTextViewTotalOccupied = (TextView) findViewById(R.id.textview_totaloccupied);
		mTextViewMBKB = (TextView) findViewById(R.id.textview_txt_mbkb);
		progressBarJunkScreen = (ImageView) findViewById(R.id.progressbar_junkscreen);
		layoutFrame = (LinearLayout) findViewById(R.id.layoutFrame);
		framelayout = (FrameLayout) findViewById(R.id.framelayout);
		
		scan_ProgressBar = (ProgressBar) findViewById(R.id.progressBar_scan);
		scan_info_TextView = (TextView) findViewById(R.id.tv_scan_info);

		progressBarJunkScreen.setVisibility(View.GONE);

		// ====== Set Typeface on text ===========//
		BUTTON_SELECT_ALL.setTypeface(Utils.geTypeface(this));

		cacheBtn.setOnClickListener(this);
		ResudialBtn.setOnClickListener(this);
		ObsoluteBtn.setOnClickListener(this);
		CLEAR_BTN.setOnClickListener(this);
		CLEAR_BTN.setVisibility(View.INVISIBLE);
		mListViewCache.setOnItemClickListener(this);
		appInfos = new ArrayList<AppInfo>();
		obsoluteApkBeans = new ArrayList<ObsoluteApkBean>();
		// The cache scan starts even when the activity opens on the obsolete tab; gotoObsolute
		// then sets the tab to 3, so the cache results are computed but onPostExecute does not
		// show them.
		FetchAppsCache fetchAppsCache = new FetchAppsCache(this, false);
		fetchAppsCache.execute();
		setClickLIstenerOnSelectAll();

		// Needed because the static value can still hold the tab of an earlier instance.
		mSelectedButton = 1;
		boolean isForObsolute = getIntent().getBooleanExtra("isForObsolute", false);
		if (isForObsolute) {
			gotoObsolute();
		}
	}

	private void showProgressImage() {
		if (progressBarJunkScreen != null) {
			progressBarJunkScreen.setVisibility(View.VISIBLE);
			progressBarJunkScreen.setImageResource(R.drawable.frame_anim_progressbar);
			animationDrawable = (AnimationDrawable) progressBarJunkScreen.getDrawable();
			animationDrawable.setOneShot(false);
			// Stopping first makes start take effect even if the animation is already running.
			animationDrawable.stop();
			animationDrawable.start();
		}
	}
	
	private void hideProgressbar() {
		// Does nothing until showProgressImage has set animationDrawable at least once.
		if (animationDrawable != null && progressBarJunkScreen != null) {
			progressBarJunkScreen.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	/**
	 * Opens the APK tab with a spinner dialog instead of the frame animation; the obsolete handler
	 * dismisses that dialog when the list is ready.
	 */
	private void gotoObsolute() {
		ObsoluteBtn.setBackgroundResource(R.drawable.junk_files_slider_right);
		ResudialBtn.setBackgroundResource(R.drawable.trans_slide);
		cacheBtn.setBackgroundResource(R.drawable.trans_slide);

		showProgressDialog(JunkScreen.this);

		InitAPKFileListThread initApksFilesList = new InitAPKFileListThread(false);
		initApksFilesList.start();
		mSelectedButton = 3;
	}

	@Override
	protected void onResume() {
		// Every resume walks the whole external storage again on a background thread to refresh
		// the stored junk level.
		StateCalculator stateCalculator = new StateCalculator();
		stateCalculator.execute();
		if (mSelectedButton == 1) {
			BUTTON_SELECT_ALL.setBackgroundColor(Color.TRANSPARENT);
			BUTTON_SELECT_ALL.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}
	
	
	/**
	 * Returns false for a null context or when the method cannot be found, and true otherwise,
	 * even if the call itself throws. The updated list does not come from this return value; it
	 * arrives later, when PackageData triggers a rescan.
	 */
	public boolean deleteAppCache(Context context) {
		if (context == null) {
			return false;
		}
		Method freeStorageAndNotify = null;
		Class<?> packageManagerClass = null;
		Long freeStorageSize;
		PackageData pacakageData;
		try {
			packageManagerClass = Class.forName("android.content.pm.PackageManager");
			freeStorageAndNotify = packageManagerClass.getDeclaredMethod("freeStorageAndNotify", Long.TYPE,
					Class.forName("android.content.pm.IPackageDataObserver"));
			freeStorageAndNotify.setAccessible(true);
			// Integer.MAX_VALUE is 2,147,483,647; once it is multiplied by 200 below, the request
			// is 429,496,729,400 bytes. Being a Long, the product does not overflow.
			freeStorageSize = Long.valueOf(Integer.MAX_VALUE);
			pacakageData = new PackageData();
		} catch (Exception e) {
			return false;
		}
		try {
			// request far more free space than exists so the system clears app caches
			freeStorageSize *= 200;
			
			freeStorageAndNotify.invoke(context.getPackageManager(), freeStorageSize, pacakageData);
		} catch (Exception e) {
		}
		return true;
	}
	/**
	 * The system calls onRemoveCompleted off the main thread; it ignores both arguments and only
	 * posts an empty message, so the rescan is started on the main thread.
	 */
	class PackageData extends IPackageDataObserver.Stub {
		
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
			CacheReloadHandler.sendEmptyMessage(0);
		}
	}
	


	// The data size is delivered asynchronously through handlerAppCacheSize; the return value is always 0.
	private static long getAppDataSize(AppInfo info, Context con) {

		try {
			PackageManager pm = con.getPackageManager();
			// getMethod searches the runtime class of the PackageManager instance for a public
			// getPackageSizeInfo(String, IPackageStatsObserver).
			Method mGetPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			mGetPackageSizeInfo.invoke(con.getPackageManager(), info.getResolveInfo().activityInfo.packageName,
					new IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats pStats, boolean succeedded)
								throws RemoteException {
							// This runs on the thread that delivers the stats, so it posts the
							// result instead of setting the fields itself. It reports dataSize and
							// ignores the success flag.
							Message msgObj = handlerAppCacheSize.obtainMessage();
							Bundle b = new Bundle();
							b.putLong("extra", pStats.dataSize);
							msgObj.setData(b);
							handlerAppCacheSize.sendMessage(msgObj);
						}
					});

		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			// No callback will come, so the scan loop takes a size of 0 for this app.
			appCacheSize = 0;
			flagGetCacheSize = true;
		}
		return 0L;

	}

	/**
	 * Sums each AppInfo's size; for example, sizes of 10 and 5 give 15. An empty list gives 0.
	 */
	private long getTotalSizeOfCacheFiles(Context myAppctx, ArrayList<AppInfo> appInfos) {
	

		long totalSize = 0;
		for (AppInfo appInfo : appInfos) {
			totalSize += appInfo.getAppSize();
		}
		return totalSize;

	}
	/**
	 * Adds File.length() of each bean's path, in bytes. A path that does not exist adds 0.
	 */
	private long getTotalSize(List<ObsoluteApkBean> obsoluteApkBeans) {
		long totalSize = 0;
		for (ObsoluteApkBean obsoluteApkBean : obsoluteApkBeans) {
			totalSize += obsoluteApkBean.getPath().length();
		}
		return totalSize;
	}

	@Override
	public void onClick(View mView) {
		if (mView.getId() == (CLEAR_BTN.getId())) {
			// Tab 1 only starts the storage request; its list is refreshed later through
			// PackageData and CacheReloadHandler. Tabs 2 and 3 delete the selected entries and
			// then rescan in the same background job.
			switch (mSelectedButton) {
			case 1:

				deleteAppCache(this);

				break;
			case 2:
				FetchResidualFiles fetchResidualFiles = new FetchResidualFiles(true);
				fetchResidualFiles.execute();
				break;
			case 3:
				mListViewCache.setVisibility(View.INVISIBLE);
				
				showProgressImage();
				InitAPKFileListThread initApksFilesList = new InitAPKFileListThread(true);
				initApksFilesList.start();
				break;

			default:
				break;
			}
		}

		if (mView.getId() == R.id.buttonCache) {

			linearLayoutCategory.setBackgroundResource(R.drawable.junk_files_slidder_left);
			BUTTON_SELECT_ALL.setBackgroundColor(Color.TRANSPARENT);
			BUTTON_SELECT_ALL.setVisibility(View.INVISIBLE);
			FetchAppsCache fetchCache = new FetchAppsCache(this, false);
			fetchCache.execute();
			// Setting the tab after execute is fine, because onPostExecute cannot run on the main
			// thread until this click handler returns. The same holds for tab 3, whose result
			// arrives through a main-thread handler.
			mSelectedButton = 1;

		}
		if (mView.getId() == R.id.buttonResudial) {
			linearLayoutCategory.setBackgroundResource(R.drawable.junk_files_slidder_middle);
			mSelectedButton = 2;
			BUTTON_SELECT_ALL.setVisibility(View.VISIBLE);
			BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
			
			FetchResidualFiles fetchResidualFiles = new FetchResidualFiles(false);
			fetchResidualFiles.execute();

		}
		if (mView.getId() == R.id.buttonObsolute) {

			linearLayoutCategory.setBackgroundResource(R.drawable.junk_files_slider_right);
			mListViewCache.setVisibility(View.INVISIBLE);
			showProgressImage();

			InitAPKFileListThread initApksFilesList = new InitAPKFileListThread(false);
			initApksFilesList.start();
			mSelectedButton = 3;
			BUTTON_SELECT_ALL.setVisibility(View.VISIBLE);
			BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
		}

	}

	/**
	 * Runs on a plain thread: optional deletion, then a fresh APK list, a new adapter and a total,
	 * handed to the main thread through handler.
	 */
	public class InitAPKFileListThread extends Thread {
		ProgressDialog dialog;
		APKFileContent apkFileContent;
		private boolean isForDelete = false;

		public InitAPKFileListThread(boolean isForDel) {
			isForDelete = isForDel;
		}

		@Override
		public void run() {
			// ====== Delete Click Event ================//
			if (isForDelete) {
				// Deletes using the list from the previous scan, before applicationInfos is
				// replaced just below.
				deleteApksFile(applicationInfos);
			}
			apkFileContent = new APKFileContent(JunkScreen.this, null);
			apkFileContent.initAPKFileConent();
			applicationInfos = apkFileContent.getInstallList();

			absoluteAdapter = new AbsoluteAdapter(JunkScreen.this, applicationInfos);

			
			long obsoluteSize = getTotalSizeOfObsoluteFiles();
			TOTAL_SIZE = obsoluteSize;
			handler.sendMessage(handler.obtainMessage(5, obsoluteSize));

		}

		/**
		 * Sums getSize() over the current APK list; a null or empty list gives 0.
		 */
		private long getTotalSizeOfObsoluteFiles() {
			
			long totalSize = 0;
			if (applicationInfos != null && applicationInfos.size() > 0) {
				for (int i = 0; i < applicationInfos.size(); i++) {
					totalSize += applicationInfos.get(i).getSize();
				}
			} else {
				return totalSize;
			}
			return totalSize;
		}

	}

	

	private void showProgressDialog(Context context) {

		progressDialogObsolute = new ProgressDialog(context);
		progressDialogObsolute.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialogObsolute.setMessage("Loding..");
		progressDialogObsolute.show();

	}

	

	private void setClickLIstenerOnSelectAll() {
		BUTTON_SELECT_ALL.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle direction comes from the button's current text: while it reads Select
				// All, everything is selected and the label becomes Deselect All, and otherwise
				// everything is cleared.
				boolean selectAll = false;
				// Text change operations
				if (BUTTON_SELECT_ALL.getText().equals(getString(R.string.txt_selectAll))) {
					BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
					BUTTON_SELECT_ALL.setText(getString(R.string.txt_deselect_all));
					BUTTON_SELECT_ALL.setTextColor(Color.WHITE);
					selectAll = true;
				} else {
					BUTTON_SELECT_ALL.setBackgroundColor(Color.TRANSPARENT);
					BUTTON_SELECT_ALL.setText(getString(R.string.txt_selectAll));
					BUTTON_SELECT_ALL.setTextColor(Color.parseColor("#666666"));
					selectAll = false;
				}

				switch (mSelectedButton) {
				case 1:
					// Scans start with every entry selected, which is why their onPostExecute
					// methods set the label to Deselect All.
					for (AppInfo appInfo : appInfos) {
						if (selectAll) {
							appInfo.setSelected(true);
						} else{
							appInfo.setSelected(false);
						}
					}

					junkCacheAdapter.notifyDataSetChanged();
					junkCacheAdapter.isAllSelected();
					break;
				case 2:
					// Until the first residual scan ends there is no list to select in.
					if (residualFileBeans == null || residualAdapter == null) {
						break;
					}
					for (ObsoluteApkBean app : residualFileBeans) {
						if (selectAll) {
							app.setiSelected(true);
						} else{
							app.setiSelected(false);
						}
					}
					residualAdapter.notifyDataSetChanged();
					residualAdapter.isAllSelected();
					break;
				case 3:
					// Until the first obsolete scan ends there is no list to select in.
					if (applicationInfos == null || absoluteAdapter == null) {
						break;
					}
					for (APKFileInformation app : applicationInfos){
						if (selectAll) {
							app.setCheckState(true);
						} else{
							app.setCheckState(false);
						}
					}
					absoluteAdapter.notifyDataSetChanged();
					absoluteAdapter.isAllSelected();

				default:
					break;
				}

			}
		});
	}

	/**
	 * Its constructor changes views, so it has to be created on the main thread. Results are
	 * collected in found and only become visible through appInfos on the main thread.
	 */
	private class FetchAppsCache extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		private boolean isForCln = false;
		int counter = 0;
		// Filled off the UI thread and handed to appInfos only in onPostExecute.
		private final ArrayList<AppInfo> found = new ArrayList<AppInfo>();

		private Context con;

		public FetchAppsCache(Context context,boolean isForClean) {
			isForCln = isForClean;
			con = context;

			layoutFrame.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			showProgressImage();
			 
		}
		
		

		@Override
		protected void onPreExecute() {
			
			mListViewCache.setVisibility(View.INVISIBLE);
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... params) {
			if (isForCln) {
				// Cleaning reads appInfos as the previous scan left it, before the rescan below.
				CacheCleanerUtil.clearCacheOfSelectedApp(con, appInfos);
			}

			try {
				mListJunkFilesInfos = PkgUtils.getInstalledApps(JunkScreen.this);
				TOTAL_SIZE = 0;
				scan_ProgressBar.setMax(mListJunkFilesInfos.size());
				for (ResolveInfo resolveInfo : mListJunkFilesInfos) {

					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(resolveInfo.loadLabel(JunkScreen.this.getPackageManager()).toString());

					// This app's own package is neither sized nor listed.
					if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(JunkScreen.this.getPackageName())) {
						appInfo.setResolveInfo(resolveInfo);
					
						appInfo.setSelected(true);
						// Apps are sized one at a time: this call returns at once, and the loop
						// below spins until the size has been delivered.
						getAppDataSize(appInfo, getApplicationContext());
						
						// wait until the size callback has arrived on the main thread
						while (!flagGetCacheSize)
							;
						TOTAL_SIZE += appCacheSize;
						appInfo.setAppSize(appCacheSize);
						// Cleared before the next app, so the next wait does not see this app's
						// delivery.
						flagGetCacheSize = false;
						found.add(appInfo);

						publishProgress(resolveInfo.activityInfo.applicationInfo.loadLabel(JunkScreen.this.getPackageManager()) + "");

					}
				}
				

			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// The adapter is built on appInfos, not on found, so it shows the new rows once
			// onPostExecute copies them in.
			junkCacheAdapter = new JunkCacheAdapter(JunkScreen.this, appInfos);
		 // Recomputes the total from the listed apps; this gives the same sum that was built up
		 // inside the loop.
		 TOTAL_SIZE = getTotalSizeOfCacheFiles(JunkScreen.this, found);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			scan_info_TextView.setText(values[0]);
			// counter starts at 0, so the first update sets progress to 0 and the nth update sets
			// it to n - 1.
			scan_ProgressBar.setProgress(counter);
			counter++;
			if (mSelectedButton == 1) {
				mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString(TOTAL_SIZE));
				mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(TOTAL_SIZE));
			}

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// appInfos is refilled in place because the adapter and the select-all handler keep a
			// reference to this same list.
			appInfos.clear();
			appInfos.addAll(found);
			if (mSelectedButton == 1) {
				layoutFrame.setVisibility(View.VISIBLE);
				framelayout.setVisibility(View.GONE);
				mListViewCache.setAdapter(junkCacheAdapter);
				mTextViewProcesses.setText(getString(R.string.processes) + mListViewCache.getCount());
				mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString(TOTAL_SIZE));
				mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(TOTAL_SIZE));
				junkCacheAdapter.isAllSelected();
				BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
				BUTTON_SELECT_ALL.setText(getString(R.string.txt_deselect_all));

				hideProgressbar();
				mListViewCache.setVisibility(View.VISIBLE);
				CLEAR_BTN.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Each file's size is read before delete, because a deleted file reports a length of 0. Each
	 * size read is passed to TotalCleanInfoUtil.setTotalCleanToday.
	 */
	public void deleteApksFile(List<APKFileInformation> list) {
		if (list != null && list.size() > 0) {
			for (APKFileInformation apkInfo : applicationInfos) {
				
				if (apkInfo.isCheckState() == true) {
					File fileForDel = new File(apkInfo.getFilePath());
					if (fileForDel != null) {
						long fileSize = fileForDel.length();
						fileForDel.delete();
						TotalCleanInfoUtil.setTotalCleanToday(this, fileSize);
					}
				}
			}
		} else {
			return;
		}
	}


	//==== Method to Delete selected apks =======//
	private void deleteSelectedApks(List<ObsoluteApkBean> beans) {
		if (beans != null) {
			for (ObsoluteApkBean obsoluteApkBean : beans) {
				if (obsoluteApkBean.isiSelected()) {
					deleteFile(obsoluteApkBean.getPath().getPath());
					File file = obsoluteApkBean.getPath();
					if (file != null) {
						TotalCleanInfoUtil.setTotalCleanToday(this, file.length());
					}
				}
			}
		} else {
			return;
		}

	}

	/**
	 * In scan mode it walks external storage for APKs and builds a new adapter; in delete mode it
	 * works on the list from the last scan. In both modes the total is recomputed from
	 * obsoluteApkBeans.
	 */
	private class FetchObsoluteApk extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		boolean isfrDel = false;
		int counter = 0;

		public FetchObsoluteApk(boolean isForDelete) {
			isfrDel = isForDelete;
			layoutFrame.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
		}
		
		

		@Override
		protected void onPreExecute() {
			mListViewCache.setVisibility(View.GONE);
			showProgressImage();
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			if (!isfrDel) {
				File file = Environment.getExternalStorageDirectory();
				obsoluteApkBeans = getAllObsoleteFiles(file);
				// Progress is published once per APK after the walk has finished, not while it
				// runs.
				for (ObsoluteApkBean apkBean : obsoluteApkBeans) {
					publishProgress(apkBean.getName());
					
				}
				obsoluteApkAdapter = new ObsoluteApkAdappter(JunkScreen.this, obsoluteApkBeans);
			}else {
				deleteSelectedApks(obsoluteApkBeans);
			}
			TOTAL_SIZE = getTotalSize(obsoluteApkBeans);
			return null;
			
		}

		@Override
		protected void onProgressUpdate(String... values) {
			scan_info_TextView.setText(values[0]);
			scan_ProgressBar.setProgress(counter);
			counter++;
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (mSelectedButton == 3) {
				layoutFrame.setVisibility(View.VISIBLE);
				framelayout.setVisibility(View.GONE);
				mListViewCache.setAdapter(obsoluteApkAdapter);
				mTextViewProcesses.setText(getString(R.string.processes) + mListViewCache.getCount());
				mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString(TOTAL_SIZE));
				mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(TOTAL_SIZE));
				obsoluteApkAdapter.isAllSelected();
				BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
				BUTTON_SELECT_ALL.setText(getString(R.string.txt_deselect_all));
				hideProgressbar();
				mListViewCache.setVisibility(View.VISIBLE);
			CLEAR_BTN.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * In delete mode it removes the selected residuals first and always rescans afterwards; errors
	 * during deletion are swallowed so the rescan still runs.
	 */
	private class FetchResidualFiles extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		boolean isfrDel = false;
		int counter = 0;

		public FetchResidualFiles(boolean isForDelete) {
			isfrDel = isForDelete;
			layoutFrame.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
		}
		
		

		@Override
		protected void onPreExecute() {
		
			mListViewCache.setVisibility(View.INVISIBLE);
			showProgressImage();
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			//For Deleteion
			if (isfrDel) {
				// Cleared so that a later run of this same object would only rescan.
				isfrDel = false;
				try {
					deleteSelectedResiduals(residualFileBeans);
				} catch (Exception e) {
				
				}
			}
			
			File file = Environment.getExternalStorageDirectory();
			residualFileBeans = getAllResidualFiles(file);

			TOTAL_SIZE = 0;
			// Running sum used by onProgressUpdate; it is replaced below by the same sum from
			// getTotalSize.
			for (ObsoluteApkBean apkBean : residualFileBeans) {
				publishProgress(apkBean.getName());
				TOTAL_SIZE += apkBean.getPath().length();

			}
			residualAdapter = new ObsoluteApkAdappter(JunkScreen.this, residualFileBeans);

			TOTAL_SIZE = getTotalSize(residualFileBeans);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			
			scan_info_TextView.setText(values[0]);
			scan_ProgressBar.setProgress(counter);
			counter++;
			// Unlike the cache scan, this updates the size text whatever tab is selected.
			mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString(TOTAL_SIZE));
			mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(TOTAL_SIZE));

			super.onProgressUpdate(values);
		}
		
		private void deleteSelectedResiduals(ArrayList<ObsoluteApkBean> residualFileBeans) {
			for (ObsoluteApkBean obsoluteApkBean : residualFileBeans) {
				if(obsoluteApkBean.isiSelected()){
					File file = obsoluteApkBean.getPath();
					if(file != null){
						deleteResidualFile(file);
					}
				}
			}
			
		}
		
		/**
		 * Recurses into folders but deletes only files whose names contain no dot; folders and
		 * dotted files stay. For example, a folder holding "data" and "a.txt" keeps "a.txt" and
		 * the folder itself.
		 */
		public void deleteResidualFile(File dir) {
			if(dir != null){
				if (dir.isDirectory()) {
					File files[] = dir.listFiles();
					// An unreadable folder lists as null and is passed over.
					if (files == null) {
						return;
					}
					for (File subFile : files) {
						deleteResidualFile(subFile);
					}
					return;
				}if(!dir.getName().contains(".")){
					long fileSize = dir.length();
					dir.delete();
					TotalCleanInfoUtil.setTotalCleanToday(JunkScreen.this, fileSize);
				}
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			if (mSelectedButton == 2) {

				mListViewCache.setAdapter(residualAdapter);
				mTextViewProcesses.setText(getString(R.string.processes) + mListViewCache.getCount());
				layoutFrame.setVisibility(View.VISIBLE);
				framelayout.setVisibility(View.GONE);
				mTextViewTotalOccupied.setText(SdCardUtils.getTotalFormattedSizeWithOutString(TOTAL_SIZE));
				mTextViewMBKB.setText(SdCardUtils.getTotalFormattedSizeOnlyGB(TOTAL_SIZE));

				residualAdapter.isAllSelected();
				BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
				BUTTON_SELECT_ALL.setText(getString(R.string.txt_deselect_all));
				mListViewCache.setVisibility(View.VISIBLE);
				hideProgressbar();
				CLEAR_BTN.setVisibility(View.VISIBLE);
			}
			
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

		// Only the residual tab toggles here; position indexes residualFileBeans, the same list
		// residualAdapter shows, so the rows line up.
		switch (mSelectedButton) {
		case 2:
			
			if(residualFileBeans.get(position).isiSelected()){
				residualFileBeans.get(position).setiSelected(false);
			}else{
				residualFileBeans.get(position).setiSelected(true);
			}
			residualAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	private ArrayList<ObsoluteApkBean> getAllObsoleteFiles(File dir) {

		ArrayList<ObsoluteApkBean> obsoluteApkBeans = new ArrayList<ObsoluteApkBean>();
		getAllApkFiles(dir, obsoluteApkBeans);
		return obsoluteApkBeans;
	}

	/**
	 * Depth-first walk. Files ending in ".apk" (case-sensitive) are parsed as archives, and
	 * archives that cannot be parsed are skipped. The name comes from an installed package with
	 * the same package name; if none is installed, the name stays unset. Every bean starts
	 * selected.
	 */
	private List<ObsoluteApkBean> getAllApkFiles(File dir, List<ObsoluteApkBean> obsoluteApkBeans) {

		File[] files = dir.listFiles();
		if (files != null) {

			for (File file : files) {
				if (file.isDirectory()) {
					getAllApkFiles(file, obsoluteApkBeans);
				} else {
					if (file.getName().endsWith(".apk")) {
						PackageManager pm = getPackageManager();
						PackageInfo pi = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
						if (pi != null) {
							ApplicationInfo ai = pi.applicationInfo;
							Drawable icon = pm.getApplicationIcon(ai);
							String pkgName = ai.packageName;

							ObsoluteApkBean appInfo = new ObsoluteApkBean();
							if (icon != null) {
								appInfo.setIcon(icon);
							}
							PackageManager packageManager = getPackageManager();
							try {
								PackageInfo packageInfo = packageManager.getPackageInfo(pkgName,
										PackageManager.GET_ACTIVITIES);
								appInfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
							} catch (NameNotFoundException e) {

								e.printStackTrace();
							}
							appInfo.setiSelected(true);
							appInfo.setPath(file);
							obsoluteApkBeans.add(appInfo);
						}

					}
				}
			}

		}
		return obsoluteApkBeans;
	}

	private ArrayList<ObsoluteApkBean> getAllResidualFiles(File dir) {

		ArrayList<ObsoluteApkBean> obsoluteApkBeans = new ArrayList<ObsoluteApkBean>();
		getAllResiduals(dir, obsoluteApkBeans);
		return obsoluteApkBeans;
	}

	/**
	 * When a folder directly holds a file whose name has no dot, the folder itself is added and
	 * the rest of that folder's entries, including unvisited subfolders, are skipped. For example,
	 * if listFiles for A returns "data" before "sub", A is listed and "sub" is never searched. The
	 * return only leaves this level, so the caller still goes on with A's siblings.
	 */
	private List<ObsoluteApkBean> getAllResiduals(File dir, List<ObsoluteApkBean> obsoluteApkBeans) {

		File[] files = dir.listFiles();
		if (files != null) {

			for (File file : files) {
				if (file.isDirectory()) {
					getAllResiduals(file, obsoluteApkBeans);
				} else {

					// a file without extension marks its parent folder as residual
					if (!file.getName().contains(".") && file.getParent() != null) {

						file = file.getParentFile();
						ObsoluteApkBean appInfo = new ObsoluteApkBean();
						appInfo.setName(file.getName());
						appInfo.setiSelected(true);
						appInfo.setPath(file);
						
						appInfo.setIcon(getApplicationContext().getResources().getDrawable(R.drawable.big_file_folder));
						obsoluteApkBeans.add(appInfo);
						return obsoluteApkBeans;
					}
				}
			}

		}
		return obsoluteApkBeans;
	}

	/**
	 * Opens SettingsScreen.
	 */
	public void onMenuClick(View mView) {
		Intent intent = new Intent(this, SettingsScreen.class);
		startActivity(intent);
	}

	/**
	 * Adds the byte totals of APK files and residual folders on external storage and stores a junk
	 * level under a key read from resources. Because the last else-if is always true when it is
	 * reached, every run stores a level; for example, 250 MB stores 2.
	 */
	private class StateCalculator extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			
			long totalSize = 0;

			File file = Environment.getExternalStorageDirectory();
			ArrayList<ObsoluteApkBean> obsoluteApkBeans = getAllObsoleteFiles(file);
			totalSize += getTotalSize(obsoluteApkBeans);
			ArrayList<ObsoluteApkBean> residualFileBeans = getAllResidualFiles(file);
			totalSize += getTotalSize(residualFileBeans);
			
			SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor edito = pref.edit();
			
			// State 3 means above 600 MB, 2 means above 200 MB, and 1 means the rest.
			//CHANGE STATE ON BASIS OF TOTAL SIZE
			if (totalSize > AppConstatntsSize.SIX_HUNDRED_MB) {
				edito.putInt(JunkScreen.this.getString(R.string.mainscreen_junkfile_btn_state), 3);

			} else if (totalSize > AppConstatntsSize.TWO_HUNDRED_MB) {
				edito.putInt(JunkScreen.this.getString(R.string.mainscreen_junkfile_btn_state), 2);
			} else if (totalSize <= AppConstatntsSize.TWO_HUNDRED_MB) {
				edito.putInt(JunkScreen.this.getString(R.string.mainscreen_junkfile_btn_state), 1);
			}
			// commit writes synchronously, which is acceptable here because this runs on the
			// background thread.
			edito.commit();
			return null;
		}
	}
		
		
}
