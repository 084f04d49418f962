/*
 * Lifecycle and control calls for a scanner: restart, pause, resume, flash toggle and destroy.
 */
package com.mm.android.dhqrscanner.api;

public interface IDHScanner {

    void restartScan();

    void onScanPause();

    void onScanResume();

    void onFlash(boolean isSelect);

    void onScanDestory();


}
