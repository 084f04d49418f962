package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The accessory provider.
 */
public interface IAP extends IBaseProvider {
}
