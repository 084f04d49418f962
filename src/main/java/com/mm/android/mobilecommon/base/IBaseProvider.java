package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A provider found by ARouter path (ProviderManager): init(Context) when first looked up,
 * uninit() when it is released.
 */
public interface IBaseProvider extends IProvider {
    void uninit();
}
