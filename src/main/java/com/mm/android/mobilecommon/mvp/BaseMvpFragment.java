/*
 * Base fragment for MVP screens tied to the view lifecycle: onViewCreated clears the view flag and
 * runs initPresenter, initView and initData in that order, and onDestroyView marks the view gone
 * and hides the keyboard and progress dialog. IBaseView toasts are forwarded to the parent's toast
 * helpers, and the progress dialog is a single lazily built instance on the host activity. The
 * keyboard and orientation helpers act on getActivity(), so they need an attached fragment.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;

public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView{

    protected T mPresenter;
    /**
     * Shared by both showProgressDialog overloads; null until first shown and after each
     * dismissal.
     */
    private ProgressDialog mProgressDialog;
    protected boolean isDestoryView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDestoryView = false;
        // The presenter exists before initView runs, so views can bind to it directly.
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unlike the dialog base, super runs first and the flag is set afterwards.
        super.onDestroyView();
        isDestoryView = true;
        hideSoftKeyBoard();
        hideProgressDialog();
    }

    protected abstract void initPresenter();
    protected abstract void initView(View view);
    protected abstract void initData();

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return !isDestoryView ;
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(int msgId) {
        toast(msgId);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        toast(msg,errorCode);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        toast(msgId,errorCode);
    }

    @Override
    @Deprecated
    public void showProgressDialog() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    @Deprecated
    public void cancelProgressDialog() {
        dissmissProgressDialog();
    }

    @Override
    public void showProgressDialog(int strId, boolean cancelable) {
        String message = getString(strId);
        showProgressDialog(message, cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        // A call while the dialog is already visible returns early, keeping the old message and
        // cancelable setting.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        } else {
            if (mProgressDialog.isShowing()){
                return;
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        }

        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // A dialog that exists but is not showing is neither dismissed nor cleared.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() == null) {

        } else {
            im.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void hideSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (im.isActive() || getActivity().getCurrentFocus() != null) {
            // Always uses the activity content root's window token rather than the fragment's own
            // view.
            im.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    protected void setRequestedOrientation(boolean isAutoSensor) {
        // true lets the sensor pick the orientation; false pins the activity to landscape.
        if (isAutoSensor) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
