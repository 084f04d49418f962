package com.mm.android.unifiedapimodule.evnetstatistics;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The event statistics provider.
 */
public interface IEventStatistic extends IBaseProvider {
}
