/*
 * Implements IPasswordSettingModel by passing every getter and setter straight to
 * DssPasswordPreferencesProvider, obtained anew from the stored context on each call. This class
 * keeps no values itself, so a read returns whatever the provider currently holds.
 */
package com.mm.android.direct.more.model;

import android.content.Context;

import com.mm.android.direct.dataProvider.PreferencesProvider.DssPasswordPreferencesProvider;

public class PasswordSettingModel implements IPasswordSettingModel {
    /**
     * Held only to look up the provider in each method.
     */
    private Context mContext;
    public PasswordSettingModel(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public String getPassword() {
        return DssPasswordPreferencesProvider.getProvider(mContext).getPassword();
    }

    @Override
    public void setPassword(String password) {
        DssPasswordPreferencesProvider.getProvider(mContext).setPassword(password);
    }

    @Override
    public int getPwdProtectState() {
        return DssPasswordPreferencesProvider.getProvider(mContext).getPwdProtectState();
    }

    @Override
    public void setPwdProtectState(int state) {
        DssPasswordPreferencesProvider.getProvider(mContext).setPwdProtectState(state);
    }

    @Override
    public boolean isEncodeAes() {
        return DssPasswordPreferencesProvider.getProvider(mContext).isEncodeAes();
    }

    @Override
    public void setIsAes(boolean isAes) {
        DssPasswordPreferencesProvider.getProvider(mContext).setIsAes(isAes);
    }

}
