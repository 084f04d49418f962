/*
 * Screen operations a presenter calls back through the view it holds weakly: its Context, whether
 * it is still active, toasts, progress dialogs and the soft keyboard.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * View side of the MVP bases, implemented by BaseMvpActivity, BaseMvpFragmentActivity,
 * BaseMvpFragment and BaseMvpDialogFragment.
 */
public interface IBaseView {

    Context getContextInfo();

    boolean isViewActive();

    void showToastInfo(String msg);

    void showToastInfo(int msgId);

    void showToastInfo(String msg, int errorCode);

    void showToastInfo(int msgId, int errorCode);

    /**
     * Deprecated; the overloads below take the message as a string or resource id and whether the
     * user may cancel, and hideProgressDialog closes them.
     */
    @Deprecated
    void showProgressDialog();

    @Deprecated
    void cancelProgressDialog();

    void showProgressDialog(int strId, boolean cancelable);

    void showProgressDialog(String msg, boolean cancelable);

    void hideProgressDialog();

    void showSoftKeyBoard();

    void hideSoftKeyBoard();
}
