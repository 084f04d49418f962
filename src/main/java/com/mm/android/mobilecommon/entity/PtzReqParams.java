/*
 * Holds a PTZ request for one channel of one device: an operation, a direction and a duration,
 * plus a long handle. Every field starts null or 0 until its setter runs. Callers fill it field by
 * field and read it back through the getters.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A PTZ command for one channel: move in a direction (briefly or long) or stop.
 */
public class PtzReqParams {
    public enum Operation {
        Move, Stop
    }

    /**
     * Ten values: four straight moves, four diagonals, and zoom in or out.
     */
    public enum Direction {
        Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down, ZoomIn, ZoomOut
    }

    public enum Duration {
        Short, Long
    }

    private String deviceSn;
    private int channelNum;
    private Operation operation;
    private Direction direction;
    private Duration duration;
    /**
     * Stays 0 until setHandle is called.
     */
    private long handle;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public long getHandle() {
        return handle;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }
}
