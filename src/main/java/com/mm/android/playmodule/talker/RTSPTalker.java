/*
 * Pairs an RTSPTalkerParam with the kind name "RTSPTalker".
 */
package com.mm.android.playmodule.talker;

public class RTSPTalker extends BaseTalker {
    private final RTSPTalkerParam param;

    public RTSPTalker(RTSPTalkerParam param) {
        super("RTSPTalker");
        this.param = param;
    }
}
