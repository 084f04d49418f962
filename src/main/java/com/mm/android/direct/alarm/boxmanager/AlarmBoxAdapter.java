/*
 * Supplies rows of alarm boxes to a ListView, loaded from DeviceManager either in full or filtered
 * by a search string. Each row shows a name and an icon. When an action listener is present, a tap
 * on the row folds open an action bar whose delete, edit and configure buttons are reported to the
 * listener by position. Without a listener, a tap opens that box's alarm page instead. mDataMap
 * keeps, by position, which rows are expanded, and getView reads it when binding recycled views.
 * Tapping a row to expand it collapses the previously expanded one through mLastExpanPos.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.playmodule.R;
import com.mm.db.AlarmBoxDevice;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmBoxAdapter extends BaseAdapter {

    /**
     * Callbacks that receive the list position of the row whose button was tapped. dissmisSoftKey
     * is called just before a row expands.
     */
    public interface AlarmboxActionListener {
        void deleteAlarmbox(int pos);

        void editAlarmbox(int pos);

        void configAlarmbox(int pos);

        void dissmisSoftKey();
    }

    Context mContext;
    ArrayList<AlarmBoxDevice> mAlarmBoxs;
    private LayoutInflater mInflater;
    int mDrawableId;
    AlarmboxActionListener mListener;
    // Expanded state of the action row, keyed by list position
    HashMap<Integer, Boolean> mDataMap;
    ListView mListView;
    /**
     * Position of the row most recently expanded by a tap, or -1 before any expansion. It is not
     * reset when that row is collapsed again.
     */
    int mLastExpanPos = -1;

    public AlarmBoxAdapter(Context context, AlarmboxActionListener listener, ListView listView) {
        mContext = context;
        mAlarmBoxs = new ArrayList<AlarmBoxDevice>();
        mInflater = LayoutInflater.from(context);
        mDrawableId = R.drawable.alarmboxmanager_bg;
        mListener = listener;
        mListView = listView;
        mDataMap = new HashMap<Integer, Boolean>();
    }

    /**
     * Rebuilds the rows from DeviceManager.getAllDevice(2). Map entries are added only for
     * positions not yet present, so a row that was expanded stays expanded after a refresh if it
     * keeps the same position.
     */
    protected void refreshData() {
        mAlarmBoxs.clear();
        List<Device> allAlarmBoxList = DeviceManager.instance().getAllDevice(2);
        if (allAlarmBoxList != null) {
            int i = 0;
            for (Device device : allAlarmBoxList) {
                // Every returned Device must be an AlarmBoxDevice, otherwise this cast throws
                // ClassCastException.
                mAlarmBoxs.add((AlarmBoxDevice) device);
                if (!mDataMap.containsKey(i)) {
                    mDataMap.put(i, false);
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but keeps mDataMap, so the stored expansion states apply again after the
     * next refresh.
     */
    public void clearData() {
        mAlarmBoxs.clear();
        notifyDataSetChanged();
    }

    /**
     * Works like refreshData but loads only the devices that getDeviceByLike matches against
     * likeStr. Expansion states stay keyed by position, so after a search they apply to whichever
     * device lands at each position.
     */
    public void refreshSearchData(String likeStr) {
        mAlarmBoxs.clear();
        List<Device> deviceByLike = DeviceManager.instance().getDeviceByLike(likeStr, 2);
        if (deviceByLike != null) {
            int i = 0;
            for (Device device : deviceByLike) {
                mAlarmBoxs.add((AlarmBoxDevice) device);
                if (!mDataMap.containsKey(i)) {
                    mDataMap.put(i, false);
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlarmBoxs.size();
    }

    @Override
    public Object getItem(int pos) {
        return mAlarmBoxs.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and the adapter identifies rows only by position.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up once and then cached in a ViewHolder tag. Recycled
        // views reuse that holder and are fully rebound below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(com.mm.android.direct.cspsslite.R.layout.alarmbox_item, null);
            viewHolder.alarmBoxImage = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_icon);
            viewHolder.alarmBoxName = (TextView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_item_desc);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_arrow);
            viewHolder.top_content = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.top_content);
            viewHolder.action_content = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.action_content);
            viewHolder.editImage = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_edit);
            viewHolder.configImage = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_config);
            viewHolder.delImage = convertView.findViewById(com.mm.android.direct.cspsslite.R.id.alarmbox_delete);
            convertView.setBackgroundResource(R.color.colour_title_background_n);
            viewHolder.line = convertView.findViewById(com.mm.logic.R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.alarmBoxName.setText(mAlarmBoxs.get(pos).getDeviceName());
        viewHolder.alarmBoxImage.setImageResource(mDrawableId);

        // Restores the fold state from mDataMap, because a recycled view may still show the state
        // of the row it last displayed.
        if (!mDataMap.get(pos)) {
            viewHolder.action_content.setVisibility(View.GONE);
            viewHolder.arrowImage.setImageResource(R.drawable.cameralist_body_dividefold_h);
        } else {
            viewHolder.action_content.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setImageResource(R.drawable.cameralist_body_divideunfold_h);
        }

        final ViewHolder holder = viewHolder;
        final View itemView = convertView;
        // The divider is hidden only under the final row. Making it visible for other rows undoes
        // a hidden state left over from recycling.
        if (pos == (getCount() - 1)) {
            viewHolder.line.setVisibility(View.GONE);
        }
        else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so that the captured pos matches the row now
        // shown.
        viewHolder.top_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (holder.action_content.getVisibility() == View.GONE) {
                        mListener.dissmisSoftKey();
                        holder.action_content.setVisibility(View.VISIBLE);
                        holder.arrowImage.setImageResource(R.drawable.cameralist_body_divideunfold_h);
                        // Collapses the previously expanded row. The rebind that
                        // notifyDataSetChanged requests runs on a later layout pass, after pos has
                        // been marked true below, so the newly opened row keeps its expanded
                        // state.
                        if (mLastExpanPos != -1) {
                            mDataMap.put(mLastExpanPos, false);
                            notifyDataSetChanged();
                        }
                        mLastExpanPos = pos;
                        mDataMap.put(pos, true);
                        // Scroll so that the expanded actions become visible
                        holder.action_content.post(new Runnable() {

                            @Override
                            public void run() {
                                // The posted runnable runs after layout, so getBottom and the
                                // action row height already include the expanded bar. The scroll
                                // distance is how far the row's bottom overhangs the list, plus
                                // the height of the bar.
                                int itemY = itemView.getBottom();
                                if (itemY > mListView.getHeight()) {
                                    // Example: item bottom 900, list height 800, action row 120
                                    // high. This scrolls 220 px over 50 ms.
                                    mListView.smoothScrollBy(itemY - mListView.getHeight() + holder.action_content.getHeight(), 50);
                                }

                            }
                        });
                    } else {
                        holder.action_content.setVisibility(View.GONE);
                        holder.arrowImage.setImageResource(R.drawable.cameralist_body_dividefold_h);
                        mDataMap.put(pos, false);
                    }
                } else {
                    // Without a listener the row has no actions, so the tap opens the alarm page
                    // for this device's id.
                    gotoAlarmboxPage(mAlarmBoxs.get(pos).getId());
                }
            }
        });
        if (mListener != null) {
            viewHolder.delImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.deleteAlarmbox(pos);
                    // Drops the stored state for this position. If the position still exists,
                    // refreshData later adds it back as collapsed.
                    mDataMap.remove(pos);
                }
            });

            viewHolder.editImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.editAlarmbox(pos);
                }
            });

            viewHolder.configImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.configAlarmbox(pos);
                }
            });

        } else {
            // Without a listener there is nothing to fold open, so the arrow is hidden.
            viewHolder.arrowImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void gotoAlarmboxPage(int deviceid) {
        Intent intent = new Intent();
        // Lets startActivity work when mContext is not an Activity, since Android requires a new
        // task when starting an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("box_id", deviceid);
        intent.putExtras(bundle);
        intent.setClass(mContext, AlarmActivity.class);
        mContext.startActivity(intent);
    }

    static class ViewHolder {
        ImageView alarmBoxImage;
        TextView alarmBoxName;
        ImageView arrowImage;
        View top_content;
        View action_content;
        View editImage;
        View configImage;
        View delImage;
        View line;

    }

}
