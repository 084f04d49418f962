/*
 * Plain holder of a PIR area query's answer: the result code, the detection radius, and a sparse
 * map from area index to whether that area is enabled. The map is null until it is set.
 */
package com.mm.buss.door.resultEntry;

import android.util.SparseBooleanArray;

/**
 * PIR区域查询结果：结果码、检测半径、各区域是否使能
 */
public class AlarmPIRResult {
    private int result;
    private int radius;
    private SparseBooleanArray boolArray;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }
}
