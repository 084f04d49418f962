package com.mm.buss.cctv.encode;

/**
 * Names of the encoder settings, indexed by the config's enum values.
 */
public class LocalConfigCapUtil {
    /** emCompression: 0 MPEG4 ... 7 H.264 (with a profile), 8 H.265. */
    public static final String[] ECNAME = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264", "H.265"};
    /** emProfile - 1: the H.264 profiles. */
    public static final String[] MODEPROFILE = {"H.264B", "H.264", "H.264E", "H.264H"};
}
