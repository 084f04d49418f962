/*
 * Extends the base play contract with presenter calls to read motion regions and their size, start
 * play and turn edited regions into an Intent.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Intent;

public class BaseAreaConstract {
    public interface View extends BasePlayConstract.View{}

    public interface Presenter extends BasePlayConstract.Presenter{
        byte[][] getMotionRegion();

        int[] getRegionSize();

        void startPlay();

        Intent updateMotionRegion(byte[][] regions);
    }
}
