/*
 * Scans external storage for five groups of leftover items: app leftovers and ad folders looked up
 * in a bundled SQLite database, hidden folders under DCIM, files over 10 MB, and empty folders.
 * Each group collects into its own category object in residualFileCategorys.
 * initResidualFileContent rebuilds the categories and runs the scanners one after another,
 * checking the shared isStop flag before each step so that setStop can end a scan early. Progress
 * percentages are split into 20-point bands (app leftovers 0–20, DCIM folders 20–40, big files
 * 40–60, ads 60–80, empty folders 80–100). deleteResidualFile then removes the entries whose state
 * is true from their categories and from disk.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.dordadex.R;
import com.dordadex.bean.ResidualFileCategoryInformation;
import com.dordadex.bean.ResidualFileInformation;
import com.dordadex.db.DatabaseManager;
import com.dordadex.interfaces.CallItemChangeInterface;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.util.FilesType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 残留文件类
 */
public class ResidualFileContent{

	// 标志是否停止扫描，用于暂停扫描功能
	private boolean isStop = false;

	// 显示残留广告
	private boolean advanced = false;
	
	// 回调接口对象
	private CallProgressInterface callProgress;
	
	// 回调接口对象
	private CallItemChangeInterface callItemChange;

	/**
	 * Supplies resources and strings, and the application passed to the database manager and
	 * SettingsContent.
	 */
	private Activity activity;
	// 残留文件分组列表类
	private ArrayList<ResidualFileCategoryInformation> residualFileCategorys;

	// 删除列表
	private ArrayList<ResidualFileInformation> deleteResidualFileInformations;

	/**
	 * 构造函数 callProgressInterface:用于接收进度回调
	 */
	public ResidualFileContent(Activity activity, CallProgressInterface callProgressInterface, CallItemChangeInterface callItemChangeInterface, boolean advanced) {
		// Either callback may be null; every use in this class checks for null first.
		this.callProgress = callProgressInterface;
		this.callItemChange = callItemChangeInterface;
		this.activity = activity;
		// Only the app-leftover and ad scanners read this. When true, they also list entries
		// flagged keep.
		this.setAdvanced(advanced);

		// Created here so the getters work before any scan; the init methods clear this list
		// rather than replace it.
		residualFileCategorys = new ArrayList<ResidualFileCategoryInformation>();
		deleteResidualFileInformations = new ArrayList<ResidualFileInformation>();
	}

	/**
	 * 判断SDCARD是否存在
	 * 
	 * @return true：存在 false：不存在
	 */
	private boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so a read-only mount is treated as no card.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 递归删除指定的文件夹
	 */
	public static void RecursionDeleteFile(File file) {
		// Children are removed depth-first before their directory, because File.delete fails on a
		// non-empty directory. Delete results are not checked, so a directory with a child that
		// could not be removed stays in place.
		if (file.isFile()) {
			file.delete();
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// A null listing (unreadable folder) or an empty one skips straight to deleting the
			// directory itself.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}
	
	/**
	 * 删除指定的文件夹
	 */
	private void deleteFile(String dirPath) {
		// Receives an entry's absolute path, which may name a single file or a whole folder.
		File file = new File(dirPath);
		ResidualFileContent.RecursionDeleteFile(file);
	}

	/**
	 * 获得当前指定路径下size大于10M的文件
	 */
	private void getBigFiles(File pathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		// Progress is sent with 0,0, so this call only reports the name being visited, not a
		// percentage.
		if (pathfile == null) return;
		if (callProgress != null) {
			callProgress.method(pathfile.getName(), 0, 0);
		}
		
		// Directories are only recursed into and are never listed themselves.
		if (pathfile.isDirectory()) {
			File[] tempfolder = pathfile.listFiles();
			if (tempfolder != null) {
				for (File f : tempfolder) {
					// Checked once per child, so a stop unwinds a deep tree without visiting the
					// remaining siblings.
					if (isStop) {
						return;
					}
					getBigFiles(f, residualFileCategoryInformation);
				}
			}

			return;
		}

		// The threshold is 10,485,760 bytes. It is a strict greater-than, so a file of exactly
		// that size is not listed.
		if (pathfile.length() > 1024 * 1024 * 10) {
			ResidualFileInformation residualFileInformation = new ResidualFileInformation();
			residualFileInformation.setName(pathfile.getName());
			residualFileInformation.setFileName(pathfile.getName());
			residualFileInformation.setFilePath(pathfile.getPath());
			residualFileInformation.setPath(pathfile.getAbsolutePath());
			residualFileInformation.setFolders(0);
			residualFileInformation.setFiles(1);
			residualFileInformation.setSize(pathfile.length());

			// The icon follows the type string from FilesType; any value not matched below gets
			// the generic file icon.
			FilesType ft = new FilesType();
			String filesType = ft.getFilesType(pathfile);
			if ("archive".equals(filesType)) {
				// 压缩文件
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_archive));
			} else if ("audio".equals(filesType)) {
				// 声音文件
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_audio));
			} else if ("video".equals(filesType)) {
				// 视频文件
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_video));
			} else if ("image".equals(filesType)) {
				// 图片文件
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_picture));
			} else if ("text".equals(filesType)) {
				// 文档类型
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_book));
			} else if ("apk".equals(filesType)) {
				// 安装文件
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_apk));
			} else {
				// 其他类型
				residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_file));
			}

			residualFileCategoryInformation.addItem(residualFileInformation);
			
			// Code 1 follows each added entry. deleteResidualFile sends 2 per removal, and a full
			// scan ends with 0.
			if(callItemChange != null){
				callItemChange.method(1);
			}
		}
	}

	/**
	 * 获得当前指定路径下所有空文件夹
	 */
	private void getEmptyFolders(File pathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		// Only the children of pathfile are examined, so pathfile itself is never reported. For
		// example, with a/b where b is empty, a call on a's parent reports b but not a.
		File[] cacheFile = null;

		if (pathfile != null) {
			cacheFile = pathfile.listFiles();
		}

		if (cacheFile != null) {

			for (File tempfile : cacheFile) {

				if (isStop) {
					return;
				}

				if (callProgress != null) {
					callProgress.method(tempfile.getName(), 0, 0);
				}

				if (tempfile.isDirectory()) {
					// 获取该文件夹的子项
					File f[] = tempfile.listFiles();

					// An unreadable folder lists as null and is passed over.
					if (f == null) {
						continue;
					}
					// A folder with any child, even only empty subfolders, is descended into
					// instead of being reported. Only leaf folders are reported.
					if (f.length > 0) {

						if (isStop) {
							return;
						}

						// 还有子项
						getEmptyFolders(tempfile, residualFileCategoryInformation);

					} else {

						if (isStop) {
							return;
						}

						ResidualFileInformation residualFileInformation = new ResidualFileInformation();
						residualFileInformation.setName(tempfile.getName());
						residualFileInformation.setFileName(tempfile.getName());
						residualFileInformation.setFilePath(tempfile.getPath());
						residualFileInformation.setPath(tempfile.getAbsolutePath());
						residualFileInformation.setFolders(1);
						residualFileInformation.setFiles(0);
						// File.length of a directory is unspecified, so the size shown for an
						// empty folder depends on the file system.
						residualFileInformation.setSize(tempfile.length());
						residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_folder));

						residualFileCategoryInformation.addItem(residualFileInformation);
						
						if(callItemChange != null){
							callItemChange.method(1);
						}
					}
				}
			}
		}

		return;
	}

	/**
	 * 获得指定路径下文件夹的占用空间
	 */
	private long getFolderSize(File pathfile) {
		// Sums regular-file lengths recursively. A plain file, an unreadable folder or an empty
		// folder contributes 0. There is no isStop check, so a large tree is always walked to the
		// end.
		long folderSize = 0;

		if (pathfile != null) {
			File[] cacheFile = pathfile.listFiles();
			if (cacheFile != null && cacheFile.length > 0) {
				for (int index = 0; index < cacheFile.length; index++) {
					if (cacheFile[index].isDirectory()) {
						folderSize += getFolderSize(cacheFile[index]);
					} else {
						folderSize += cacheFile[index].length();
					}
				}
			}
		}

		return folderSize;
	}

	/**
	 * Adds the country only for Chinese, giving values such as "zh_CN". Other locales yield the
	 * bare language code, for example "en". The result selects translation rows in the queries.
	 */
	private String getLanguage() {
		Configuration config = activity.getResources().getConfiguration();
		String currentLanguage = config.locale.getLanguage();
		if ("zh".equals(currentLanguage)) {
			currentLanguage += "_" + config.locale.getCountry();
		}
		return currentLanguage;
	}
	
	/**
	 * 残留广告
	 */
	private void initAdvertising(File SDRootpathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		if (ExistSDCard()) {

			File f = Environment.getExternalStorageDirectory();

			// The manager is initialised on every call, and closeAllDatabase is called at the end
			// of a successful pass.
			DatabaseManager.initManager(activity.getApplication());
			DatabaseManager DM = DatabaseManager.getManager();

			SQLiteDatabase db = null;

			try {
				// If opening fails, db stays null and the whole step is skipped without any
				// progress callback.
				db = DM.getDatabase("gu.db");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (db != null) {
				// 执行SQL语句
				String SQL = "";

				// Joins ad folder paths with ad names and optional translations. The IS NULL test
				// keeps ads that have no translation row at all.
				SQL += "SELECT advertising.[name] AS ename, advfolder.[filepath] AS filepath, advfolder.[state] AS state, ";
				SQL += "advlanguage.[value] AS name ";
				SQL += "FROM advfolder, advertising ";
				SQL += "LEFT JOIN advlanguage ON advertising.[id] = advlanguage.[_id] ";
				SQL += "WHERE advertising.[id] = advfolder.[_id] ";
				// An empty locale language falls back to the "en" translation rows.
				if (TextUtils.isEmpty(getLanguage())) {
					SQL += "AND (advlanguage.[language] is NULL OR advlanguage.[language] = \"en\") ";
				} else {
					SQL += "AND (advlanguage.[language] is NULL OR advlanguage.[language] = \"" + getLanguage() + "\") ";
				}
				SQL += "order by ename, name;";
				Cursor localCursor = null;

				try {
					localCursor = db.rawQuery(SQL, null);
				} catch (Exception localException) {
					localException.printStackTrace();
				}

				int count = 0;
				while (localCursor.moveToNext()) {

					String filepath = localCursor.getString(localCursor.getColumnIndex("filepath"));
					
					// The stored path is appended to the root without adding a separator, so a
					// stored value like /x gives <root>/x.
					filepath = f.getAbsolutePath() + filepath;
					
					if (callProgress != null) {
						count++;
						// Maps rows into the 60–80 band with integer division. For example, with 5
						// rows the third gives 3*20/5+60 = 72.
						callProgress.method(filepath, 100, ((count * 20) / localCursor.getCount()) + 60);
					}

					File pathfile = new File(filepath);

					if (pathfile != null) {
						// The translated name is used, falling back to the English ad name when it
						// is empty.
						String state = localCursor.getString(localCursor.getColumnIndex("name"));
						String engstate = localCursor.getString(localCursor.getColumnIndex("ename"));
						int ifstate = localCursor.getInt(localCursor.getColumnIndex("state"));

						ResidualFileInformation residualFileInformation = new ResidualFileInformation();
			
						residualFileInformation.setFileName(pathfile.getName());
						residualFileInformation.setFilePath(pathfile.getPath());
						residualFileInformation.setFiles(0);
						residualFileInformation.setFolders(1);
						residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_folder));
						residualFileInformation.setName(state);
						if (TextUtils.isEmpty(residualFileInformation.getName())) {
							residualFileInformation.setName(engstate);
						}
						residualFileInformation.setPath(pathfile.getAbsolutePath());
						// A folder that does not exist or holds no files sizes to 0, so the size
						// test below drops it.
						residualFileInformation.setSize(getFolderSize(pathfile));

						// State 0 marks the folder as preselected for deletion. Any other value
						// leaves it unselected and flags it keep.
						if (ifstate == 0) {

							residualFileInformation.setState(true);
							residualFileInformation.setKeep(false);

						} else {

							residualFileInformation.setState(false);
							residualFileInformation.setKeep(true);
						}

						// A stop leaves the loop, so the cursor and databases below are closed.
						if (isStop) {

							break;

						}

						if (residualFileInformation.getSize() > 0) {
							// Keep entries are listed only in advanced mode; non-keep entries are
							// always listed when their size is above 0.
							if(this.isAdvanced() || !residualFileInformation.isKeep()){
								residualFileCategoryInformation.addItem(residualFileInformation);
								
								if(callItemChange != null){
									callItemChange.method(1);
								}
							}
						}
					}
				}

				localCursor.close();
				db.close();
				DatabaseManager.closeAllDatabase();

			}

		} else {
			// Without a card, the step reports the end of its band so the overall progress still
			// advances.
			if (callProgress != null) {
				callProgress.method("...", 100, 80);
			}
		}
	}

	/**
	 * 应用程序残留
	 */
	private void initAppLeftovers(File SDRootpathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		if (ExistSDCard()) {

			File f = Environment.getExternalStorageDirectory();

			DatabaseManager.initManager(activity.getApplication());
			DatabaseManager DM = DatabaseManager.getManager();

			SQLiteDatabase db = null;

			try {
				db = DM.getDatabase("gu.db");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (db != null) {
				// 执行SQL语句
				String SQL = "";

				// Joins each software's leftover paths with an optional leftover type and that
				// type's translation.
				SQL += "SELECT software.[name] AS name, software.[englishname] AS ename, ";
				SQL += "appleftovers.[filepath] AS filepath, leftovertype.[name] AS leftname, ";
				SQL += "leftovertypelanguage.[value] AS leftnamelanguage ";
				SQL += "FROM software, appleftovers ";
				SQL += "LEFT JOIN leftovertype ON appleftovers.[type] = leftovertype.[id] ";
				SQL += "LEFT JOIN leftovertypelanguage ON leftovertype.[id] = leftovertypelanguage.[_id] ";
				SQL += "WHERE software.[id] = appleftovers.[softid] ";
				if (TextUtils.isEmpty(getLanguage())) {
					SQL += "AND (leftovertypelanguage.[language] is NULL OR leftovertypelanguage.[language] = \"en\") ";
				} else {
					SQL += "AND (leftovertypelanguage.[language] is NULL OR leftovertypelanguage.[language] = \"" + getLanguage() + "\") ";
				}
				SQL += "order by ename, name;";
				Cursor localCursor = null;

				try {
					localCursor = db.rawQuery(SQL, null);
				} catch (Exception localException) {
					localException.printStackTrace();
				}

				int count = 0;
				while (localCursor.moveToNext()) {

					String filepath = localCursor.getString(localCursor.getColumnIndex("filepath"));
					
					filepath = f.getAbsolutePath() + filepath;
					
					if (callProgress != null) {
						count++;
						// Same mapping as the ad scan, but in the 0–20 band.
						callProgress.method(filepath, 100, ((count * 20) / localCursor.getCount()) + 0);
					}

					File pathfile = new File(filepath);

					if (pathfile != null) {
						String name = localCursor.getString(localCursor.getColumnIndex("name"));
						String engname = localCursor.getString(localCursor.getColumnIndex("ename"));
						// The description uses the translated type name, falling back to the
						// untranslated type name.
						String inactive = localCursor.getString(localCursor.getColumnIndex("leftnamelanguage"));
						if (TextUtils.isEmpty(inactive)) {
							inactive = localCursor.getString(localCursor.getColumnIndex("leftname"));
						}

						ResidualFileInformation residualFileInformation = new ResidualFileInformation();
			
						residualFileInformation.setFileName(pathfile.getName());
						residualFileInformation.setFilePath(pathfile.getPath());
						residualFileInformation.setFiles(0);
						residualFileInformation.setFolders(1);
						residualFileInformation.setIcon(activity.getResources().getDrawable(R.drawable.big_file_folder));
						// The English name is the default; the Chinese name is used only for the
						// zh_CN locale.
						residualFileInformation.setName(engname);
						String language = getLanguage();
						if (!TextUtils.isEmpty(language)
								&& "zh_CN".equals(language)) {
							residualFileInformation.setName(name);
						}
						residualFileInformation.setPath(pathfile.getAbsolutePath());
						residualFileInformation.setSize(getFolderSize(pathfile));
						residualFileInformation.setDes(inactive);
						
						// Leftovers with no type description are preselected for deletion. Typed
						// ones are flagged keep and appear only in advanced mode.
						if (TextUtils.isEmpty(inactive)) {
							
							residualFileInformation.setState(true);
							residualFileInformation.setKeep(false);
							
						} else {
							
							residualFileInformation.setState(false);
							residualFileInformation.setKeep(true);
						}

						// A stop leaves the loop, so the cursor and databases below are closed.
						if (isStop) {

							break;

						}

						if (residualFileInformation.getSize() > 0) {
							if(this.isAdvanced() || !residualFileInformation.isKeep()){
								residualFileCategoryInformation.addItem(residualFileInformation);
								
								if(callItemChange != null){
									callItemChange.method(1);
								}
							}
						}
					}
				}

				localCursor.close();
				db.close();
				DatabaseManager.closeAllDatabase();

			}

		} else {
			if (callProgress != null) {
				callProgress.method("...", 100, 20);
			}
		}
	}

	/**
	 * 大文件发现
	 */
	private void initBigFiles(File SDRootpathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		// Progress advances once per top-level entry of the root, not per file visited below it.
		if (ExistSDCard()) {
			// 文件个数、秒计算
			int count = 0;

			File[] cacheFile = SDRootpathfile.listFiles();

			if (cacheFile != null) {
				for (File file : cacheFile) {
					if (isStop) {
						return;
					}
					if (callProgress != null) {
						count++;
						// Reports in the 40–60 band. A single huge top-level folder therefore
						// holds the percentage still while it is walked.
						callProgress.method(file.getName(), 100, ((count * 20) / cacheFile.length) + 40);
					}
					getBigFiles(file, residualFileCategoryInformation);
				}
			}
		} else {
			if (callProgress != null) {
				callProgress.method("...", 100, 60);
			}
		}
	}

	/**
	 * 空文件夹
	 */
	private void initEmptyFolders(File SDRootpathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		// Files at the root are ignored, and an empty top-level folder is not itself reported,
		// because getEmptyFolders only reports folders below the one it is given.
		if (ExistSDCard()) {

			File[] cacheFile = SDRootpathfile.listFiles();

			if (cacheFile != null) {
				int count = 0;

				for (File file : cacheFile) {
					if (isStop) {

						return;

					}
					if (callProgress != null) {
						count++;

						// Reports in the 80–100 band, reaching 100 on the last top-level entry.
						callProgress.method(file.getName(), 100, ((count * 20) / cacheFile.length) + 80);
					}
					if (file.isDirectory()) {
						if (isStop) {

							return;

						}
						getEmptyFolders(file, residualFileCategoryInformation);
					}
				}
			}
		} else {
			if (callProgress != null) {
				callProgress.method("...", 100, 100);
			}
		}
	}

	/**
	 * 临时文件
	 */
	private void initTempFiles(File SDRootpathfile, ResidualFileCategoryInformation residualFileCategoryInformation) {
		// Looks only one level below DCIM, at directories whose names start with a dot. These are
		// labelled as image thumbnails.
		if (ExistSDCard()) {
			String str = SDRootpathfile.getAbsolutePath();
			str += "/DCIM";
			File[] folderFile = new File(str).listFiles();
			// A missing or unreadable DCIM folder ends the step with no progress callback.
			if (folderFile == null) {
				return;
			}
			int count = 0;
			for (File file : folderFile) {
				if (callProgress != null) {
					count++;
					// Reports in the 20–40 band.
					callProgress.method(file.getAbsolutePath(), 100, ((count * 20) / folderFile.length) + 20);
				}
				if (isStop) {
					return;
				}
				if (file.isDirectory() && file.getName().startsWith(".")) {
					ResidualFileInformation residualFileInformation = new ResidualFileInformation();
					residualFileInformation.setName(activity.getString(R.string.RF_ImageThumbnails) + " (" + file.getName() + ")");
					residualFileInformation.setFileName(file.getName());
					residualFileInformation.setFilePath(file.getPath());
					residualFileInformation.setPath(file.getAbsolutePath());
					residualFileInformation.setFolders(0);
					// Counts only the direct children, not the whole tree, while the size below
					// covers the whole tree; an unreadable folder counts none.
					File[] children = file.listFiles();
					residualFileInformation.setFiles(children == null ? 0 : children.length);
					residualFileInformation.setSize(getFolderSize(file));
					// These entries are always preselected, and no keep flag is set on them.
					residualFileInformation.setState(true);
					if (residualFileInformation.getSize() > 0) {
						residualFileCategoryInformation.addItem(residualFileInformation);
					}
					
					if(callItemChange != null){
						callItemChange.method(1);
					}
				}
			}
		} else {
			if (callProgress != null) {
				callProgress.method("...", 100, 40);
			}
		}
	}

	/**
	 * 删除残留文件
	 */
	public void deleteResidualFile() {
		// The inner loop walks backwards so that removing an entry does not shift the indexes
		// still to be visited.
		Iterator<ResidualFileCategoryInformation> it = residualFileCategorys.iterator();
		while (it.hasNext()) {
			ResidualFileCategoryInformation temp = it.next();
			ArrayList<ResidualFileInformation> rfInfos = temp.getRFInfoList();
			for (int i = rfInfos.size() - 1; i >= 0; --i) {
				ResidualFileInformation rfInfo = rfInfos.get(i);
				// State true is the selection flag set by the scanners or the user.
				if (rfInfo.isState()) {
					// 从分组列表中移除
					rfInfos.remove(rfInfo);
					
					if(callItemChange != null){
						callItemChange.method(2);
					}
					
					// 添加到删除文件集合
					deleteResidualFileInformations.add(rfInfo);
					// The entry is recorded in the delete list before deletion, and deleteFile
					// reports no success or failure.
					deleteFile(rfInfo.getPath());
					
					// 记录清理大小
					SettingsContent settingsContent = new SettingsContent(activity);
					settingsContent.initSettingsContent();
					settingsContent.editCleanSize(rfInfo.getSize());
				}
			}
		}
	}

	/**
	 * 删除残留文件
	 */
	public void deleteResidualFile(ArrayList<ResidualFileInformation> bns) {
		// Only drops entries from the categories, matched by absolute path. It deletes nothing on
		// disk and sends no callbacks.
		Iterator<ResidualFileCategoryInformation> it = residualFileCategorys.iterator();
		while (it.hasNext()) {
			ResidualFileCategoryInformation temp = it.next();
			ArrayList<ResidualFileInformation> rfInfos = temp.getRFInfoList();
			for (int i = rfInfos.size() - 1; i >= 0; --i) {
				ResidualFileInformation rfInfo = rfInfos.get(i);
				for (ResidualFileInformation bn : bns) {
					if (rfInfo.getPath().equals(bn.getPath())) {
						rfInfos.remove(rfInfo);
						// Stops after the first match, since the entry is already gone from the
						// list.
						break;
					}
				}
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// Get method
	// ----------------------------------------------------------------------------------
	public long getCount() {
		// Sums the per-category counts across whichever categories the last init method built.
		long count = 0;
		Iterator<ResidualFileCategoryInformation> it = residualFileCategorys.iterator();
		while (it.hasNext()) {
			ResidualFileCategoryInformation temp = it.next();
			count += temp.getCount();
		}
		return count;
	}

	/**
	 * Returns the live list. It grows with each deleteResidualFile call, and nothing in this class
	 * clears it.
	 */
	public ArrayList<ResidualFileInformation> getDeleteResidualFileInfos() {
		return deleteResidualFileInformations;
	}

	public long getOccupied() {
		long occupied = 0;
		Iterator<ResidualFileCategoryInformation> it = residualFileCategorys.iterator();
		while (it.hasNext()) {
			ResidualFileCategoryInformation temp = it.next();
			occupied += temp.getOccupied();
		}
		return occupied;
	}

	/**
	 * Index order is fixed by the init method used. A full scan gives app leftovers, DCIM folders,
	 * empty folders, ads, big files; the one-click variant gives app leftovers, DCIM folders, ads.
	 */
	public ResidualFileCategoryInformation getRFCategory(int index) {
		return residualFileCategorys.get(index);
	}

	public long getRFCategoryCount() {
		return residualFileCategorys.size();
	}
	
	/**
	 * This is the same list object that the init methods clear and refill, so a held reference
	 * sees every rescan.
	 */
	public ArrayList<ResidualFileCategoryInformation> getRFCategoryList(){
		return residualFileCategorys;
	}

	public boolean isStop() {
		return isStop;
	}

	// ----------------------------------------------------------------------------------
	// init method
	// ----------------------------------------------------------------------------------
	/**
	 * 初始化残留文件实体类，将残留文件类型、残留文件存放路径、初始大小设置好
	 */
	public void initResidualFileContent() {
		
		// 初始化残留文件分组列表类
		if (residualFileCategorys == null) {
			residualFileCategorys = new ArrayList<ResidualFileCategoryInformation>();
		} else {
			// Cleared in place, so callers holding the list from getRFCategoryList see it emptied
			// and then refilled.
			residualFileCategorys.clear();
		}
		
		// add appLeftovers to residualFileCategorys
		ResidualFileCategoryInformation appLeftovers = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_AppLeftovers));
		residualFileCategorys.add(appLeftovers);
		
		// add tempFiles to residualFileCategorys
		ResidualFileCategoryInformation tempFiles = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_TempFiles));
		residualFileCategorys.add(tempFiles);
		
		// add emptyFolders to residualFileCategorys
		ResidualFileCategoryInformation emptyFolders = new ResidualFileCategoryInformation(activity.getString(R.string.RF_EmptyFolders));
		residualFileCategorys.add(emptyFolders);

		// add advFolders to residualFileCategorys
		ResidualFileCategoryInformation advFolders = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_AdvFolders));
		residualFileCategorys.add(advFolders);
		
		// add bigFiles to residualFileCategorys
		ResidualFileCategoryInformation bigFiles = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_BigFiles));
		residualFileCategorys.add(bigFiles);
		
		// 获得SD卡的根目录
		File SDRootpathfile = null;
		// Stays null when no card is mounted. Each scanner rechecks the mount itself before using
		// it.
		if (ExistSDCard()) {
			SDRootpathfile = Environment.getExternalStorageDirectory();
		}
		
		// 初始化应用程序残留
		if (!isStop) {
			// The nested checks mean that a stop between steps skips every later step and the
			// final 0 callback.
			initAppLeftovers(SDRootpathfile, appLeftovers);

			// 初始化残留临时文件
			if (!isStop) {
				initTempFiles(SDRootpathfile, tempFiles);

				// 初始化大文件
				if (!isStop) {
					initBigFiles(SDRootpathfile, bigFiles);

					// 初始化残留广告文件
					if (!isStop) {
						initAdvertising(SDRootpathfile, advFolders);

						// 初始化残留空文件夹
						if (!isStop) {
							initEmptyFolders(SDRootpathfile, emptyFolders);
							// Code 0 is sent once the empty-folder step has run, even if a stop
							// cut that step short.
							if(callItemChange != null){
								callItemChange.method(0);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 初始化残留文件实体类，将残留文件类型、残留文件存放路径、初始大小设置好
	 */
	public void initResidualFileContentToOneClickClean() {
		
		// 初始化残留文件分组列表类
		if (residualFileCategorys == null) {
			// Builds only three categories and skips the big-file and empty-folder scans, so
			// progress ends in the ad band and no 0 callback is sent.
			residualFileCategorys = new ArrayList<ResidualFileCategoryInformation>();
		} else {
			residualFileCategorys.clear();
		}
		
		// add appLeftovers to residualFileCategorys
		ResidualFileCategoryInformation appLeftovers = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_AppLeftovers));
		residualFileCategorys.add(appLeftovers);
		
		// add tempFiles to residualFileCategorys
		ResidualFileCategoryInformation tempFiles = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_TempFiles));
		residualFileCategorys.add(tempFiles);

		// add advFolders to residualFileCategorys
		ResidualFileCategoryInformation advFolders = new ResidualFileCategoryInformation(activity.getString(R.string.RF_GroupItem_AdvFolders));
		residualFileCategorys.add(advFolders);
		
		// 获得SD卡的根目录
		File SDRootpathfile = null;
		if (ExistSDCard()) {
			SDRootpathfile = Environment.getExternalStorageDirectory();
		}
		
		// 初始化应用程序残留
		if (!isStop) {
			initAppLeftovers(SDRootpathfile, appLeftovers);

			// 初始化残留临时文件
			if (!isStop) {
				initTempFiles(SDRootpathfile, tempFiles);

				// 初始化残留广告文件
				if (!isStop) {
					initAdvertising(SDRootpathfile, advFolders);
				}
			}
		}
	}

	// ----------------------------------------------------------------------------------
	// set method
	// ----------------------------------------------------------------------------------
	public void setStop(boolean isStop) {
		// Nothing in this class resets the flag, so after a stop later scans do nothing until
		// setStop(false) is called.
		this.isStop = isStop;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * Takes effect only in scans started afterwards; entries already collected are not refiltered.
	 */
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

}
