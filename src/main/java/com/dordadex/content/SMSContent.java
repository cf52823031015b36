/*
 * Loads SMS rows from the Android SMS content provider into a cached list of SMSInformation, then
 * groups that list by thread into one summary entry per conversation. The URI chosen by setUri
 * decides which box is queried and deleted from. The constructor only stores that URI, so callers
 * must run initSMSConent, or pass lists in, before using the getters that index or iterate the
 * caches. Display names come from PhoneContent lookups for the other party, and from a string
 * resource for messages that were not received. The delete methods act on the provider and update
 * the caches only in part.
 */
package com.dordadex.content;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dordadex.R;
import com.dordadex.bean.SMSInformation;

import java.util.ArrayList;
import java.util.Iterator;

public class SMSContent {
	private PhoneContent phoneContent;
	private Activity activity;
	private static final String SMS_URI_ALL = "content://sms/";
	private static final String SMS_URI_INBOX = "content://sms/inbox";
	private static final String SMS_URI_SEND = "content://sms/sent";
	private static final String SMS_URI_DRAFT = "content://sms/draft";
	/**
	 * Box that is queried and deleted from. It is set only through setUri, so every provider call
	 * in this class shares it.
	 */
	private Uri uri;
	/**
	 * Raw messages, newest first after a load. The category list and the thread-filtered getters
	 * all read from this list.
	 */
	private ArrayList<SMSInformation> smsInfoList;
	/**
	 * One summary entry per thread_id. It stays null until initSMSCategoryList runs or a list is
	 * passed in.
	 */
	private ArrayList<SMSInformation> smsCategoryList;

	/**
	 * 
	 * @param activity
	 *            服务activity
	 * @param uriType
	 *            0:ALL 1:收件箱 2:发件箱 3:ALL 其他:草稿箱
	 */
	public SMSContent(Activity activity, int uriType,
			PhoneContent phoneInfo) {
		this.activity = activity;
		this.phoneContent = phoneInfo;
		smsInfoList = new ArrayList<SMSInformation>();
		// uriType is only mapped to a URI here; no query happens until initSMSConent is called.
		setUri(uriType);
	}

	/**
	 * add a new sms in smsCategoryList
	 * @param smsInfo sms info
	 * @return a new sms info
	 */
	private SMSInformation addCategoryInfo(SMSInformation smsInfo) {
		// Copies the first (newest) message seen for a thread into a new object, so later count
		// and name updates do not touch the entry held in smsInfoList.
		SMSInformation smsCategoryInfo = new SMSInformation();
		smsCategoryInfo.setId(smsInfo.getId());
		smsCategoryInfo.setThreadID(smsInfo.getThreadID());
		smsCategoryInfo.setName(smsInfo.getName());
		smsCategoryInfo.setDate(smsInfo.getDate());
		smsCategoryInfo.setPhoneNumber(smsInfo.getPhoneNumber());
		smsCategoryInfo.setSmsbody(smsInfo.getSmsbody());
		smsCategoryInfo.setType(smsInfo.getType());
		// Count starts at one for this message; initSMSCategoryList adds one for each further
		// message of the thread.
		smsCategoryInfo.setCount(1);
		smsCategoryInfo.setDisplayName(smsInfo.getDisplayName());
		// Type "2" is the sent box in the SMS provider, and those rows were given the "Me" label
		// when loaded. A thread summary should name the recipient, so the name is looked up: first
		// by the person column parsed as a contact id, then by address when that gives an empty
		// string.
		if (smsInfo.getType().equals("2")) {
			String displayName = "";
			if (!TextUtils.isEmpty(smsInfo.getName())) {
				// person must hold a numeric string here, since Integer.parseInt throws
				// NumberFormatException otherwise.
				displayName = phoneContent.getDisplayName(
						Integer.parseInt(smsInfo.getName()));
			}
			if (displayName.equals("")) {
				displayName = phoneContent.getDisplayName(
						smsInfo.getPhoneNumber());
			}
			smsCategoryInfo.setDisplayName(displayName);
		}
		return smsCategoryInfo;
	}
	
	
	/**
	 * group the sms information list by thread ID
	 */
	private void initSMSCategoryList() {
		// A null or empty message list triggers a fresh query, so when the provider returns no
		// rows initSMSConent ends up querying twice.
		if(smsInfoList==null||smsInfoList.size()<=0){
			initSmsInfoList();
		}
		if (smsCategoryList == null) {
			smsCategoryList = new ArrayList<SMSInformation>();
		}else{
			smsCategoryList.clear();
		}
	
		
		// The list is sorted by date descending, so the first message met for each thread becomes
		// its summary and shows that thread's latest body and date. Example: a thread holding,
		// newest first, one sent and two received messages ends with count 3, the sent body, and
		// type "1" with the first received message's number and name.
		Iterator<SMSInformation> smsInfoIterator = smsInfoList.iterator();
		while (smsInfoIterator.hasNext()) {
			SMSInformation smsInfo = smsInfoIterator.next();
			boolean found = false;
			// Linear search over the summaries built so far, matching thread_id strings with
			// equals.
			if ((smsCategoryList.size()) > 0) {
				Iterator<SMSInformation> smsCategoryIterator = smsCategoryList.iterator();
				while (smsCategoryIterator.hasNext()) {
					SMSInformation smsCategoryInfo = smsCategoryIterator.next();
					if (smsCategoryInfo.getThreadID().equals(
							smsInfo.getThreadID())) {
						
						smsCategoryInfo.setCount(smsCategoryInfo.getCount() + 1);
						
						//update the display name(phone number)
						if(smsCategoryInfo.getType().equals("2")&&smsInfo.getType().equals("1")){
							smsCategoryInfo.setType("1");
							smsCategoryInfo.setPhoneNumber(smsInfo.getPhoneNumber());
							smsCategoryInfo.setDisplayName(smsInfo.getDisplayName());
							// The received message's own name is empty when both lookups failed
							// during loading, so the lookup is tried again here.
							if(TextUtils.isEmpty(smsCategoryInfo.getDisplayName())){
								String displayName = "";
								if (!TextUtils.isEmpty(smsInfo.getName())) {
									displayName = phoneContent.getDisplayName(
											Integer.parseInt(smsInfo.getName()));
								}
								if (displayName.equals("")) {
									displayName = phoneContent.getDisplayName(
											smsInfo.getPhoneNumber());
								}
								smsCategoryInfo.setDisplayName(displayName);
							}
						}
						found = true;
						break;
					}
				}
			}
			// No summary has this thread_id yet, so this message opens one.
			if (found == false) {
				smsCategoryList.add(addCategoryInfo(smsInfo));
			}
		}

	}

	/**
	 * read information from database
	 */
	private void initSmsInfoList() {
		if (smsInfoList == null) {
			smsInfoList = new ArrayList<SMSInformation>();
		}else{
			smsInfoList.clear();
		}
	
		ContentResolver cr = activity.getContentResolver();
		// Only these seven columns are read. The indexes below are looked up by name, so the order
		// here does not matter.
		String[] projection = new String[] { "_id", "thread_id", "address",
				"person", "body", "date", "type" };
		
		// Sorted newest first, which initSMSCategoryList relies on to pick each thread's latest
		// message.
		Cursor cur = cr.query(uri, projection, null, null,
				"date desc");
		// A null cursor leaves smsInfoList empty, since it was already cleared above.
		if (cur == null) {
			return;
		}

		int idColumn = cur.getColumnIndex("_id");
		int threadIDColumn = cur.getColumnIndex("thread_id");
		int nameColumn = cur.getColumnIndex("person");
		int phoneNumberColumn = cur.getColumnIndex("address");
		int smsbodyColumn = cur.getColumnIndex("body");
		int dateColumn = cur.getColumnIndex("date");
		int typeColumn = cur.getColumnIndex("type");

		if (cur != null) {
			while (cur.moveToNext()) {
				SMSInformation smsInfo = new SMSInformation();
				smsInfo.setId(cur.getString(idColumn));
				smsInfo.setThreadID(cur.getString(threadIDColumn));
				smsInfo.setName(cur.getString(nameColumn));
				smsInfo.setDate(cur.getString(dateColumn));
				smsInfo.setPhoneNumber(cur.getString(phoneNumberColumn));
				smsInfo.setSmsbody(cur.getString(smsbodyColumn));
				smsInfo.setType(cur.getString(typeColumn));			
				String displayName = "";
				// Type "1" is a received message: the sender is resolved through PhoneContent,
				// first by contact id and then by address. Every other type gets the localized
				// "Me" label.
				if(smsInfo.getType().equals("1")){
					if (!TextUtils.isEmpty(smsInfo.getName())) {
						displayName = phoneContent.getDisplayName(
								Integer.parseInt(smsInfo.getName()));
					}
					if (displayName.equals("")) {
						displayName = phoneContent.getDisplayName(
								smsInfo.getPhoneNumber());
					}}else{
						displayName = activity.getString(R.string.Me);
					}
				smsInfo.setDisplayName(displayName);
				smsInfoList.add(smsInfo);
			}
			cur.close();
		}
	}

	/**
	 * delete one category information from the smsCategoryList
	 * @param smsCategoryInfo
	 * @return delete rows
	 */
	public int deleteSMSCategoryInfo(SMSInformation smsCategoryInfo){
		int deleteCount=0;
		if(smsCategoryInfo!=null){
			ContentResolver cr = activity.getContentResolver();			 
			String[] args = { smsCategoryInfo.getThreadID() }; 		
			// A null or empty thread id skips both the cache removal and the delete, and 0 is
			// returned.
			if(!TextUtils.isEmpty(args[0])){
				if(smsCategoryList!=null){
					// Removal relies on SMSInformation equals, so the passed object should be an
					// entry from this list. smsInfoList keeps the thread's messages until the next
					// load.
					smsCategoryList.remove(smsCategoryInfo);
				}
				deleteCount = cr.delete(uri, "thread_id" + "=?", args);
			}	 
		}		
		return deleteCount;
	}
	
	/**
	 * delete all sms of one thread from the database
	 * @param threadID
	 * @return delete rows
	 */
	public int deleteSMSCategoryInfo(String threadID){
		int deleteCount=0;
		ContentResolver cr = activity.getContentResolver();			 
		String[] args = { threadID }; 		
		// Unlike the overload above, this one touches neither cache and does not check the thread
		// id for empty.
		deleteCount = cr.delete(uri, "thread_id" + "=?", args);
		return deleteCount;
	}
	
	/**
	 * delete one sms from the database by id
	 * @param smsInfoID
	 * @return
	 */
	public int deleteSMSInfo(int smsInfoID){
		ContentResolver cr = activity.getContentResolver();
		String[] args = {String.valueOf(smsInfoID)};
		// Only the provider row is deleted; smsInfoList and the summary counts stay as they were.
		return cr.delete(uri, "_id=?", args);
	}

	public int deleteSMSInfo(SMSInformation smsInfo){
		ContentResolver cr = activity.getContentResolver();
		String[] args = {smsInfo.getId()};
		if(smsInfoList!=null){
			// Drops the cached entry before the delete, even if the provider then removes no row.
			// The summary's count is not lowered.
			smsInfoList.remove(smsInfo);
		}		
		return cr.delete(uri, "_id=?", args);
	}
	
	/**
	 * get sms category size
	 * @return
	 */
	public int getCategoryCount(){
		return smsCategoryList == null?0:smsCategoryList.size();
	}
	
	/**
	 * get sms category list
	 * @return
	 */
	public ArrayList<SMSInformation> getSMSCategoryList() {
		return smsCategoryList;
	}

	/**
	 * get sms list size
	 * @return
	 */
	public int getSize(){
		return smsInfoList==null?0:smsInfoList.size();
	}
	
	
	/**
	 * Counts one thread's messages in the cached list without querying. threadID must be non-null,
	 * because equals is called on it.
	 */
	public int getSize(String threadID){
		int count=0;
		if(smsInfoList!=null){
			Iterator<SMSInformation> smsInfoIterator = smsInfoList.iterator();
			while(smsInfoIterator.hasNext()){
				SMSInformation smsInfo = smsInfoIterator.next();
				if(threadID.equals(smsInfo.getThreadID())){
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * get one category by index
	 * @param smsCategoryIndex
	 * @return
	 */
	public SMSInformation getSmsCategoryInfo(int smsCategoryIndex) {
		// Throws if no category list has been built yet or if the index is out of range.
		return smsCategoryList.get(smsCategoryIndex);
	}

	/**
	 * Finds the summary with the same thread_id in the current list, for example to get the
	 * rebuilt object after a reload. Returns null when the thread is no longer present.
	 */
	public SMSInformation getSmsCategoryInfo(SMSInformation oldInfo){
		Iterator<SMSInformation> infoIterator = smsCategoryList.iterator();
		while(infoIterator.hasNext()){
			SMSInformation newInfo = infoIterator.next();
			if(newInfo.getThreadID().equals(oldInfo.getThreadID())){
				return newInfo;
			}
		}
		return null;
	}
	
	/**
	 * get smsCategoryInfo in smsCategoryList by threadID
	 * @param threadID
	 * @return
	 */
	public SMSInformation getSmsCategoryInfo(String threadID){
		Iterator<SMSInformation> infoIterator = smsCategoryList.iterator();
		while(infoIterator.hasNext()){
			SMSInformation smsCategoryInfo = infoIterator.next();
			if(smsCategoryInfo.getThreadID().equals(threadID)){
				return smsCategoryInfo;
			}
		}
		return null;
	}
	
	/**
	 * get smsInfo in smsInfoList by index
	 * @param index
	 * @return
	 */
	public SMSInformation getSmsInfo(int index) {
		return smsInfoList.get(index);
	}

	/**
	 * Matches by message _id rather than by identity, so an object from an earlier load finds its
	 * counterpart in the current list. Returns null if there is none.
	 */
	public SMSInformation getSmsInfo(SMSInformation oldInfo){
		Iterator<SMSInformation> infoIterator = smsInfoList.iterator();
		while(infoIterator.hasNext()){
			SMSInformation newInfo = infoIterator.next();
			if(newInfo.getId().equals(oldInfo.getId())){
				return newInfo;
			}
		}
		return null;
	}
	
	/**
	 * get smsInfo in smsInfoList by id
	 * @param id
	 * @return
	 */
	public SMSInformation getSmsInfo(String id){
		Iterator<SMSInformation> infoIterator = smsInfoList.iterator();
		while(infoIterator.hasNext()){
			SMSInformation smsInfo = infoIterator.next();
			if(smsInfo.getId().equals(id)){
				return smsInfo;
			}
		}
		return null;
	}
	/**
	 * get smsInfoList
	 * @return
	 */
	public ArrayList<SMSInformation> getSmsInfoList() {
		return smsInfoList;
	}

	/**
	 * Returns a new list of the thread's cached messages, still newest first, or null when nothing
	 * has been loaded.
	 */
	public ArrayList<SMSInformation> getSmsInfoList(String threadID){
		if(smsInfoList==null){
			return null;
		}
		else{
			ArrayList<SMSInformation> infoList = new ArrayList<SMSInformation>();
			Iterator<SMSInformation> infoIterator = smsInfoList.iterator();
			while(infoIterator.hasNext()){
				SMSInformation smsInfo = infoIterator.next();
				if(threadID.equals(smsInfo.getThreadID())){
					infoList.add(smsInfo);
				}
			}
			return infoList;
		}	
	}
	/**
	 * init datas
	 * we suppose that other members have been inited
	 */
	public void initSMSConent() {	
		// Order matters here, because the category list is built from the message list loaded just
		// before.
		initSmsInfoList();
		initSMSCategoryList();
	}

	/**
	 * init datas
	 * @param smsInfoList
	 */
	public void initSMSConent(ArrayList<SMSInformation> smsInfoList) {
		// The caller's list is held as is, not copied, and the category list is not rebuilt to
		// match it.
		this.smsInfoList = smsInfoList;
	}

	/**
	 * init datas
	 * @param smsCategoryList
	 * @param smsInfoList
	 */
	public void initSMSConent(ArrayList<SMSInformation> smsCategoryList,
			ArrayList<SMSInformation> smsInfoList) {
		this.smsCategoryList = smsCategoryList;
		this.smsInfoList = smsInfoList;
	}

	/**
	 * set uri
	 * @param uriType 0:ALL 1:收件箱 2:发件箱 3:ALL 其他:草稿箱
	 */
	public void setUri(int uriType) {
		// Types 0 and 3 both select all messages, 1 selects the inbox and 2 the sent box. Any
		// other value, negatives included, selects the draft box.
		switch (uriType) {
		case 0:
			this.uri = Uri.parse(SMS_URI_ALL);
			break;
		case 1:
			this.uri = Uri.parse(SMS_URI_INBOX);
			break;
		case 2:
			this.uri = Uri.parse(SMS_URI_SEND);
			break;
		case 3:
			this.uri = Uri.parse(SMS_URI_ALL);
			break;
		default:
			this.uri = Uri.parse(SMS_URI_DRAFT);
			break;
		}
	}
}
