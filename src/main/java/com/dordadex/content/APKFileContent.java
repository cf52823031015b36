/*
 * Scans external storage for .apk archives and builds one APKFileInformation per archive, with its
 * path, size, label, package, version and icon. The entries are kept in one list, which callers
 * filter into installed and not-installed views, select, and delete. initAPKFileConent starts a
 * scan: it resets the counters, the stop flag and the byte total, walks the top level itself, and
 * hands each subdirectory to the recursive getAllFiles. getAPKInfo reads each archive twice, first
 * by reflection on the platform's package parser and asset manager, then through PackageManager,
 * which also decides whether the package is installed. A progress callback gets the current name
 * with running counts, and setStop(true) ends the walk at the next entry check.
 */
package com.dordadex.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dordadex.bean.APKFileInformation;
import com.dordadex.interfaces.CallProgressInterface;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class APKFileContent {
    /**
     * May be null, in which case progress reports are skipped.
     */
    private CallProgressInterface callProgress;
    private ArrayList<APKFileInformation> allAPKFileList;
    private Activity activity;
    private File rootFile;
    private PackageManager packageManager;
    // 用于判断是否停止操作
    private boolean isStop = false;
    // 存储的总数
    private long occupied = 0;
    // 总的文件个数
    int totalIndex = 0;

    // 当前文件的索引位置
    int currentIndex = 0;

    public APKFileContent(Activity activity,
                          CallProgressInterface callProgress) {
        this.callProgress = callProgress;
        this.activity = activity;
        packageManager = this.activity.getPackageManager();
        allAPKFileList = new ArrayList<APKFileInformation>();
        // The scan always starts at the root of external storage.
        rootFile = Environment.getExternalStorageDirectory();
    }

    // 调用回调函数
    private void callProgress(String name) {
        // totalIndex grows as each directory is listed, so the reported total can rise during the
        // scan.
        if (this.callProgress != null) {
            this.callProgress.method(name, totalIndex, currentIndex);
        }
    }

    private APKFileInformation getAPKInfo(File file) {
        APKFileInformation apkFile = null;
        // Matches the extension case-insensitively, so "Game.APK" is accepted.
        if (file.exists()
                && file.getName().toLowerCase().endsWith(".apk")) {
            // When a stop has been requested, null is returned and the caller adds nothing.
            if (!isStop) {
                apkFile = new APKFileInformation();
                apkFile.setPath(file.getAbsolutePath());
                apkFile.setFileName(file.getName());
                apkFile.setFilePath(file.getPath());
                apkFile.setSize(file.length());
                // The reflection pass runs first; the PackageManager pass after it may overwrite
                // the name, package and icon.
                getApkFileInfo(activity, apkFile);
                getInstallApkFileInfo(apkFile);
            }
        }
        return apkFile;
    }

    // 递归获取所有APK文件
    private void getAllFiles(File cacheFile,
                             ArrayList<APKFileInformation> apkFileList) {
        // listFiles gives null for an unreadable directory, which is then skipped.
        File[] fileList = cacheFile.listFiles();
        if (fileList != null) {
            // 全部加上，不能有任何不清晰的数据
            totalIndex += fileList.length;
            for (File file : fileList) {
                // Every entry, folder or file, counts toward currentIndex, so on a walk that runs
                // to the end the two counters finish equal.
                currentIndex++;
                if (isStop)
                    break;
                if (file.isDirectory() && !isStop) {
                    getAllFiles(file, apkFileList);
                } else if (file.getName().toLowerCase().endsWith(".apk")) {
                    // Inside subfolders, progress is reported only for .apk files, not for every
                    // entry.
                    callProgress(file.getName());
                    APKFileInformation temp = getAPKInfo(file);
                    if (temp != null) {
                        apkFileList.add(temp);
                        this.setOccupied(temp.getSize() + this.getOccupied());
                    }
                }
            }
        }
    }

    // 通过反射解析未安装的APK文件，读取图标、名称、包名和版本
    private void getApkFileInfo(Context context, APKFileInformation apkFile) {
        PackageInfo packageinfo;
        String patchName = apkFile.getPath();
        Method assetPath;
        try {
            // Loads PackageParser by name and parses the archive with parsePackage(File, String,
            // DisplayMetrics, int). If the class or method cannot be found, the catch below leaves
            // only the file fields set by getAPKInfo.
            Class pkParserCls = Class
                    .forName("android.content.pm.PackageParser");
            Constructor constructor = pkParserCls.getConstructor(String.class);
            Object packageParse = constructor.newInstance(patchName);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Class[] typeArgs = new Class[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            Method pkgParserPkg = pkParserCls.getDeclaredMethod(
                    "parsePackage", typeArgs);
            Object[] valueArgs = new Object[4];
            valueArgs[0] = new File(patchName);
            valueArgs[1] = patchName;
            valueArgs[2] = metrics;
            valueArgs[3] = 0;
            Object pkgParser = pkgParserPkg.invoke(packageParse, valueArgs);
            // A null parse result or a null applicationInfo ends this pass with no name, package,
            // version or icon set.
            if (pkgParser == null) {
                return;
            }

            Field appInfoFld = pkgParser.getClass().getDeclaredField(
                    "applicationInfo");
            if (appInfoFld.get(pkgParser) == null) {
                return;
            }
            ApplicationInfo ai = (ApplicationInfo) appInfoFld.get(pkgParser);
            // An AssetManager pointed at the archive path, plus a Resources built with this app's
            // display metrics and configuration, lets the archive's own resource ids be resolved.
            Class assetMagCls = Class.forName("android.content.res.AssetManager");
            Object assetMagCt = assetMagCls.newInstance();
            assetPath = assetMagCls.getDeclaredMethod("addAssetPath",
                    String.class);
            assetPath.invoke(assetMagCt, patchName);
            Resources res = context.getResources();
            typeArgs = new Class[3];
            typeArgs[0] = assetMagCt.getClass();
            typeArgs[1] = res.getDisplayMetrics().getClass();
            typeArgs[2] = res.getConfiguration().getClass();
            Constructor resourcesCt = Resources.class.getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMagCt;
            valueArgs[1] = res.getDisplayMetrics();
            valueArgs[2] = res.getConfiguration();
            Resources apkResources = (Resources) resourcesCt
                    .newInstance(valueArgs);
            if (ai == null) {
                return;
            }
            // A resource id of 0 means the manifest names no icon, so none is loaded.
            if (ai.icon != 0) {
                // 获取图标
                Drawable img = apkResources.getDrawable(ai.icon);
                apkFile.setIcon(img);
            }
            if (ai.labelRes != 0) {
                String str = (String) apkResources.getText(ai.labelRes);
                // 获取名字
                apkFile.setApkName(str);
                //获取包名
                apkFile.setPackageName(ai.packageName);
                packageinfo = context.getPackageManager().getPackageArchiveInfo(patchName, PackageManager.GET_ACTIVITIES);
                if (packageinfo != null) {
                    apkFile.setVersion(packageinfo.versionName);
                }
            } else {
                // Without a label resource, the file name minus its last extension is used; for
                // example, "Game.v2.apk" gives "Game.v2". The name always ends in ".apk", so the
                // dot is found.
                String temp = apkFile.getFileName();
                String apk = temp.substring(0, temp.lastIndexOf("."));
                apkFile.setApkName(apk);
            }
        } catch (Exception e) {
            // Any failure here is logged, and the scan continues with whatever fields were already
            // set.
            e.printStackTrace();
        }
    }

    /**
     * When the archive can be read and its package is installed, this marks the entry as
     * installed and replaces its name, package and icon with PackageManager's values. Any failure
     * is ignored silently.
     */
    private void getInstallApkFileInfo(APKFileInformation apkFile) {
        try {
            // This archive lookup works whether or not the package is installed; only the
            // getPackageInfo call below separates the two cases.
            PackageInfo packageinfo = this.packageManager.getPackageArchiveInfo(
                    apkFile.getPath(), PackageManager.GET_ACTIVITIES);
            if (null != packageinfo) {
                ApplicationInfo pInfo = packageinfo.applicationInfo;
                apkFile.setApkName(this.packageManager.getApplicationLabel(pInfo)
                        .toString());
                apkFile.setPackageName(pInfo.packageName);
                // Throws for a package that is not installed, which leaves the entry uninstalled.
                this.packageManager.getPackageInfo(pInfo.packageName, 0);
                // The install version is taken from the archive's versionName; the PackageInfo
                // returned by the lookup above is not kept.
                String versionCode = packageinfo.versionName;
                apkFile.setInstallVersion(versionCode);
                apkFile.setInstallStates(true);
                if (apkFile.getVersion().toString().equals("")) {
                    apkFile.setVersion(versionCode);
                }
                apkFile.setIcon(this.packageManager.getApplicationIcon(pInfo));
                apkFile.setInstallStates(true);
            }
        } catch (Exception e) {
        }
    }

    // 删除APK文件
    public void deleteAPKFile() {
        long count = 0;
        APKFileInformation temp;
        // Walking backwards keeps each removal from shifting entries not yet visited.
        for (int index = allAPKFileList.size() - 1; index >= 0; index--) {
            temp = allAPKFileList.get(index);
            if (temp != null && temp.isCheckState()) {
                if (temp.isCheckState()) {
                    File file = new File(temp.getPath());
                    // A file that fails to delete stays listed, and its size is neither counted
                    // nor taken off occupied. For example, checked files of 1,000 and 2,500 bytes
                    // where only the first deletes give a count of 1,000.
                    if (file.delete()) {
                        allAPKFileList.remove(temp);
                        count += temp.getSize();
                        this.setOccupied(this.getOccupied() - temp.getSize());
                    }
                }
            }
        }
        // Settings are loaded before editCleanSize is handed the freed byte total.
        SettingsContent settingsContent = new SettingsContent(activity);
        // 初始化设置
        settingsContent.initSettingsContent();
        settingsContent.editCleanSize(count);
    }

    // 获取已安装的APK文件
    public ArrayList<APKFileInformation> getInstallList() {
        // Builds a new list on each call, but the entries are shared with the full list, so
        // selecting one changes both.
        ArrayList<APKFileInformation> apkFileList = new ArrayList<APKFileInformation>();
        if (allAPKFileList != null) {
            for (APKFileInformation afi : allAPKFileList) {
                if (afi.isInstallStates())
                    apkFileList.add(afi);
            }
            return apkFileList;
        }
        return apkFileList;
    }

    // 获取没有安装的APK文件
    public ArrayList<APKFileInformation> getNotInstallList() {
        // Complements getInstallList: together the two lists hold every scanned entry exactly
        // once.
        ArrayList<APKFileInformation> apkFileList = new ArrayList<APKFileInformation>();
        if (allAPKFileList != null) {
            for (APKFileInformation afi : allAPKFileList) {
                if (!afi.isInstallStates())
                    apkFileList.add(afi);
            }
            return apkFileList;
        }
        return apkFileList;
    }

    // 获取占有存储量大小
    public long getOccupied() {
        return occupied;
    }

    // 获取所有存在APK文件个数
    public int getSize() {
        return allAPKFileList == null ? 0 : allAPKFileList.size();
    }

    // 初始化APK文件信息
    public void initAPKFileConent() {
        // Resets the counters, stop flag, list and byte total, so a second scan never mixes with
        // the first.
        totalIndex = 0;
        currentIndex = 0;
        this.setStop(false);
        if (this.allAPKFileList == null) {
            this.allAPKFileList = new ArrayList<APKFileInformation>();
        } else {
            allAPKFileList.clear();
        }
        this.setOccupied(0);
        APKFileInformation temp = null;
        File[] fileList = rootFile.listFiles();
        if (fileList != null) {
            // 全部加上，不能有任何不清晰的数据
            totalIndex += fileList.length;
            for (int index = 0; index < fileList.length; index++) {
                if (isStop)
                    break;
                currentIndex++;
                File file = fileList[index];
                // At the top level, progress is reported for every entry, folders included.
                callProgress(file.getName());
                if (file.isDirectory() && !isStop) {
                    // 如果是文件夹则递归获取所有文件夹下面的所有APK文件
                    this.getAllFiles(file, this.allAPKFileList);
                } else if (file.getName().toLowerCase().endsWith(".apk")) {
                    temp = getAPKInfo(file);
                    if (temp != null) {
                        allAPKFileList.add(temp);
                        this.setOccupied(temp.getSize() + this.getOccupied());
                    }
                }
            }
        }
    }

    // 是否中断操作
    public boolean isStop() {
        return isStop;
    }

    // 设置APK文件占有内存
    public void setOccupied(long occupied) {
        this.occupied = occupied;
    }

    // 全部选中
    public void setSeleteAll(boolean flag) {
        // Applies to every scanned entry, installed or not. The two filtered lists see the change
        // because they hold the same objects.
        for (APKFileInformation apkFile : allAPKFileList) {
            apkFile.setCheckState(flag);
        }
    }

    /**
     * Setting true stops a running scan at its next check; initAPKFileConent clears the flag
     * again.
     */
    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }
}
