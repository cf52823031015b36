/*
 * Shows a storage screen: a wheel and text for overall used space, plus the size and share of
 * apps, media, other data and free space. onCreate fills in the wheel's figures at once and then
 * starts three background jobs. rSD animates the wheel, thread loads the installed apps and posts
 * to handler, and FetchData sums the media file sizes. FetchData joins thread first, so the
 * handler has already added the apps' total to mAppssize when onPostExecute takes apps out of
 * Other.
 */
package com.dordadex.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.circle.ProgressWheel;
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.PkgUtils;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.Utils;

import java.util.List;

public class StorageSettingsScreen extends Activity{
	private  TextView txtAppsPercent;
	private  TextView txtAppsMemroy;
	private  TextView txtMediaMemory;
	private  TextView txtMediaPercent;
	private  TextView txtOtherMemory;
	private  TextView txtOtherPercent;
	private  TextView txtAvailMemory;
	private  TextView txtAvailPercent;
	private TextView mTextPhonePercent;
	private TextView home_tv_phone_details;
	private long mAppssize;
	private  List<AppInfo> mAppInfo ;
	private String code[];
	/**
	 * Bound to the thread that built the activity, so it may update views. It adds up each app's
	 * size into mAppssize and shows that as a share of PkgUtils.getTotalSpace(), truncated by
	 * integer division: 3 GB of 32 GB shows 9%.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// If loading threw, the list is null and the app rows keep their layout text, with
			// mAppssize left at 0.
			if(mAppInfo != null && mAppInfo.size()>0){

				for (final AppInfo inf:mAppInfo) {
					
					mAppssize=mAppssize + inf.getAppSize();								
				}				  

				txtAppsMemroy.setText(SdCardUtils.getTotalFormattedSizeWithString(mAppssize));
				int percentApps =(int)(mAppssize *100/PkgUtils.getTotalSpace() );
				txtAppsPercent.setText(percentApps+"%");
			}
		} 
	};
	private ProgressWheel sd_CircleProgressBar;
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Any exception is swallowed, but the message below is still sent, so the handler runs
			// either way.
			try {
				// got the installed packages
				mAppInfo  = PkgUtils.getApps(getApplicationContext());
			} catch (Exception e) {
			}
			handler.sendEmptyMessage(0);
		}
	});



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_details);
		sd_CircleProgressBar = (ProgressWheel) findViewById(R.id.home_circle_sd);
		mTextPhonePercent = (TextView) findViewById(R.id.home_tv_phone_percent);
		home_tv_phone_details = (TextView) findViewById(R.id.home_tv_phone_details);
		// Reset before getSDMemoryStatusBar sets sdRatios, so the animation starts from an empty
		// wheel.
		progress=0;
		sd_CircleProgressBar.resetCount();
		// Must come before sdThread starts, because rSD reads sdRatios as its target.
		getSDMemoryStatusBar();
		Thread sdThread = new Thread(rSD);
		sdThread.start();
		txtAppsPercent= (TextView)findViewById(R.id.txtAppsPercent);
		txtAppsMemroy= (TextView)findViewById(R.id.txtAppsMemory);
		txtMediaMemory= (TextView)findViewById(R.id.txtMediaMemory);
		txtMediaPercent= (TextView)findViewById(R.id.txtMediaPercent);
		txtOtherMemory= (TextView)findViewById(R.id.txtOtherMemory);
		txtOtherPercent= (TextView)findViewById(R.id.txtOtherPercent);
		txtAvailMemory= (TextView)findViewById(R.id.txtAvailMemory);
		txtAvailPercent= (TextView)findViewById(R.id.txtAvailPercent);
		code = new String[] {"Videos","Music","Images","Docs","Others"};
		// Started before FetchData runs, because its doInBackground joins this thread. Joining a
		// thread that was never started returns at once.
		thread.start();
		FetchData data = new FetchData();
		data.execute("");

	}

	public void onSettingScreen(View v) {
		startActivity(new Intent(StorageSettingsScreen.this,SettingsScreen.class));
	}

	int phoneRatios;
	boolean runningPhone;

	int progressPhone = 0;

	/**
	 * sdRatios is the number of steps the wheel should reach, and progress is how many rSD has
	 * done so far.
	 */
	int sdRatios;
	boolean running;

	int progress = 0;



	// animates the wheel step by step up to sdRatios
	final Runnable rSD = new Runnable() {
		public void run() {
			running = true;
			// Each step sleeps 15 ms, so a full wheel of 360 steps takes about 5.4 s.
			while (progress<sdRatios) {
				sd_CircleProgressBar.incrementProgress();
				progress++;
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			running = false;
		}
	};


	public long getSDMemoryStatusBar(){
		long totalPhoneStorageSize = Utils.getTotalSDCardStorageSize(this);
		long availPhoneStorageSize = Utils.getAvailSDCardStorageSize(this);
		long usedSapces=totalPhoneStorageSize-availPhoneStorageSize;
		// The 100.0 makes this double math, so 100 times a byte count cannot overflow a long. For
		// example, 24 GB used of 32 GB gives 75%, which becomes an sdRatios of 270.
		int phonePercentage = (int)(100.0*usedSapces/totalPhoneStorageSize); 
		mTextPhonePercent.setText(phonePercentage + "%");
		home_tv_phone_details.setText(SdCardUtils.getTotalFormattedSizeWithString(availPhoneStorageSize)+" "+
				getString(R.string.home_of)+" "+SdCardUtils.getTotalFormattedSizeWithString(totalPhoneStorageSize));
		// percentage converted to degrees of the wheel
		sdRatios = (int) (3.6 * phonePercentage);
		return usedSapces;
	}



	public class FetchData extends AsyncTask<String, Integer, String> {
		private ProgressDialog dialog;
		private long media;
		private long others;
		private long totalCounter;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The apps' sum is then posted before onPostExecute, which takes it out of Other.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Only the length and the indices of code are used, so cases 0 to 4 run once each, in
			// order.
			for(int i=0; i<code.length;i++){
				switch (i) {
				case 0:
					// Case 0 assigns media rather than adding to it, which starts the sum with the
					// video size. Music and images are added after it.
					media = SdCardUtils.getFileSize(StorageSettingsScreen.this,R.array.video);
					totalCounter =  totalCounter+media;
					break;
				case 1:
					long values =SdCardUtils.getFileSize(StorageSettingsScreen.this,R.array.music);
					media=media+values;
					totalCounter =  totalCounter+values;
					break;

				case 2:
					long images =SdCardUtils.getFileSize(StorageSettingsScreen.this,R.array.image);
					media=media+images;
					totalCounter =  totalCounter+images;
					break;
				case 3:
					SdCardUtils.getFileSize(StorageSettingsScreen.this,R.array.docs);
					break;

				case 4:
					long total_size =SdCardUtils.getTotalPhoneStorageSize(StorageSettingsScreen.this);
					long avail_size =SdCardUtils.getAvailPhoneStorageSize(StorageSettingsScreen.this);
					long used = total_size - avail_size;
					others=used-(media);
					break;

				default:
					break;
				}


			}



			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Other is worked out again here from the PkgUtils totals and replaces the value set
			// in case 4. With 32 GB total, 3 GB apps, 5 GB media and 20 GB free, Other is 4 GB,
			// shown as 12%.
			long totalSpace=PkgUtils.getTotalSpace();
			txtMediaMemory.setText(SdCardUtils.getTotalFormattedSizeWithString(media));
			int percentMedia =(int)(media *100/totalSpace );
			txtMediaPercent.setText(percentMedia+"%");
			long availableSpace=PkgUtils.getAvailableSpace();
			txtAvailMemory.setText(SdCardUtils.getTotalFormattedSizeWithString(availableSpace));
			int percentAvai =(int)(availableSpace *100/totalSpace );
			txtAvailPercent.setText(percentAvai+"%");
			others=totalSpace-mAppssize-media-availableSpace;
			// This keeps Other from going below zero when apps, media and free space add up to
			// more than the total.
			if(others<0){
				others=0l;
			}
			txtOtherMemory.setText(SdCardUtils.getTotalFormattedSizeWithString(others));
			int percentO =(int) (others*100/totalSpace);
			txtOtherPercent.setText(percentO+"%");


			super.onPostExecute(result);
		}


	}



	
}
