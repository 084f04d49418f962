/*
 * Declares storage access for the password, its protection state and the AES encoding flag.
 */
package com.mm.android.direct.more.model;

public interface IPasswordSettingModel {
    void setPassword(String password);

    void setPwdProtectState(int state);

    String getPassword();

    int getPwdProtectState();

    boolean isEncodeAes();

    void setIsAes(boolean isAes);

}
