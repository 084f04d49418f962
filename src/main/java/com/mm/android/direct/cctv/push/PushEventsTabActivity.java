package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The events of one camera push ("msg", "::"-joined as the push list keeps it): tabs for the
 * alarm's recording, its pictures and the live view of its channel (or of the first of
 * "linkChannelNums"). "pushType" picks the tab shown first: 0 recording, 1 pictures, else live.
 */
public class PushEventsTabActivity extends FragmentActivity {
    private View mTitleLayout;
    private View mVideoTag;
    private View mPhotoTag;
    private View mLiveTag;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_events_tab);
        int pushType = getIntent().getIntExtra("pushType", 2);
        mBundle = PlayHelper.prasePushMsg(this, getIntent().getIntArrayExtra("linkChannelNums"), getIntent().getStringExtra("msg"));
        mBundle.putInt("pushType", pushType);

        mTitleLayout = findViewById(R.id.push_top);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoTag = findViewById(R.id.tag_video);
        mPhotoTag = findViewById(R.id.tag_photo);
        mLiveTag = findViewById(R.id.tag_live);
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v == mVideoTag ? 0 : v == mPhotoTag ? 1 : 2);
            }
        };
        mVideoTag.setOnClickListener(tabs);
        mPhotoTag.setOnClickListener(tabs);
        mLiveTag.setOnClickListener(tabs);
        showTab(pushType);
    }

    /** Shows or hides the title and tabs, as a full-screen child screen needs. */
    public void showOrHideTitle(boolean show) {
        mTitleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showTab(int type) {
        mVideoTag.setSelected(type == 0);
        mPhotoTag.setSelected(type == 1);
        mLiveTag.setSelected(type != 0 && type != 1);
        Bundle args = new Bundle(mBundle);
        Fragment fragment;
        if (type == 0) {
            fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(args);
        } else if (type == 1) {
            fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackPictureFragment(args);
        } else {
            fragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }
}
