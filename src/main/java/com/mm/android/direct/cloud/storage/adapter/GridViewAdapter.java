/*
 * Adapts a list of ChannelEntity items to a grid in which each cell shows the owning device's
 * name, the channel name and a thumbnail read from local storage. getView looks the device up by
 * serial number in the account's DeviceDao and stores its name in the deviceName field.
 * initViewItem then binds the cell and reads that field, so the two must run in this order.
 * Tapping the cell posts a CloudStorageEvent and, inside CCTVMainActivity, opens the cloud record
 * query for that channel; tapping the purchase icon opens the cloud purchase web page.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.helper.WebviewHelper;
import com.mm.android.direct.commonmodule.event.CloudStorageEvent;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private List<ChannelEntity> data = new ArrayList<ChannelEntity>();
    private LayoutInflater inflater;
    private ImageView mChannelImg;
    private TextView mChannelName;
    private FrameLayout mChannelFL;
    private TextView mDeviceName;
    private ImageView mPurchaseImg;
    private String deviceName;
    private Activity activity;
    private CustomOnItemClicklistener customOnItemClicklistener;
    private static final String TAG = "GridViewAdapter";
    private ChannelEntity channelEntity;

    /**
     * Initializes the shared ImageLoader singleton with a default configuration, which the
     * thumbnail loading relies on; the data list is kept by reference.
     */
    public GridViewAdapter(Activity activity, List<ChannelEntity> data) {
        super();
        this.activity = activity;
        this.data = data;
        inflater = LayoutInflater.from(this.activity);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this.activity);
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Swaps the list without notifying; callers need notifyDataSetChanged for the grid to change.
     */
    public void setData(List<ChannelEntity> data) {
        this.data = data;
    }

    public List<ChannelEntity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new cell is inflated on every call, and convertView is returned unchanged only when data
     * is null; the ViewHolder tag carries no views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (data != null) {
            channelEntity = data.get(position);
            // The device table is opened for the account's username on each bind, then searched by
            // the channel's serial number.
            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderManager.getAccountCustomProvider().getUsername(3));
            deviceName = "";
            if (channelEntity != null && deviceDao != null) {
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                // deviceName is a field, so it is cleared first and stays empty when no device is
                // found.
                if (deviceEntity != null) {
                    deviceName = deviceEntity.getDeviceName();
                }
            }
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cloud_storage_channelinfo_item, viewGroup, false);
            initViewItem(convertView, channelEntity, position);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    public void initViewItem(final View view, ChannelEntity channelEntity, int pos) {
        mDeviceName = (TextView)view.findViewById(R.id.device_name);
        mDeviceName.setText(deviceName);
        mChannelName = (TextView) view.findViewById(R.id.channel_name);
        mChannelImg = (ImageView) view.findViewById(R.id.channel_img);
        if (channelEntity != null) {
            mChannelName.setText(channelEntity.getName());
            // The thumbnail is named serial_channelnumber.jpg under snapshot/thumb on the SD card,
            // so serial X1 with channel 3 gives snapshot/thumb/X1_3.jpg. The same fallback
            // drawable covers a missing, failing or still loading image, and results are cached in
            // memory and on disk.
            String thumnail = channelEntity.getDeviceSN() + "_" + channelEntity.getNum();
            String imgPath = "file:///" + SDCardUtil.getSDCardPath() + "/snapshot/thumb/" + thumnail + ".jpg";
            ImageLoader.getInstance().displayImage(imgPath, mChannelImg, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(com.mm.android.playmodule.R.drawable.cloudstorage_body_fail_bg).showImageOnFail(com.mm.android.playmodule.R.drawable.cloudstorage_body_fail_bg)
                    .showStubImage(com.mm.android.playmodule.R.drawable.cloudstorage_body_fail_bg).considerExifParams(true)
                    .cacheOnDisk(true).cacheInMemory(true).build());
        }
        mChannelFL = (FrameLayout) view.findViewById(R.id.channel_fl);
        // One listener per cell, bound to this position, serves both the frame and the purchase
        // icon and tells them apart by view id.
        customOnItemClicklistener = new CustomOnItemClicklistener(pos);
        mChannelFL.setOnClickListener(customOnItemClicklistener);
        mPurchaseImg = (ImageView) view.findViewById(R.id.purchase_info);
        mPurchaseImg.setOnClickListener(customOnItemClicklistener);
    }

    public class CustomOnItemClicklistener implements View.OnClickListener {

        int position;

        public CustomOnItemClicklistener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads data.get(position) at click time, so it uses whatever entry is at that index
            // in the current list.
            int id = v.getId();
            switch (id) {
                case R.id.channel_fl:
                    // The bundle carries the channel number as a string, the device serial, parent
                    // index 0 and the record-list page flag for receivers of the event.
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_INDEX", data.get(position).getNum() + "");
                    bundle.putString("DEVICE_SNCODE", data.get(position).getDeviceSN());
                    bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                    bundle.putString("cloud_storage_2page_flag_key", "cloud_storage_record_list_fragment_flag");
                    new CloudStorageEvent("cloud_storage_2page_action", bundle).notifyEvent();
                    // Navigation happens only when the hosting activity is CCTVMainActivity;
                    // otherwise only the event is posted.
                    if (activity instanceof CCTVMainActivity) {
                        ((CCTVMainActivity) activity).goCloudRecordQueryFragment(data.get(position).getDeviceSN(), data.get(position).getNum() + "", 0);
                    }
                    break;
                case R.id.purchase_info:
                    WebviewHelper.goCloudPurchaseWebview(activity, data.get(position).getNum(), data.get(position).getDeviceSN());
                    break;
                default:
                    break;
            }
        }
    }

}
