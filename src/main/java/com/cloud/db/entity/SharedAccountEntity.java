/*
 * Pairs one device serial with one account, so a device shared to several accounts needs one
 * object per account.
 */
package com.cloud.db.entity;

import java.io.Serializable;

/**
 * An account a cloud device is shared to.
 */
public class SharedAccountEntity implements Serializable {
    private String toAccount;
    private String deviceSN;

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
