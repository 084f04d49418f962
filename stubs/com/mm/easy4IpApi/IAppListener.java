/*
 * Stand-in for the cloud SDK's upgrade listener (com.mm.easy4IpApi.IAppListener), written from its
 * callers: the firmware upgrade started with Easy4IpComponentApi.startUpgrade reports through it.
 */
package com.mm.easy4IpApi;

public interface IAppListener {
    void onPrgress(int state, int progress);

    void onError(int state, int error);

    void onUpgradeFinshed();
}
