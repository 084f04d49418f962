package com.mm.android.mobilecommon.utils;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * Reads the locally added devices kept in the cloud account: their did is AES-encrypted with the
 * account name, their user, password and address with the did.
 */
public class SynchronizeLocalDeviceHelper {

    /** The did kept for the account: decrypted with the account name. */
    public static String getDecryptStr(String userName, String encryptDid) {
        return Easy4IpComponentApi.instance().AesDecrypt(userName, encryptDid);
    }

    /** A field of the device: decrypted with its did. */
    public static String getDecryptStrByDid(String did, String encryptStr) {
        return Easy4IpComponentApi.instance().AesDecrypt(did, encryptStr);
    }
}
