package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The function switch provider.
 */
public interface IFuncControl extends IBaseProvider {
}
