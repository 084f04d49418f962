package com.mm.android.unifiedapimodule.numberstat;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The report provider.
 */
public interface IReport extends IBaseProvider {
}
