/*
 * Base dialog fragment for MVP screens, driven by the view lifecycle: onViewCreated resets the
 * view flag and runs initPresenter, initView and initData, and onDestroyView sets the flag, hides
 * the keyboard and dismisses the progress dialog. Presenters reach the UI through IBaseView; plain
 * toasts go to the parent's toast helpers, while the coded toasts build a centered custom toast on
 * the activity's UI thread. The deprecated no-argument dialog methods do nothing.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends
        BaseDialogFragment implements IBaseView{

    protected T mPresenter;
    protected boolean isDestoryView;
    /**
     * Created on first show against the host activity and cleared after a visible dialog is
     * dismissed.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDestoryView = false;
        // The presenter is created before initView, unlike the activity bases, so view setup may
        // already use mPresenter.
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        // Setting the flag first makes isViewActive false for the rest of teardown.
        isDestoryView = true;
        hideSoftKeyBoard();
        super.onDestroyView();
        hideProgressDialog();
    }

    protected abstract void initPresenter();
    protected abstract void initView(View view);
    protected abstract void initData();

    @Override
    public Context getContextInfo() {
        // Returns the host activity, which is null while the fragment is detached.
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
    }

    @Override
    @Deprecated
    public void cancelProgressDialog() {
    }

    @Override
    public void showProgressDialog(int strId, boolean cancelable) {
        String message = getString(strId);
        showProgressDialog(message, cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        // A call while the dialog is showing is ignored, including its new message and cancelable
        // setting.
        if (mProgressDialog == null) {
            // Needs an attached fragment, since the dialog is built on getActivity().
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
        // Requires the fragment to be attached, because getActivity() is used directly.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (im.isActive() || getActivity().getCurrentFocus() != null) {
            // A dialog fragment's view sits in the dialog's own window, so its token is tried
            // first; the activity content root is the fallback when the view or its token is gone.
            View view = getView();
            if (view != null && view.getWindowToken() != null) {
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                im.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }
    }

    protected void toast(final int res, final int errorCode) {
        // Returns silently when detached or when the activity is finishing, so late callbacks show
        // nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String content = "";
        // An unknown resource id is logged and the toast still shows, with empty text.
        try {
            content = getActivity().getString(res);
        } catch (Resources.NotFoundException e) {
            LogUtil.debugLog("toast", "resource id not found!!!");
        }
        toast(content, errorCode);
    }

    @Override
    protected void toast(final String content, final int errorCode) {
        // Checked before posting; the runnable uses the activity captured here.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text goes on the custom layout's TextView because setView replaces the
                // default view that makeText created.
                Toast toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
                View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(content);
                ImageView toastImg = (ImageView) layout.findViewById(R.id.toast_img);
                // Only errorCode 20000 swaps in the successful-prompt background; every other code
                // keeps the layout's default image.
                if(errorCode == 20000){
                    toastImg.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                }
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
