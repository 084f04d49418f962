package com.mm.android.mobilecommon.entity;

/**
 * Report statistics, as the cloud services hand it over.
 */
public class ReportStatisticDataInfo {
}
