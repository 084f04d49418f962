package com.mm.android.mobilecommon.businesstip;

import android.content.Context;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.logic.R;

/**
 * The text shown for a failed business request: a wrong (40220) or expired (40219) code's own
 * text, else the failure message with the request's error code.
 */
public class UniBusinessErrorTip {
    public static String getErrorTip(BusinessException e, Context context) {
        if (e.errorCode == 40220) {
            return context.getString(R.string.mobile_common_bec_user_valid_error);
        } else if (e.errorCode == 40219) {
            return context.getString(R.string.mobile_common_bec_user_valid_is_expired);
        }
        return context.getString(R.string.common_connect_failed) + "(" + e.errorCode + ")";
    }
}
