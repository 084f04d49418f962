/*
 * Gives fragment-hosting screens a centered custom toast and one reusable progress dialog.
 * showProgressDialog and hindProgressDialog share the single mProgressDialog field, so the
 * activity holds at most one dialog at a time.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.gdmssphone.R;

/**
 * Base activity for screens that host support fragments, with the toast and progress-dialog
 * helpers of BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog = null;

	protected void showToast(int id, final int errorId) {
		// The text is resolved on the caller's thread, while the toast is built and shown on the
		// UI thread, so this may be called from a worker thread.
		final String str = getString(id);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseFragmentActivity.this, str, Toast.LENGTH_SHORT);
				View views = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
				((TextView) views.findViewById(R.id.toast_text)).setText(str);
				// errorId 20000 shows the success image.
				if (errorId == 20000) {
					((ImageView) views.findViewById(R.id.toast_img)).setBackgroundResource(R.drawable.common_body_prompt_successful_n);
				}
				toast.setView(views);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * A dialog that is already showing is left as it is, keeping its old message and cancel
	 * setting; one created earlier but no longer showing is reused with the new ones.
	 */
	protected void showProgressDialog(int resId, boolean isCancled) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		} else if (mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.setCancelable(isCancled);
		mProgressDialog.show();
	}

	public void hindProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Clearing the field means the next showProgressDialog builds a fresh dialog.
			mProgressDialog = null;
		}
	}
}
