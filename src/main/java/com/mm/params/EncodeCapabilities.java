package com.mm.params;

import java.io.Serializable;

/**
 * What a channel's encoder offers for the config it was asked with: resolutions, frame rates and
 * the bit rate range, per stream (main, extra).
 */
public class EncodeCapabilities implements Serializable {
    public String[] mainResolutions = new String[0];
    public String[] extraResolutions = new String[0];
    public int mainMaxFrameRate;
    public int extraMaxFrameRate;
    public int minBitRate;
    public int maxBitRate;
}
