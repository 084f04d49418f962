package com.mm.android.mobilecommon.entity;

/**
 * A report strategy of the list, as the cloud services hand it over.
 */
public class ReportStrategyListInfo {
}
