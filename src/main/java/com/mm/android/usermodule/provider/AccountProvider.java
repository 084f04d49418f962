/*
 * Stores the signed-in cloud account's name and password in the private "user_account"
 * preferences. Each getter returns "" for a missing key, and init must run before any call because
 * it creates mPreferences.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.user.IAccount;

/**
 * The cloud account kept in the "user_account" preferences: the name and password saved at sign-in
 * (empty while no account is signed in, as in a build without cloud accounts).
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class AccountProvider implements IAccount {
    private SharedPreferences mPreferences;

    @Override
    public void init(Context context) {
        mPreferences = context.getSharedPreferences("user_account", Context.MODE_PRIVATE);
    }

    @Override
    public void uninit() {
    }

    @Override
    public String getLoginUserName() {
        return mPreferences.getString("username", "");
    }

    @Override
    public String getLoginPassword() {
        return mPreferences.getString("password", "");
    }

    /**
     * The displayed name, token name, user id and e-mail all return the login name.
     */
    @Override
    public String getShowUsername() {
        return getLoginUserName();
    }

    @Override
    public String getTokenUsername() {
        return getLoginUserName();
    }

    @Override
    public String getUserId() {
        return getLoginUserName();
    }

    @Override
    public String getAccountEmail() {
        return getLoginUserName();
    }

    @Override
    public void saveUserAccount(String username, String password) {
        // commit writes both values synchronously before returning.
        mPreferences.edit().putString("username", username).putString("password", password).commit();
    }

    @Override
    public void logout() {
        // Only the password is removed, so the login name survives sign-out.
        mPreferences.edit().remove("password").commit();
    }
}
