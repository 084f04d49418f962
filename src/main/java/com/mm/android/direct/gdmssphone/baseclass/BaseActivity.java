/*
 * Base Activity that gives subclasses shared lifecycle handling and UI helpers. onCreate registers
 * the activity with the default EventBus and with the application. onDestroy unregisters it from
 * EventBus, hides the keyboard and dismisses the progress dialog. When
 * SharedPreferUtility.enableFlurry allows it, onStart and onStop log the page name under a
 * "flurry" tag. The remaining methods show a one-button alert, show custom centered toasts from
 * any thread, drive a single reused progress dialog, and show or hide the soft keyboard.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {
	private static final String PAGE_PRE = "page_";
	 
	/**
	 * Created lazily and reused by later showProgressDialog calls until hindProgressDialog
	 * dismisses it.
	 */
	private ProgressDialog mProgressDialog = null;
	private Toast mToast = null;
	private String mPageName = null;
	private CommonAlertDialog.Builder mDialog = null;

	public BaseActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EventBus.register throws if the class has no @Subscribe method. The empty onMessageEvent
		// below lets registration succeed for subclasses that add no handler; they can override it
		// to receive MessageEvent on the main thread.
		EventBus.getDefault().register(this);
		((MyApplication)getApplication()).addActivity(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event){
	}
	 
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		hindSoftKeyboard();
		hindProgressDialog();

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (SharedPreferUtility.enableFlurry(BaseActivity.this)) {
			if (Build.VERSION.SDK_INT < 14) {
			}
			if (mPageName == null) {
				// getLocalClassName gives the class name relative to the package. The page name is
				// computed once and reused by onStop.
				mPageName = PAGE_PRE + getLocalClassName();
			}
			LogHelper.d("flurry", mPageName + "-------start", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hindSoftKeyboard();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (SharedPreferUtility.enableFlurry(BaseActivity.this)) {
			if (Build.VERSION.SDK_INT < 14) {
			}
			LogHelper.d("flurry", mPageName + "-------stop", null);
		}
	}

	protected void showAlertDialog(String msg, String confirm) {
		// A new builder is made on every call. The dialog is marked not cancelable, and its button
		// listener does nothing itself.
		mDialog = new CommonAlertDialog.Builder(BaseActivity.this);
		mDialog.setCancelable(false);
		mDialog.setMessage(msg);
		mDialog.setPositiveButton(confirm,
				new CommonAlertDialog.OnClickListener() {

					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
					}
				}).show();
	}

	protected void showAlertDialog(int msgID, int confmID) {
		showAlertDialog(getString(msgID), getString(confmID));
	}

	protected void showToast(int id) {
		String str = getString(id);
		showToast(str);
	}

	protected void showToast(final String str) {
		// Posted through runOnUiThread so worker threads can call it. Each call replaces mToast
		// with a new centered toast built from the custom layout.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(BaseActivity.this, str,
						Toast.LENGTH_SHORT);
				View views = getLayoutInflater().inflate(R.layout.toast_layout,
						null);
				TextView text = (TextView) views.findViewById(R.id.toast_text);
				text.setText(str);
				mToast.setView(views);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	protected void showToast(int id, final int errorId) {
		String str = getString(id);
		showToast(str, errorId);
	}

	protected void showToast(final String str, final int errorId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(BaseActivity.this, str,
						Toast.LENGTH_SHORT);
				View views = getLayoutInflater().inflate(
						R.layout.toast_layout_with_error, null);
				TextView text = (TextView) views.findViewById(R.id.toast_text);
				text.setText(str);
				ImageView toastImg = (ImageView) views
						.findViewById(R.id.toast_img);
				// Only errorId 20000 sets the success drawable; any other value leaves the image
				// as the layout defines it.
				if (errorId == 20000) {
					toastImg.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
				}
				mToast.setView(views);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	protected void showProgressDialog(String str, boolean isCancled) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(BaseActivity.this);
			mProgressDialog.setMessage(str);
			mProgressDialog.setCancelable(isCancled);
		} else {
			// While the dialog is showing, a second call changes nothing. Showing "A" and then
			// calling with "B" keeps "A" on screen, along with the first cancelable flag.
			if (mProgressDialog.isShowing()) {
				return;
			} else {
				mProgressDialog.setMessage(str);
				mProgressDialog.setCancelable(isCancled);
			}
		}
		mProgressDialog.show();
	}

	protected void showProgressDialog(int resId, boolean isCancled) {
		String str = getString(resId);

		showProgressDialog(str, isCancled);
	}

	public void hindProgressDialog() {
		if (mProgressDialog != null) {
			// The reference is cleared only when a showing dialog is dismissed. A dialog that is
			// not showing is kept and reused by the next showProgressDialog.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}

	protected void hindSoftKeyboard() {
		InputMethodManager im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the content view's window token, so the keyboard is hidden whichever view holds
		// focus.
		if (im.isActive() || this.getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(findViewById(android.R.id.content)
					.getWindowToken(), 0);
		}
	}

	protected void showInputMethod() {
		InputMethodManager im = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			// Does nothing when no view has focus. SHOW_FORCED keeps the keyboard open until it is
			// explicitly hidden.
			im.showSoftInput(this.getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);
		}

	}

}
