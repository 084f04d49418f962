package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The cloud record download provider.
 */
public interface ICloudRecordDownloadProvider extends IBaseProvider {
}
