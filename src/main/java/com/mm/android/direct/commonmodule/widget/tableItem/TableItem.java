/*
 * A settings row that inflates the table_item layout into itself and keeps four of its children
 * for the setters below to change. It has no state of its own beyond these view references.
 */
package com.mm.android.direct.commonmodule.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;

/**
 * A settings row (layout table_item): an icon, a title and an arrow on the right inside a content
 * background. The arrow's parent is a RelativeLayout, so callers may resize it through
 * RelativeLayout.LayoutParams.
 */
public class TableItem extends RelativeLayout {
    private RelativeLayout mContent;
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mArrow;

    public TableItem(Context context) {
        this(context, null);
    }

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views become children of this row, which is why
        // findViewById below finds them; a missing id leaves its field null and its setter throws.
        LayoutInflater.from(context).inflate(R.layout.table_item, this, true);
        mContent = (RelativeLayout) findViewById(R.id.table_item_content);
        mIcon = (ImageView) findViewById(R.id.table_item_icon);
        mTitle = (TextView) findViewById(R.id.table_item_title);
        // The arrow's id does not use the table_item prefix; renaming it in the layout must be
        // matched here.
        mArrow = (ImageView) findViewById(R.id.device_arrow);
    }

    public void setIconBackgroundRes(int resId) {
        mIcon.setBackgroundResource(resId);
    }

    public void setIconVisibility(int visibility) {
        mIcon.setVisibility(visibility);
    }

    public void setTitleText(int resId) {
        // Takes a string resource id, not text.
        mTitle.setText(resId);
    }

    public void setContentBackgroundRes(int resId) {
        mContent.setBackgroundResource(resId);
    }

    public void setArrowBackgroundRes(int resId) {
        mArrow.setBackgroundResource(resId);
    }

    /**
     * Returned so callers can change the arrow directly, e.g. its layout params.
     */
    public ImageView getArrow() {
        return mArrow;
    }
}
