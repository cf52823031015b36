/*
 * Lists launcher apps with their APK sizes, reports external storage space through StatFs, and
 * fetches an app's data size through a reflective PackageManager call. That call's asynchronous
 * callback is awaited with a semaphore. getInstalledApps feeds both getApps and CacheCleanerUtil's
 * size total.
 */
package com.dordadex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.dordadex.newutil.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PkgUtils {

	/**
	 * Written by the size callback and read by getAppDataSize after its wait; because it is
	 * static, each result lasts until the next call.
	 */
	static float mDatasize = 0;
	static long mCodesize;


	public static List<AppInfo> getApps(Context context) throws Exception {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		List<ResolveInfo> appResolves = getInstalledApps(context);
		for (ResolveInfo info : appResolves) {
			AppInfo app = new AppInfo();
			app.setResolveInfo(info);
			app.setAppName(info.activityInfo.loadLabel(context.getPackageManager()).toString());
			long size = new File(info.activityInfo.applicationInfo.sourceDir).length();
			app.setAppSize(size);
			
			apps.add(app);
		}
		return apps;
	}

	public static List<ResolveInfo> getInstalledApps(Context context) throws Exception {
		
		// ACTION_MAIN with CATEGORY_LAUNCHER matches activities shown in the launcher, so apps
		// without one are not returned.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return (ArrayList<ResolveInfo>)context.getPackageManager().queryIntentActivities(intent, 0);
	}

	// get the available space
	public static long getAvailableSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Cast to long before multiplying: 1,000,000 blocks of 4,096 bytes is 4,096,000,000, past
		// int range.
		long bytesAvailable = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();
		return bytesAvailable;
	}

	// get the total space
	public static long getTotalSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long bytesAvailable = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();
		// Available plus used equals getBlockCount() times the block size.
		long bytesFull = (long) (stat.getBlockCount() - stat
				.getAvailableBlocks()) * stat.getBlockSize();
		return bytesAvailable + bytesFull;
	}

	// get the used space
	public static long getUsedSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long bytesFull = (long) (stat.getBlockCount() - stat
				.getAvailableBlocks()) * stat.getBlockSize();
		return bytesFull;
	}

	public static synchronized float getAppDataSize(ResolveInfo appInfo, final Context con) {

		// A fresh permit-1 semaphore is taken at once; the second acquire after the call waits
		// for the callback to release it. Callers are serialised, so the static field is theirs.
		final Semaphore dataSizeSemaphore = new Semaphore(1, true);
		try {
			dataSizeSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
		}
		try {
			final Method getPackageSizeInfo = con.getPackageManager()
					.getClass()
					.getMethod("getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);

			// Calls getPackageSizeInfo(packageName, observer), found at run time; the result
			// arrives through the observer.
			getPackageSizeInfo.invoke(con.getPackageManager(),
					appInfo.activityInfo.packageName,
					new IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeedded) throws RemoteException {

							mDatasize = 0;

							// dataSize is a long stored in a float, so values above 16,777,216
							// bytes keep only about seven significant digits.
							mDatasize = pStats.dataSize;
							dataSizeSemaphore.release();
						}
					});
			dataSizeSemaphore.acquire();
		} catch (Exception e) {
			// If the lookup or invoke throws, the second acquire is skipped and the previous
			// call's mDatasize, or 0 at first, is returned.
			e.printStackTrace(System.err);
		}

		return mDatasize;
	}
}
