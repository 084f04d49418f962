/*
 * Gives fragments centred short toasts and a non-cancellable progress dialog. The four toast
 * overloads all end in toast(String, int), which checks that the fragment is attached and posts to
 * the UI thread. showProgressDialog and dissmissProgressDialog share mProgressDialog, so at most
 * one dialog this class made is showing at a time.
 */
package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment of the MVP screens: toasts and a progress dialog drawn from a layout. Nothing is
 * shown while the fragment is detached.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until the first showProgressDialog call, and null again after each
     * dissmissProgressDialog.
     */
    private Dialog mProgressDialog;

    protected void toast(int res) {
        toast(res, 0);
    }

    protected void toast(String content) {
        toast(content, 0);
    }

    /**
     * Returns when detached, because the string has to be resolved through the activity.
     */
    protected void toast(int res, int errorCode) {
        if (getActivity() == null) {
            return;
        }
        toast(getActivity().getString(res), errorCode);
    }

    /**
     * Code 20000 shows the success icon beside the text.
     */
    protected void toast(final String content, final int errorCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment can detach between posting the Runnable and
                // running it.
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
                // Uses the layout that has an icon, whose image is set only below for code 20000;
                // any other code, 0 for example, leaves the image as the layout defines it.
                View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(content);
                if (errorCode == 20000) {
                    ImageView toastImg = (ImageView) layout.findViewById(R.id.toast_img);
                    toastImg.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                }
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showProgressDialog(int layoutId) {
        // Returns when detached, because the dialog needs the activity as its context, and also
        // while a dialog is already showing.
        if (getActivity() == null || (mProgressDialog != null && mProgressDialog.isShowing())) {
            return;
        }
        mProgressDialog = new Dialog(getActivity());
        mProgressDialog.setContentView(layoutId);
        // Non-cancellable, so back does not close it; it has to be closed by
        // dissmissProgressDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void dissmissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Reset even when the dialog was not showing, so the next show call always builds a fresh
        // dialog with the given layout.
        mProgressDialog = null;
    }

    /**
     * The app's events (EventBus, main thread) for a fragment that registers itself; subclasses
     * handle the ones they want.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}
