package com.mm.android.mobilecommon.entity.user;

/**
 * An account address (phone or email) with its use, as the cloud services hand it over.
 */
public class UniAccountUniversalInfo {
    public enum AccountType {
        Email
    }

    /** What a code sent to the address is for. */
    public enum Usage {
        CloudStorage
    }

    private AccountType mAccountType;
    private Usage mUsage;
    private String mAccount;
    private String mValideCode;

    public AccountType getAccountType() {
        return mAccountType;
    }

    public void setAccountType(AccountType accountType) {
        mAccountType = accountType;
    }

    public Usage getUsage() {
        return mUsage;
    }

    public void setUsage(Usage usage) {
        mUsage = usage;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getValideCode() {
        return mValideCode;
    }

    public void setValideCode(String valideCode) {
        mValideCode = valideCode;
    }

    /** Third-party accounts that sign in. */
    public enum ThirdAccountType {
    }
}
