package com.mm.android.unifiedapimodule.share;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The share provider.
 */
public interface IShare extends IBaseProvider {
}
