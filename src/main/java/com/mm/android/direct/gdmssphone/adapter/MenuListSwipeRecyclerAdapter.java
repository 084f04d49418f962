/*
 * Binds MenuItem entries to RecyclerView rows in one of two looks, chosen by
 * ProviderManager.getDMSSCompatibleProvider().isPadMode(). Pad mode shows only a centered icon on
 * a 70 high row. The other look shows the title beside a left-aligned icon on a 50 high row. The
 * selection is held as both a position and the item's id: setSelectedItem updates the two
 * together, and onBindViewHolder reads the position to highlight a row.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter<MenuListSwipeRecyclerAdapter.ViewHolder> {

    private List<MenuItem> datas;
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedItem is called.
     */
    private int mSelectedItem;
    /**
     * Id of the selected MenuItem, or -1 when nothing is selected. It stays 0 until
     * setSelectedItem first runs.
     */
    private int mSelectedXmlId;
    private LayoutInflater mLiLayoutInflater;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        mLiLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(mLiLayoutInflater.inflate(R.layout.slidingmenu_menu_child_item,
                parent, false));
        return viewHolder;
    }

    /**
     * RelativeLayout.LayoutParams.removeRule, used in the non-pad branch, exists only from API 17.
     */
    @Override
    @RequiresApi(api = 17)
    public void onBindViewHolder(ViewHolder holder, int position) {

        ViewGroup.LayoutParams para = holder.mItemLayout.getLayoutParams();
        RelativeLayout.LayoutParams imgPara = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
        int selectedColor;
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            holder.tv_title.setVisibility(View.GONE);
            selectedColor = R.color.common_blue_bg;
            para.height = UIUtility.dip2px(mContext, 70);// 设置高度
            imgPara.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(datas.get(position).getTitle());
            selectedColor = R.color.menu_item_selected_bg;
            para.height = UIUtility.dip2px(mContext, 50);// 设置高度
            imgPara.removeRule(RelativeLayout.CENTER_IN_PARENT);
            imgPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        holder.img.setLayoutParams(imgPara);
        holder.mItemLayout.setLayoutParams(para);
        holder.img.setImageResource(datas.get(position).getImageID());

        // In pad mode a selected row swaps in the item's selected image, replacing the normal
        // image set just above. The separate selected icon stays hidden in either state.
        if (mSelectedItem == position) {
            holder.mItemLayout.setBackgroundResource(selectedColor);
            holder.img.setSelected(true);
            holder.selectedIcon.setVisibility(View.GONE);
            if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                holder.img.setImageResource(datas.get(position).getSelectedImageId());
            }
        } else {
            holder.mItemLayout.setBackgroundResource(R.color.transparent);
            holder.img.setSelected(false);
            holder.selectedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before its data arrives.
        return datas == null ? 0 : datas.size();
    }

    public void setDatas(List<MenuItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Does not refresh the rows, so the new highlight appears when they are next bound. Any index
     * other than -1 must lie within datas, because it is used to look up the id. For example,
     * setSelectedItem(2) stores 2 and the id of datas.get(2).
     */
    public void setSelectedItem(int selectedItem) {
        this.mSelectedItem = selectedItem;
        if (selectedItem == -1) {
            setSelectedXmlId(-1);
        } else {
            setSelectedXmlId(datas.get(selectedItem).getId());
        }
    }

    public int getSelectedXmlId() {
        return mSelectedXmlId;
    }

    public void setSelectedXmlId(int selectedXmlId) {
        this.mSelectedXmlId = selectedXmlId;
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public ImageView img;
        public View mItemLayout;
        public ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.menu_child_name);
            img = (ImageView) itemView.findViewById(R.id.menu_child_icon);
            mItemLayout = itemView.findViewById(R.id.slidemenu_menu_child_item_layout);
            selectedIcon = (ImageView) itemView.findViewById(R.id.menu_child_selected_icon);
        }
    }
}
