package com.mm.logic.utility;

/**
 * Playback stream types: 1 main stream, 2 extra stream.
 */
public class StreamTypeUtils {

    /**
     * The other stream type: 1 gives 2, anything else 1.
     */
    public static int getAnotherPlaybackType(int type) {
        return type == 1 ? 2 : 1;
    }
}
