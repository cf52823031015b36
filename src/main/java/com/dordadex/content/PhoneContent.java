/*
 * Collects contact names and numbers into one list, first from the phone contacts provider tagged
 * "1" and then from the SIM provider tagged "2". initPhoneInfoList clears the list and refills it
 * in that order. Both lookups scan the list in order and stop at the first match. Because
 * phone-book entries come first, a phone-book name wins over a SIM name for the same number.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.dordadex.bean.PhoneInformation;

import java.util.ArrayList;

/**
 * 手机联系人信息抽象类
 * */
public class PhoneContent {
	private Activity activity =null;
	private ArrayList<PhoneInformation> phoneInfoList =null;
	
	/**
	 * Rows are read by column position, so this order has to match the three index constants
	 * below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { 
		 Phone.DISPLAY_NAME,//显示名称 
		Phone.NUMBER,//联系方式 
		Phone.CONTACT_ID,//获取ID 
		};
	
	/** 联系人显示名称 **/
	 public static final int PHONES_DISPLAY_NAME_INDEX = 0; 
	 
	/** 电话号码 **/
	 public static final int PHONES_NUMBER_INDEX = 1; 
	 
	/** 联系人ID **/
	 public static final int PHONES_CONTACT_ID_INDEX = 2;
	 
	 public PhoneContent(Activity activity){
		 this.activity =activity;
		 this.phoneInfoList =new ArrayList<>();
	 }
	 
	/**
	  * 得到手机通讯录联系人信息 
	  **/ 
	 private void getPhoneContacts() { 
		 ContentResolver resolver = activity.getContentResolver(); 
		 // 获取手机联系人 
		 Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, 
				 null, null, null); 
		 // A null cursor adds nothing and is not treated as an error.
		 if (phoneCursor != null) 
		 { 
			 // Rows with a null or empty number are skipped, so every stored entry has a number.
			 while (phoneCursor.moveToNext()) 
			 { 
				 //得到手机号码 
				 String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX); 
				 //当手机号码为空或者为空字段 跳过当前循环 
				 if (TextUtils.isEmpty(phoneNumber)) 
					 continue; 
				 //得到联系人名称 
				 String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); 
				 //读取联系人ID（未使用）
				 phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				 PhoneInformation phone =new PhoneInformation();
				 phone.setDisplayName(contactName);
				 phone.setNumber(phoneNumber);
				 // Type "1" marks entries that came from the phone's contacts provider.
				 phone.setType("1");
				 phoneInfoList.add(phone);
			 }
			 phoneCursor.close(); 
		 }
	}
	 
	/**
	  * 得到手机SIM卡联系人人信息 
	  **/ 
	 private void getSIMContacts() {
		 ContentResolver resolver = activity.getContentResolver(); 
		 // 获取Sims卡联系人 
		 Uri uri = Uri.parse("content://icc/adn"); 
		 // The SIM query uses the same projection, and its rows are read by the same column
		 // positions.
		 Cursor phoneCursor = resolver.query(uri,PHONES_PROJECTION, 
				 null, null, null); 
		 if (phoneCursor != null) 
		 { 
			 while (phoneCursor.moveToNext()) { 
				 //得到手机号码 
				 String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX); 
				 //当手机号码为空或者为空字段 跳过当前循环 
				 if (TextUtils.isEmpty(phoneNumber)) {
					 continue; 
				 }
				 //得到联系人名称 
				 String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); 
				 //读取联系人ID（未使用）
				 phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				 
				 PhoneInformation phone =new PhoneInformation();
				 phone.setDisplayName(contactName);
				 phone.setNumber(phoneNumber);
				 // Type "2" marks entries that came from the SIM card.
				 phone.setType("2");
				 phoneInfoList.add(phone);
			 } 
			 phoneCursor.close(); 
		 } 
	 }
	 
	 /**
	  * 依据手机联系人ID获取显示名
	  * @param id
	  * @return
	  */
	 public String getDisplayName(int id){
		 // Returns the empty string when no entry matches.
		 String displayName ="";
		 for(PhoneInformation phone :phoneInfoList){
			 if(phone.getContactID().equals(id)){
				 displayName =phone.getDisplayName();
				 break;
			 } 
		 }
		 return displayName;
	 }
	 
	 /**
	  * 依据联系人号码获取显示名，找不到时返回号码本身
	  * @param phoneNumber
	  * @return
	  */
	 public String getDisplayName(String phoneNumber){
		 // Starting from the number means that a number with no matching contact is returned
		 // unchanged, ready to be shown as is.
		 String displayName =phoneNumber;
		 for(PhoneInformation phone :phoneInfoList){
			 if(phone.getNumber().equals(phoneNumber)){
				 displayName =phone.getDisplayName();
				 break;
			 } 
		 }
		 return displayName;
	 }
	
	public ArrayList<PhoneInformation> getPhoneInfoList() {
		return phoneInfoList;
	}
	
	//初始化手机联系人信息
	/**
	 * 从电话本中检索出联系人
	 * */
	public void initPhoneInfoList(){
		// Clearing first means that calling this again replaces the entries instead of adding
		// duplicates.
		if(phoneInfoList ==null){
			phoneInfoList =new ArrayList<>();
		}else{
			phoneInfoList.clear();
		}
		//得到手机通讯录联系人信息
		getPhoneContacts();
		//得到手机SIM卡联系人信息
		getSIMContacts();
	}
}
