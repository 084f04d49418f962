/*
 * Presenter for the list of accounts a device is shared with, which also lets the user cancel one
 * share. Each intent or bundle dispatch reads the device, builds a new SharedAccountModel from its
 * IP and the view's context, and attaches this presenter as its observer. The model reports back
 * through sharedDataFromNet or fail, and those keep a local cache in step with the view.
 * Cancelling runs a ShareConfigTask with this presenter as listener, and on success
 * onShareConfigResult removes the cancelled account from the cache. recycleResource detaches from
 * the model.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.constract.DeviceShareListConstract;
import com.mm.android.direct.cctv.devicemanager.model.ISharedAccountModal;
import com.mm.android.direct.cctv.devicemanager.model.SharedAccountModel;
import com.mm.android.direct.cctv.devicemanager.model.SharedObserver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.Device;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareListPresenter<T extends DeviceShareListConstract.View, F extends ISharedAccountModal> extends BasePresenter<T> implements DeviceShareListConstract.Presenter, SharedObserver<List<SharedAccountEntity>>, ShareConfigTask.OnShareConfigResultListener
{

	private Device mDevice;

	/**
	 * getSharedAccountEntities returns this same instance, so callers see later clears and
	 * refills.
	 */
	private ArrayList<SharedAccountEntity> mSharedAccountEntities = new ArrayList<SharedAccountEntity>();
	
	private F mDeviceShareListModel;
	
    /**
     * Kept so the async result knows which account to drop. Only one cancel is tracked, so a
     * second cancel before the first result replaces it.
     */
    private SharedAccountEntity mCancelSharedAccountEntity;

	public DeviceShareListPresenter(T view)
	{
		super(view);
	}
	
	private void initModel()
	{
		// The device extra must be present, because its IP is read here.
		mDeviceShareListModel = (F) new SharedAccountModel(mDevice.getIp(),mView.get().getContextInfo());
	}
	
	@Override
	public void dispatchIntentData(Intent intent)
	{
		super.dispatchIntentData(intent);
		if (null != intent)
		{
			mDevice = (Device) intent.getSerializableExtra("shareDevice");
			initModel();
			// Every dispatch makes a new model and attaches to that one only.
			mDeviceShareListModel.attach(this);
		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle)
	{
		super.dispatchBundleData(bundle);
		if (null != bundle)
		{
			mDevice = (Device) bundle.getSerializable("shareDevice");
			initModel();
			mDeviceShareListModel.attach(this);
	    }
	}
	
	@Override
	public Device getDevice()
	{
		return mDevice;
	}

	@Override
	public ArrayList<SharedAccountEntity> getSharedAccountEntities()
	{

		return mSharedAccountEntities;
	}

	@Override
	public void fetchDataFromNet()
	{
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
        mDeviceShareListModel.fetchDataFromNet();
	}
	
	@Override
	public void recycleResource()
	{
		// Valid only after a dispatch has created the model.
		mDeviceShareListModel.remove();
		mDeviceShareListModel.clear();
	}

	@Override
	public void cancelShare(SharedAccountEntity entity)
	{
	    mCancelSharedAccountEntity = entity;
	    mView.get().showProgressDialog(R.string.common_msg_wait, false);
		// The task is also given the cached list.
		ShareConfigTask shareConfigTask = new ShareConfigTask(false, entity.getDeviceSN(), entity.getToAccount(), this, mSharedAccountEntities);
		shareConfigTask.execute();
	}

	@Override
	public void sharedDataFromNet(List<SharedAccountEntity> sharedAccountEntities)
	{
		mView.get().hideProgressDialog();
		// The view gets the incoming list before the cache is replaced with a copy of its entries.
		mView.get().updateList(sharedAccountEntities);
        mSharedAccountEntities.clear();
        mSharedAccountEntities.addAll(sharedAccountEntities);
	}

	@Override
	public void sharedDataFromDB(List<SharedAccountEntity> sharedAccountEntities)
	{
	}

	@Override
	public void fail(String error)
	{
		mView.get().hideProgressDialog();
		mView.get().showToastInfo(error, 0);
		// The cache is emptied, but the view's list is not refreshed here.
		mSharedAccountEntities.clear();
	}

	@Override
	public void onShareConfigResult(int result)
	{
	    mView.get().hideProgressDialog();
		if (result == 20000)
		{
			mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_cancel_success, 20000);
			// Matching is by toAccount, so every entry for that account is removed. For example, a
			// cache of [a, b, c] after cancelling b becomes [a, c].
			ArrayList<SharedAccountEntity> tempEntites = new ArrayList<SharedAccountEntity>();
			for (SharedAccountEntity entity:mSharedAccountEntities)
			{
			    if (!entity.getToAccount().equals(mCancelSharedAccountEntity.getToAccount()))
			    {
			        tempEntites.add(entity);
			    }
			}
			mSharedAccountEntities.clear();
			mSharedAccountEntities.addAll(tempEntites);
			mView.get().updateList(mSharedAccountEntities);
		}
		else
		{
			mView.get().showToastInfo(com.mm.android.playmodule.R.string.device_function_share_cancel_error, 0);
			// A failed cancel leaves the cache and list unchanged and logs the result code.
			LogHelper.d("blue", "cancel share error result" + result, null);
		}
	}


}
