/*
 * Shows an in-place flash-light control for one device, driven by a chain of asynchronous
 * ConfigManager calls. showPopWindow registers this object as the shared ConfigManager callback
 * and asks for alarm capabilities; a positive bFlashLight answer triggers a read of the
 * "FlashLight" config, whose result fills the enable toggle and brightness buttons. Each user edit
 * pushes the whole CFG_FLASH_LIGHT back with setNewDevConfigAsync. The set result either keeps the
 * new values as the baseline or restores the saved enable and brightness values. Every callback is
 * ignored unless mRootView is visible, so hiding the view stops any further UI reaction.
 */
package com.mm.android.direct.cctv.remoteconfig.flashlight;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.commonmodule.utility.ErrorHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playmodule.R;
import com.mm.buss.commonmodule.commonconfig.ConfigManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

public class FlashPopWindow implements ConfigManager.ConfigCallback{

	private View mRootView;
	private Device mDevice;	
	private Context mContext;
	/**
	 * Live config object edited in place by the toggle and brightness buttons; it is null until
	 * onGetNewDevConfigResult succeeds.
	 */
	private CFG_FLASH_LIGHT mFlashLight;
	private ImageView mEnableBtn;
	private boolean mIsProgressShow = false; // 进度条是否正在显示
	private ProgressDialog mProgressDialog = null;
	private AbsoluteLayout mControlParentView;
	private View mControlView;
	private CallBack listener;
	/**
	 * Values to restore when a set fails; each success moves them to the values just written.
	 */
	private int oldBrightness;
	private boolean oldEnable;
	
	public FlashPopWindow(Context context, View root, AbsoluteLayout conteolParentView, View controlView) {
		mContext = context;
		mRootView = root;
		mControlParentView = conteolParentView;
		mControlView = controlView;
	}

	/**
	 * Must be called before showPopWindow, which returns false while mDevice is null.
	 */
	public void setDeviceId(int device){
		mDevice = DeviceManager.instance().getDeviceByID(device);
	}
	
	
	public void setOnDismissLinstener(CallBack listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns true only when the query was started; everything after that arrives through the
	 * ConfigCallback methods below.
	 */
	public boolean showPopWindow() {
		if(null != mContext && null != mDevice) {
			ConfigManager.instance().setCallback(this);
			ConfigManager.instance().queryNewSystemInfoAsync(mDevice, 0, "alarm.getAlarmCaps", new CFG_CAP_ALARM_INFO());
			return true;
		}
		return false;
	}
	
	/**
	 * Hides the root view, so later config callbacks are dropped by their visibility checks.
	 */
	public void dismiss() {
		mRootView.setVisibility(View.GONE);
		if(null != listener) {
			listener.OnDismiss();
		}
	}
	
	/**
	 * Runs only after a successful config read, because it reads mFlashLight.bEnable at once.
	 */
	private void InitUI(View rootView) {
		mEnableBtn = (ImageView) rootView.findViewById(R.id.enable_btn); 
		if(mFlashLight.bEnable) {
			mEnableBtn.setSelected(true);
		}
		else {
			mEnableBtn.setSelected(false);
		}
		mEnableBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// oldEnable is set to the state before this click, so a failed save in
				// OnSetNewDevConfigResult can put the toggle back.
				if(mEnableBtn.isSelected()) {
                    mEnableBtn.setSelected(false);
                    mFlashLight.bEnable = false;
                    oldEnable = true;
                }
                else {
                	mEnableBtn.setSelected(true);
                	mFlashLight.bEnable = true;
                	oldEnable = false;
                }
				setFlashlight();
			}
		});
		
		// The tag must already hold a Boolean, or unboxing throws; setting it true after addView
		// keeps the control view from being added to the parent twice.
		if(!(Boolean)mControlView.getTag()) {
			int xOffset =  mContext.getResources().getDimensionPixelOffset(com.mm.android.direct.cspsslite.R.dimen.control_view_padding);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// Keeps the left and top margins and insets the right and bottom edges, with
			// TEXTHEIGHT added to the bottom.
			lp.setMargins(lp.leftMargin, lp.topMargin, xOffset, xOffset + LivePreviewManager.TEXTHEIGHT);
			((RelativeLayout)mControlParentView.getParent()).addView(mControlView, lp);
			mControlView.setTag(true);
		}
		final ImageView plus = (ImageView) mControlView.findViewById(com.mm.android.direct.cspsslite.R.id.child_plus);
		final ImageView sub = (ImageView) mControlView.findViewById(com.mm.android.direct.cspsslite.R.id.child_minus);
		plus.setBackgroundResource(R.drawable.filllight_big);
		plus.setOnClickListener(new MyClickListener(true));
		sub.setBackgroundResource(R.drawable.filllight_narrow);
		sub.setOnClickListener(new MyClickListener(false));
	}
	
	/**
	 * Drops edits made while a save is still pending; the flag is cleared only in
	 * OnSetNewDevConfigResult.
	 */
	private void setFlashlight() {
		if(!mIsProgressShow) {
			mIsProgressShow = true;
	    	showProgressDialog(mContext.getString(R.string.common_msg_save_cfg), false);
	    	ConfigManager.instance().setNewDevConfigAsync(mDevice, 0, "FlashLight", mFlashLight);
		}
	}
	/**
	 * A dialog that is already showing is left as is and its message is not replaced.
	 */
	protected void showProgressDialog(final String message, boolean Cancelable) {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(Cancelable);
        }
        else if (mProgressDialog.isShowing()) {
        	return;
        }
        else {
        	mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(Cancelable);
        }
        mProgressDialog.show();
    }
    
    /**
     * The dialog is released only when it was showing, so the next show builds a new one.
     */
    protected void hindProgressDialog() {
        if(mProgressDialog != null) {
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null; 
            }
        }    
    }
    
    /**
     * When close is true, confirming also dismisses the pop window and fires OnDismiss.
     */
    private void showMyDialog(int resId, final boolean close) {
		new CommonAlertDialog.Builder(mContext)
		.setMessage(resId)
		.setCancelable(false)
		.setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
			
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				if(close) {
					FlashPopWindow.this.dismiss();
				}
			}
		}).show();
	}
    
    private void showMyDialog(String msg, final boolean close) {
		new CommonAlertDialog.Builder(mContext)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(com.mm.android.direct.cspsslite.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
			
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				if(close) {
					FlashPopWindow.this.dismiss();
				}
			}
		}).show();
	}
    
	@Override
	public void onGetNewDevConfigResult(int result, int chennelNum, Object data) {
		if(null != mRootView && mRootView.getVisibility() == View.VISIBLE) {
			if(null != listener) {
				listener.onResult();
			}
			if(result != 0) {
				showMyDialog(ErrorHelper.getError(result, mContext), true);
			}
			else if(!(data instanceof CFG_FLASH_LIGHT)){
				showMyDialog(com.mm.android.direct.cspsslite.R.string.common_msg_dev_not_supported, true);
			}
			else {
				mFlashLight = (CFG_FLASH_LIGHT)data;
				// Starting baseline for rollback.
				oldBrightness = mFlashLight.nBrightness;
				oldEnable = mFlashLight.bEnable;
				InitUI(mRootView);
			}
		}
	}

	@Override
	public void OnSetNewDevConfigResult(int errCode) { // 设置结果
		hindProgressDialog();
		mIsProgressShow = false;
		if(null != mRootView && mRootView.getVisibility() == View.VISIBLE) {
			// On failure both enable and brightness go back to the baseline, and the dialog leaves
			// the pop window open.
			if(errCode != 0){
				if(oldEnable) {
	                mEnableBtn.setSelected(true);
	                mFlashLight.bEnable = true;
	            }
	            else {
	            	mEnableBtn.setSelected(false);
	            	mFlashLight.bEnable = false;
	            }
				mFlashLight.nBrightness = oldBrightness;
				showMyDialog(ErrorHelper.getError(errCode, mContext), false);
			}
			else {
				oldBrightness = mFlashLight.nBrightness;
				oldEnable = mFlashLight.bEnable;
			}
	    }
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int chennelNum, Object data) {
		if(null != mRootView && mRootView.getVisibility() == View.VISIBLE) {
			if(result != 0) {
				if(null != listener) {
					listener.onResult();
				}
				showMyDialog(com.mm.android.direct.cspsslite.R.string.common_msg_dev_not_supported, true);
			}
			else if(!(data instanceof CFG_CAP_ALARM_INFO)){
				if(null != listener) {
					listener.onResult();
				}
				showMyDialog(com.mm.android.direct.cspsslite.R.string.common_msg_dev_not_supported, true);
			}
			else if(!((CFG_CAP_ALARM_INFO)data).bFlashLight) {
				if(null != listener) {
					listener.onResult();
				}
				showMyDialog(com.mm.android.direct.cspsslite.R.string.common_msg_dev_not_supported, true);
			}
			else {
				ConfigManager.instance().getNewDevConfigAsync(mDevice, 0, "FlashLight", new CFG_FLASH_LIGHT());
			}
		}
	}

	/**
	 * nType true raises brightness and false lowers it, in steps of 10.
	 */
	class MyClickListener implements android.view.View.OnClickListener {
		boolean nType = true;
		public MyClickListener(boolean type) {
			nType = type;
		}
		@Override
		public void onClick(View arg0) {
			oldBrightness = mFlashLight.nBrightness;
			// The result is clamped to 0..100; for example, 95 plus 10 gives 105, which becomes
			// 100, and 5 minus 10 gives -5, which becomes 0.
			mFlashLight.nBrightness  =  nType ? (mFlashLight.nBrightness+10):(mFlashLight.nBrightness-10);
			mFlashLight.nBrightness = mFlashLight.nBrightness>100?100:mFlashLight.nBrightness;
			mFlashLight.nBrightness = mFlashLight.nBrightness<0?0:mFlashLight.nBrightness;
			setFlashlight();
		}
	}

	/**
	 * onResult fires when the query or read finishes; OnDismiss fires from dismiss.
	 */
	public static interface CallBack {
		public void onResult();
		public void OnDismiss();
	}
}
