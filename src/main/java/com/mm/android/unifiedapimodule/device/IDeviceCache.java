package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The device cache provider.
 */
public interface IDeviceCache extends IBaseProvider {
}
