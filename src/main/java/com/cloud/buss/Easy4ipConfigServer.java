/*
 * Configures the Easy4IpComponentApi singleton with server endpoints and client identity.
 * initServiceAddress reads addresses and ports from OEMMoudle into one JSON object and hands it to
 * InitEasy4IpSDK. It then sets SSL from the HTTPS flag and sends two more objects: client
 * credentials with a version, and a user-agent object built from the installed package and Build
 * fields. setServiceAddress later pushes single service endpoints received as "host:port" strings,
 * and initCertificate registers a CA path. Callers reach the one instance through getInstance.
 */
package com.cloud.buss;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class Easy4ipConfigServer
{
	/**
	 * The JVM creates the instance when Holder is first loaded, which is on the first getInstance
	 * call, and class initialization makes only one even across threads.
	 */
	private static class Holder
	{
		private static final Easy4ipConfigServer instance = new Easy4ipConfigServer();
	}
	
	private Easy4ipConfigServer()
	{
		
	}
	public static Easy4ipConfigServer getInstance()
	{
		return Holder.instance;
	}
	
	/**
	 * Fallback version sent to SetClientInfo. initServiceAddress replaces it with the package's
	 * versionName when the lookup succeeds, and the new value stays for later calls.
	 */
	private String SERVICE_AGREEMENT_VERSION="2.22.000";// app version
	
	
	/**
	 * Returns false only when a JSONException occurs while building the JSON objects. A
	 * NumberFormatException from Integer.valueOf on a non-numeric port string, or any other
	 * runtime exception, is not caught here and reaches the caller.
	 */
	public boolean initServiceAddress(Context context) {
		JSONObject json = new JSONObject();
		try {
			// ipv4 + port
			boolean usehttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
			json.put("usaddr", OEMMoudle.instance().getUsServerAddr());
			// The HTTPS flag picks the port only for the us, token and third-access servers; for
			// example, with "true" usport comes from getUsServerAddrPortHttps. The DUS, device,
			// MSS, TS and web-share entries further down have one port each whatever the flag.
			json.put("usport", usehttps ? Integer.valueOf(OEMMoudle.instance()
					.getUsServerAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance()
					.getUsServerAddrPortHttp()));
			json.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
			json.put("tokenSvrPort", usehttps ? Integer.valueOf(OEMMoudle.instance()
					.getTokenSvrAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance()
					.getTokenSvrAddrPortHttp()));
			json.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
			json.put("thirdAccessSvrPort", usehttps ? Integer.valueOf(OEMMoudle.instance()
					.getThirdAccessSvrAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance()
					.getThirdAccessSvrAddrPortHttp()));
			json.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
			json.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));
			json.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
			json.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));
			
			// mss
			json.put("mssDataCenterAddr",OEMMoudle.instance().getMSSDataCenterAddr());
			json.put("mssDataCenterPort",Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));

			json.put("mtsLBaddr",OEMMoudle.instance().getTSLBAddr());
			json.put("mtsLBport",Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));

			//http服务器
			json.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
			json.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));
			
			//DHS 服务信息--通道绑定
            json.put("dhsAddr", "mobileapi.vendor.example");
            json.put("dhsPort",443);

            //FCV服务信息-IPC快照图片
            json.put("fcvAddr", "fcv-show.cloud.example");
            json.put("fcvPort",18008);
            
			Easy4IpComponentApi.instance().InitEasy4IpSDK(json.toString());
			
			if(usehttps) {
				Easy4IpComponentApi.instance().SetUseSSL(true);
			} else {
				Easy4IpComponentApi.instance().SetUseSSL(false);
			}
			
			//SetClientInfo
			JSONObject subJson = new JSONObject();
			subJson.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
			subJson.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
			subJson.put("clientId", OEMMoudle.instance().getClientId());
			// Local fallback for the user-agent clientVersion. When the package lookup throws,
			// this stays "2.22.000" while SERVICE_AGREEMENT_VERSION keeps whatever it held before.
			String clientVersion = "2.22.000";
			// 获取应用版本信息
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(),
						0);
				SERVICE_AGREEMENT_VERSION = info.versionName;
				clientVersion = info.versionName;
			} catch(PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			subJson.put("version", SERVICE_AGREEMENT_VERSION);
			Easy4IpComponentApi.instance().SetClientInfo(subJson.toString());
			
			//SetUserAgent
			JSONObject tempJson = new JSONObject();
			tempJson.put("clientType", "phone");
			tempJson.put("clientVersion", clientVersion);
			tempJson.put("clientOV", Build.VERSION.RELEASE);
			tempJson.put("terminalModel", Build.MODEL);
			tempJson.put("terminalId", Build.SERIAL);   
			Easy4IpComponentApi.instance().SetUserAgent(tempJson.toString());
		} catch(JSONException e)
		{
			return false;
		}
		return true;
	}
	
	public void initCertificate(String strCaPath)
	{
		// The first argument is always true; strCaPath is passed on as given.
		Easy4IpComponentApi.instance().SetCaInfo(true, strCaPath);
	}
	
	public void setServiceAddress(ServiceAddressInfo info)
	{
		//cfs服务
		String address = info.getCFS_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			// Integer.valueOf throws NumberFormatException when the text after the colon is not a
			// decimal integer, as in "host:" or "host:abc". The setters that follow are then not
			// reached.
			Easy4IpComponentApi.instance().SetCfsSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		
		address = info.getAS_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetApsSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getCS_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetCSSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getFAQ_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetFaqSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getVQS_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetVqsSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		
		address = info.getUAD_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetUadSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getShareWeb_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetWebSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getDUS_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetDusSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getMSSLB_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetMssSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
		address = info.getUSV_Addr();
		if (address.length()>0&&address.contains(":")) {
			int idx = address.indexOf(":");
			Easy4IpComponentApi.instance().SetUsvSvrInfo(address.substring(0,idx), Integer.valueOf(address.substring(idx+1,address.length())));
		}
	}
}
