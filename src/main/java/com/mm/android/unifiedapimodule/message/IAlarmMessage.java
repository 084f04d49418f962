package com.mm.android.unifiedapimodule.message;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The alarm message provider.
 */
public interface IAlarmMessage extends IBaseProvider {
}
