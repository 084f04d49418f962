/*
 * Lazily created singleton that holds one account callback and starts password-change tasks with
 * it.
 */
package com.mm.buss.cctv.account;

import com.mm.db.Device;

public class AccountModule {
    private static AccountModule mManager = null;
    private AccountCallBack mCallBack = null;

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AccountModule instance() {
        if (mManager == null) {
            mManager = new AccountModule();
        }
        return mManager;
    }

    public void setCallback(AccountCallBack callBack) {
        mCallBack = callBack;
    }

    public void modifyPW(Device device, String oldPassword, String newPassword) {
        // The callback current at call time is handed to the task, so a later setCallback does not
        // reach tasks already started.
        ModifyPasswordTask task = new ModifyPasswordTask(device, oldPassword, newPassword, mCallBack);
        task.execute();
    }

    /**
     * 账号这块的接口回调监听
     */
    public interface AccountCallBack {

        /**
         * 修改用户密码
         */
        void onModifyPW(int result);

    }
}
