// Stand-in for the Lechange SDK's talk listener (com.lechange.opensdk): the talk result.
package com.lechange.opensdk;

public abstract class LCOpenSDK_TalkerListener {
    public abstract void onTalkResult(String errCode, int audioType);
}
