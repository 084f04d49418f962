/*
 * Mutable holder of a stream type code, so a query can write back the stream it actually used.
 */
package com.mm.buss.commonmodule.queryrecord;

/**
 * 码流类型，查询时可被改写为实际使用的码流
 */
public class StreamType {
    private int mType;

    public StreamType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
