/*
 * Base for AsyncTasks that need a device login. doInBackground gets a login handle for
 * mLoginDevice, runs the subclass's doTask with it, then releases the login reference by device
 * id. Without a handle, doTask is skipped and the result is the login error code, or -1 when that
 * code is 0.
 */
package com.mm.buss.commonmodule.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.db.Device;

@SuppressWarnings("rawtypes")
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Must be set by the subclass constructor before execute, because doInBackground reads it.
	 */
	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params) {

		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		Integer result;

		if (loginHandle.handle == 0) {

			if (loginHandle.errorCode == 0) {
				result = Integer.valueOf(-1);
			} else {
				result = loginHandle.errorCode;
			}
		} else {
			result = doTask(loginHandle, params);
			// 请求完成，释放引用。
			LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		}

		return result;
	}

	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
