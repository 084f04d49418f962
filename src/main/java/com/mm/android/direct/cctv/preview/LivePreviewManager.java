package com.mm.android.direct.cctv.preview;

import com.mm.android.playmodule.helper.PlayConstantHelper;

/**
 * The live preview's layout values that the remote-config pop-ups lay their controls out by.
 */
public class LivePreviewManager {
    /** The height of the text under a window (the watermark text size of the play module). */
    public static final int TEXTHEIGHT = PlayConstantHelper.TEXTHEIGHT;
}
