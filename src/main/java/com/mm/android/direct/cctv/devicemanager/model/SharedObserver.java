package com.mm.android.direct.cctv.devicemanager.model;

/**
 * Receives the shared accounts from an ISharedAccountModal.
 */
public interface SharedObserver<T> {
    void sharedDataFromNet(T data);

    void sharedDataFromDB(T data);

    void fail(String error);
}
