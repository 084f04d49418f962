/*
 * Gives callers one entry point for device upgrade work. The methods that take a task listener
 * each start a new AsyncTask and return at once. queryUpgradeStatus and queryHubSubDeviceStatus
 * instead call the component API directly and block, so they are used from background code such as
 * QueryDeviceStatusTask. Both of them return a two-element array holding status, then percent.
 */
package com.cloud.buss.upgrade;

import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeModule {

	private static UpGradeModule mInstance =null;
	public UpGradeModule()
	{
		
	}
	public static UpGradeModule instance()
	{
		// Creates the shared instance on the first call and returns that same one on later calls.
		// The public constructor still lets callers build other instances.
		if(mInstance == null)
		{
			mInstance = new UpGradeModule();
		}
		return mInstance;
	}
	
	/***
	 * @param deviceSNs   设备sn列表
	 * @param listener	 回调监听
	 * 用于查询设备版本更新
	 */
	public void queryDeviceVersion(List<String> deviceSNs, QueryDeviceVersionTask.QueryDeviceVersionListener listener)
	{
		QueryDeviceVersionTask task = new QueryDeviceVersionTask(deviceSNs,listener);
		// A new task is built on each call because an AsyncTask can be executed only once.
		task.execute();
	}
	
	public void queryDeviceStatue(DeviceEntity deviceEntity, QueryDeviceStatusTask.QueryDeviceStatueListener listener)
	{
		QueryDeviceStatusTask task = new QueryDeviceStatusTask(deviceEntity,listener);
		task.execute();
	}
	
	public void startUpgrade(DeviceEntity deviceEntity, String pkgUrl, IAppListener listener)
	{
		// No task is started here; the call and the listener go straight to UpGradeServer.
		UpGradeServer.instance().startUpgrade(deviceEntity, pkgUrl, listener);
	}
	
	public void upgradeDevice(UpgradeDeviceTask.UpgradeDeviceListener listener, String deviceSN, String url)
	{
		UpgradeDeviceTask task = new UpgradeDeviceTask(listener, deviceSN, url);
		task.execute();
	}
	
	public void queryUpgradeProgress(QueryUpgradeProgressTask.QueryProgressListener listener, String deviceSN)
	{
		QueryUpgradeProgressTask task = new QueryUpgradeProgressTask(listener,deviceSN);
		task.execute();
	}
	
	public String[] queryUpgradeStatus(String deviceSn)
	{
		String[] upgradeStatue = null;
		// An empty or null SN returns null. Any other SN yields a two-element array whose slots
		// stay null unless the reply is 20000 and valid JSON. For example, an error reply gives
		// {null, null}.
		if(TextUtils.isEmpty(deviceSn))
		{
			return upgradeStatue;
		}
		String ret = Easy4IpComponentApi.instance().QueryUpgradeProcess(deviceSn,"");
		int result = JsonUtil.parseJSONToResult(ret);
		upgradeStatue = new String[2];
		if(result == 20000)
		{
			try {
				JSONObject object = new JSONObject(ret);
				upgradeStatue[0] = object.optString("status");
				upgradeStatue[1] = object.optString("percent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return upgradeStatue;
	}

	
	public String[] queryHubSubDeviceStatus(String deviceSn, String subDeviceSn) {
		String[] upgradeStatue = null;
		// Both SNs are required. The sub-device SN travels in the "sn" field of the request body,
		// while the first argument is passed to the API as the hub's SN.
		if(TextUtils.isEmpty(subDeviceSn) || TextUtils.isEmpty(deviceSn))
		{
			return upgradeStatue;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("sn", subDeviceSn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ret = Easy4IpComponentApi.instance().HubAccessDevUpgradeProcess(deviceSn,object.toString());
		int result = JsonUtil.parseJSONToResult(ret);
		upgradeStatue = new String[2];
		if(result == 20000)
		{
			try {
				object = new JSONObject(ret);
				upgradeStatue[0] = object.optString("status");
				upgradeStatue[1] = object.optString("percent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return upgradeStatue;
	}
}
