package com.cloud.nosaas.base;

import com.google.gson.annotations.SerializedName;

/**
 * A cloud reply: its result code (20000 for success) and its data.
 */
public class BaseResponse<T> {
    @SerializedName("Result")
    private int result;
    @SerializedName("Data")
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
