package com.mm.android.unifiedapimodule.order;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The order provider.
 */
public interface IOrder extends IBaseProvider {
}
