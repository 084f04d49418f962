package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base activity of the MVP screens: a progress dialog drawn from a layout.
 */
public class BaseActivity extends Activity {

    private Dialog mProgressDialog;

    /**
     * Shows a dialog with the given layout; a call while one is showing is ignored.
     */
    protected void showProgressDialog(int layoutId) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new Dialog(this);
        mProgressDialog.setContentView(layoutId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void dissmissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
