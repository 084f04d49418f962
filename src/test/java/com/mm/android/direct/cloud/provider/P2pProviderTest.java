/*
 * Checks where the P2P provider takes its servers from. Before anything is set, getP2PServerInfo
 * and getServerInfos come from the OEM module's P2PInfo, with a "p2p" entry first holding the OEM
 * server and a "pss" entry second holding the OEM password as its key. After setServerInfos,
 * getServerInfos returns the list that was set.
 */
package com.mm.android.direct.cloud.provider;

import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IP2p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The P2P servers: the OEM's until a list is kept, then the kept one.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pProviderTest {

    @Test
    public void serversStartFromTheOemSettingsAndKeepWhatIsSet() {
        IP2p provider = ProviderManager.getP2PProvider();
        P2PInfo oem = OEMMoudle.instance().getP2pInfo();
        assertEquals(oem.getP2PServer(), provider.getP2PServerInfo().getServer());

        List<ServerInfo> servers = provider.getServerInfos();
        assertEquals("p2p", servers.get(0).getType());
        assertEquals(oem.getP2PServer(), servers.get(0).getIp());
        assertEquals("pss", servers.get(1).getType());
        assertEquals(oem.getPassword(), servers.get(1).getP2pKey());

        ServerInfo own = new ServerInfo();
        // The host uses the reserved .invalid top-level domain, so it never resolves.
        own.setIp("p2p.test.invalid");
        own.setPort(8800);
        own.setType("p2p");
        List<ServerInfo> mine = new ArrayList<>();
        mine.add(own);
        provider.setServerInfos(mine);
        List<ServerInfo> kept = provider.getServerInfos();
        // The set list replaces the OEM defaults outright: only one entry comes back, and no "pss"
        // entry is added.
        assertEquals(1, kept.size());
        assertEquals("p2p.test.invalid", kept.get(0).getIp());
        assertEquals(8800, kept.get(0).getPort());
    }
}
