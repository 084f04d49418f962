package com.mm.android.unifiedapimodule.strategy;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The strategy provider.
 */
public interface IStrategy extends IBaseProvider {
}
