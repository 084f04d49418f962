package com.mm.android.mobilecommon.entity;

/**
 * A report strategy's detail, as the cloud services hand it over.
 */
public class ReportStrategyDetailInfo {
}
