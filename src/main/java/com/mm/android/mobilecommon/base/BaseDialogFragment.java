/*
 * Gives dialog fragments centred short toasts drawn from the app's toast layout. The int and
 * single-string overloads both lead into toast(String, int), which posts to the UI thread and can
 * therefore be called from any thread.
 */
package com.mm.android.mobilecommon.base;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;

/**
 * Base dialog fragment of the MVP screens: toasts. Subclasses may replace toast(String, int).
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Returns when detached, because the string has to be resolved through the activity.
     */
    protected void toast(int res) {
        if (getActivity() == null) {
            return;
        }
        toast(getActivity().getString(res));
    }

    protected void toast(String content) {
        toast(content, 0);
    }

    protected void toast(final String content, int errorCode) {
        // Skips the toast while the fragment is detached or its activity is finishing.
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
                View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                // The custom view replaces makeText's own text view, so the text is set here
                // again.
                toastText.setText(content);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
