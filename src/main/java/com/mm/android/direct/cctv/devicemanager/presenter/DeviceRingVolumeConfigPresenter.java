/*
 * Presenter for a device's ring volume, which reads and saves the volume through a model keyed by
 * the device serial. The serial is taken from the launching intent or a restored bundle and must
 * be set before either request. Each request shows a wait dialog that cannot be cancelled, and its
 * handler hides the dialog before showing the result.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.direct.cctv.devicemanager.model.DeviceRingVolumeConfigModel;
import com.mm.android.direct.cctv.devicemanager.model.IDeviceRingVolumeConfigModel;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceRingVolumeConfigPresenter<T extends DeviceRingVolumeConfigConstract.View, F extends IDeviceRingVolumeConfigModel> extends BasePresenter<T> implements DeviceRingVolumeConfigConstract.Presenter
{

	private String mDeviceSN;

	private F mDeviceRingVolumeConfigModel;

	public DeviceRingVolumeConfigPresenter(T view)
	{
		super(view);
		// The model class is fixed here whatever F is, so F only narrows the field's static type.
		mDeviceRingVolumeConfigModel = (F) new DeviceRingVolumeConfigModel();
	}

	@Override
	public void dispatchIntentData(Intent intent)
	{
		super.dispatchIntentData(intent);
		if (null != intent)
		{
			mDeviceSN = intent.getStringExtra("devSN");
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle)
	{
		super.dispatchBundleData(bundle);
		if (null != bundle)
		{
			mDeviceSN = bundle.getString("devSN");
		}
	}

	/**
	 * The read handler gets the volume in msg.what, not in msg.obj.
	 */
	Handler getRingVolumeConfigHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mView.get().hideProgressDialog();
			// -1 signals failure; any other value is the volume itself
			if (msg.what == -1)
			{
				mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
			}
			else
			{
				// For example, what = 7 calls updateRingVolume(7).
				mView.get().updateRingVolume(msg.what);
			}
		}
	};

	/**
	 * Only what of 20000 counts as saved: the screen shows a success toast and closes. Every other
	 * code leaves it open with a failure toast.
	 */
	Handler setRingVolumeConfigHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			mView.get().hideProgressDialog();
			if (msg.what == 20000)
			{
				mView.get().showToastInfo(R.string.common_msg_save_cfg_success, 20000);
				mView.get().viewFinish();
			}
			else
			{
				mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, 0);
			}
		}

	};

	@Override
	public void getRingVolumeConfig()
	{
		mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		mDeviceRingVolumeConfigModel.getRingVolumeConfig(mDeviceSN, getRingVolumeConfigHandler);
	}

	@Override
	public void setRingVolumeConfig(int cfg)
	{
		mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		// cfg is passed to the model unchanged, with no range check in this presenter.
		mDeviceRingVolumeConfigModel.setRingVolumeConfig(mDeviceSN, cfg, setRingVolumeConfigHandler);
	}

}
