package com.mm.android.unifiedapimodule.user;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The signed-in cloud account.
 */
public interface IAccount extends IBaseProvider {
    /** The account's login name. */
    String getLoginUserName();

    /** The account login password: the key of the stored device passwords. */
    String getLoginPassword();

    /** The account name as shown to the user. */
    String getShowUsername();

    /** The account's id on the cloud. */
    String getUserId();

    /** The account name the cloud's tokens are issued to: it names the account's device database. */
    String getTokenUsername();

    /** The account's e-mail address. */
    String getAccountEmail();

    /** Keeps the name and password the login screen offers next time ("" forgets them). */
    void saveUserAccount(String username, String password);

    /** Ends the session: the login password is gone until the next sign-in. */
    void logout();
}
