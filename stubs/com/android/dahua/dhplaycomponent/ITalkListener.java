// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
package com.android.dahua.dhplaycomponent;

public abstract class ITalkListener {
    public void onTalkResult(int winIndex, String code) {
    }
}
