package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The channel provider.
 */
public interface IChannel extends IBaseProvider {
}
