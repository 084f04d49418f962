// Stand-in for the device SDK's CFG_ENCODE_INFO (com.company.NetSDK): plain data, fields as the app uses them.
package com.company.NetSDK;

public class CFG_ENCODE_INFO {
    public CFG_VIDEOENC_OPT[] stuMainStream = {new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
    public CFG_VIDEOENC_OPT[] stuExtraStream = {new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
}
