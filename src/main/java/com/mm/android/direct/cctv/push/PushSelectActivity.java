/*
 * Flattens the passed tree depth first into two lists kept index for index, one node and its title
 * per row, and shows them as a multiple-choice list in which only leaves are enabled. Each row
 * holds the very node from mData, so a click writes its checked flag straight into the tree that
 * Save sends back. Back finishes without a result, so the caller keeps its own tree.
 */
package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

/**
 * Picks the checked leaves of a push subtree of more than two levels ("data", a list of
 * PushNode): inner nodes are shown as headings, leaves as check rows. Under "AlarmBoxAlarm" only
 * the boxes in "AlarmBoxChannels" are offered. Save returns the subtree as "data".
 */
public class PushSelectActivity extends BaseActivity {
    private ArrayList<PushNode> mData;
    /**
     * May be null, in which case no leaf is filtered out.
     */
    private ArrayList<Integer> mAlarmBoxChannels;
    /**
     * Position i of this list and of mTitles is row i of the ListView, and both lists are filled
     * only in addRows.
     */
    private final ArrayList<PushNode> mRows = new ArrayList<PushNode>();
    private final ArrayList<String> mTitles = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        Bundle bundle = getIntent().getExtras();
        mData = (ArrayList<PushNode>) bundle.getSerializable("data");
        mAlarmBoxChannels = bundle.getIntegerArrayList("AlarmBoxChannels");
        // Top-level nodes start unfiltered, so the box filter reaches only the direct children of
        // an AlarmBoxAlarm node.
        for (PushNode node : mData) {
            addRows(node, false);
        }

        ((TextView) findViewById(R.id.title_center)).setText(bundle.getString("title"));
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", mData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        final ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mTitles) {
            @Override
            public boolean isEnabled(int position) {
                // Headings, which are nodes with children, are disabled so they take no clicks and
                // never change their checked flag.
                return !mRows.get(position).hasChildren();
            }
        });
        for (int i = 0; i < mRows.size(); i++) {
            list.setItemChecked(i, mRows.get(i).isChecked());
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the row before calling this
                // listener, so isItemChecked already gives the new state.
                mRows.get(position).setChecked(list.isItemChecked(position));
            }
        });
    }

    private void addRows(PushNode node, boolean alarmBoxes) {
        if (!node.hasChildren()) {
            // contains() boxes the int and compares by value. With AlarmBoxChannels [2], leaves
            // numbered 1, 2 and 3 under AlarmBoxAlarm yield only the row for 2.
            if (alarmBoxes && mAlarmBoxChannels != null && !mAlarmBoxChannels.contains(node.getNum())) {
                return;
            }
            mRows.add(node);
            mTitles.add(node.getTitle());
            return;
        }
        mRows.add(node);
        mTitles.add(node.getTitle());
        for (PushNode child : node.getPushItems()) {
            addRows(child, "AlarmBoxAlarm".equals(node.getType()));
        }
    }
}
