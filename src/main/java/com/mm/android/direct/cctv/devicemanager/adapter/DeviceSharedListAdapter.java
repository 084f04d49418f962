/*
 * Binds each shared account to a row showing the account it is shared to; the row's cancel button
 * hands that same SharedAccountEntity to the listener given at construction.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * Rows of the accounts a device is shared with; the cancel button hands its account to the listener.
 */
public class DeviceSharedListAdapter extends DHBaseAdapter<SharedAccountEntity> {
    /**
     * Implemented by the screen that owns the list; it decides what cancelling a share does.
     */
    public interface OnCancelBtnListener {
        void onCancelBtnResult(SharedAccountEntity entity);
    }

    private OnCancelBtnListener mListener;

    public DeviceSharedListAdapter(Context context, int layoutId, OnCancelBtnListener listener) {
        super(context, layoutId);
        mListener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final SharedAccountEntity entity, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.share_account)).setText(entity.getToAccount());
        // A fresh listener is set on every bind and captures this row's entity, so a recycled row
        // reports the account it now shows.
        holder.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelBtnResult(entity);
            }
        });
    }
}
