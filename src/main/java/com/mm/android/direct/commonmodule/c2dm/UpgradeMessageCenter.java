/*
 * Turns a firmware-upgrade push message into a SettingsEvent on the default EventBus. A JSON
 * message whose msgType is one of the four upgrade result names, and which has a non-empty device
 * serial and channel, yields one event; any other message yields none.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.direct.cloud.event.SettingsEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageCenter implements IDataCenter{

		private static UpgradeMessageCenter upgradeMessageCenter;

		/**
		 * Synchronized so that concurrent first calls create only one instance.
		 */
		public static synchronized UpgradeMessageCenter instance() {
			if(upgradeMessageCenter == null)
				upgradeMessageCenter = new UpgradeMessageCenter();
			return upgradeMessageCenter;
		}

		@Override
		public void handleMessage(Context context, String alarmMsgType) {
			String deviceSN;
			String channelNum;
			try {
				JSONObject message = new JSONObject(alarmMsgType);
				// optString returns an empty string when the key is absent; that matches none of
				// the four names, so nothing is posted.
				String msgType = message.optString("msgType");
				// Names are compared ignoring case, so "UPGRADESUCCESS" and "upgradeSuccess" both
				// pass.
				if(UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType)
						|| UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)
						|| UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType)
						|| UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {
					deviceSN = message.optString("did");
					channelNum = message.optString("cid");
					// "did" and "cid" are also read with optString, so a missing key leaves them
					// empty and suppresses the event.
					if(!TextUtils.isEmpty(deviceSN) && !TextUtils.isEmpty(channelNum) && !TextUtils.isEmpty(msgType)){
						Bundle bundle = new Bundle();
						bundle.putString("upgradeState", msgType);
						bundle.putString("devSN", deviceSN);
						bundle.putString("channelNum", channelNum);
						// The bundle carries the result name under "upgradeState", the serial
						// under "devSN" and the channel under "channelNum"; the event message is
						// always "upgradeComplete".
						SettingsEvent event = new SettingsEvent(bundle);
						event.setmMessage("upgradeComplete");
						EventBus.getDefault().post(event);
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed; no event is posted.
				e.printStackTrace();
			}
		}
	}
