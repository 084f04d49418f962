package com.mm.android.mobilecommon.exception;

/**
 * A failed business call: errorCode is the service's or device's error code, expandCode any
 * further detail. The thread bases send both to the caller's handler.
 */
public class BusinessException extends Exception {

    public int errorCode = 1;
    public int expandCode = 1;

    public BusinessException() {
    }
}
