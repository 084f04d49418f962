/*
 * Reads channel titles for a logged-in device through CommonConfigServer and returns them as
 * trimmed strings. The single instance holds no state, so getChannelNames depends only on its
 * arguments.
 */
package com.mm.buss.cctv.chennelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.commonconfig.CommonConfigServer;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

import java.util.List;

/**
 * 通道名称：从设备读取"ChannelTitle"配置
 */
public class ChannelNameModule {
    private static ChannelNameModule mModule;

    public static ChannelNameModule instance() {
        if (mModule == null) {
            mModule = new ChannelNameModule();
        }
        return mModule;
    }

    /**
     * Appends the names of the handle's channels to names (channel -1: all of them). Returns 0, or
     * the error code of the config read.
     */
    public int getChannelNames(LoginHandle loginHandle, int channel, List<String> names) {
        // One title struct per channel of the handle, each created before the read; with a channel
        // count of 0 the array is empty and nothing is appended.
        AV_CFG_ChannelName[] titles = new AV_CFG_ChannelName[loginHandle.channelNumber];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = new AV_CFG_ChannelName();
        }
        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        inParams.nStrCommand = "ChannelTitle";
        inParams.nChannelID = channel;
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = titles;
        if (!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams)) {
            return outParams.nErrorCode;
        }
        for (AV_CFG_ChannelName title : titles) {
            // trim also strips the trailing NUL padding of szName, so a title stored as "Gate"
            // followed by zeros becomes "Gate".
            names.add(new String(title.szName).trim());
        }
        return 0;
    }
}
