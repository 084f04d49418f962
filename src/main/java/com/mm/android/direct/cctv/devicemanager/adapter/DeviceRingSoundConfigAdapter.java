/*
 * Binds each RingsInfo to a row with its name and a check mark that follows isChecked. A row click
 * makes that ring the single checked one in the adapter's data, redraws the rows and asks the
 * presenter to test-play the ring by its own index.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceRingSoundConfigPresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * The ring sounds of a bell, one checked; tapping a row checks it and plays it on the linked bells.
 */
public class DeviceRingSoundConfigAdapter extends DHBaseAdapter<RingsInfo> {
    /**
     * Receives the test-play request for the ring the user taps.
     */
    private DeviceRingSoundConfigPresenter mPresenter;

    public DeviceRingSoundConfigAdapter(Context context, int layoutId, DeviceRingSoundConfigPresenter presenter) {
        super(context, layoutId);
        mPresenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo info, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.ring_name)).setText(info.getName());
        ((ImageView) holder.findViewById(R.id.ring_check)).setSelected(info.isChecked());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by identity, so exactly the tapped RingsInfo is marked and every other
                // one is cleared, keeping a single choice.
                for (RingsInfo ring : getData()) {
                    ring.setChecked(ring == info);
                }
                // Redraws all rows so the old check mark disappears and the new one shows.
                notifyDataSetChanged();
                // Sends the ring's index from RingsInfo, not the row position.
                mPresenter.setTestBellRing(info.getIndex());
            }
        });
    }
}
