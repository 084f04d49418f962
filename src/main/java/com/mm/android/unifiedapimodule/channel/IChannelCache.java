package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The channel cache provider.
 */
public interface IChannelCache extends IBaseProvider {
}
