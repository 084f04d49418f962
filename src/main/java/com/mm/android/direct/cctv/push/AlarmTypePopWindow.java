/*
 * Builds the list from each item's show text in list order, so a tapped position indexes straight
 * back into the same items list. The listener is read only when an event fires, so it may be set
 * after construction or stay null.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of alarm types below the push list's title: a tap reports the item and closes
 * the popup; closing it in any way reports onDismiss.
 */
public class AlarmTypePopWindow extends PopupWindow {

    public interface AlarmTypeListPopListener {
        void onDismiss();

        void onClick(AlarmTypeItem item);
    }

    private AlarmTypeListPopListener mListener;

    /**
     * width and height go straight to PopupWindow; items must keep its order while shown, since
     * taps index into it.
     */
    public AlarmTypePopWindow(Context context, final List<AlarmTypeItem> items, int width, int height) {
        super(width, height);
        List<String> titles = new ArrayList<String>();
        for (AlarmTypeItem item : items) {
            titles.add(item.getShowType());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onClick(items.get(position));
                }
                // dismiss also fires the dismiss listener below, so a tap reports onClick first
                // and then onDismiss.
                dismiss();
            }
        });
        setContentView(list);
        // The transparent background, with outside touch and focus, lets a tap outside or the back
        // key close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public void setAlarmTypeListPopListener(AlarmTypeListPopListener listener) {
        mListener = listener;
    }
}
