/*
 * Base support Fragment with the same lifecycle and UI helpers as the activity base, reached
 * through getActivity(). It is registered with the default EventBus from onCreate to onDestroy. If
 * the host activity implements IEventHandler, it is kept so sendToActivity can forward events to
 * it, and Handler messaging is wrapped in helpers. A static back-key listener lets the host ask,
 * through onBackKeyDown, whether a fragment consumed the back press. Keyboard hiding in onPause,
 * onStop, onDestroyView and onDestroy, and dialog dismissal in the last two, go through
 * getActivity(), so the fragment must still be attached then.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
	private static final String PAGE_PRE = "page_";
	/**
	 * Null unless the host activity implements IEventHandler; it is set in onAttach.
	 */
	public IEventHandler mEventHandler;
	private ProgressDialog mProgressDialog = null;
	private Toast mToast = null;
	private String mPageName = null;
	/**
	 * Static, so one back-key listener is shared by every fragment instance. The last
	 * setOnBackKeyLister call wins, and the listener stays until it is replaced or the fragment
	 * that set it is destroyed.
	 */
	private static onKeyDownLister mKeyLister = null;
	/**
	 * Holds what this instance passed to setOnBackKeyLister, so onDestroy can tell whether the
	 * shared listener is still its own.
	 */
	private onKeyDownLister mOwnKeyLister = null;
	private CommonAlertDialog.Builder mDialog = null;

	public BaseFragment() {}

	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// As in the activity base, the empty @Subscribe method below lets EventBus.register
		// succeed for subclasses that add no handlers.
		EventBus.getDefault().register(this);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event){
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		if (SharedPreferUtility.enableFlurry(BaseFragment.this.getActivity())) {
			if (Build.VERSION.SDK_INT < 14) {
			}
			if (mPageName == null) {
				// getSimpleName returns the runtime subclass name, so each fragment logs under its
				// own page name.
				mPageName = PAGE_PRE + getClass().getSimpleName();
			}
			LogHelper.d("flurry", mPageName + "-------start", null);
		}
	}

	/**
	 * Subclasses must implement this, though nothing in this class calls it. The sendMessage
	 * helpers post to whatever Handler they are given.
	 */
	public abstract void handleMessage(Message msg);

	@Override
	public void onPause() {
		super.onPause();
		hindSoftKeyboard();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (SharedPreferUtility.enableFlurry(BaseFragment.this.getActivity())) {
			if (Build.VERSION.SDK_INT < 14) {
			}
			LogHelper.d("flurry", mPageName + "-------stop", null);
		}
		hindSoftKeyboard();
	}

	@Override
	public void onDestroyView() {
		hindSoftKeyboard();
		hindProgressDialog();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		hindSoftKeyboard();
		hindProgressDialog();
		EventBus.getDefault().unregister(this);
		// Identity check: if fragment A set a listener and fragment B later set its own,
		// destroying A leaves B's listener in place. Only the owner of the current listener clears
		// it.
		if (mOwnKeyLister != null && mKeyLister == mOwnKeyLister) {
			mKeyLister = null;
		}
		mOwnKeyLister = null;
		super.onDestroy();
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IEventHandler)
            mEventHandler = (IEventHandler) activity;
    }

	@Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing when the host activity is not an IEventHandler.
     */
    public void sendToActivity(int messageType, Bundle data, int id) {
    	if(mEventHandler != null){
    		mEventHandler.handlerFragmentEvent(messageType, data, id);
    	}
    }

    /**
     * true lets the sensor choose the orientation; false locks the activity to landscape.
     */
    protected void setRequestedOrientation(boolean sensor) {
        if (sensor) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    protected void showAlertDialog(String msg, String confirm) {
    	mDialog = new CommonAlertDialog.Builder(BaseFragment.this.getActivity());
    	mDialog.setCancelable(false);
    	mDialog.setMessage(msg);
    	mDialog.setPositiveButton(confirm, new CommonAlertDialog.OnClickListener() {

			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
			}
		}).show();
	}

	protected void showAlertDialog(int msgID, int confmID) {
		showAlertDialog(getString(msgID), getString(confmID));
	}

	protected void showToast(int id) {
		if (BaseFragment.this.getActivity() != null) {
			String str = BaseFragment.this.getActivity().getString(id);
			showToast(str);
		}
	}

	protected void showToast(final String str) {
		if (BaseFragment.this.getActivity() != null) {
			BaseFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because the fragment can be detached
					// between posting and running.
					if (getActivity() == null) {
						return;
					}
					mToast = Toast.makeText(BaseFragment.this.getActivity(),
							str, Toast.LENGTH_SHORT);
					View views = getActivity().getLayoutInflater().inflate(
							R.layout.toast_layout, null);
					TextView text = (TextView) views
							.findViewById(R.id.toast_text);
					text.setText(str);
					mToast.setView(views);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				}
			});
		}
	}

	protected void showToast(int id, final int errorId) {
		if (BaseFragment.this.getActivity() != null) {
			String str = BaseFragment.this.getActivity().getString(id);
			showToast(str, errorId);
		}
	}

	protected void showToast(final String str, final int errorId) {
		if (BaseFragment.this.getActivity() != null) {
			BaseFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					mToast = Toast.makeText(BaseFragment.this.getActivity(),
							str, Toast.LENGTH_SHORT);
					View views = getActivity().getLayoutInflater().inflate(
							R.layout.toast_layout_with_error, null);
					TextView text = (TextView) views
							.findViewById(R.id.toast_text);
					text.setText(str);
					ImageView toastImg = (ImageView) views
							.findViewById(R.id.toast_img);
					// Only errorId 20000 sets the success drawable; other values keep the image
					// from the layout.
					if (errorId == 20000) {
						toastImg.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
					}
					mToast.setView(views);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				}
			});
		}
	}

	protected void showProgressDialog(String str, boolean isCancled) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(BaseFragment.this.getActivity());
			mProgressDialog.setMessage(str);
			mProgressDialog.setCancelable(isCancled);
		} else {
			// A second call while the dialog is showing keeps the first message and cancelable
			// flag.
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

	protected void hindProgressDialog() {
		if (mProgressDialog != null) {
			// The reference is dropped only after a showing dialog is dismissed, so a hidden one
			// is reused.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
  
	protected void hindSoftKeyboard() {
		// Requires the fragment to be attached, since getActivity() must be non-null here.
		InputMethodManager im = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive() || getActivity().getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content)
					.getWindowToken(), 0);
		}
	}

	protected void showInputMethod() {
		InputMethodManager im = (InputMethodManager) getActivity().getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			im.showSoftInput(getActivity().getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);
		}

	}

	protected void sendMessage(Handler handler, int msgID, int msg, int arg) {
		if (handler != null) {
			// obtainMessage takes a Message from the pool already targeted at this handler. A null
			// handler makes the call a no-op.
			Message message = handler.obtainMessage();
			message.what = msgID;
			// msg goes into arg1 and arg into arg2, so receivers read them from those fields.
			message.arg1 = msg;
			message.arg2 = arg;
			handler.sendMessage(message);
		}
	}

	protected void sendMessage(Handler handler, int msgID, Bundle bundle) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = msgID;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	public void setOnBackKeyLister(onKeyDownLister lister) {
		mKeyLister = lister;
		mOwnKeyLister = lister;
	}

	/**
	 * Static, so the host activity can call it without holding a fragment reference. It returns
	 * the listener's result, or false when no listener is set.
	 */
	public static boolean onBackKeyDown() {
		if (mKeyLister != null) {
			return mKeyLister.onBackPressed();
		} else {
			return false;
		}
	}

	public interface onKeyDownLister {
		public boolean onBackPressed();
	}
	
	/**
	 * Decodes the whole bitmap just to read its size, returning {width, height}, or {0, 0} when
	 * decoding yields null. With default options decodeResource scales by screen density, so the
	 * sizes are in scaled pixels.
	 */
	protected int[] getImageSize(int resId) { 
        int[] mWidthHeight = new int[2]; 
        Bitmap img = BitmapFactory.decodeResource(getResources(), resId);  
        if(img != null) { 
            mWidthHeight[0] = img.getWidth(); 
            mWidthHeight[1] = img.getHeight(); 
        } 
        return mWidthHeight; 
    } 
}
