// Stand-in for the Lechange player's PlayManager (com.lechange.common.play): the record file kinds,
// used by ordinal.
package com.lechange.common.play;

public class PlayManager {
    public enum RECORD_TYPE {
        RECORDER_TYPE_DAV, RECORDER_TYPE_MP4
    }
}
