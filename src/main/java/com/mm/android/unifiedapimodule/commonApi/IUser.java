package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The user provider.
 */
public interface IUser extends IBaseProvider {
}
