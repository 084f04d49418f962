// Stand-in for the play SDK (com.android.dahua.dhplaycomponent): a renderer with no decoder.
// What a talk is started with: the talker as JSON.
package com.android.dahua.dhplaycomponent.audiotalk.param;

public abstract class AudioBaseTalk {
    public abstract String toJsonString();
}
