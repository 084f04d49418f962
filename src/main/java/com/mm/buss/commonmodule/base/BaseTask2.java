/*
 * Base for login-bound AsyncTasks that start from a fresh session. doInBackground first logs the
 * device out, then gets a new login handle, runs doTask with it and releases the login reference
 * afterwards. If no handle is obtained, doTask is not run and the login error code is returned
 * unchanged.
 */
package com.mm.buss.commonmodule.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

@SuppressWarnings("rawtypes")
public abstract class BaseTask2 extends AsyncTask<String, Integer, Integer> {

	 protected Device mLoginDevice;

	    @Override
	    protected Integer doInBackground(String... params) {
	    	LoginModule.instance().logOut(mLoginDevice.getId());

	        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
	        Integer result;

	        if (loginHandle.handle == 0) {
	            result = loginHandle.errorCode;
	        } else {
	            result = doTask(loginHandle, params);
	            // 请求完成，释放引用。
	            LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
	        }

	        return result;
	    }

	    protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
