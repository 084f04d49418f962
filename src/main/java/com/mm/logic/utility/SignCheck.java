/*
 * Reads the app's own package info with its signatures and reports whether at least one is
 * present. A failed package lookup counts as unsigned.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks that the installed app carries a signing certificate.
 */
public class SignCheck {
    private final Context mContext;

    public SignCheck(Context context) {
        mContext = context;
    }

    public boolean check() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
