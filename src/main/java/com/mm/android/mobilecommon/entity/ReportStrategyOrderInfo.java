package com.mm.android.mobilecommon.entity;

/**
 * A report strategy order, as the cloud services hand it over.
 */
public class ReportStrategyOrderInfo {
}
