/*
 * Clears app caches and measures APK sizes. clearCache asks the system through reflection to free
 * as much cache storage as it can. clearCacheOfSelectedApp deletes the cache folder under each
 * selected app's data directory, recursing through deleteFiles. getTotalJunkFileSize and
 * getAppCacheFileSize both report APK file lengths taken from sourceDir.
 */
package com.dordadex.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.dordadex.newutil.AppInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * This class is to be used to clear the cache
 * 
 * 
 * **/
public class CacheCleanerUtil {

	public static void clearCache(Context context) {

		PackageManager mPM = null;

		CachePackageDataObserver mClearCacheObserver = null;
		if (mClearCacheObserver == null) {
			mClearCacheObserver = new CachePackageDataObserver();
		}

		mPM = context.getPackageManager();

		// Long.MAX_VALUE requests as much free space as possible; reflection unboxes it to the
		// long parameter.
		Long maxSize = Long.MAX_VALUE;
		try {
			// The method is looked up at run time; if it is absent, NoSuchMethodException is
			// logged and nothing is freed.
			Method mGCmethod = mPM.getClass().getMethod("freeStorageAndNotify",
					new Class[] { long.class, IPackageDataObserver.class });//always pass Long.MAX_VALUE
			
			
			try {
				mGCmethod.invoke(mPM, maxSize, mClearCacheObserver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}

	public static class CachePackageDataObserver extends
			IPackageDataObserver.Stub {
		/**
		 * The result is ignored, and clearCache does not wait for this callback.
		 */
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {

		}
	};

	/**
	 * This method is to be used to clear the cache of selected apps.
	 * 
	 * 
	 * **/
	public static void clearCacheOfSelectedApp(Context context,
			List<AppInfo> appInfos) {

		for (AppInfo appInfo : appInfos) {

			if (appInfo.isSelected()) {

				trimCache(context, appInfo);

			}
		}
	}

	/**
	 * 
	 * To find out the size of the app's source file.
	 * 
	 * **/
	public static long getAppCacheFileSize(Context myAppctx, AppInfo info) {

		long cacheSize = 0;
		File fileCahce = Environment.getExternalStorageDirectory();

		fileCahce.getParentFile().getParentFile();

		File file = new File(
				info.getResolveInfo().activityInfo.applicationInfo.sourceDir);

		if (file != null) {
			// File.length gives 0 for a missing path.
			cacheSize = file.length();
		}

		return cacheSize;

	}

	public static void trimCache(Context myAppctx, AppInfo info) {

		// Targets the cache folder under dataDir; File.delete returns false without throwing where
		// a file cannot be removed, so such failures pass silently.
		File cachDir = new File(
				info.getResolveInfo().activityInfo.applicationInfo.dataDir, "cache");

		deleteFiles(cachDir);

	}

	private static void deleteFiles(File dir) {

		if (dir != null) {
			// A directory with entries is emptied recursively, then deleted itself.
			File[] children = dir.listFiles();
			// listFiles gives null for a plain file or on an I/O error, so that entry is simply
			// deleted.
			if (children != null) {

				for (File files : children) {
					deleteFiles(files);
				}

			}
			dir.delete();
		}
	}

	/**
	 * This method is to be used to find out the size of installed apps.
	 * 
	 * **/
	public static long getTotalJunkFileSize(Context context) {

		List<ResolveInfo> mListJunkFilesInfos = null;
		long totalAppSize = 0;

		try {
			// If the query throws, the list stays null and the total is 0.
			mListJunkFilesInfos = PkgUtils.getInstalledApps(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (mListJunkFilesInfos != null && mListJunkFilesInfos.size() > 0) {
			for (ResolveInfo resolveInfo : mListJunkFilesInfos) {
				String path = resolveInfo.activityInfo.applicationInfo.sourceDir;
				File file = new File(path);
				long length = file.length();
				// Example: APKs of 5 MB and 12 MB sum to 17 MB.
				totalAppSize = totalAppSize + length;
			}
		}
		return totalAppSize;
	}
}
