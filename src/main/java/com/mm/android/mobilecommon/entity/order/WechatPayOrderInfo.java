package com.mm.android.mobilecommon.entity.order;

/**
 * A payment order, as the cloud services hand it over.
 */
public class WechatPayOrderInfo {
}
