/*
 * Lets the user pick devices and channels to add to a favorite group, and saves the choice.
 * initData dispatches the launching Intent, which stores the group name and pushes the tree into
 * showAdapterData. The adapter is built there from the presenter's full list and group. Item taps
 * replace the adapter data with the list the presenter computes. The text button saves, and
 * viewBackFinish then sets the result and closes the screen.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cctv.favorite.adapter.FavoriteTreeAdapter;
import com.mm.android.direct.cctv.favorite.constract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteTreePresenter;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class FavoriteTreeActivity<T extends FavoriteTreeContract.Presenter> extends BaseMvpActivity implements FavoriteTreeContract.View,
        View.OnClickListener, AdapterView.OnItemClickListener {
    protected FavoriteTreeContract.Presenter mPresenter;
    protected FavoriteTreeAdapter mAdapter;

    private ListView mListView;
    private TextView title_center;

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initView() {
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setOnClickListener(this);

        title_center = (TextView) findViewById(R.id.title_center);

        ImageView title_right = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        // The image button is hidden and the text button takes its place as the save action.
        title_right.setVisibility(View.GONE);
        TextView title_right_text = (TextView) findViewById(com.mm.android.playmodule.R.id.title_right_text);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);

        mListView = (ListView) findViewById(com.mm.android.playmodule.R.id.fav_list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FavoriteTreePresenter<>(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Must follow dispatchIntentData, because the group name is only stored during that call.
        title_center.setText(mPresenter.getGroupName());
    }

    @Override
    public void showAdapterData(List<ListElement> datas) {
        if (null == mAdapter) {
            initAdapter();
            mAdapter.setData(datas);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(datas);
            mListView.setAdapter(mAdapter);
        }
    }

    protected void initAdapter() {
        // Runs on the first showAdapterData, which happens inside dispatchIntentData, so the model
        // already holds the group's data when getAllList and getGroup are called.
        mAdapter = new FavoriteTreeAdapter(this, R.layout.device_item, mPresenter.getAllList(), mPresenter.getGroup());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // 0 is RESULT_CANCELED, so FavoriteGroupChannelActivity does not reload after a
                // plain back.
                setResult(0);
                clear();
                finish();
                break;

            case com.mm.android.playmodule.R.id.title_right_text:
                // The adapter holds the selection. saveConfig decides the result code and calls
                // viewBackFinish, so this click does not finish the screen itself.
                List<ListElement> selectItem = mAdapter.getSelectItem();
                mPresenter.saveConfig(selectItem);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets new data without reattaching the adapter, unlike showAdapterData, so the list keeps
        // its scroll position.
        mAdapter.setData(mPresenter.onItemClick(mAdapter.getData(), position));
    }

    @Override
    public void viewBackFinish(int resultCode) {
        setResult(resultCode);
        clear();
        finish();
    }

    /**
     * Empty hook called just before every finish; subclasses can override it to release their own
     * state.
     */
    protected void clear() {

    }
}
