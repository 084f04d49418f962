/*
 * Feeds a ViewPager one ImageView per drawable id in the array, so the page count is the array's
 * length. Each page's view is also its key: instantiateItem returns the view it adds, and
 * destroyItem and isViewFromObject receive that same object.
 */
package com.mm.android.direct.more.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages the guide's images, one per page.
 */
public class ViewPagerNewAdapter extends PagerAdapter {
    private final int[] mImgRes;
    private final Context mContext;

    public ViewPagerNewAdapter(int[] imgRes, Context context) {
        mImgRes = imgRes;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImgRes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so a reference comparison is enough to match a view
        // to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        // position runs from 0 to getCount() - 1, so it always indexes inside mImgRes.
        image.setImageResource(mImgRes[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so casting it to View removes
        // exactly the page that was added.
        container.removeView((View) object);
    }
}
