package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list with a pull-to-refresh header row above its items: the header takes position 0, so the
 * adapter's item i is at position i + 1 (its row id stays i).
 */
public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addHeaderView(header, null, false);
    }
}
