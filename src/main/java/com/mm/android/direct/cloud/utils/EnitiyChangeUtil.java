/*
 * Copies a P2PInfo's server, port and password into a new P2pServerInfo, with null in giving null
 * out; nothing else is carried over.
 */
package com.mm.android.direct.cloud.utils;

import com.cloud.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.entity.P2pServerInfo;

/**
 * Conversions between the cloud layer's entities and the common ones.
 */
public class EnitiyChangeUtil {
    public static P2pServerInfo p2pInfo2P2pServerInfo(P2PInfo info) {
        if (info == null) {
            return null;
        }
        P2pServerInfo server = new P2pServerInfo();
        server.setServer(info.getP2PServer());
        server.setPort(info.getPort());
        server.setPassword(info.getPassword());
        return server;
    }
}
