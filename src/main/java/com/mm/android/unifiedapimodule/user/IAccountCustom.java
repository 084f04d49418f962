package com.mm.android.unifiedapimodule.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Account names for their uses.
 */
public interface IAccountCustom extends IBaseProvider {
    /** The account name for a use: 3 names the account's own database. */
    String getUsername(int usage);

    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean isEncrypt, Handler handler);

    /** Where the account's snapshots and recordings are kept. */
    String getMediaSavePath();

    String getThumbPath();

    int startThirdAuthor(Activity activity, String action);

    void onCallback(int requestCode, int resultCode, Intent data);

    void modifyPhoneID(String userName, String password, Handler handler);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    void clearThirdAccountCache(int thirdAccountType);
}
