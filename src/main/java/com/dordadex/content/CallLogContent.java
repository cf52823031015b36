/*
 * Reads the device call log newest first into a detail list, then groups those rows by phone
 * number into a category list. Each category entry keeps the name, date and type of the newest
 * call for that number, plus how many calls share it. initCallLogConent() runs both steps in that
 * order, while the list overload only swaps in a category list supplied by the caller. Both delete
 * methods remove every call-log row with a given number through the content resolver, and only the
 * object overload also drops the matching category entry.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.dordadex.bean.CallLogInformation;

import java.util.ArrayList;

public class CallLogContent {
	// 通话记录
	public static final int INCOMING_TYPE = 1;// 呼入
	public static final int OUTGOING_TYPE = 2;// 已拨
	public static final int MISSED_TYPE = 3;// 未接
	private Activity activity =null;//窗口活动
	//依据类别得到的通话记录
	private ArrayList<CallLogInformation> callLogCategoryList =null;
	/**
	 * Holds one entry per call-log row, newest first; it is created in the constructor and cleared
	 * on each reload.
	 */
	private ArrayList<CallLogInformation> callLogInfoList =null;
	
	public CallLogContent(Activity activity){
		this.activity=activity;
		this.callLogInfoList=new ArrayList<>();
	}

   //得到通话记录类别详情
	private CallLogInformation addCategoryInfo(CallLogInformation call){
		// The copy lets the category entry's count change without touching the detail row it came
		// from.
		CallLogInformation callLog =new CallLogInformation();
		callLog.setName(call.getName());
		callLog.setDate(call.getDate());
		callLog.setNumber(call.getNumber());
		callLog.setType(call.getType());
		//更新类别总数
		callLog.setCount(1);
		return callLog;
	}
	
	//初始化通话记录类别列表
	private void initCallLogCategoryList(){
		//判断当前通话记录列表是否为空
		if(callLogCategoryList==null ||callLogCategoryList.size()<=0){
			//初始化通话记录列表
			initCallLogInfoList();
		}
		//没有初始化通话记录列表
		if(callLogCategoryList ==null){
			//初始化列表
			callLogCategoryList =new ArrayList<>();
		}else{
			// The grouping is rebuilt from scratch on every call, so old counts never carry over.
			callLogCategoryList.clear();
		}	
		boolean isExist =false;
		// Because rows arrive newest first, rows A, B, A become [A count 2 with the newest A's
		// data, B count 1]; each row scans the whole category list, so the cost grows with rows
		// times distinct numbers.
		for(CallLogInformation call : callLogInfoList){
			//判断已经初始化的类别列表中是否存在本条通话记录
			isExist =false;
			if(callLogCategoryList.size()>0){
				//更新该条通话记录的通话记录数
				for(CallLogInformation category :callLogCategoryList){
					//比较电话号码，若一样，则不添加
					if(category.getNumber().equals(call.getNumber())){
						//更新该通话记录的通话总数
						category.setCount(category.getCount()+1);
						isExist =true;
						break;
					}
				}
			}
			// Only a number not yet seen starts a new category entry.
			if(!isExist){
				//初始化一个新的通话记录
				CallLogInformation callLog =addCategoryInfo(call);
				//添加到通话记录列表中
				callLogCategoryList.add(callLog);
			}
		}	
	}
	
	//初始化通话记录详情列表信息
	private void initCallLogInfoList(){
		if(callLogInfoList ==null){
			callLogInfoList=new ArrayList<>();
		}else{
			callLogInfoList.clear();
		}	
		ContentResolver cr=activity.getContentResolver();
		//查找通话记录的字段名称
		String[] projection =new String[]{
				CallLog.Calls.NUMBER,//电话号码
				CallLog.Calls.CACHED_NAME,//名字
				CallLog.Calls.TYPE,//类别
				CallLog.Calls.DATE//日期
		};
		//执行查找电话通话记录的操作
		Cursor cursor =cr.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE+" DESC");
		// Sorting on DATE descending gives the newest-first order that the grouping relies on; a
		// null cursor leaves the list empty.
		if(cursor !=null){
			//指定查找的字段
			int nameFeild =cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);//名字
			int numFeild =cursor.getColumnIndex(CallLog.Calls.NUMBER);//电话号码
			int dateFeild =cursor.getColumnIndex(CallLog.Calls.DATE);//电话时间
			int typeFeild =cursor.getColumnIndex(CallLog.Calls.TYPE);//电话类别
			while(cursor.moveToNext()){
				CallLogInformation callLog =new CallLogInformation();
				callLog.setNumber(cursor.getString(numFeild));//电话号码
				callLog.setName(cursor.getString(nameFeild));//名字
				callLog.setType(cursor.getString(typeFeild));//电话类别
				// DATE is stored as the raw string of milliseconds since the epoch.
				callLog.setDate(cursor.getString(dateFeild));//电话时间
				callLogInfoList.add(callLog);
			}
			// The cursor is closed once every row has been copied out.
			cursor.close();
		}	
	}
	
	/**
	 * 从系统中删除指定的类别信息
	 * @param callLog
	 * @return int
	 * */
	public int deleteCallLogCategoryInfo(CallLogInformation callLog){
		ContentResolver cr = activity.getContentResolver(); 
		//指定搜索条件
		String where = CallLog.Calls.NUMBER + "=?"; 
		//得到搜索条件值
		String[] selectionArgs = new String[] {callLog.getNumber()}; 	
		// The exact-number match deletes every row for that number, and the result is the count of
		// deleted rows.
		int result = cr.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs);
		//删除成功,则手动移除相关内容
		if(result >0){
			if(callLogCategoryList !=null){
				// The entry is removed by equals, and only when at least one row was actually
				// deleted.
				callLogCategoryList.remove(callLog);
			}
		}
		return result;
	}
	
	/**
	 * 从系统中删除指定的类别信息
	 * @param callLogNumber
	 * @return int
	 * */
	public int deleteCallLogCategoryInfo(String callLogNumber){
		ContentResolver cr = activity.getContentResolver();
		//指定搜索条件
		String where = CallLog.Calls.NUMBER + "=?"; 
		// 得到搜索条件值
		String[] selectionArgs = new String[] {callLogNumber}; 
		// This overload leaves both in-memory lists unchanged, so they go stale until the next
		// reload.
		return cr.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs);	
	}
	
	/**
	 * 获取指定索引的通话记录类别详情
	 * @param index
	 * @return CallLogInformation
	 * */
	public CallLogInformation getCallLogCategoryInfo(int index){
		// The category list starts null, so this needs an earlier initCallLogConent call and a
		// valid index.
		return callLogCategoryList.get(index);
	}
	
	/**
	 * 获取指定电话号码的一条通话记录详情
	 * @param number
	 * @return CallLogInformation
	 * */
	public CallLogInformation getCallLogCategoryInfo(String number){
		CallLogInformation callLog =null;
		// Returns the first entry whose number matches exactly, or null when none does.
		for(CallLogInformation info :callLogCategoryList){
			if(info.getNumber().equals(number)){
				callLog =info;
				break;
			}	
		}
		return callLog;
	}
	
	/**
	 * 依据类别获取电话通话记录列表
	 * @return ArrayList<CallLogInformation>
	 * */
	public ArrayList<CallLogInformation> getCallLogCategoryList(){
		return callLogCategoryList;
	}
	
	/**
	 * 获取所有电话通话记录列表
	 * @return ArrayList<CallLogInformation>
	 * */
	public ArrayList<CallLogInformation> getCallLogInfoList(){
		return callLogInfoList;
	}
	
    //获取依据类别得到的通话记录总数
	public int getCategoryCount(){
		// Before any load this gives 0 instead of reading the null list.
		return callLogCategoryList ==null?0:callLogCategoryList.size();
	}
	//获取通话记录总数
	public int getSize(){
		return callLogInfoList ==null?0:callLogInfoList.size();
	}
	
	
	/***
	 * 初始化通话记录
	 * */
	public void initCallLogConent(){
		//初始化通话记录详情表
		initCallLogInfoList();
		//初始化通话记录类别表
		initCallLogCategoryList();
	}
	
	/**
	 * 直接设置通话记录类别列表
	 * @param callLogCategoryList
	 * */
	public void initCallLogConent(ArrayList<CallLogInformation> callLogCategoryList){
		// The caller's list becomes this object's category list without a copy, and the detail
		// list stays as it was.
		this.callLogCategoryList=callLogCategoryList;
	}
}
