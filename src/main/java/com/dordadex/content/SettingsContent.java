/*
 * Keeps app settings in one private SharedPreferences file and mirrors them in a
 * SettingInformation object that callers read through getSettingInfo. initSettingsContent fills
 * that object from the file, using fixed defaults for missing keys. Each edit method writes one
 * key, commits it, reads it back, stores the read value in the object and returns it. Cleaned-size
 * statistics keep a running total plus a per-day figure keyed by a yyyy-MM-dd date string, and
 * editCleanSize restarts the day figure when the date changes. Ignore lists are stored as single
 * '|'-joined strings through putStringSet and getStringSet.
 */
package com.dordadex.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.dordadex.R;
import com.dordadex.bean.SettingInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingsContent {
	/**
	 * Name of the preferences file that every method opens. Changing it leaves previously saved
	 * values behind in the old file.
	 */
	private static final String SETTING_NAME = "XYZUtilities";
	private Context context;
	/**
	 * Cache of the stored values. editCleanSize reads its today, todaySize and totalSize, so
	 * initSettingsContent should run first.
	 */
	private SettingInformation settingInfo;

	public SettingsContent(Context context) {
		// Created empty here; it is filled only by initSettingsContent or by the edit methods.
		settingInfo = new SettingInformation();
		this.context = context;
	}
	
	/**
	 * The three private editors below are called only from editCleanSize and keep the cached date
	 * and sizes in step with the file.
	 */
	private String editToday(String today) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putString("today", today);
		editer.commit();
		// The read-back returns the value just committed; the current-date default applies only if
		// the key is absent.
		String temp = settings.getString("today",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		settingInfo.setToday(temp);
		return temp;
	}
	
	private long editTodaySize(long todaySize) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putLong("todaySize", todaySize);
		editer.commit();
		long temp = settings.getLong("todaySize", 0);
		settingInfo.setTodaySize(temp);
		return temp;
	}

	private long editTotalSize(long totalSize) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putLong("totalSize", totalSize);
		editer.commit();
		long temp = settings.getLong("totalSize", 0);
		settingInfo.setTotalSize(temp);
		return temp;
	}

	/**
	 * edit auto kill tasks check state
	 * 
	 * @param isCheck
	 *            isCheck
	 * @return stored state
	 */
	public boolean editAutoKillCheckState(boolean isCheck) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putBoolean("autoKillCheckState", isCheck);
		// commit blocks until the write finishes. The value is then read back, so the cache and
		// the return value match what the file holds; the other edit methods follow the same
		// pattern.
		editer.commit();
		boolean temp = settings.getBoolean("autoKillCheckState", false);
		settingInfo.setAutoKillCheckState(temp);
		return temp;
	}

	/**
	 * edit cache auto scan state
	 * 
	 * @param isCheck
	 *            isCheck
	 * @return stored state
	 */
	public boolean editCacheCheckState(boolean isCheck) {

		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putBoolean("cacheCheckState", isCheck);
		editer.commit();
		boolean temp = settings.getBoolean("cacheCheckState", false);
		settingInfo.setCacheCheckState(temp);
		return temp;
	}

	/**
	 * edit cache scan frequency
	 * 
	 * @param frequency
	 *            frequency
	 * @return stored frequency
	 */
	public int editCacheFrequency(int frequency) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putInt("cacheFrequency", frequency);
		editer.commit();
		// The default of 3 matches the one in initSettingsContent, so a missing key reads the same
		// in both places. The same holds for the defaults of 300 and 90 below.
		int temp = settings.getInt("cacheFrequency", 3);
		settingInfo.setCacheFrequency(temp);
		return temp;
	}

	/**
	 * edit cache size
	 * 
	 * @param cacheSize
	 *            cacheSize
	 * @return stored cache size
	 */
	public int editCacheSize(int cacheSize) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putInt("cacheSize", cacheSize);
		editer.commit();
		int temp = settings.getInt("cacheSize", 300);
		settingInfo.setCacheSize(temp);
		return temp;
	}

	public long editCleanSize(long cleanSize) {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(now);
		long todaySize = cleanSize;
		// On the same day the stored day figure grows: a stored todaySize of 500 and a cleanSize
		// of 200 give 700. On a new day, or when the cached date is null or differs, the new date
		// is saved and the day figure restarts at cleanSize.
		if (today.equals(settingInfo.getToday())) {
			todaySize += settingInfo.getTodaySize();
		} else {
			editToday(today);
		}
		editTodaySize(todaySize);
		// The total always grows by cleanSize, starting from the cached total rather than from a
		// fresh read of the file.
		editTotalSize(settingInfo.getTotalSize() + cleanSize);
		// Returns the argument itself; the updated sizes are available through settingInfo.
		return cleanSize;
	}

	/**
	 * edit language
	 * 
	 * @param language
	 *            language
	 * @return stored language
	 */
	public String editCurrentLanguage(String language) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putString("currentLanguage", language);
		editer.commit();
		// The "English" default is a fixed string, while the language list in initSettingsContent
		// comes from string resources.
		String temp = settings.getString("currentLanguage", "English");
		settingInfo.setCurrentLanguage(temp);
		return temp;
	}

	/**
	 * edit join state
	 * 
	 * @param isJoined
	 *            isJoined
	 * @return stored state
	 */
	public boolean editJoinState(boolean isJoined) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putBoolean("joinState", isJoined);
		editer.commit();
		// Join state defaults to true when the key is missing, while the other booleans in this
		// class default to false.
		boolean temp = settings.getBoolean("joinState", true);
		settingInfo.setJoinState(temp);
		return temp;
	}

	/**
	 * edit license state
	 * 
	 * @param isLicensed
	 *            isLicensed
	 * @return stored state
	 */
	public boolean editLicenseState(boolean isLicensed) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putBoolean("licenseState", isLicensed);
		editer.commit();
		boolean temp = settings.getBoolean("licenseState", false);
		settingInfo.setLicenseState(temp);
		return temp;
	}

	/**
	 * edit task check state
	 * 
	 * @param isTaskCheck
	 *            isTaskCheck
	 * @return stored state
	 */
	public boolean editTaskCheckState(boolean isTaskCheck) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putBoolean("taskCheckState", isTaskCheck);
		editer.commit();
		boolean temp = settings.getBoolean("taskCheckState", false);
		settingInfo.setTaskCheckState(temp);
		return temp;
	}

	/**
	 * edit task memory used maximum
	 * 
	 * @param memoryUsed
	 *            memoryUsed
	 * @return stored value
	 */
	public int editTaskMemoryUsed(int memoryUsed) {
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		Editor editer = settings.edit();
		editer.putInt("taskMemoryUsed", memoryUsed);
		editer.commit();
		int temp = settings.getInt("taskMemoryUsed", 90);
		settingInfo.setTaskMemoryUsed(temp);
		return temp;
	}

	/**
	 * get setting info
	 * 
	 * @return setting info
	 */
	public SettingInformation getSettingInfo() {
		return settingInfo;
	}

	/**
	 * get string set
	 * 
	 * @param settings
	 *            settings
	 * @param key
	 *            key
	 * @param filterSet
	 *            filterSet
	 * @return filter set
	 */
	public ArrayList<String> getStringSet(SharedPreferences settings,
			String key, ArrayList<String> filterSet) {
		{
			// A missing key reads as empty, and an empty string returns filterSet unchanged, which
			// is null for the callers in initSettingsContent.
			String filterString = settings.getString(key, "");
			if (!TextUtils.isEmpty(filterString)) {
				// split takes a regex, so the pipe is escaped. Trailing empty pieces are dropped,
				// and inner empty ones are skipped below: "a||b|" yields a and b.
				String filterSplit[] = filterString.split("\\|");
				// Entries are added only when filterSet is null. A non-null list passed in comes
				// back as it was, without the stored entries.
				if (filterSet == null) {
					filterSet = new ArrayList<String>();
					for (String filter : filterSplit)
						if (!TextUtils.isEmpty(filter)) {
							filterSet.add(filter);
						}
				}
			}
			return filterSet;
		}
	}

	/**
	 * get the setting info from files
	 */
	@SuppressLint("SimpleDateFormat")
	public void initSettingsContent() {
		// Any exception ends loading without a report, leaving the remaining fields with their
		// earlier values.
		try {
			if (settingInfo == null) {
				settingInfo = new SettingInformation();
			}
			SharedPreferences settings = context
					.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
			// init cache manager data
			boolean cacheCheckState = settings.getBoolean("cacheCheckState",
					false);
			settingInfo.setCacheCheckState(cacheCheckState);
			int cacheFrequency = settings.getInt("cacheFrequency", 3);
			settingInfo.setCacheFrequency(cacheFrequency);
			int cacheSize = settings.getInt("cacheSize", 300);
			settingInfo.setCacheSize(cacheSize);
			// init task manager data

			boolean taskCheckState = settings
					.getBoolean("taskCheckState", false);
			settingInfo.setTaskCheckState(taskCheckState);
			int taskMemoryUsed = settings.getInt("taskMemoryUsed", 90);
			settingInfo.setTaskMemoryUsed(taskMemoryUsed);

			boolean autoKillCheckState = settings.getBoolean(
					"autoKillCheckState", false);
			settingInfo.setAutoKillCheckState(autoKillCheckState);
			int autoKillFrequency = settings.getInt("autoKillFrequency", 0);
			settingInfo.setAutoKillFrequency(autoKillFrequency);

			ArrayList<String> cacheLgnore = null;
			cacheLgnore = getStringSet(settings, "cacheLgnoreList", cacheLgnore);
			settingInfo.setCacheLgnoreList(cacheLgnore);

			ArrayList<String> residualFileLgnore = null;
			residualFileLgnore = getStringSet(settings,
					"residualFileLgnoreList", residualFileLgnore);
			settingInfo.setResidualFileLgnoreList(residualFileLgnore);

			ArrayList<String> tasksLgnore = null;
			tasksLgnore = getStringSet(settings, "tasksLgnoreList",
					tasksLgnore);
			settingInfo.setTasksLgnoreList(tasksLgnore);
			// init language data
			String currentLanguage = settings.getString("currentLanguage",
					"English");
			settingInfo.setCurrentLanguage(currentLanguage);
			// The language names come from string resources in this fixed order, so they follow
			// the current locale.
			ArrayList<String> languageList = new ArrayList<String>();
			languageList.add(context.getString(R.string.language_en));
			languageList.add(context.getString(R.string.language_zh_cn));
			languageList.add(context.getString(R.string.language_fr));
			languageList.add(context.getString(R.string.language_ru));
			settingInfo.setLangugageList(languageList);
			// init cleaned size data
			long totalSize = settings.getLong("totalSize", 0);
			settingInfo.setTotalSize(totalSize);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date now = new Date();
			String today = dateFormat.format(now);
			// A missing date reads as empty, which never equals a formatted date, so a first run
			// always takes the reset branch.
			String todayInfo = settings.getString("today", "");
			settingInfo.setToday(todayInfo);
			if (settingInfo.getToday().equals(today)) {
				long todaySize = settings.getLong("todaySize", 0);
				settingInfo.setTodaySize(todaySize);
			} else {
				// On a new day the day figure is zeroed. editCleanSize(0) then saves today's date,
				// writes 0 as todaySize and rewrites the total unchanged.
				settingInfo.setTodaySize(0);
				editCleanSize(0);
			}
			boolean joinState = settings.getBoolean("joinState", true);
			settingInfo.setJoinState(joinState);
			boolean licenseState = settings.getBoolean("licenseState", false);
			settingInfo.setLicenseState(licenseState);
		} catch (Exception e) {
		}
	}

	/**
	 * check if authorized
	 * 
	 * @return is authorized
	 */
	public boolean isLicenseState() {
		// Reads the file directly instead of the cache, so a value committed through another
		// SettingsContent instance is picked up. The cache is then refreshed and the result is
		// logged.
		SharedPreferences settings = context
				.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		boolean licenseState = settings.getBoolean("licenseState", false);
		settingInfo.setLicenseState(licenseState);
		Log.i("setting", "licenseState:" + licenseState);
		return licenseState;
	}

	/**
	 * put string set
	 * 
	 * @param editor
	 *            editor
	 * @param key
	 *            key
	 * @param filterSet
	 *            filterSet
	 * @return editor
	 */
	public SharedPreferences.Editor putStringSet(SharedPreferences.Editor editor,
			String key, ArrayList<String> filterSet) {
		String filterString = "";
		// A null or empty list writes an empty string, which reads back as no entries. The caller
		// must commit the returned editor.
		if ((filterSet != null) && !filterSet.isEmpty()) {
			// Each entry gets a trailing '|', so ["a","b"] becomes "a|b|". An entry that itself
			// contains '|' comes back split in two when read by getStringSet.
			for (CharSequence filter : filterSet) {
				filterString += filter.toString() + "|";
			}
		}
		editor.putString(key, filterString);
		return editor;
	}
}
