/*
 * Shows the favorite groups and handles adding, renaming, deleting and opening them. initData asks
 * the presenter for the groups, which come back through showListData into mGroups and the adapter.
 * A tap opens FavoriteGroupChannelActivity for that group. A long press records mCurGroup and
 * shows a bottom popup whose rename and delete buttons act on it. Add and rename open
 * DialogActivity with request codes 5 and 6, and only those results refresh the list.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.cctv.favorite.adapter.FavoriteListAdapter;
import com.mm.android.direct.cctv.favorite.constract.FavoriteListConstract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteListPresenter;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.List;

public class FavoriteListFragment<T extends FavoriteListConstract.Presenter> extends BaseMvpFragment implements FavoriteListConstract.View,
        View.OnClickListener {
    protected FavoriteListConstract.Presenter mPresenter;

    private ListView mListView;
    protected FavoriteListAdapter mAdapter;
    /**
     * Set by showListData and later refilled in place by refreshList and by the delete
     * confirmation. Both of those run after initData has filled it.
     */
    private List<Group> mGroups;

    private PopupWindow mLongClickWindow;
    /**
     * Set on each long press and read later by the popup's rename and delete actions, so it refers
     * to the last row that was long-pressed.
     */
    private Group mCurGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initView(View root) {
        ImageView title_left = (ImageView) root.findViewById(R.id.title_left_image);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(this);

        TextView title_center = (TextView) root.findViewById(R.id.title_center);
        title_center.setText(com.mm.android.playmodule.R.string.fun_favorite);

        ImageView title_right = (ImageView) root.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right.setVisibility(View.VISIBLE);
        title_right.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_favorite_addgroup_select);
        title_right.setOnClickListener(this);


        mListView = (ListView) root.findViewById(com.mm.android.playmodule.R.id.fav_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The key is spelled "gruopId" to match what FavoriteGroupChannelPresenter reads.
                // Changing one without the other would open group 1.
                data.putExtra("gruopId", mAdapter.getItem(position).getGroupId());
                data.setClass(getContext(), FavoriteGroupChannelActivity.class);
                // Request code 1 is not handled by onActivityResult here, so the group list is not
                // reloaded when that screen returns.
                startActivityForResult(data, 1);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mCurGroup = mAdapter.getItem(position);
                mLongClickWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
                return true;
            }
        });
        // The popup is built during initView, so it already exists before any long press can call
        // showAtLocation.
        initPopWindow();
    }

    @Override
    protected void initData() {
        mPresenter.getAdapterData();
    }

    @Override
    public void showListData(List<Group> data) {
        mGroups = data;
        if (null == mAdapter) {
            initAdapter();
            mAdapter.setData(data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(data);
            mListView.setAdapter(mAdapter);
        }
    }

    protected void initAdapter() {
        mAdapter = new FavoriteListAdapter(getContext(), R.layout.device_item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                UIUtility.showLeftMainMenu(FavoriteListFragment.this);
                break;
            case com.mm.android.playmodule.R.id.title_right_image:
                addGroup(5);
                break;
            default:
                break;
        }
    }

    private void initPopWindow() {
        View contentView = View.inflate(getContext(), R.layout.fav_group_delete, null);
        contentView.setFocusable(true);
        mLongClickWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mLongClickWindow.setBackgroundDrawable(new BitmapDrawable());
        mLongClickWindow.setOutsideTouchable(true);

        Button rename = (Button) contentView.findViewById(R.id.rename);
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips rapid repeat taps so only one dialog activity opens.
                if (!UIUtility.isFastDoubleClick()) {
                    addGroup(6);
                }
            }
        });

        Button delete = (Button) contentView.findViewById(com.mm.android.messagemodule.R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtility.isFastDoubleClick()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                    builder.setMessage(com.mm.android.playmodule.R.string.common_msg_del_confirm);
                    builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The group is deleted first, and then the full list for the account
                            // is fetched again with the same query as refreshAdapterData.
                            GroupManager.instance().delGroupById(mCurGroup.getGroupId());
                            List<Group> list = GroupManager.instance().getAllGroups(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3));
                            // mGroups is refilled in place rather than replaced, and then the
                            // adapter is only notified.
                            mGroups.clear();
                            mGroups.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            mLongClickWindow.dismiss();
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                            mLongClickWindow.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    // type 5 adds a new group, type 6 renames the current one; it is also the request code
    private void addGroup(int type) {
        Intent i = new Intent();
        i.putExtra("type", type);
        // For a rename the current name is passed in. If no row was long-pressed, mCurGroup is
        // null and the extra is left out.
        if (type == 6 && null != mCurGroup) {
            i.putExtra("groupName", mCurGroup.getGroupName());
        }
        i.setClass(getContext(), DialogActivity.class);
        startActivityForResult(i, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add (5) and rename (6) dialogs trigger a refresh; any other request code or a
        // cancelled result leaves the list unchanged.
        if ((requestCode == 5 || requestCode == 6) && resultCode == Activity.RESULT_OK) {
            refreshList();
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshList() {
        // Assumes showListData has already set mGroups; a null list here would throw.
        mGroups.clear();
        mGroups.addAll(mPresenter.refreshAdapterData());
        mAdapter.setData(mGroups);
        // After a rename the popup is still open from the long press, so it is closed here.
        if (null != mLongClickWindow && mLongClickWindow.isShowing()) {
            mLongClickWindow.dismiss();
        }
    }
}
