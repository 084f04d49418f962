package com.mm.android.direct.commonmodule.utility;

/**
 * The external storage the snapshots and recordings go to, under the name the play pages of the
 * main module use (com.mm.android.mobilecommon.utils.SDCardUtil).
 */
public class SDCardUtil extends com.mm.android.mobilecommon.utils.SDCardUtil {
}
