package com.mm.android.unifiedapimodule.user;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Account names for their uses.
 */
public interface IAccountCustom extends IBaseProvider {
    /** The account name for a use: 3 names the account's own database. */
    String getUsername(int usage);
}
