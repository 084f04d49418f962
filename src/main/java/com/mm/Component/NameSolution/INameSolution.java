/*
 * Gives one lazily created INameSolution through instance() and exposes P2P, pre-login,
 * service-address and policy calls on it. Each boolean call reports false and each int call
 * reports 0. The three device-handle lookups return a new LoginHandle built without reading any
 * argument.
 */
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;

import java.util.List;

public class INameSolution {

	private static INameSolution s_NameSolution;
	
	public static INameSolution instance()
	{
		// The object is created on the first instance() call, and that same object is returned on
		// every later call.
		if(s_NameSolution==null)
			s_NameSolution = new INameSolution();
		return s_NameSolution;
	}
	
	/**总入口***/
	public boolean P2PStartup(String deviceID){
		
		// Reports false for every deviceID, so callers that branch on success take their failure
		// path.
		return false;
	}
	
	/*退出P2P*/
	public boolean P2PShutdown(){
		
		// Returns false whatever state the tunnel is in.
		return false;
	}
	
	/*销毁P2P*/
	public boolean P2PDestroyTunnel(){
		
		return false;
	}
	
	/***获取设备列表******/
	public String GetDeviceList(String p2pHost,String serialNumber,String usednnamBind){
		
		return "";
	}
	
	
	/**添加P2P信息***/
	public boolean AddP2PInfo(String strResponse,String factoryPrefix,String p2pHost,int p2pPort){
		
		// None of the four arguments is read before false is returned.
		return false;
	}
	
	/**添加P2P**/
	public void AddP2PAuthServerInfo(String multiHost,int multiPort){
		
	}
	
	public LoginHandle GetDeviceHandleByDomain(String domainHost,String serialNumber,boolean isSSL,String p2pPrefix,String p2pInfo,int choice){
		
		// Domain, serial number, SSL flag and P2P details are all ignored, and each call returns a
		// new handle.
		return new LoginHandle();
	}
	
	public LoginHandle GetDeviceHandleBySeq(String serialNumber,String deviceID,String domainPrefix,String p2pHost,String p2pInfo,String statckMode){
		
		// Like GetDeviceHandleByDomain, this builds a fresh handle without using any of its six
		// arguments.
		return new LoginHandle();
	}
	
	public LoginHandle GetDeviceHandle(DeviceLoginInfo devInfo,char[] localAdm){
		
		// Neither devInfo nor localAdm is read, so a null argument still yields a handle.
		return new LoginHandle();
	}
	
	/*添加预登录设备
    */
	public void setPreLoginDevice(List<DeviceLoginInfo> devList){
		
		
	}
	
	/*开启预登陆
    */
	public void startPreLoginService(int qps){
		
		
	}
	/*关闭预登陆*/
	public void stopPreLoginService(){
		
	}
	
	/*删除预登陆*/
	public void deletePreLoginDevice(String sn){
		
	}
	/*更新预登陆*/
	public void updatePreLoginDevice(DeviceLoginInfo devInfo){
		
		
	}
	/*开启P2P检测*/
	public void setP2PMonitor(Object object){
		
	}
	/*上传P2P相关信息*/
	public int uploadP2PInfo(String deviceName,int result,String errorLog){
		
		// The result is 0 whatever deviceName, result and errorLog hold.
		return 0;
	}
	
	public void setAppService(String appIP,int appPort){
		
	}
	
	public void setCountService(String countIP,int countPort){
		
	}
	
	public void setEasy4ipCloud(String easy4ipIP){
		
	}
	
	/*设置是否使用 https*/
	public void setUseSSL(boolean isUseSSL){
		
		
	}
	
	public void setUseCA(boolean isUseCa){
		
	}
	/*设备是否在线*/
	public int isDeviceOnline(String strUrlParam,String strSN){
		
		// Returns 0 for every URL parameter and serial number.
		return 0;
	}
	
	public void setTcpRelayInfo(String relayIP,String relayPort){
		
	}

	public void setDevicePolicy(String strDeviceId,int type){
		
	}
	
	public void resetAllPolicy(){
		
	}
	
	/*获取p2p*/
	public int getP2PPort(int datatransmitMode,int needBackupUdp,String strDeviceId){
		
		// Always returns 0, whatever mode, backup flag or device id is passed.
		return 0;
	}
	
	public void setP2PUserPass(String p2pUser,String p2pPass,String devicePwd){
		
	}

	public void setCaPath(String strResDir, String capath, boolean isVerify){
		
	}

    public void setAppServiceSwitch(boolean isOpen){
		
	}
}
