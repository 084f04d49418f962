package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The P2P server provider.
 */
public interface IP2p extends IBaseProvider {
}
