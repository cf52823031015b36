/*
 * Collects running app processes with their labels, icons and private memory use, and kills
 * background processes by package while updating the memory figures. initMemorySize sets total,
 * available and used memory. initProcessContent fills the list and reports progress as values out
 * of 100. The kill methods remove the entries they handle and move their memory from used to
 * available, with used memory clamped at zero. Two of the kill methods pass each removed entry to
 * the CallbacksCleanInterface and store the total freed size through SettingsContent.
 */
package com.dordadex.content;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dordadex.bean.ProcessInformation;
import com.dordadex.interfaces.CallProgressInterface;
import com.dordadex.interfaces.CallbacksCleanInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessContent {
	
	private boolean isStop;
	private CallProgressInterface callProgress;
	private CallbacksCleanInterface callbacksClean;
	private Activity activity;
	private ArrayList<ProcessInformation> processInfoList;
	private ActivityManager activityManager; 
    private PackageManager packageManager;
	
    /**
     * All three are in bytes; initMemorySize sets them and the kill methods adjust them
     * afterwards.
     */
    private long availMem = 0;
    private long totalMem = 0;
    private long usedMem = 0;
    
	public ProcessContent(Activity activity, CallProgressInterface callProgress, CallbacksCleanInterface callbacksClean) {
		this.callProgress = callProgress;
		this.callbacksClean = callbacksClean;
		this.activity = activity;
		processInfoList = new ArrayList<ProcessInformation>();
		activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = activity.getPackageManager();
	}
    
    /**
     * Returns the available memory in bytes as reported by ActivityManager.MemoryInfo.
     */
    private long getSystemAvaialbeMemorySize() {  
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();  
        activityManager.getMemoryInfo(memoryInfo);  
        return memoryInfo.availMem;  
    }
      
    // Reads the total memory (first line of /proc/meminfo, in kB) and returns it in bytes
    private long getSystemTotalMemorySize() {  
        // For a first line "MemTotal: 3882148 kB", the whitespace split gives "3882148" at index
        // 1, which becomes 3882148 * 1024 bytes. An IOException leaves the result at 0.
        long totalMemorySize = 0;  
        String dir = "/proc/meminfo";
        try {  
            FileReader fr = new FileReader(dir);  
            BufferedReader br = new BufferedReader(fr, 8192);  
            String memoryLine = br.readLine();  
            totalMemorySize = Integer.valueOf(memoryLine.split("\\s+")[1])  
                    .intValue() * 1024L;  
            br.close();  
        } catch (IOException e) {  
        }  
        return totalMemorySize;  
    }

	public long getAvailMem() {
		return availMem;
	}
    
	/**
	 * Sums the memory of the entries still listed, so it shrinks as kills remove entries; an empty
	 * list gives 0.
	 */
	public long getOccupied() {
		if(null != processInfoList && processInfoList.size() > 0) {
			long total = 0;
			for(ProcessInformation pi : processInfoList) {
				total += pi.getMemory();
			}
			return total;
		}
		return 0;
	}

	public ArrayList<ProcessInformation> getProcessInfoList() {
		return processInfoList;
	}
	
	public int getSize() {
		return null != processInfoList ? processInfoList.size() : 0;
	}
	
	public long getTotalMem() {
		return totalMem;
	}

	public long getUsedMem() {
		return usedMem;
	}
	
	public void initMemorySize() {
		totalMem = getSystemTotalMemorySize();
		availMem = getSystemAvaialbeMemorySize();
		// abs keeps used memory from going negative when available memory is larger than a total
		// of 0 left by a failed /proc/meminfo read.
		usedMem = Math.abs(totalMem - availMem);
	}
	
	/**
	 * Takes the three figures as given, with no check that used plus available equals total.
	 */
	public void initMemorySize(long total, long avail, long used) {
		totalMem = total;
		availMem = avail;
		usedMem = used;
	}

	public void initProcessContent() {
		
		try {
			
			if (null == processInfoList) {
				processInfoList = new ArrayList<ProcessInformation>();
			} else {
				processInfoList.clear();
			}
			
			if (null != callProgress) {
				callProgress.method("...", 100, 5);
			}
			
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			PackageInfo packageInfo = null;
			for(ActivityManager.RunningAppProcessInfo info : processes) {
				// Once stopped, each remaining process is skipped without being added, but the
				// loop still runs to the end, so the final progress call of 100 still fires.
				if(isStop()) {
					 continue;
				 }
				try {
					// A process whose package lookup fails is left out.
					packageInfo = packageManager.getPackageInfo(info.pkgList[0], PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					continue;
				}
				//过滤进程
				if(info.processName.contains("system")) {
					continue;
				}
				ProcessInformation processInformation = new ProcessInformation();
				processInformation.setPackageName(packageInfo.packageName);
				try {
					processInformation.setIcon(packageManager.getApplicationIcon(packageInfo.packageName));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				processInformation.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
				// getTotalPrivateDirty is in kB, and multiplying by 1024 gives bytes, in long.
				processInformation.setMemory(activityManager.getProcessMemoryInfo(new int[] {info.pid})[0].getTotalPrivateDirty() * 1024L);
				// false marks the entry as unselected; killProcesses() kills only entries whose
				// state is true.
				processInformation.setState(false);
				processInfoList.add(processInformation);
				String text = processInformation.getName();
				// Maps the count of added entries onto 5 to 100. With 4 running processes, the
				// second entry added gives 2*95/4 + 5 = 47 + 5 = 52. Skipped processes keep the
				// value below 100 until the closing call.
				int process = (processInfoList.size() * 95) / processes.size() + 5;
				if (null != callProgress) {
					callProgress.method(text, 100, process, processInformation.getMemory());
				}
			}
			
			if (null != callProgress) {
				callProgress.method("...", 100, 100);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Uses the given list as the current list without copying it, then reloads each icon by
	 * package name; if a package is missing, that entry's icon is left unchanged.
	 */
	public void initProcessContent(ArrayList<ProcessInformation> p) {
		processInfoList = p;
		for(ProcessInformation processInformation : p) {
			try {
				processInformation.setIcon(packageManager.getApplicationIcon(processInformation.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only for null; any non-null entry counts as good whatever its name.
	 */
	public boolean isGoodProcess(ProcessInformation processInformation) {
		
		boolean boo = true;
		
		if(null == processInformation) {
			boo = false;
		} else {
			String str = processInformation.getName();
			if(!TextUtils.isEmpty(str)) {
			}
		}
		
		return boo;
	}

	public boolean isStop() {
		return isStop;
	}

	/**
	 * Walks backwards so that removing an entry does not shift the entries still to be visited.
	 */
	public void killProcesses() {
		int i = 0;
		ProcessInformation processInformation;
		long cleanedSize = 0;
		for (i =  processInfoList.size() - 1; i >= 0; i--) {
			processInformation = processInfoList.get(i);
			if(!processInformation.isState()) {
				continue;
			}
			activityManager.killBackgroundProcesses(processInformation.getPackageName());
			usedMem -= processInformation.getMemory();
			availMem += processInformation.getMemory();
			processInfoList.remove(processInformation);
			if(null != callbacksClean) {
				callbacksClean.method(processInformation);
			}
			cleanedSize += processInformation.getMemory();
			// Clamps after an overshoot. For example, with total 1000, used 100 and a killed entry
			// of 150, used becomes -50, so it is reset to 0 and available memory is set to 1000.
			if(usedMem < 0) {
				availMem = totalMem;
				usedMem = 0;
			}
		}
		// The bytes freed in this pass are recorded through SettingsContent after it is
		// initialised.
		SettingsContent settingsContent = new SettingsContent(activity);
		settingsContent.initSettingsContent();
		settingsContent.editCleanSize(cleanedSize);
	}
	
	/**
	 * Same as killProcesses() but ignores the selection state, so every listed process is killed
	 * and the list ends empty.
	 */
	public void killProcessesAll() {
		int i = 0;
		ProcessInformation processInformation;
		long cleanedSize = 0;
		for (i =  processInfoList.size() - 1; i >= 0; i--) {
			processInformation = processInfoList.get(i);
			activityManager.killBackgroundProcesses(processInformation.getPackageName());
			usedMem -= processInformation.getMemory();
			availMem += processInformation.getMemory();
			processInfoList.remove(processInformation);
			if(null != callbacksClean) {
				callbacksClean.method(processInformation);
			}
			cleanedSize += processInformation.getMemory();
			if(usedMem < 0) {
				availMem = totalMem;
				usedMem = 0;
			}
		}
		SettingsContent settingsContent = new SettingsContent(activity);
		settingsContent.initSettingsContent();
		settingsContent.editCleanSize(cleanedSize);
	}

	/**
	 * Matches entries to the given list by package name only; unlike the other kill methods, it
	 * does not notify the clean callback or record the freed size.
	 */
	public void killProcesses(ArrayList<ProcessInformation> p) {
		int i = 0;
		ProcessInformation oldPi;
		ProcessInformation newPi;
		for (i =  processInfoList.size() - 1; i >= 0; i--) {
			oldPi = processInfoList.get(i);
			for(Iterator<ProcessInformation> it = p.iterator(); it.hasNext();) {
				newPi = it.next();
				if(oldPi.getPackageName().equals(newPi.getPackageName())) {
					activityManager.killBackgroundProcesses(oldPi.getPackageName());
					usedMem -= oldPi.getMemory();
					availMem += oldPi.getMemory();
					processInfoList.remove(oldPi);
					if(usedMem < 0) {
						availMem = totalMem;
						usedMem = 0;
					}
				}
			}
		}
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	
}
