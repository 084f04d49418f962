package com.mm.android.unifiedapimodule.message;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The push config provider.
 */
public interface IPushConfig extends IBaseProvider {
}
