package com.mm.android.playmodule.p_areadetect;

import java.io.Serializable;

/**
 * A detection region grid: rows x columns of cells, 1 where detection is on.
 */
public class RegionInfo implements Serializable {
    public byte[][] byRegion;
    public int nRegionRow;
    public int nRegionCol;
}
