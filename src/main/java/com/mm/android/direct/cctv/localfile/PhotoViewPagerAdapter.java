/*
 * Pager adapter that shows one zoomable PhotoView per file path and keeps JazzyViewPager's
 * position-to-view registry in step with the pages it creates and destroys. instantiateItem
 * inflates a page, loads the image through BaseImageLoader, adds the page to the container and
 * registers it. destroyItem looks the page up by position, removes it and clears the entry.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.direct.commonmodule.widget.photoview.PhotoView;
import com.mm.android.direct.commonmodule.widget.photoview.PhotoViewAttacher;
import com.mm.android.direct.commonmodule.widget.photoview.TwoTipDoubleTapListener;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.BaseImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

    ArrayList<String>   mPaths;
    JazzyViewPager      mViewPager;
    DisplayImageOptions mResetOptions;
    Context             mContext;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        mContext = context;
        mPaths = paths;
        mViewPager = viewPager;
        // RGB_565 drops alpha and uses half the bitmap memory of ARGB_8888; resetViewBeforeLoading
        // clears a reused view before the new image loads.
        mResetOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading().build();
    }

    @Override
    public int getCount() {
        return mPaths == null ? 0 : mPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        boolean isEquals = false;
        // A page wrapped in an OutlineContainer matches when its first child is the object
        // returned by instantiateItem; otherwise the view itself must be that object.
        if (view instanceof OutlineContainer) {
            isEquals = ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            isEquals = view == obj;
        }
        return isEquals;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.localfile_ui_photoview, container, false);
        // The layout's root must be a PhotoView, or this cast fails.
        PhotoView photoView = (PhotoView) view;
        BaseImageLoader.display(photoView, mPaths.get(position), mResetOptions);
        container.addView(photoView);
        // The double-tap handler is built on the PhotoViewAttacher behind the view, so the view's
        // implementation must be that class.
        photoView.setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) photoView.getIPhotoViewImplementation()));
        // Registering the view by position lets destroyItem find it again later.
        mViewPager.setObjectForPosition(photoView, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = null;
        // Nothing is removed if no view is registered for the position; the object argument is not
        // used.
        if ((view = mViewPager.findViewFromObject(position)) != null) {
            container.removeView(view);
            mViewPager.setObjectForPosition(null, position);
        }
    }

}
