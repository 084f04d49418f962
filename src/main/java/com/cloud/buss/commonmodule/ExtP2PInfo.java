package com.cloud.buss.commonmodule;

/**
 * An extra port of a device reached through P2P, sent with its DeviceLoginParams.
 */
public class ExtP2PInfo {
    int DstPort;

    public void setDstPort(int dstPort) {
        DstPort = dstPort;
    }
}
