/*
 * A FragmentActivity base that registers itself with the default EventBus from onCreate until
 * onDestroy, shows centred toasts from any thread, and holds one non-cancellable progress dialog
 * at a time. Subclasses override onMessageEvent to receive BaseEvent posts on the main thread.
 */
package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the fragment-hosting MVP screens: toasts, a progress dialog drawn from a layout, and the
 * app's events (onMessageEvent) while the screen exists.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation on, so events are also delivered while the activity is in the
        // background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event arrives after destruction has started.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void toast(int res) {
        toast(getString(res));
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    protected void toast(final String content) {
        // Unlike the fragment's toast, this one does not check whether the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseFragmentActivity.this, content, Toast.LENGTH_SHORT);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(content);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showProgressDialog(int layoutId) {
        // A second call while a dialog is showing is ignored, even when it asks for a different
        // layout.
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
        // Cleared so that the next showProgressDialog builds a new dialog.
        mProgressDialog = null;
    }
}
