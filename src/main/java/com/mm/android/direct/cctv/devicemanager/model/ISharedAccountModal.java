package com.mm.android.direct.cctv.devicemanager.model;

/**
 * The accounts a device is shared with; results go to the attached observer.
 */
public interface ISharedAccountModal<T> {
    void clear();

    void fetchDataFromNet();

    void fetchDataFromDB();

    void attach(SharedObserver<T> observer);

    void remove();
}
