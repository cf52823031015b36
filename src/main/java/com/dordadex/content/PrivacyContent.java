/*
 * Builds the list of privacy items shown to the user: a browser entry and a store entry with
 * search-history counts, one entry for each launcher app that requests the MANAGE_ACCOUNTS
 * permission, and call-log and SMS entries with their counts. initPrivacyContent is the entry
 * point; it clears the list, runs initCustomPrivacy, then loads phone, call-log and SMS data in
 * that order. Between these stages it checks the stop flag, so a stop keeps only the items already
 * added. Progress goes to the optional CallProgressInterface as values out of 100, and the
 * call-log and SMS loaders stay reachable through their getters once loading finishes.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.dordadex.R;
import com.dordadex.bean.PrivacyInformation;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivacyContent {
	
	/**
	 * Read only between the stages of initPrivacyContent, so setting it does not cut short a stage
	 * that is already running.
	 */
	private boolean isStop;
	private CallProgressInterface callProgress;
	private CallLogContent callLogContent;
	private SMSContent smsContent;
	private Activity activity;
	/**
	 * Cleared rather than replaced on each rebuild, so a reference returned by getPrivacyInfoList
	 * stays tied to later rebuilds.
	 */
	private ArrayList<PrivacyInformation> privacyInfoList;
	
	public PrivacyContent(Activity activity, CallProgressInterface callProgress) {
		this.activity = activity;
		this.callProgress = callProgress;
		privacyInfoList = new ArrayList<PrivacyInformation>();
	}
	
	/**
	 * Only builds the entry and does not add it; each caller adds it itself, which lets
	 * initPrivacyContent put the call-log and SMS entries at the front.
	 */
	private PrivacyInformation addPrivacyInformation(Drawable icon, String name) {
		PrivacyInformation privacyInformation = new PrivacyInformation();
		privacyInformation.setIcon(icon);
		privacyInformation.setName(name);
		return privacyInformation;
	}
	
	/**
	 * Returns every launcher activity sorted by display label, so an app with several launcher
	 * activities appears once for each of them.
	 */
	private List<ResolveInfo> getApplications() {
		final PackageManager packageManager = activity.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(appList, new ResolveInfo.DisplayNameComparator(packageManager));
		return appList;
	}
	
	 /**
	  * Returns the bare language code, such as "en", except for Chinese, where the country is
	  * appended, such as "zh_CN".
	  */
	 private String getLanguage() {
		 Configuration config = activity.getResources().getConfiguration();
		 String language = config.locale.getLanguage();
		 if ("zh".equals(language)) {
			 language = language + "_" + config.locale.getCountry();
		 }
		 return language;
	 }
	
	/**
	 * Adds the browser entry, then the store entry, then the account-using apps; each entry is
	 * left out when its package lookup fails.
	 */
	private void initCustomPrivacy() {
		
		if(callProgress != null) {
			callProgress.method("...", 100, 5);
		}
	
		List<ResolveInfo> appPrivacyList = getApplications();
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo;
		PrivacyInformation privacyInformation;
		Drawable imgIcon;
		// Looks up the first browser package name and falls back to the second only when the first
		// is missing; if neither is installed, no browser entry is added.
		try {
			packageInfo = pm.getPackageInfo("com.google.android.browser", 0);
			imgIcon = packageInfo.applicationInfo.loadIcon(activity.getPackageManager());
			privacyInformation = addPrivacyInformation(imgIcon, "Browser");
			privacyInformation.setDec("Search History:"+Utils.getBrowserHistory(activity).length);
			privacyInformation.setApkname("com.google.android.browser");
			privacyInfoList.add(privacyInformation);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				packageInfo = pm.getPackageInfo("com.android.browser", 0);
				imgIcon = packageInfo.applicationInfo.loadIcon(activity.getPackageManager());
				privacyInformation = addPrivacyInformation(imgIcon, "Browser");
				privacyInformation.setDec("Search History:"+Utils.getBrowserHistory(activity).length);
				privacyInformation.setApkname("com.android.browser");
				privacyInfoList.add(privacyInformation);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
		}
		
		// A null history array from Utils counts as 0 searches.
		try {
			packageInfo = pm.getPackageInfo("com.android.vending", 0);
			imgIcon = packageInfo.applicationInfo.loadIcon(activity.getPackageManager());
			String apkName = (String) packageInfo.applicationInfo.loadLabel(activity.getPackageManager());
	            privacyInformation = addPrivacyInformation(imgIcon, apkName);
				String[] history = Utils.getHistoryRecords(activity, "com.android.vending");
				privacyInformation.setDec("Search History:"+(history == null ? 0 : history.length));
				privacyInformation.setApkname("com.android.vending");
				privacyInfoList.add(privacyInformation);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The permission check runs separately for each requested permission, so the system-app
		// filters below are evaluated once per permission rather than once per app.
		for (ResolveInfo applicationInfo : appPrivacyList) {
			Log.d("test","App: " + applicationInfo.activityInfo.loadLabel(pm) + " Package: " + applicationInfo.activityInfo.packageName);
			try {
				packageInfo = pm.getPackageInfo(applicationInfo.activityInfo.packageName, PackageManager.GET_PERMISSIONS);
				String[] rPermissions = packageInfo.requestedPermissions;
				if (rPermissions != null) {
					for (int a = 0; a < rPermissions.length; a++) {
						Log.d("test", rPermissions[a]);
						//Ignore system applications
						if((applicationInfo.activityInfo.applicationInfo.flags == ApplicationInfo.FLAG_SYSTEM) || applicationInfo.activityInfo.applicationInfo.sourceDir.contains("com.android")) {
							continue;
						}
						if (applicationInfo.activityInfo.applicationInfo == null) {
							continue;
						}
						if ((applicationInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							continue;
						}
						// The match ignores case; each matching permission string adds one entry,
						// and progress is reported at a fixed 15 regardless of how many apps there
						// are.
						if(rPermissions[a].equalsIgnoreCase("android.permission.MANAGE_ACCOUNTS")) {
							String pacakgeName = applicationInfo.activityInfo.packageName;
							String appName = applicationInfo.loadLabel(activity.getPackageManager()).toString().trim();
							if(callProgress != null) {
								callProgress.method(appName, 100, 15);
							}
							if(!TextUtils.isEmpty(pacakgeName)) {
								imgIcon = applicationInfo.loadIcon(activity.getPackageManager());
								privacyInformation = addPrivacyInformation(imgIcon, appName);
								privacyInformation.setDec("Accounts,password");
								privacyInformation.setApkname(pacakgeName);
								privacyInfoList.add(privacyInformation);
							}
						}
					}
				}
			}catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
		}
	}

	public CallLogContent getCallLogContent() {
		return callLogContent;
	}

	public ArrayList<PrivacyInformation> getPrivacyInfoList() {
		return privacyInfoList;
	}

	public SMSContent getSMSContent() {
		return smsContent;
	}

	public int getSize() {
		return null != privacyInfoList ? privacyInfoList.size() : 0;
	}

	/**
	 * Runs the stages in a fixed order: custom items, phone data, call log, then SMS. Each stop
	 * check returns early and leaves the list partly filled.
	 */
	public void initPrivacyContent() {
		
		if (null == privacyInfoList) {
			privacyInfoList = new ArrayList<PrivacyInformation>();
		} else {
			privacyInfoList.clear();
		}
		
		initCustomPrivacy();
		
		if(isStop()) {
			return;
		}
		
		// Built before the SMS stage because SMSContent is constructed with this phone data.
		PhoneContent phoneContent = new PhoneContent(activity);
		phoneContent.initPhoneInfoList();
		
		if(isStop()) {
			return;
		}
		
		callLogContent = new CallLogContent(activity);
		callLogContent.initCallLogConent();
		PrivacyInformation privacyInformation = addPrivacyInformation(activity.getResources().getDrawable(R.drawable.call_icon), activity.getString(R.string.call_log));
		String str = activity.getString(R.string.call_log_count);
		privacyInformation.setDec(String.format(str, callLogContent.getSize()));
		// Inserted at index 0, so it comes before the browser, store and account entries.
		privacyInfoList.add(0, privacyInformation);
		
		if (null != callProgress) {
			callProgress.method(activity.getString(R.string.call_log), 100, 85);
		}
		
		if(isStop()) {
			return;
		}
		
		smsContent = new SMSContent(activity, 0, phoneContent);
		smsContent.initSMSConent();
		privacyInformation = addPrivacyInformation(activity.getResources().getDrawable(R.drawable.mms_icon), activity.getString(R.string.sms));
		str = activity.getString(R.string.sms_count);
		privacyInformation.setDec(String.format(str, smsContent.getSize()));
		// Also inserted at index 0, so the final order starts with SMS, then the call log, then
		// the entries added by initCustomPrivacy.
		privacyInfoList.add(0, privacyInformation);
		
		if (null != callProgress) {
			callProgress.method(activity.getString(R.string.sms), 100, 100);
		}
		
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	
}
