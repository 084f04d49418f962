package com.mm.android.unifiedapimodule.record;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The record provider.
 */
public interface IRecord extends IBaseProvider {
}
