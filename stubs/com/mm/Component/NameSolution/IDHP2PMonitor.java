package com.mm.Component.NameSolution;

/**
 * Stand-in for the native P2P component's monitor callback (com.mm.Component.NameSolution.IDHP2PMonitor).
 */
public interface IDHP2PMonitor {

    void onP2PFinish(String strDevID, String strDevIP, int iDevPort, String strClientIP, int iClientPort,
                     int iLinkType, int mapPortTimes, long mapPortStartTime, long mapPortEndTime);

    void onGetPolicy(String sn, int strategy);
}
