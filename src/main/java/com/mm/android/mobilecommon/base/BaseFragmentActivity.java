package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;

/**
 * Base of the fragment-hosting MVP screens: toasts and a progress dialog drawn from a layout.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private Dialog mProgressDialog;

    protected void toast(int res) {
        toast(getString(res));
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    protected void toast(final String content) {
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
