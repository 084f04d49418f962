package com.mm.buss.cctv.encode;

/**
 * A resolution's name to its width and height: "1280*720" as written, or a named size ("D1",
 * "CIF", "QCIF") whose height depends on the video standard (0 PAL, 1 NTSC).
 */
public class ResolutionTransform {
    public static int[] GetWidthHeight(String resolution, int videoStandard) {
        boolean ntsc = videoStandard == 1;
        if (resolution == null) {
            return new int[]{0, 0};
        }
        String[] wh = resolution.split("[*xX]");
        if (wh.length == 2) {
            try {
                return new int[]{Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())};
            } catch (NumberFormatException e) {
                return new int[]{0, 0};
            }
        }
        switch (resolution) {
            case "D1":
                return new int[]{704, ntsc ? 480 : 576};
            case "HD1":
                return new int[]{352, ntsc ? 480 : 576};
            case "CIF":
                return new int[]{352, ntsc ? 240 : 288};
            case "QCIF":
                return new int[]{176, ntsc ? 120 : 144};
            default:
                return new int[]{0, 0};
        }
    }
}
