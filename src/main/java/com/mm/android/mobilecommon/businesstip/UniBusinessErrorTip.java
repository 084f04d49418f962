package com.mm.android.mobilecommon.businesstip;

import android.content.Context;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.logic.R;

/**
 * The text shown for a failed business request: the failure message with the request's error
 * code.
 */
public class UniBusinessErrorTip {
    public static String getErrorTip(BusinessException e, Context context) {
        return context.getString(R.string.common_connect_failed) + "(" + e.errorCode + ")";
    }
}
