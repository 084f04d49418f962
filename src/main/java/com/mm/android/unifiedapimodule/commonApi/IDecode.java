package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The decode provider.
 */
public interface IDecode extends IBaseProvider {
}
