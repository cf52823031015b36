package com.dordadex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's details screen of an installed app, where its cache and data can be cleared
 * or the app moved.
 */
public class ApplicationInfo {

	/**
	 * Shares its simple name with android.content.pm.ApplicationInfo, so a file using both must
	 * qualify one of them.
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		// Lets a non-Activity context start the screen, which Android otherwise refuses.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
