/*
 * Base activity that wires an MVP screen: onCreate runs the four abstract init hooks in a fixed
 * order, and the IBaseView methods give presenters toasts, one reusable progress dialog and
 * keyboard control. The isDestoryView flag is cleared on create and set on destroy, so
 * isViewActive reports whether the screen still exists. Toasts are built on the UI thread with a
 * custom centered layout.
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
import com.mm.android.mobilecommon.base.BaseActivity;

public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {

    /**
     * Null until a subclass sets it; initPresenter is the hook for that and runs after initView,
     * so initView cannot rely on it.
     */
    protected T mPresenter;
    /**
     * Single reused dialog; null until first shown and reset to null after each visible dialog is
     * hidden.
     */
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    /**
     * False between onCreate and onDestroy; isViewActive returns its negation.
     */
    protected boolean isDestoryView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestoryView = false;
        // Layout goes first so initView can find the inflated views; initData runs last, when
        // views and presenter both exist.
        initLayout();
        initView();
        initPresenter();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyBoard();
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyBoard();
        hideSoftKeyBoard();
        hideProgressDialog();
        // The flag is set before super.onDestroy so isViewActive already reports false for the
        // rest of teardown.
        isDestoryView = true;
        super.onDestroy();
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
        return !isDestoryView;
    }

    @Override
    public void showToastInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // makeText only builds the Toast; its default view is replaced by the inflated
                // toast_layout below, so the text is also set on that layout's TextView. Posting
                // through runOnUiThread lets callers on worker threads use this.
                mToast = Toast.makeText(BaseMvpActivity.this, msg, Toast.LENGTH_SHORT);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(msg);
                mToast.setView(layout);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    @Override
    public void showToastInfo(int msgId) {
        showToastInfo(getString(msgId));
    }

    @Override
    public void showToastInfo(final String msg, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(BaseMvpActivity.this, msg, Toast.LENGTH_SHORT);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout_with_error,
                        null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(msg);
                ImageView toastImg = (ImageView) layout.findViewById(R.id.toast_img);
                // Only errorCode 20000 changes the icon; any other code keeps whatever the layout
                // declares.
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
        // The first call builds the dialog. A later call while it is still showing returns early,
        // so its message and cancelable flag are not applied; e.g. show("A") then show("B") leaves
        // "A" on screen.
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
        // Nulling after dismiss makes the next show build a fresh dialog; a dialog that exists but
        // is not showing is left as is.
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
        // Hides when either the input method is active or a view has focus; the token comes from
        // the content root, not the focused view.
        InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (im.isActive() || getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }
}
