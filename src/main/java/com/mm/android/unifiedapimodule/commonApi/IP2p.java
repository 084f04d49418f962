package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

/**
 * The P2P server provider.
 */
public interface IP2p extends IBaseProvider {
    P2pServerInfo getP2PServerInfo();

    /** The P2P, PSS and push servers; the OEM defaults until others are kept. */
    List<ServerInfo> getServerInfos();

    void setServerInfos(List<ServerInfo> serverInfos);
}
