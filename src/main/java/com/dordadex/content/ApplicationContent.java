/*
 * Builds a list of the launcher-visible installed apps, with each app's icon, label, package name,
 * version, APK file size and APK modification time, and keeps a running byte total of those sizes.
 * initApplicationContent runs the scan, reports progress after each app, and checks the stop flag
 * once per app, so setStop(true) from another caller ends it at the next app. The list and total
 * mean nothing until a scan has run. remove keeps the total in step with the list. setSeleteAll
 * and uninstallApplication work on the check state, and uninstallApplication starts a system
 * uninstall request for each checked entry.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dordadex.bean.ApplicationInformation;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.interfaces.CallbacksCleanInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 应用管理抽象类
 * */
public class ApplicationContent {
	private Activity activity =null;
	private ArrayList<ApplicationInformation> applicationInfoList =null;
	private PackageManager packageManager=null;
	private CallProgressInterface callProgress =null;
	private CallbacksCleanInterface callbacksClean =null;
	/**
	 * Read once per app inside the scan loop; the scan itself resets it to false when it starts.
	 */
	private boolean isStop =false;
	/**
	 * Sum in bytes of getSize() over the listed entries, built up during the scan and lowered by
	 * remove.
	 */
	private long occupied =0;
	
	public ApplicationContent(Activity activity,CallProgressInterface callProgress,
							  CallbacksCleanInterface callbacksClean){
		this.callProgress =callProgress;
		this.callbacksClean =callbacksClean;
		this.activity =activity;
		// One package manager serves the launcher query, icon and label loading, and the
		// per-package lookups.
		packageManager = this.activity.getPackageManager();	
		applicationInfoList =new ArrayList<>();
	}
	
	//进度回调方法
	private void callProgress(String itemName,int totalProgress,int customProgress){
		// The progress listener is optional, so a null listener just means no progress reports.
		if(callProgress !=null){
			callProgress.method(itemName, totalProgress, customProgress);
		}
	}
	
	/**
	 * 获取指定包名的应用包信息
	 * @param packName
	 * */
	private  PackageInfo getAppPackinfo(String packName){
		PackageInfo info =null;
		// The flags also request activity and permission details; an unknown package name prints
		// the stack trace and yields null.
		try {
			//得到指定信息的包信息:版本、大小、更改日期
			info = packageManager.getPackageInfo(packName, PackageManager.GET_ACTIVITIES
					|PackageManager.GET_PERMISSIONS);
			return info;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	//获取应用所占的磁盘的容量
	private long getApplicationSize(String appName){
		// An empty path means no package info was found, so the size falls back to 0.
		if(appName.equals("")){
			return 0;
		}
		File file =new File(appName);
	    // File.length gives 0 for a path that does not exist.
	    return file.length();	
	}
	
	//获取应用安装时间
	private Date getDateTime(String apkName){
		if(apkName.equals("")){
			// With no path, the current time stands in, so such apps show the scan time.
			return new Date();
		}
		File file =new File(apkName);
		//获取文件最后修改时间
		Date date =new Date(file.lastModified());
		return date;
	}
	
	//获取已安装的应用列表
	public ArrayList<ApplicationInformation> getApplicationList(){
		return applicationInfoList;
	}
	
	//获取已安装应用的总容量
	public long getOccupied(){
		return occupied;
	}
	
	//获取已安装应用的总数量
	public int getSize(){
		return applicationInfoList ==null?0:applicationInfoList.size();
	}
	
    //初始化已安装应用列表
	public	void initApplicationContent(){
		// Clearing the flag first keeps an earlier stop from ending this new scan at once.
		setStop(false);
		if (applicationInfoList ==null) {
			applicationInfoList =new ArrayList<>();
		}else{
			applicationInfoList.clear();
		}
		setOccupied(0);
		// Matching ACTION_MAIN with CATEGORY_LAUNCHER returns one entry per launcher activity, so
		// an app with two such activities can be listed twice.
		Intent appin = new Intent(Intent.ACTION_MAIN, null);
		appin.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appinfoList = packageManager.queryIntentActivities(appin, 0);
		// Sorting by display label orders the list and the progress reports alphabetically by app
		// name.
		Collections.sort(appinfoList,new ResolveInfo.DisplayNameComparator(packageManager));
		if (appinfoList != null) 
		{
			for(ResolveInfo app : appinfoList)
			{
				if(isStop){
					break;
				}
				String packName= app.activityInfo.applicationInfo.packageName;//获取包名
				PackageInfo packinfo=getAppPackinfo(packName);
				String aurl="";
				String asize="";
				ApplicationInformation appDto = new ApplicationInformation();
				appDto.setIcon(app.activityInfo.loadIcon(packageManager));//获取图标
				appDto.setName(app.loadLabel(packageManager).toString());//获取应用程序的名称 
				appDto.setPackageName(packName);
				if(packinfo!=null){
					appDto.setVersion(packinfo.versionName);
					// The size comes from the publicSourceDir file and the date from the sourceDir
					// file; both stay empty when the package lookup failed.
					aurl= packinfo.applicationInfo.publicSourceDir;
					asize =packinfo.applicationInfo.sourceDir;
				}
				appDto.setSize(getApplicationSize(aurl));
				appDto.setDateTime(getDateTime(asize));
				appDto.setCheckState(false);
				//当前占用总空间
				setOccupied(getOccupied()+appDto.getSize());
				applicationInfoList.add(appDto);
				//进度回调
				callProgress(appDto.getName(),appinfoList.size(),applicationInfoList.size());
			}
		}
	}
	
	/**
	 * 判断当前读取应用信息的动作，是否被停止
	 * @return boolean
	 * */
	public boolean isStop() {
		return isStop;
	}
	
	/**
	 * 从工具列表中移除指定的应用
	 * @param apk
	 * */
	public void remove(ApplicationInformation apk){
		//获取总容量
		long size =getOccupied()-apk.getSize();
		// Clamping keeps the total from going negative, e.g. occupied 100 minus size 150 is stored
		// as 0.
		if(size<0){
			size=0;
		}
		//设置总容量
		setOccupied(size);
		// Removal matches by equals and drops only the first matching entry.
		applicationInfoList.remove(apk);
	}
	
    //设置当前已安装应用所占的总容量
	public void setOccupied(long occupied) {
		this.occupied = occupied;
	}
	
	/**
	 * 设置所有应用的选中状态
	 * @param selete
	 * */
	public void setSeleteAll(boolean selete){
		for (ApplicationInformation applicationInfo : applicationInfoList) {
			applicationInfo.setCheckState(selete);
		}
	}
	
	/**
	 * 设置停止读取动作的实现
	 * @param stop
	 * */
	public void setStop(boolean stop) {
		isStop = stop;
	}
	
	//卸载选中的应用
	public void uninstallApplication(){
		// Walking from the end keeps the indices of entries not yet visited valid if the callback
		// removes the current entry from this list.
		for (int i =applicationInfoList.size()-1;i>=0;i--) {
			ApplicationInformation application =applicationInfoList.get(i);
			if(application.isCheckState()){
				String packagePath =application.getPackageName();
		        // A "package:" URI with ACTION_DELETE asks the system to show the uninstall screen
		        // for that package.
		        Uri packageURI = Uri.parse("package:" + packagePath);
		        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
		                packageURI);
		        //移除应用
		        if(callbacksClean !=null){
		        	//执行动作
		        	callbacksClean.method(application);
		        }
		        // One uninstall screen is started per checked app, after the callback has run for
		        // it.
		        activity.startActivity(uninstallIntent);		
			}
		}	
	}
}
