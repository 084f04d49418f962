/*
 * Shows a list of choices taken from intent extras, in single- or multi-select mode, and returns
 * the chosen positions through setResult. Items come either as serialized CommonSpinnerItem
 * objects or as a title list plus selected indexes. After recreation, the adapter rebuilt from
 * saved state takes precedence over both. In single-select mode a tap finishes at once with
 * RESULT_OK, and back returns RESULT_CANCELED. In multi-select mode taps toggle items, and back
 * returns RESULT_OK with the current selection. When FROM is FROM_MEG_CENTER, a select-all toggle
 * in the title bar acts on visible items only.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity {
    public static final String ITEM_SELECTED = "item_selected_ids";
    public static final String ITEM_TITLES = "item_titles";
    public static final String MUTSELECT = "isMutSelect";
    public static final String ITEMS = "items";
    public static final String TITLE = "title";
    public static final String EVENTID = "eventId";
    public static final String FROM = "from";

    public static final int FROM_MEG_CENTER = 0;

    private ArrayList<CommonSpinnerItem> mItems;
    /**
     * Positions of checked items. The click handlers keep it in step with each item's isChecked
     * flag, and it is returned under ITEM_SELECTED.
     */
    private ArrayList<Integer> mSelectIndexes;
    private String mTitle;
    private ListView mListView;
    private CommonSpinnerAdapter mAdapter;
    private boolean mIsMutSelect;
    /**
     * Read from EVENTID and echoed back unchanged in the result.
     */
    private int mEnventId;
    private ImageView mRight;
    /**
     * Stays -1 unless the intent carries FROM; only FROM_MEG_CENTER (0) turns on the select-all
     * button and mRight.
     */
    private int from = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An adapter built from saved state here is kept by initDate, which then takes the items
        // and selection from it.
        if (savedInstanceState != null) {
            mAdapter = new CommonSpinnerAdapter(savedInstanceState, this);
        }
        setContentView(R.layout.common_list);
        // Must run before initViewElement, because initTitle reads mTitle, mItems and
        // mSelectIndexes set here.
        initDate();
        initViewElement();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Either way the result carries mSelectIndexes; only the result code differs by mode.
            if (mIsMutSelect) {
                goBack(RESULT_OK);
            } else {
                goBack(RESULT_CANCELED);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mAdapter is not null here, because initDate creates it when no saved state supplied one.
        mAdapter.onSaveInstanceState(outState);
    }

    private void initDate() {
        // The unchecked cast yields null when ITEMS is absent, which sends control to the
        // title-list path below.
        mItems = (ArrayList<CommonSpinnerItem>) this.getIntent().getSerializableExtra(ITEMS);
        mTitle = this.getIntent().getStringExtra(TITLE);
        mIsMutSelect = this.getIntent().getBooleanExtra(MUTSELECT, false);
        mEnventId = this.getIntent().getIntExtra(EVENTID, 0);

        if (this.getIntent().hasExtra(FROM)) {
            from = this.getIntent().getIntExtra(FROM, -1);
        }
        // When items are supplied, the selection comes from their isChecked flags and
        // ITEM_SELECTED is ignored.
        if (null != mItems && mItems.size() > 0) {
            mSelectIndexes = getSeletedList();
        } else {
            // Both ITEM_SELECTED and ITEM_TITLES are read without null checks, so callers must
            // supply them on this path. Example: titles [A, B, C] with selected [2] builds A(0),
            // B(1) and C(2) with only C checked.
            mSelectIndexes = this.getIntent().getIntegerArrayListExtra(ITEM_SELECTED);
            ArrayList<String> date = this.getIntent().getStringArrayListExtra(ITEM_TITLES);
            mItems = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < date.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(date.get(i), i);
                mItems.add(item);
                if (mSelectIndexes.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        if (mAdapter == null) {
            mAdapter = new CommonSpinnerAdapter(mItems, mIsMutSelect, this);
        } else {
            mItems = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mItems.add((CommonSpinnerItem) mAdapter.getItem(i));
            }
            mSelectIndexes = getSeletedList();
        }
    }

    private void initViewElement() {
        this.initTitle();
        mListView = (ListView) this.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                if (mIsMutSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        // Integer.valueOf makes this remove by value; remove(position) as an int
                        // would remove by list index instead.
                        mSelectIndexes.remove(Integer.valueOf(position));
                    } else {
                        item.isChecked = true;
                        mSelectIndexes.add(position);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Every other item is unchecked and the selection becomes just this position
                    // before the activity finishes.
                    int count = mAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    mSelectIndexes.clear();
                    mSelectIndexes.add(position);
                    goBack(RESULT_OK);
                }
                // Also runs after goBack in single-select mode. The guard matters because mRight
                // is only assigned when from is FROM_MEG_CENTER.
                if (from == FROM_MEG_CENTER) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * Reports select-all when every visible item is checked; hidden items are ignored. Example:
     * with three items, the third hidden, checking the first two shows the select-all icon.
     */
    private void updateSelectAllState() {
        boolean isSelectAll = true;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(i);
            if (!item.isChecked && item.isVisible) {
                isSelectAll = false;
                break;
            }
        }
        mRight.setSelected(isSelectAll);
        if (isSelectAll) {
            mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
        } else {
            mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
        }
    }

    private void initTitle() {
        View titleView = findViewById(R.id.title_layout);
        TextView center = (TextView) titleView.findViewById(R.id.title_center);
        center.setText(mTitle);
        ImageView left = (ImageView) titleView.findViewById(R.id.title_left_image);
        left.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mIsMutSelect) {
                    goBack(RESULT_OK);
                } else {
                    goBack(RESULT_CANCELED);
                }
            }
        });
        if (from == FROM_MEG_CENTER) {
            mRight = (ImageView) titleView.findViewById(com.mm.android.playmodule.R.id.title_right_image);
            mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
            //得到有效item的数量
            int size = 0;
            for (CommonSpinnerItem item : mItems) {
                if (item.isVisible) {
                    size++;
                }
            }
            // Compares the number of selected indexes with the number of visible items. Example:
            // four visible items and four selected indexes start the button as selected.
            if (mSelectIndexes.size() == size) {
                mRight.setSelected(true);
                mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
            } else {
                mRight.setSelected(false);
                mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRight.getLayoutParams();
            lp.rightMargin = DisplayUtil.dip2px(this, 8.0F);
            mRight.setLayoutParams(lp);
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is cleared first and then rebuilt from visible items only.
                    // Hidden items keep their isChecked flag, but their indexes are dropped from
                    // mSelectIndexes.
                    mSelectIndexes.clear();
                    if (!mRight.isSelected()) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                mSelectIndexes.add(i);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_selectall_n);
                    } else {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                mSelectIndexes.remove(Integer.valueOf(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mRight.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_cancelall_n);
                    }
                    // The selected state is flipped after the items change, so the next click
                    // takes the opposite branch.
                    mRight.setSelected(!mRight.isSelected());
                }
            });
            mRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the indexes of checked items in ascending order, as positions in mItems.
     */
    public ArrayList<Integer> getSeletedList() {
        ArrayList<Integer> selectList = new ArrayList<Integer>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isChecked) {
                selectList.add(i);
            }
        }
        return selectList;
    }

    /**
     * Packs the selection and the event id into the result and finishes. The transition is set
     * after finish so that it replaces the default exit animation.
     */
    private void goBack(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(ITEM_SELECTED, mSelectIndexes);
        bundle.putInt(EVENTID, mEnventId);
        intent.putExtras(bundle);
        this.setResult(resultCode, intent);
        CommonSpinnerActivity.this.finish();
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
}
