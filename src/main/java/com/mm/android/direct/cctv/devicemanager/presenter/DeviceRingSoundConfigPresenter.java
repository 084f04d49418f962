/*
 * Presenter for a device's ring sound settings: it loads the ring list, saves a chosen ring and
 * plays a test ring. The device serial and a ring-name list come from the launching intent or a
 * restored bundle, and both must be set before any request, or the model receives nulls. Each
 * request shows a wait dialog that cannot be cancelled, then calls the model with one of three
 * handlers. That handler hides the dialog and then updates the list, closes the screen, or shows a
 * failure toast.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceRingSoundConfigConstract;
import com.mm.android.direct.cctv.devicemanager.model.DeviceRingSoundConfigModel;
import com.mm.android.direct.cctv.devicemanager.model.IDeviceRingSoundConfigModel;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceRingSoundConfigPresenter<T extends DeviceRingSoundConfigConstract.View, F extends IDeviceRingSoundConfigModel> extends BasePresenter<T> implements DeviceRingSoundConfigConstract.Presenter
{

	private String mDeviceSN;

	private ArrayList<String> mAboutRingList;
	
	private F mDeviceRingConfigModel;

	public DeviceRingSoundConfigPresenter(T view)
	{
		super(view);
		// The concrete model is fixed here whatever F is, so F only narrows the field's static
		// type.
		mDeviceRingConfigModel = (F) new DeviceRingSoundConfigModel();
	}

	@Override
	public void dispatchIntentData(Intent intent)
	{
		super.dispatchIntentData(intent);
		if (null != intent)
		{
			// Missing extras come back as null, leaving the serial or list unset.
			mDeviceSN = intent.getStringExtra("devSN");
			mAboutRingList = intent.getStringArrayListExtra("aboutedRingList");
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle)
	{
		super.dispatchBundleData(bundle);
		if (null != bundle)
		{
			mDeviceSN = bundle.getString("devSN");
            mAboutRingList = bundle.getStringArrayList("aboutedRingList");
        }
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the presenter. msg.obj is read as the ring list only when what equals 20000.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mView.get().hideProgressDialog();
			if (msg.what == 20000)
			{
				List<RingsInfo> ringsInfo = (List<RingsInfo>) msg.obj;
                mView.get().updateList(ringsInfo);
			}
			else
			{
				mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
			}
		}
	};

	/**
	 * A save with what of 20000 shows a success toast and calls viewFinish to close the screen.
	 * Any other code keeps the screen open so the user can try again.
	 */
	Handler setMusicHandler = new Handler()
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
	
	/**
	 * A test ring gives no toast on success; only a code other than 20000 shows one.
	 */
	Handler setTestBellRingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mView.get().hideProgressDialog();
            if (msg.what != 20000)
            {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, 0);
            }
        }
    };

	@Override
	public void getRingMusicList()
	{
		mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		mDeviceRingConfigModel.getRingMusicList(mDeviceSN, handler);
	}

	@Override
	public void setRingMusic(int ringID)
	{
		mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
		mDeviceRingConfigModel.setRingMusic(mDeviceSN, ringID, setMusicHandler);
	}
	
	@Override
    public void setTestBellRing(int ringId)
    {
        mView.get().showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        // The ring list taken from the intent or bundle is sent along with the test request.
        mDeviceRingConfigModel.setTestBellRing(mDeviceSN, ringId, mAboutRingList, setTestBellRingHandler);
    }

}
