package com.mm.android.mobilecommon.entity;

/**
 * A device of the account, as the cloud services hand it over.
 */
public class UniDeviceInfo {
    /**
     * Kinds of device and accessory, each named by its type string: the short model names
     * (WD1, WP2, ...) and the longer kind names that MessageResParser.oldApType2new maps them to.
     */
    public enum DeviceType {
        WD1, WP2, WP3, WM1, WM2, WR1, WE1, WL1, WS1, LOCK, SAK923, GASK9A, AD2,
        MAGNETOMER, DEFENCE, CURTAINSENSOR, MOBILESENSOR, URGENCYBUTTON, SMARTLOCK, WATERDETECTOR,
        SMOKEDETECTOR, SmokeAlarmDetector, CombustibleGasDetector;

        public String getDeviceTypeStr() {
            return name();
        }
    }
}
