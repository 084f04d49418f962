/*
 * Full-screen pager for browsing a list of local image files passed in the launching Intent.
 * onCreate sets the layout, then reads and clamps the start index and the path list before
 * building the title and the JazzyViewPager, so the adapter always receives a non-null list.
 * Leaving by the back key or the title arrow finishes the activity with a custom exit animation.
 * Page changes are tracked in mTempPosition.
 */
package com.mm.android.direct.cctv.localfile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ArrayList<String> mFilePaths = new ArrayList<String>();
    /**
     * Current page index; starts as the Intent's index and then follows onPageSelected.
     */
    private int mTempPosition;

    private JazzyViewPager mViewpager;
    private PhotoViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaclfile_image_layout);
        initDate();
        initViewElement();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;

        // The back key is consumed here so the activity always leaves through goBack and its
        // transition; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }

        return isDown;
    }

    private void initDate() {
        mTempPosition = getIntent().getIntExtra("index", 0);
        mFilePaths = getIntent().getStringArrayListExtra("paths");
        // A missing paths extra becomes an empty list, so the size check below and the adapter
        // never see null.
        if (mFilePaths == null) {
            mFilePaths = new ArrayList<String>();
        }
        // Clamps a too-large start index to the last item: index 5 with 3 paths becomes 2. With no
        // paths it becomes -1, and a negative index from the Intent is left unchanged.
        if (mTempPosition >= mFilePaths.size()) {
            mTempPosition = mFilePaths.size() - 1;
        }
    }

    private void initViewElement() {
        initTitle();
        mViewpager = (JazzyViewPager) findViewById(R.id.viewpager);
        mViewpager.setFadeEnabled(true);
        mViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        // The pager is passed to the adapter so pages can register with it by position.
        mAdapter = new PhotoViewPagerAdapter(this, mFilePaths, mViewpager);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(this);
        mViewpager.setCurrentItem(mTempPosition);
    }

    private void initTitle() {
        View title = findViewById(R.id.title_layout);
        ImageView left = (ImageView) title.findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);

        String[] type = getResources().getStringArray(com.mm.android.playmodule.R.array.push_display_type);
        TextView centerTx = (TextView) title.findViewById(R.id.title_center);
        // The title text is the second entry of the shared push_display_type string array.
        centerTx.setText(type[1]);
    }

    private void goBack() {
        finish();
        // Called after finish() to replace the default exit transition.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        mTempPosition = position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                goBack();
                break;

            default:
                break;
        }

    }

}
