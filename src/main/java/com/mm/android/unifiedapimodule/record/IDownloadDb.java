package com.mm.android.unifiedapimodule.record;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The download database provider.
 */
public interface IDownloadDb extends IBaseProvider {
}
