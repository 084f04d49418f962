/*
 * Hosts one child player screen at a time under a tab bar, and picks the child and the visible
 * tabs from the mode passed to newInstance. initView binds the title bar and tab views. initData
 * reads the mode from the arguments and attaches the first child, and onClick lets the user switch
 * children through the same attachChild path. attachChild builds each child's bundle by message or
 * push mode, gets the fragment from ProviderManager's providers, restyles the tabs through
 * updateTab and swaps the fragment into the child container. The current child is kept in
 * mCurFragment so that activity results can be passed on to it.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Child kinds that attachChild understands. PREVIEW_DOOR_TYPE opens the door fragment instead
     * of the preview fragment, but still marks the preview tab as selected.
     */
    public static int PREVIEW_TYPE       = 0;
    public static int PB_VIDEO_TYPE      = 1;
    public static int PB_PIC_TYPE        = 2;
    public static int PREVIEW_DOOR_TYPE  = 3;

    /**
     * Modes that newInstance stores under "integer_param" and initData reads back. They decide
     * which tabs are visible and which child is attached first.
     */
    public static int PLAYBACK_MODE = 0;
    public static int MESSAGE_MODE  = 1;
    public static int PUSH_MODE     = 2;

    /**
     * The child attached by the last attachChild call, and null until then. It is used to skip
     * reattaching video playback and as the target of onActivityResult.
     */
    Fragment     mCurFragment;

    View       mTitle;
    View       mPreviewTab;
    View       mVideoPbTab;
    View       mPicPbTab;
    ImageView  mDeviceList;
    ImageView  mBack;
    TextView   mTitleTxt;
    /**
     * Channel numbers from the "linkChannelNums" argument. They are read only in message mode and
     * handed on to the playback and preview children.
     */
    int[]  mLinkChannelNums;

    /**
     * The "msg" argument in message mode, with fields separated by "::". While it is null, message
     * mode attaches no child at all.
     */
    String mPushMsg;
    /**
     * Read from "pushType" with a default of 2. A value of 0 opens video playback, 1 opens picture
     * playback, and anything else opens preview. Attaching preview rewrites it to 2 unless it is
     * 3.
     */
    int    mPushType;

    /**
     * The arguments bundle, reused for every tab switch. Keys that attachChild puts into it stay
     * there for later children.
     */
    Bundle mBundle;
    boolean isMessageMode = false;
    boolean isPushMode = false;
    int mode;

    /**
     * Writes the mode into the caller's own bundle, so that same bundle object becomes the
     * arguments and carries "integer_param".
     */
    public static PlayParentFragment newInstance(Bundle bundle, int mode) {
        bundle.putInt("integer_param", mode);
        PlayParentFragment fragment = new PlayParentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.play_parent_fragment, container, false);
        return v;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View v) {
        mTitle      = v.findViewById(R.id.title);
        mPreviewTab = v.findViewById(R.id.preview_tab);
        mVideoPbTab = v.findViewById(R.id.video_pb_tab);
        mPicPbTab   = v.findViewById(R.id.pic_pb_tab);
        mDeviceList = (ImageView) v.findViewById(R.id.device_list_img);
        mBack       = (ImageView) v.findViewById(R.id.back_img);
        mTitleTxt   = (TextView) v.findViewById(R.id.title_txt);

        mPreviewTab.setOnClickListener(this);
        mVideoPbTab.setOnClickListener(this);
        mPicPbTab.setOnClickListener(this);
        mDeviceList.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Depends on initView having already bound mBack and the tabs, since every branch changes
        // their visibility. A mode other than the three constants attaches no child.
        mBundle     = getArguments();
        mode = mBundle.getInt("integer_param");
        if (mode == PLAYBACK_MODE) {
            // On a phone the back button shows the menu icon and opens the left menu in onClick.
            // On a pad it is hidden.
            if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                mBack.setVisibility(View.VISIBLE);
                mBack.setImageResource(R.drawable.title_menu_btn);
            } else {
                mBack.setVisibility(View.GONE);
            }
            // Playback mode has no live preview tab and always starts in video playback.
            mPreviewTab.setVisibility(View.GONE);
            isMessageMode = false;
            attachChild(PB_VIDEO_TYPE, mBundle);
        } else if(mode == MESSAGE_MODE){
            mBack.setVisibility(View.VISIBLE);
            isMessageMode = true;
            mPreviewTab.setVisibility(View.VISIBLE);
            mLinkChannelNums = mBundle.getIntArray("linkChannelNums");
            mPushMsg = mBundle.getString("msg");
            // Expects at least two "::"-separated fields, the second one numeric. When that number
            // is above 1000000 the picture playback tab is hidden: "a::2000000" hides it, while
            // "a::5" shows it.
            if (mPushMsg != null) {
                String params[] = mPushMsg.split("::");
                if (Integer.parseInt(params[1]) > 1000000){
                    mPicPbTab.setVisibility(View.GONE);
                } else {
                    mPicPbTab.setVisibility(View.VISIBLE);
                }
            }
            if (mPushMsg != null) {
                mPushType = mBundle.getInt("pushType", 2);
                // Types 2 and 3 and any unknown value all open preview. attachChild then keeps 3
                // and rewrites the others to 2.
                switch (mPushType) {
                    case 0:
                        attachChild(PB_VIDEO_TYPE, mBundle);
                        break;
                    case 1:
                        attachChild(PB_PIC_TYPE, mBundle);
                        break;
                    case 2:
                        attachChild(PREVIEW_TYPE, mBundle);
                        break;
                    case 3:
                        attachChild(PREVIEW_TYPE, mBundle);
                        break;
                    default:
                        attachChild(PREVIEW_TYPE, mBundle);
                        break;
                }
            }
        } else if(mode == PUSH_MODE){
            mBack.setVisibility(View.VISIBLE);
            isPushMode = true;
            int deviceType = mBundle.getInt("DeviceType");
            // DeviceType 0 shows all three tabs and starts in preview. Any other value hides the
            // tabs, shows the titled header and opens the door child.
            if(deviceType == 0) {
                mVideoPbTab.setVisibility(View.VISIBLE);
                mPicPbTab.setVisibility(View.VISIBLE);
                mPreviewTab.setVisibility(View.VISIBLE);
                mTitleTxt.setVisibility(View.GONE);
                attachChild(PREVIEW_TYPE, mBundle);
            } else {
                mVideoPbTab.setVisibility(View.GONE);
                mPicPbTab.setVisibility(View.GONE);
                mPreviewTab.setVisibility(View.GONE);
                mTitleTxt.setVisibility(View.VISIBLE);
                mTitleTxt.setText(R.string.mian_menu_door);
                attachChild(PREVIEW_DOOR_TYPE, mBundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the parent's own handling, the result is handed to the current child, if there is
        // one.
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurFragment != null) {
            mCurFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each branch produces tmpFragment, and the shared tail replaces the child container with it.
     * commitAllowingStateLoss lets the switch go through even after state has been saved, but the
     * switch can then be lost if the activity is restored.
     */
    private void attachChild(int type, Bundle bundle) {

        Fragment tmpFragment;
        if (type == PB_VIDEO_TYPE) {
            // Tapping the video tab while video playback is already shown does nothing, so
            // playback is not restarted. The picture and preview branches have no such check and
            // rebuild the child on every tap.
            if (mCurFragment != null && mCurFragment instanceof BasePlaybackFragment) {
                return;
            }
            // In message mode, PlayHelper builds the bundle from the push message and channel
            // numbers; in push mode it converts the arguments. In playback mode the arguments are
            // passed on as they are.
            if (isMessageMode){
                bundle = PlayHelper.prasePushMsg(getActivity(), mLinkChannelNums, mPushMsg);
            } else if(isPushMode){
                bundle = PlayHelper.transferBundle(bundle);
            }


            tmpFragment = ProviderManager.getDMSSPlayCompatibleProvider().getPlaybackFragment(bundle);
            updateTab(mVideoPbTab, true);
            updateTab(mPicPbTab, false);
            updateTab(mPreviewTab, false);
            // The device list button appears only in plain playback mode.
            if (!isMessageMode && !isPushMode) {
                mDeviceList.setVisibility(View.VISIBLE);
            } else {
                mDeviceList.setVisibility(View.GONE);
            }
        } else if (type == PB_PIC_TYPE) {
            if (isMessageMode){
                bundle = PlayHelper.prasePushMsg(getActivity(), mLinkChannelNums, mPushMsg);
            } else if(isPushMode){
                bundle = PlayHelper.transferBundle(bundle);
            }

            tmpFragment = ProviderManager.getDMSSPlayCompatibleProvider().getPlaybackPictureFragment(bundle);

            updateTab(mVideoPbTab, false);
            updateTab(mPicPbTab, true);
            updateTab(mPreviewTab, false);
            mDeviceList.setVisibility(View.GONE);
        } else if(type == PREVIEW_TYPE || type == PREVIEW_DOOR_TYPE){
            // The preview keys are put straight into the passed bundle, which is mBundle, so they
            // remain in the arguments.
            if (isMessageMode) {
                bundle.putBoolean("isPushEvent", true);
                bundle.putString("msg", mPushMsg);
                if (mPushType != 3) {
                    // Example: a pushType of 0 that first opened video playback becomes 2 once the
                    // user switches to preview, and it stays 2 for later attaches.
                    mPushType = 2;
                }
                bundle.putInt("pushType", mPushType);
                if (mLinkChannelNums != null && mLinkChannelNums.length > 0) {
                    bundle.putIntArray("linkChannelNums", mLinkChannelNums);
                }
            } else if(isPushMode) {
                bundle.putBoolean("isAlarmBoxPushEvent", true);
            }

            if(type == PREVIEW_TYPE) {
                tmpFragment = ProviderManager.getDMSSPlayCompatibleProvider().getPreviwFragment(bundle);
            }else {
                tmpFragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(bundle);
            }
            updateTab(mVideoPbTab, false);
            updateTab(mPicPbTab, false);
            updateTab(mPreviewTab, true);
            mDeviceList.setVisibility(View.GONE);
        } else{
            // Reached only for an unknown type. It opens the door child with the alarm-box flag
            // and leaves the tabs as they are.
            bundle.putBoolean("isAlarmBoxPushEvent",true);
            tmpFragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(bundle);
        }

        mCurFragment = tmpFragment;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.child_content, tmpFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Pad layouts mark the selected tab with colored text and a visible underline; INVISIBLE keeps
     * the underline's space while it is hidden. Phone layouts set the tab's icon and rely on the
     * view's selected state. Any view other than the preview and video tabs is treated as the
     * picture tab.
     */
    private void updateTab(View v, boolean select) {
        if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            TextView tabTxt = (TextView) v.findViewById(R.id.tab_txt);
            if (v == mPreviewTab) {
                tabTxt.setText(R.string.fun_preview);
            } else if (v == mVideoPbTab) {
                tabTxt.setText(R.string.video_playback_title);
            } else {
                tabTxt.setText(R.string.image_playback_title);
            }
            View tabLine = v.findViewById(R.id.tab_line);
            if (select) {
                tabTxt.setTextColor(getResources().getColor(R.color.common_blue_bg));
                tabLine.setVisibility(View.VISIBLE);
            } else {
                tabTxt.setTextColor(getResources().getColor(R.color.white));
                tabLine.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView tabImg = (ImageView) v.findViewById(R.id.tab_img);
            if (v == mPreviewTab) {
                tabImg.setImageResource(R.drawable.common_drop_list_livepreview_n);
            } else if (v == mVideoPbTab) {
                tabImg.setImageResource(R.drawable.playback_tab_video_n);
            } else {
                tabImg.setImageResource(R.drawable.playback_tab_picture_n);
            }
            v.setSelected(select);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only playback mode hides the title bar in landscape. Other modes keep the title in both
        // orientations.
        if (mode == PLAYBACK_MODE) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_pb_tab) {
            attachChild(PB_VIDEO_TYPE, mBundle);
        } else if (id == R.id.pic_pb_tab) {
            attachChild(PB_PIC_TYPE, mBundle);
        } else if (id == R.id.preview_tab) {
            attachChild(PREVIEW_TYPE, mBundle);
        } else if (id == R.id.device_list_img) {
            // Posts a PlayEvent asking listeners to open the device list, rather than opening it
            // here.
            PlayHelper.notifyPlayEvent(PlayEvent.PB_OPEN_DEVICE_LIST_ACTION);
        } else if (id == R.id.back_img) {
            // On a pad, back returns to the main page with "Position" set to "4". On a phone it
            // opens the left menu only in playback mode and does nothing in the other modes.
            if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                Bundle bundle = new Bundle();
                bundle.putString("Position", "4");
                ProviderManager.getDMSSCompatibleProvider().goMainPage(getActivity(), bundle);
            } else {
                if (mode == PLAYBACK_MODE) {
                    ProviderManager.getDMSSMainProvider().openLeftMenu(this);
                }
            }
        }
    }

    /**
     * Returns the mode read in initData. Before initData runs it is 0, the same value as
     * PLAYBACK_MODE.
     */
    public int getCurMode() {
        return mode;
    }
}
