/*
 * Keeps door push messages in the SharedPreferences file door_pushMessages, one entry per message
 * key, with each value a string of fields joined by "::". The same file also holds entries named
 * first and last, which getMassages, clearAllMessage and deleteMsgsByDeviceId skip. getMassages
 * parses the entries into DoorMessageBeans, looks up device names through DeviceManager and sorts
 * them; the delete, read and answer methods edit the same entries and commit. getDoorMessageBean
 * parses a single raw push string without touching storage.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.db.DeviceManager;
import com.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoorMessageManager {
	private static DoorMessageManager mManager;

	private DoorMessageManager() {
	}

	/**
	 * Lazily created singleton; the method is synchronized so that concurrent first calls share
	 * one instance.
	 */
	public static synchronized DoorMessageManager instance() {
		if (mManager == null) {
			mManager = new DoorMessageManager();
		}
		return mManager;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<DoorMessageBean> getMassages(Context context) {
		List<DoorMessageBean> list = new ArrayList<DoorMessageBean>();
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"door_pushMessages", 0);
		Map<String, ?> massages = sharedPreferences.getAll();
		Iterator iter = massages.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry) iter.next();
			// first and last are bookkeeping entries, not messages.
			if ((entry.getKey().equals("first"))
					|| (entry.getKey().equals("last"))) {
				continue;
			}
			String msg = (String) entry.getValue();
			// Field 2 is the event type, 3 the device id, 4 the call id, 6 the time and 7 the read
			// flag, so each value needs at least 8 fields. For example, an 8-field value whose
			// last field is "0" gives isRead false and leaves mAnswered at its default.
			String[] pushMsg = msg.split("::");
			String eventType = pushMsg[2];
			int deviceId = Integer.valueOf(pushMsg[3]);
			String callId = pushMsg[4];
			String time = pushMsg[6];
			boolean isRead = Integer.valueOf(pushMsg[7]) == 0 ? false : true;

			DoorDevice doorDevice = (DoorDevice) DeviceManager.instance()
					.getDeviceByID(deviceId);
			// The name stays empty when DeviceManager no longer knows the device id.
			String deviceName = "";
			if (doorDevice != null) {
				deviceName = doorDevice.getDeviceName();
			}

			DoorMessageBean doorMassageBean = new DoorMessageBean();
			doorMassageBean.mMessageKey = ((String) entry.getKey());
			doorMassageBean.mEventType = (eventType);
			doorMassageBean.mDeviceId = (deviceId);
			doorMassageBean.mCallID = (callId);
			doorMassageBean.mDateTime = (time);
			doorMassageBean.mIsRead = (isRead);
			doorMassageBean.mDeviceName = (deviceName);
			// Field 8 is read as the answered flag only when it is not the text true or false; a
			// numeric 0 means false and any other number means true.
			if (pushMsg.length > 8 && !"false".equalsIgnoreCase(pushMsg[8]) && !"true".equalsIgnoreCase(pushMsg[8])) {
				doorMassageBean.mAnswered = Integer.valueOf(pushMsg[8]) == 0 ? false : true;
			}
			list.add(doorMassageBean);
		}

		sort(list);
		return list;
	}

	/**
	 * Bubble sort into descending order of the numeric key, and every key must parse as an int.
	 * Example: keys 3,7,5 become 7,3,5 and then 7,5,3 on the first pass, and later passes swap
	 * nothing.
	 */
	private void sort(List<DoorMessageBean> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.size() - i - 1; j++) {
				int Int = Integer.parseInt(((DoorMessageBean) list.get(j)).mMessageKey);
				int intAfter = Integer
						.parseInt(((DoorMessageBean) list.get(j + 1)).mMessageKey);
				if (Int < intAfter) {
					DoorMessageBean doorMessageBean = (DoorMessageBean) list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, doorMessageBean);
				}
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void clearAllMessage(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"door_pushMessages", 0);
		Map<String, ?> messages = userInfo.getAll();
		Iterator iterFirst = messages.entrySet().iterator();
		SharedPreferences.Editor editor = userInfo.edit();
		while (iterFirst.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry) iterFirst.next();
			if ((entry.getKey().equals("first"))
					|| (entry.getKey().equals("last"))) {
				continue;
			}
			// All removals go into one editor and are committed once, so the first and last
			// entries survive and all messages go together.
			editor.remove((String) entry.getKey());
		}
		editor.commit();
	}

	public void deleteMessageByKey(Context context, String key) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"door_pushMessages", 0);
		SharedPreferences.Editor editor = userInfo.edit();
		// Removing a key that is absent leaves the file unchanged.
		editor.remove(key);
		editor.commit();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized void deleteMsgsByDeviceId(Context context, int deviceId) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"door_pushMessages", 0);
		Map<String, ?> messages = userInfo.getAll();
		Iterator iterFirst = messages.entrySet().iterator();
		SharedPreferences.Editor editor = userInfo.edit();
		while (iterFirst.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry) iterFirst.next();
			if ((entry.getKey().equals("first"))
					|| (entry.getKey().equals("last"))) {
				continue;
			}
			String msg = (String) entry.getValue();
			String[] pushMsg = msg.split("::");
			// Field 3 holds the device id and is compared as a number.
			int devId = Integer.parseInt(pushMsg[3]);
			if (devId == deviceId) {
				editor.remove((String) entry.getKey());
			}
		}
		editor.commit();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void answerMessageByKey(Context context, String key) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"door_pushMessages", 0);
		String newMsg = "";
		Map<String, ?> messages = userInfo.getAll();
		Iterator iter = messages.entrySet().iterator();
		SharedPreferences.Editor editor = userInfo.edit();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry) iter.next();
			if (!entry.getKey().equals(key)) {
				continue;
			}
			String msg = (String) entry.getValue();
			String[] pushMsg = msg.split("::");
			// Sets field 7, the same read flag readMessageByKey sets, sets the answered flag in
			// field 8 when present, and rejoins all fields.
			pushMsg[7] = "1";
			if (pushMsg.length > 8 && !"false".equalsIgnoreCase(pushMsg[8]) && !"true".equalsIgnoreCase(pushMsg[8])) {
				pushMsg[8] = "1";
			}
			// Rejoins the fields with "::" between them and none after the last, so the field
			// count stays the same. For example, a 9-field value with field 8 "0" comes back
			// unchanged except that fields 7 and 8 are "1".
			StringBuilder msgBuilder = new StringBuilder();
			for (int i = 0; i < pushMsg.length; i++) {
				if (i == pushMsg.length - 1) {
					msgBuilder.append(pushMsg[i]);
				} else {
					msgBuilder.append(pushMsg[i] + "::");
				}
			}
			newMsg = msgBuilder.toString();
			editor.putString(key, newMsg);
			// Commits and stops at the first match; if the key is absent, nothing is written.
			editor.commit();
			break;
		}
	}

	public void readMessageByKey(Context context, String key) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"door_pushMessages", 0);
		String newMsg = "";
		@SuppressWarnings("unchecked")
		Map<String, String> messages = (Map<String, String>) userInfo.getAll();
		Iterator<?> iterator = messages.entrySet().iterator();
		SharedPreferences.Editor editor = userInfo.edit();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
			//key:messageId
			if (!entry.getKey().equals(key)) {
				continue;
			}
			// Rebuild the first seven fields and set the read flag (field 7) to 1
			String[] splits = (String[]) entry.getValue().split("::");
			// Example: an 8-field value ending in "0" becomes its first seven fields followed by
			// "1::". The trailing separator adds no field on the next parse, because String.split
			// drops trailing empty strings.
			for (int i = 0; i < 7; i++) {
				newMsg = newMsg + splits[i] + "::";
			}
			newMsg = newMsg + "1::";

			//如果消息是对讲消息,且包含是否通话中的字段值,添加该字段
			if (splits.length == 9) {
				newMsg = newMsg + splits[8];
			}
			editor.putString(key, newMsg);
			editor.commit();
			break;
		}
	}

	public DoorMessageBean getDoorMessageBean(String msg) {
		// The message id comes from field 0 here, whereas getMassages uses the storage key.
		String[] pushMsg = msg.split("::");
		String messageId = pushMsg[0];
		String eventType = pushMsg[2];
		int deviceId;
		try {
			deviceId = Integer.valueOf(pushMsg[3]);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		String callId = pushMsg[4];
		String time = pushMsg[6];
		boolean isRead = Integer.valueOf(pushMsg[7]) == 0 ? false : true;
		
		DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
		String deviceName = "";
		if (doorDevice != null) {
			deviceName = doorDevice.getDeviceName();
		}
		
		DoorMessageBean doorMassageBean = new DoorMessageBean();
		doorMassageBean.mMessageKey = (messageId);
		doorMassageBean.mEventType = (eventType);
		doorMassageBean.mDeviceId = (deviceId);
		doorMassageBean.mCallID = (callId);
		doorMassageBean.mDateTime = (time);
		doorMassageBean.mIsRead = (isRead);
		doorMassageBean.mDeviceName = (deviceName);
		// Values with more than 9 fields take the branch that reads fields 8 through 11; all other
		// lengths get -1 for lock count and port, and false for both flags.
		if (pushMsg.length > 8 && pushMsg.length != 9) {
			//合法对讲推送通知有12参数
			boolean isSupportPass = "true".equals(pushMsg[8]);
			int lockNum = Integer.parseInt(pushMsg[9]);
			int tcpPort = Integer.parseInt(pushMsg[10]);
			boolean isEncryptedStream = "true".equals(pushMsg[11]);
			doorMassageBean.isSupportPass = isSupportPass;
			doorMassageBean.mLockNum = lockNum;
			doorMassageBean.mTcpPort = tcpPort;
			doorMassageBean.isEncryptedStream = isEncryptedStream;
		} else {
			//非法对讲推送通知
			doorMassageBean.isSupportPass = false;
			doorMassageBean.mLockNum = -1;
			doorMassageBean.mTcpPort = -1;
			doorMassageBean.isEncryptedStream = false;
		}
		return doorMassageBean;
	}
}
