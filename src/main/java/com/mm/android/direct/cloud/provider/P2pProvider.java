/*
 * Supplies P2P connection settings to the rest of the app through the IP2p interface and is
 * registered under a router path. Server details come from the OEM module's P2P info. The server
 * list is cached in preferences under the "ServerConfig" key and is rebuilt from OEM values when
 * that cache is absent or empty. init and uninit do nothing, so no call order is needed.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.nosaas.oem.P2PInfo;
import com.mm.android.direct.cloud.utils.EnitiyChangeUtil;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IP2p;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/P2PProvider")
public class P2pProvider implements IP2p {

    @Override
    public void init(Context context) {}

    @Override
    public void uninit() {}

    @Override
    public P2pServerInfo getP2PServerInfo() {
        // The OEM P2P info is converted to the common P2pServerInfo entity by a utility, and
        // nothing is cached here, so each call asks the OEM module again.
        P2PInfo info = OEMMoudle.instance().getP2pInfo();
        return EnitiyChangeUtil.p2pInfo2P2pServerInfo(info);
    }

    @Override
    public List<ServerInfo> getServerInfos() {
        ArrayList<ServerInfo> serverInfos = null;
        final Context context = ProviderManager.getAppProvider().getAppContext();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(context);
        if (preferencesHelper != null) {
            // The stored value is cast to a raw ArrayList with no check of its elements, and an
            // empty list is passed as the default for getData.
            serverInfos = (ArrayList) preferencesHelper.getData("ServerConfig", new ArrayList<ServerInfo>());
        }

        // A null or empty cache builds the default list in this order: p2p first, then pss, then
        // the two push alarm entries, all using the OEM P2P password as the key.
        if (serverInfos == null || serverInfos.isEmpty()) {
            final P2PInfo p2PInfo = OEMMoudle.instance().getP2pInfo();
            serverInfos = new ArrayList<>();
            ServerInfo info = new ServerInfo();
            info.setIp(p2PInfo.getP2PServer());
            info.setPort(p2PInfo.getPort());
            info.setType("p2p");
            info.setP2pKey(p2PInfo.getPassword());
            serverInfos.add(info);

            ServerInfo infopss = new ServerInfo();
            // The pss entry carries no address and no port, only its type and key.
            infopss.setIp("");
            infopss.setPort(0);
            infopss.setType("pss");
            infopss.setP2pKey(p2PInfo.getPassword());
            serverInfos.add(infopss);
            
            // The push ports arrive as strings and go through Integer.valueOf. If a call throws,
            // the remaining alarm entries are skipped: a bad iOS port leaves two entries, and a
            // bad Android port leaves three.
            try {
            	
            	ServerInfo infoAlarmIOS = new ServerInfo();
                infoAlarmIOS.setIp(OEMMoudle.instance().getIOSPushServer());
                infoAlarmIOS.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
                infoAlarmIOS.setType("p2p-ios-alarm");
                infoAlarmIOS.setP2pKey(p2PInfo.getPassword());
                serverInfos.add(infoAlarmIOS);
                
                ServerInfo infoAlarmAndroid = new ServerInfo();
                infoAlarmAndroid.setIp(OEMMoudle.instance().getAndroidPushServer());
                infoAlarmAndroid.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
                infoAlarmAndroid.setType("p2p-android-alarm");
                infoAlarmAndroid.setP2pKey(p2PInfo.getPassword());
    			serverInfos.add(infoAlarmAndroid);
            	
			} catch (Exception e) {
            	e.printStackTrace();
            }
            
            // The built list is saved through the provider manager's P2P provider so that the next
            // call finds it in preferences and skips the rebuild.
            ProviderManager.getP2PProvider().setServerInfos(serverInfos);
        }

        return serverInfos;
    }


    @Override
    public void setServerInfos(List<ServerInfo> serverInfos) {
        final Context context = ProviderManager.getAppProvider().getAppContext();
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(context);
        // If preferences are unavailable, the list is not saved and no error is reported.
        if (preferencesHelper != null) {
            preferencesHelper.setData("ServerConfig", serverInfos);
        }
    }


}
