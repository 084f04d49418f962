/*
 * Presenter for the solar system screen. The device from the launching intent is stored in the
 * model, and getDeviceInfo reads it back from there. Each fetch creates a handler tied to the view
 * and passes it to the model. Only the message code 3149800 is acted on: its list and arg1 are
 * handed to the view.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.direct.cctv.devicemanager.SolarSystemActivity;
import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.direct.cctv.devicemanager.constract.SolarSystemConstract;
import com.mm.android.direct.cctv.devicemanager.model.SolarSystemModel;
import com.mm.android.direct.cctv.devicemanager.model.SolarSystemModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

public class SolarSystemPresenterImpl extends BasePresenter<SolarSystemConstract.View> implements SolarSystemConstract.Presenter
{

	private SolarSystemModel mModel;

	public SolarSystemPresenterImpl(SolarSystemActivity view)
	{
		super(view);
		mModel = new SolarSystemModelImpl();
	}
	
    @Override
    public void doGetSolarSystemList()
    {
        // A new handler is made for each fetch, so results from earlier calls still arrive through
        // their own handlers.
        DHBaseHandler getSolarHandler = new DHBaseHandler(mView)
        {
            
            @SuppressWarnings("unchecked")
            @Override
            protected void handleBussiness(Message msg)
            {
                switch (msg.what)
                {
                // solar system list fetched successfully
                case 3149800:
                    // A null obj is passed on as a null list rather than an empty one.
                    List<SolarSystemItem> list = (msg.obj == null) ? null : (ArrayList<SolarSystemItem>) msg.obj;
                    mView.get().updateSolarSystemList(list, msg.arg1);
                    break;
                // Any other message code is dropped, so the view gets no callback or error.
                default:
                    break;
                }
            }
        };
        mModel.getSolarSystem(getSolarHandler);
    }

    @Override
    public Device getDeviceInfo()
    {
        return mModel.getDeviceInfo();
    }

    @Override
    public void dispatchIntentData(Intent intent)
    {
        // Unlike the other presenters there is no null check here, so the intent must be non-null.
        Device device = (Device) intent.getSerializableExtra("getsolarsystem");
        mModel.setDeviceInfo(device);;
    }

    /**
     * A restored bundle sets nothing, so the device comes only from the intent dispatch.
     */
    @Override
    public void dispatchBundleData(Bundle savedInstanceState)
    {
        
    }
	
	
}
