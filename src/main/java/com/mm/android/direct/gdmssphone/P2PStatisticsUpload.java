package com.mm.android.direct.gdmssphone;

/**
 * One P2P link's statistics waiting for upload, kept by device and channel in MyApplication's
 * maps. Nothing fills it yet: onP2PFinish is empty.
 */
public class P2PStatisticsUpload {
}
