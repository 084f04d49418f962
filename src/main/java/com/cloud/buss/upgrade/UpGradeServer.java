/*
 * Wraps the device component API calls used by the upgrade flow. The version query builds a JSON
 * list of SNs and returns an integer code. The status queries and the upgrade start pass the
 * device user name, SN, and device password decrypted with the account's login password. Status
 * results come back partly parsed as a two-element array, or as the raw reply string, for callers
 * to read.
 */
package com.cloud.buss.upgrade;

import android.util.Log;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.cloud.utils.JsonUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeServer {

	private static UpGradeServer mInstance =null;
	public UpGradeServer()
	{
		
	}
	public static UpGradeServer instance()
	{
		if(mInstance == null)
		{
			mInstance = new UpGradeServer();
		}
		return mInstance;
	}
	public int queryDeviceVersion(List<String> deviceSNs, List<DeviceVersion> deviceVersions)
	{
		int result;
		try {
			JSONObject object = new JSONObject();
			JSONArray deviceSNArray= new JSONArray();
			// The request body has the form {"DeviceSN": [sn1, sn2, ...]}. An empty SN list sends
			// an empty array.
			for(String deviceSN : deviceSNs)
			{
				deviceSNArray.put(deviceSN);
			}
			object.putOpt("DeviceSN", deviceSNArray);
			String ret = Easy4IpComponentApi.instance().getDeviceVersion(object.toString());
			
			Log.i("info","ret:"+ret);
			// A null or empty reply means the call produced nothing, so the component's own error
			// code is returned. Otherwise parsing fills deviceVersions and also supplies the
			// result code.
			if(ret == null || ret.length() == 0)
			{
				result = Easy4IpComponentApi.instance().GetErrorCode();
			}else
			{
				result = JsonUtil.parseJSONToDeviceVersion(ret, deviceVersions);
			}
		} catch (JSONException e) {
			// A JSONException raised inside the try is reported as 60004.
			result = 60004;
			e.printStackTrace();
		}
		return result;
	}
	
	public String[] queryDeviceStatues(DeviceEntity deviceEntity)
	{
		if(deviceEntity == null)
			return null;
		// Both slots stay null unless the reply is 20000 and holds an "Upgrade" object. In that
		// case Status defaults to "", and Progress is turned into a string that defaults to "0".
		String[] progress = new String[2];
		String ret = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgress(deviceEntity.getUserName(), Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord()), deviceEntity.getSN());
		int result = JsonUtil.parseJSONToResult(ret);
		if(result == 20000)
		{
			try {
				JSONObject object = new JSONObject(ret);
				JSONObject upgradeObject = object.optJSONObject("Upgrade");
				if(upgradeObject != null)
				{
					progress[0] = upgradeObject.optString("Status", "");
					progress[1] = String.valueOf(upgradeObject.optInt("Progress", 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return progress;
	}

	public String queryDeviceStatuesAmcrest(DeviceEntity deviceEntity)
	{
		if(deviceEntity == null){
			return null;
		}
		// This uses AesDecrypt rather than AesDecrypt256 and returns the raw reply without parsing
		// it.
		String ret = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgressEX(deviceEntity.getUserName(), Easy4IpComponentApi.instance().AesDecrypt(
				ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord()), deviceEntity.getSN(), "APP_ID_PLACEHOLDER");
		return ret;
	}
	public void startUpgrade(DeviceEntity deviceEntity, String pkgUrl , IAppListener listener)
	{
		// The password is decrypted the same way as in queryDeviceStatues.
		Easy4IpComponentApi.instance().startUpgrade(deviceEntity.getUserName(), Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getLoginPassword(), deviceEntity.getPassWord()), deviceEntity.getSN(), pkgUrl, listener);
	}
}
