/*
 * Base fragment-hosting activity for MVP screens: onCreate runs initLayout, initView,
 * initPresenter and initData in order, and onDestroy calls through to the parent before dismissing
 * the progress dialog and hiding the keyboard. IBaseView calls reach the UI through parent toast
 * helpers for plain messages, a custom centered toast for coded messages, one reusable progress
 * dialog, and keyboard helpers keyed to the content view. It keeps no destroyed-view flag, and
 * isViewActive returns a constant.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends BaseFragmentActivity implements IBaseView {

    protected T mPresenter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must come first so initView can look up the inflated views; initPresenter
        // runs only after initView.
        initLayout();
        initView();
        initPresenter();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Parent teardown runs first here, the reverse of the order in BaseMvpActivity.
        super.onDestroy();
        hideProgressDialog();
        hideSoftKeyBoard();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initPresenter();

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        // Returns false whatever the lifecycle state.
        return false;
    }

    @Override
    public void showToastInfo(final String msg) {
        // Plain messages use the parent's toast helper; only the errorCode overloads build the
        // custom layout below.
        toast(msg);
    }

    @Override
    public void showToastInfo(int msgId) {
        toast(msgId);
    }

    @Override
    public void showToastInfo(final String msg, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new local Toast is made on each call; makeText's default view is swapped for
                // the inflated error layout, so the text is set on its TextView.
                Toast mToast = Toast.makeText(BaseMvpFragmentActivity.this, msg, Toast.LENGTH_SHORT);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout_with_error,
                        null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(msg);
                ImageView toastImg = (ImageView) layout.findViewById(R.id.toast_img);
                // 20000 alone gets the successful-prompt background; other codes leave the layout
                // image as declared.
                if (errorCode == 20000) {
                    toastImg.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                }
                mToast.setView(layout);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        // Resolves the string first; an unknown id throws from getString rather than falling back.
        showToastInfo(getString(msgId), errorCode);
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
        // Lazily created; while the dialog is showing, further calls are ignored, and a new
        // message only applies if the dialog was hidden or never shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        } else {
            if (mProgressDialog.isShowing()) {
                return;
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        }

        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    @Override
    public void showSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // No request is made when no view has focus.
        if (getCurrentFocus() == null) {

        } else {
            im.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void hideSoftKeyBoard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Either condition triggers the hide request; the content root's token is used, so no
        // focused view is needed.
        if (im.isActive() || getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

}
