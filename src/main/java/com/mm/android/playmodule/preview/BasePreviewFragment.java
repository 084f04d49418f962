/*
 * Base screen for live preview that forwards EventBus VK events to the presenter on the main
 * thread and starts or replays playback depending on whether this is the first onStart. When the
 * page becomes invisible it stops playback and talk, then resets the UI. It also opens the
 * stream-config and favourites popups and a confirm dialog before switching stream while
 * recording. Results from the device/channel picker and from the talk-channel picker are turned
 * into presenter play or talk calls.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends BasePreviewConstract.Presenter> extends BasePlayFragment<T> implements BasePreviewConstract.View {
    protected BasePopWindow mFavPop; //收藏夹
    protected BasePopWindow mStreamConfigGetPop;
    /**
     * True until the first onStart, so only that first start runs the subclass setup and every
     * later start replays the current page.
     */
    private boolean mIsFirst = true;


    /**
     * Delivered on the main thread so the presenter can touch views while handling the VK action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent event) {
        mPresenter.dispatchVkAction(event);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start after the first (for example, coming back from another screen) replays the
        // current page instead of rerunning the first-start setup.
        if (mIsFirst) {
            firstStartAction();
            mIsFirst = false;
        } else {
            mPresenter.playCurPage();
        }
    }

    abstract protected void firstStartAction();

    @Override
    protected void pageInvisibleAction() {
        mPresenter.stopPlayCurPage();
        mPresenter.stopTalk();
        resetUI();
    }

    @Override
    public void showGetStreamPop(Device device, int channel, int streamType) {
        // A new popup is built on each call and replaces the field. Its content view goes to the
        // presenter before showing so getStreamConfig can fill it.
        mStreamConfigGetPop = mPopFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.stream, false, mPresenter);
        mPresenter.getStreamConfig(getActivity(), device, channel, streamType, mStreamConfigGetPop.getContentView());
        // Centered on the play window and raised 100dp above center.
        mStreamConfigGetPop.showAtLocation(mPlayWindow, Gravity.CENTER, 0, -UIUtils.dip2px(getContext(), 100.0F));
        mStreamConfigGetPop.drawContent(getActivity());
        // Dismissal is handed back to the factory's dimissAction.
        mStreamConfigGetPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopFactory.dimissAction(getActivity());
            }
        });
    }

    @Override
    public void showFavPop() {
        // Fast repeated taps are ignored. Any open favourites popup is dismissed first, so at most
        // one is shown.
        if (!UIUtils.isFastDoubleClick()) {
            if (mFavPop != null) {
                mFavPop.dismiss();
                mFavPop = null;
            }
            mFavPop = mPopFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter);
            int gravity = Gravity.BOTTOM;
            int xOffset = 0;
            // Pad mode keeps bottom gravity and shifts right by the left menu width. A landscape
            // phone docks the popup to the right. A portrait phone uses bottom with no offset.
            if (ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
                xOffset = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            } else if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                gravity = Gravity.RIGHT;
            }
            mFavPop.showAtLocation(mPlayWindow, gravity, xOffset, 0);
            mFavPop.drawContent(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        }
    }

    @Override
    public void showStreamConfigView(boolean isFront) {
        // If showGetStreamPop has not run, the field is null, instanceof is false and nothing
        // happens.
        if (mStreamConfigGetPop instanceof StreamPopWindow) {
            ((StreamPopWindow)mStreamConfigGetPop).showConfigView(isFront);
        }
    }

    /**
     * 显示录像提示弹框
     *
     * @param winIndex   源窗口index
     * @param streamType 切换码流类型
     */
    @Override
    public void showRecordingTipDialog(final int winIndex, final int streamType) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        // Not cancelable, so the user must pick confirm or cancel.
        builder.setMessage(R.string.preview_recoding).setCancelable(false).setPositiveButton(R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {

                    public void onClick(CommonAlertDialog dialog, int id) {
                        // The record action on the source window runs before the stream switch.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.recordAction(winIndex);
                                mPresenter.streamChangeAction(streamType);
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored.
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) { // 从选择预览设备/通道界面返回
            if (resultCode == Activity.RESULT_OK) { // 单屏单通道返回
                // -1 is passed when the extra is missing.
                int channelId = data.getIntExtra("channelId", -1); // 通道id
                mPresenter.play(PlayConstantHelper.DEFAULT_INDEX, channelId);
            } else if (resultCode == Activity.RESULT_FIRST_USER) { // 返回的是一种需要重建界面的情况
                String previewType = data.getStringExtra("previewType");
                List<Integer> list = new ArrayList<>();
                // For cloud preview the channel ids come from the presenter by serial number.
                // Otherwise the picker's gIds list is used as is.
                if (previewType != null && "cloud".equals(previewType)) { // 预览类型 云存
                    String deviceSN = data.getStringExtra("deviceSN"); // 设备序列号
                    list.addAll(mPresenter.getChannelIdsBySn(deviceSN));
                } else {
                    list = data.getIntegerArrayListExtra("gIds"); // 通道id 列表
                }
                // The current page's custom view is removed before the new channel list is played.
                mPresenter.removeCustomView(mPresenter.getCurPage());
                (mPresenter).play(list);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The talk picker returns its channel in talkId, or -1 if it is absent.
            int channelId = data.getIntExtra("talkId", -1);
            mPresenter.talkToDevice(channelId);
        }
    }
}
