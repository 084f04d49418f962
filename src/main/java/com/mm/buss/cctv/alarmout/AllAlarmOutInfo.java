package com.mm.buss.cctv.alarmout;

/**
 * The alarm outputs of a device as one answer (DeviceFunctionConstract.View
 * onQueryAllAlarmOutInfoResult); no caller reads a member of it yet.
 */
public class AllAlarmOutInfo {
}
