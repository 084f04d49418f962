/*
 * Pairs a DirectTalkerParam with the kind name "DirectTalker".
 */
package com.mm.android.playmodule.talker;

public class DirectTalker extends BaseTalker {
    private final DirectTalkerParam param;

    public DirectTalker(DirectTalkerParam param) {
        super("DirectTalker");
        this.param = param;
    }
}
