package com.mm.android.unifiedapimodule.advertise;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The advertisement provider.
 */
public interface IAdvertise extends IBaseProvider {
}
