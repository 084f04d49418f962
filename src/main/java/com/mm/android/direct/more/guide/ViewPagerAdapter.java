/*
 * Serves ready-made views as pages: each page's View is its own key, added to the pager when
 * needed and removed when dropped.
 */
package com.mm.android.direct.more.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the guide's views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * The caller's list is kept, not copied; after changing it, call notifyDataSetChanged on this
     * adapter.
     */
    private final List<View> mViews;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so destroyItem must remove it before the same page can
        // be added again.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
