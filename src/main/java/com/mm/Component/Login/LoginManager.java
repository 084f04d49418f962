/*
 * Hands out one shared LoginManager through instance(). The handle getters return a new
 * LoginHandle on every call without reading their argument.
 */
package com.mm.Component.Login;

public class LoginManager
{
    /**
     * Created once when the class loads, and returned by every instance() call.
     */
    public static final LoginManager mInstance = new LoginManager();
    
    private long m_handler;
    
    public static LoginManager instance()
    {
        return mInstance;
    }
    
    /*设置设备退出策略*/
    public void setLogoutPolicy(int maxOfflineSeconds, int onMinuteFind, int onMinute)
    {
    	
    }
    /**
     * 构建自动登录句柄
     * @param info：登录信息
     * @return 自动登录句柄
     */
    public LoginHandle getLoginHandle(LoginInfo info)
    {
    	// The info argument is not read, so each call yields a separate, fresh handle.
    	return new LoginHandle();
    }
    
    /** 
     * 根据ID构建自动登录句柄
     * @param id：登录ID
     * @return 自动登录句柄
     */
    public LoginHandle getLoginHandleById(String id)
    {
    	// Like getLoginHandle, this ignores id, so two calls with the same id give two distinct
    	// handles.
    	return new LoginHandle();
    }
    
    /**
     * 释放自动登录句柄
     * @param id：登录ID
     */
    public void release(String id)
    {
    	
    }
    
    /***退出登录***/
    public void logout(String id)
    {
    	
    }
    
    /*添加监听*/
    public void attachListener(ILoginListener listener)
    {
    	
    }
    
    /*移除监听*/
    public void detachListener(ILoginListener listener)
    {
    	
    }
    
    /*释放设备登录*/
    public void logoutAllDevice()
    {
    	
    }
    
}
