/*
 * Measures total and free bytes on external storage and on the data partition using StatFs block
 * counts. It then stores total, free, used and a whole-number percent used into two
 * CapacityInformation holders. initData, or initSDData and initSystemData on their own, must run
 * before the getters return figures. The holders are reused, so each refresh overwrites the same
 * objects the getters returned.
 */
package com.dordadex.content;

import android.os.Environment;
import android.os.StatFs;

import com.dordadex.bean.CapacityInformation;

import java.io.File;

/**
 * 手机存储空间管理抽象类
 * */
public class PhoneCapacityContent {
	/**
	 * Both holders are created up front, so the getters never return null, only zeros before a
	 * refresh.
	 */
	private CapacityInformation sdCapacityInfo =new CapacityInformation();
	private CapacityInformation systemCapacityInfo =new CapacityInformation();
	
	//获取SD卡的全部存储空间
	private long getSDAllSize() {
		//获取SD（Secure Digital Memory Card 安全数码卡）根目录
		File pathFile = Environment.getExternalStorageDirectory();
		//用来查看文件的存储空间
		StatFs statfs = new StatFs(pathFile.getPath());
		//获得文件所在Block大小(字节为单位)
		long nBlockSize = statfs.getBlockSize();
		//获得Block数量
		long nTotalBlocks = statfs.getBlockCount();
		//返回总大小 = 块大小 * 块数量
		return nTotalBlocks * nBlockSize;
	}
	
	//获取SD卡的空闲空间
	public long getSDAvailaleSize(){
		//得到可用空间路径
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Available blocks are those usable by ordinary apps, so this can be lower than the
		// filesystem's raw free block count.
		long availableBlocks = stat.getAvailableBlocks();
		//返回可用大小
		return availableBlocks * blockSize;
	}
	
	//获取SD卡的存储空间状态
	public CapacityInformation getSdCapacityInfo(){
		return sdCapacityInfo;
	}
	
	//获取系统存储空间的全部空间大小
	public long getSystemAllSize(){
		//获取文件目录
		File pathFile =Environment.getDataDirectory();
		//查阅文件存储空间
		StatFs statfs =new StatFs(pathFile.getPath());
		//获得文件所在Block大小(字节为单位)
		long blockSize =statfs.getBlockSize();
		//获得Block数量
		long totalBlockSize =statfs.getBlockCount();
		// Block size times block count, e.g. 4096 × 1,000,000 = 4,096,000,000 bytes.
		return blockSize*totalBlockSize;
	}
	
	//获取系统存储空间的空闲空间
	public long getSystemAvailaleSize(){
		//得到可用空间路径
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		//返回可用大小
		return availableBlocks * blockSize;
	}
	
	//获取系统存储空间的存储空间状态
	public CapacityInformation getSystemCapacityInfo(){
		return systemCapacityInfo;
	}
	
	//初始化存储空间数据
	public void initData(){
		//初始化SD卡存储空间的数据
		initSDData();
		//初始化系统的存储空间数据
		initSystemData();
	}
	
	//初始化SD卡存储空间的数据
	public void initSDData(){
		if(sdCapacityInfo ==null){
			sdCapacityInfo =new CapacityInformation();
		}
		//获取SD卡全部空间
		long all =getSDAllSize();
		//获取SD卡空闲空间
		long free =getSDAvailaleSize();
		//被占用空间
		long used =all-free;
		
		//当前SD卡的占用比例
		int proportion = 0;
		//排除无效的值，避免除以零
		boolean isOk =all>0;
		if(isOk){
			// used*100 is computed as a long before dividing and the result truncates, e.g. 3,390
			// of 10,000 gives 33.
			proportion =(int) (used*100/all);
		}		
		sdCapacityInfo.setAllSize(all);
		sdCapacityInfo.setFreeSize(free);
		sdCapacityInfo.setUsedSize(used);
		sdCapacityInfo.setProportion(proportion);
	}
	
	//初始化系统存储空间的数据
	public void initSystemData(){
		if(systemCapacityInfo ==null){
			systemCapacityInfo =new CapacityInformation();
		}
		//获取内存全部空间
		long all =getSystemAllSize();
		//获取内存空闲空间
		long free =getSystemAvailaleSize();
		//被占用空间
		long used =all-free;	
		//当前系统存储空间的占用比例
		int proportion = 0;
		//排除无效的值，避免除以零
		boolean isOk =all>0;
		if(isOk){
			// Same calculation as for external storage, e.g. 25 used of 100 gives 25; a zero total
			// leaves the percent at 0.
			proportion =(int) (used*100/all);
		}
		
		systemCapacityInfo.setAllSize(all);
		systemCapacityInfo.setFreeSize(free);
		systemCapacityInfo.setUsedSize(used);
		systemCapacityInfo.setProportion(proportion);
	}
}
