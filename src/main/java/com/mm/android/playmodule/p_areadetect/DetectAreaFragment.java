/*
 * Shows a live play window under a grid of detection cells that the user can edit, erase or
 * scroll, then returns the edited grid to the caller. newInstance packs either a motion config or
 * region info into the arguments along with a mode flag. initPlayChildData hands those arguments
 * to AreaDetectPresenter, which supplies the grid's row and column counts and its starting cells
 * to MotionAreaView. The back button reads the cells back, has the presenter wrap them in a result
 * intent and finishes the activity. Lifecycle hooks stop playback on stop, restart it on later
 * starts and release the presenter on destroy.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.presenter.AreaDetectPresenter;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;

import java.util.List;

/**
 * T is fixed at runtime by initPresenter, which casts an AreaDetectPresenter to it.
 */
public class DetectAreaFragment<T extends BaseAreaConstract.Presenter> extends BasePlayFragment<T> implements BaseAreaConstract.View{
    private MotionAreaView mAreaView;
    private CustomScrollView mVScrollView;
    private CustomHScrollView mHScrollView;
    private FrameLayout mWindowLayout;
    private ImageView mDeleteView;
    private ImageView mDragView;
    private ImageView mEditView;
    private int mMotionWidth;
    private int mMotionHeight;
    /**
     * Created in initView and used only to post the replay that runs on later onStart calls.
     */
    private Handler mHandler;

    /**
     * Lets onStart skip the first start and replay only on later ones.
     */
    private boolean mIsFirst=true;
    /**
     * A non-null motion config wins and the region info is dropped. For example, passing both
     * gives COMMON_DETECT_MODE with only "motionDetect" stored. Passing a null config stores the
     * region info, even if it is null, under LIGHT_DETECT_MODE.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motion_info, int channelId, RegionInfo regionInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id",channelId);
        if(motion_info!=null){
            bundle.putSerializable("motionDetect",motion_info);
            bundle.putSerializable("integer_param", PlayConstantHelper.COMMON_DETECT_MODE);
        }else{
            bundle.putSerializable("regionInfo",regionInfo);
            bundle.putSerializable("integer_param", PlayConstantHelper.LIGHT_DETECT_MODE);
        }

        // 实例化
        DetectAreaFragment detectAreaFragment = new DetectAreaFragment();
        // 绑定参数
        detectAreaFragment.setArguments(bundle);
        return detectAreaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.detect_area_view,container,false);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mHandler=new Handler();
        TextView title_text = (TextView) view.findViewById(R.id.title_center);
        title_text.setText(R.string.remote_region);
        ImageView left = (ImageView) view.findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Snapshots the cells as they stand when back is pressed; this is the only place
                // the edits leave the view.
                byte[][] region= mAreaView.getAreas();
                Intent intent=mPresenter.updateMotionRegion(region);
                // The intent built by the presenter becomes the RESULT_OK payload for whoever
                // started the activity.
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
                // Runs right after finish so the exit uses the right/left back animations.
                getActivity().overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
            }
        });

        mVScrollView= (CustomScrollView) view.findViewById(R.id.motion_vScroll);
        mHScrollView= (CustomHScrollView) view.findViewById(R.id.motion_hScroll);
        mWindowLayout= (FrameLayout) view.findViewById(R.id.motion_window_parent);
        mAreaView= (MotionAreaView) view.findViewById(R.id.motion_areaView);
        mAreaView.setScrollView(mVScrollView,mHScrollView);
        mAreaView.setPlayView(mPlayWindow);
        mEditView= (ImageView) view.findViewById(R.id.motion_edit);
        // Edit is the highlighted tool when the screen opens; each tool button below selects
        // itself and clears the other two.
        mEditView.setSelected(true);
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0: 编辑模式
                mAreaView.setMode(0);
                mDeleteView.setSelected(false);
                mEditView.setSelected(true);
                mDragView.setSelected(false);
                // Scrolling is turned off in edit and delete modes; only drag mode (2) turns it
                // back on.
                mVScrollView.setScrollEnable(false);
                mHScrollView.setScrollEnable(false);
            }
        });
        mDeleteView= (ImageView) view.findViewById(R.id.motion_delete);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: 删除模式
                mAreaView.setMode(1);
                mDeleteView.setSelected(true);
                mEditView.setSelected(false);
                mDragView.setSelected(false);
                mVScrollView.setScrollEnable(false);
                mHScrollView.setScrollEnable(false);
            }
        });
        mDragView= (ImageView) view.findViewById(R.id.motion_drag);
        mDragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2: 拖动模式
                mAreaView.setMode(2);
                mDeleteView.setSelected(false);
                mEditView.setSelected(false);
                mDragView.setSelected(true);
                mVScrollView.setScrollEnable(true);
                mHScrollView.setScrollEnable(true);
            }
        });
        Display display =getActivity().getWindowManager().getDefaultDisplay();
        mMotionWidth= display.getWidth();
        // The height is four fifths of the display width, so a 1080-pixel-wide display gives a
        // 1080 by 864 area. The same size is applied to all five views so the grid lies exactly
        // over the play window.
        mMotionHeight=mMotionWidth*4/5;
        // The params class differs because a view's LayoutParams must match the type of its parent
        // container.
        mVScrollView.setLayoutParams(new RelativeLayout.LayoutParams(mMotionWidth,mMotionHeight));
        mHScrollView.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth,mMotionHeight));
        mWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth,mMotionHeight));
        mPlayWindow.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth,mMotionHeight));
        mAreaView.setLayoutParams(new FrameLayout.LayoutParams(mMotionWidth,mMotionHeight));

    }


    @Override
    protected void initPlayView(View view) {
        // Sets up the play window and turns on freeze mode before any play call is made.
        mPresenter.initPlayWindow(1, 1, mPlayWindow);
        mPresenter.setFreezeMode(true);
    }



    @Override
    public void openLeftMenu() {

    }

    @Override
    public void openDeviceList(List<Integer> channelIds, String channelTypeGrop) {

    }

    @Override
    protected void pageInvisibleAction() {
        // Stops playback of the current page whenever the page becomes invisible.
        mPresenter.stopPlayCurPage();
    }


    @Override
    protected void initPresenter() {
        mPresenter=(T) new AreaDetectPresenter<>(this);
    }

    @Override
    protected void initPlayChildData() {
        // The arguments reach the presenter first; the region size and cells read below come from
        // it. Rows and columns are set before the cells so the grid has its dimensions when the
        // cells arrive.
        mPresenter.dispatchBundleData(getArguments());
        mAreaView.setRowAndCol(mPresenter.getRegionSize()[0],mPresenter.getRegionSize()[1]);
        mAreaView.setAreas(mPresenter.getMotionRegion());
    }


    @Override
    public void onStart() {
        if(mIsFirst){
            mIsFirst=false;
        }else{
            // Posting delays the replay until the current callback, including super.onStart, has
            // finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.play(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the replay in onStart: each stop halts the page, and each later start plays
        // window 0 again.
        mPlayWindow.stopCurPageAsync();
    }



    @Override
    public void onDestroy() {
        // The presenter is released before the superclass runs its own destroy work.
        exit();
        super.onDestroy();
    }
    private void exit(){
        mPresenter.uninit();
    }
    @Override
    public void notifyPlayResult(int winIndex, int errorCode) {
        super.notifyPlayResult(winIndex, errorCode);
    }

    @Override
    public void onWinClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWinClick(winIndex, clickType);
        // A refresh tap on any window replays window 0, the only window set up in initPlayView.
        if(clickType==WindowOperationDispatcher.WinClickType.refresh){
           mPresenter.play(0);
        }
    }

}
