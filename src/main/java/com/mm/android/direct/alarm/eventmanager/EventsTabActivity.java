/*
 * Hosts one fragment at a time for an alarm event, chosen by the "DeviceType" extra of the
 * launching intent. Type 0 gets live, recorded video and photo tabs, and any other type gets a
 * single door view under a plain title. Every fragment is built by the shared provider from the
 * same intent Bundle, which the activity keeps in mBunlde and adds keys to before each swap. The
 * video and photo tabs first run parseBundle, which turns the "Message" alarm time and the
 * "ChannelID" channel into a playback window. Both back paths finish with result code 100.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Messages;
import com.mm.logic.utility.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsTabActivity extends FragmentActivity {
    private View videoTag;
    private View photoTag;
    private View liveTag;
    private View tabParent;
    private RelativeLayout titleLayout;
    /**
     * Intent extras are read once in initData and then changed in place by parseBundle and the
     * show methods, so keys added for one tab are still there for the fragments of later tabs.
     */
    private Bundle mBunlde;
    private boolean isRequest = false;
    private Button back;
    private TextView titleContent;
    private String pushMsg;
    private int pushType;

    /**
     * A value of 0 selects the tabbed layout, and any other value selects the door view, both in
     * initTitle and in onCreate.
     */
    private int mDeviceType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.events_watch);
        // initData must run before initTitle and the fragment choice, because both branch on
        // mDeviceType.
        initData();
        initTitle();
        if (mDeviceType == 0) {
            showLiveFragment();
        }else {
            showDoorLiveFragment();
        }
    }
    private void initData() {

        mBunlde = getIntent().getExtras();
        // A missing "DeviceType" key reads as 0, which picks the tabbed layout.
        mDeviceType = mBunlde.getInt("DeviceType");
    }

    private void initTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.push_top);
        titleContent = (TextView) findViewById(R.id.tabs_title_center);
        back = (Button) findViewById(com.mm.logic.R.id.title_back);
        back.setBackgroundResource(R.drawable.title_btn_back);

        videoTag = findViewById(R.id.tag_video);
        photoTag = findViewById(R.id.tag_photo);
        liveTag = this.findViewById(R.id.tag_live);
        tabParent = this.findViewById(R.id.tag_parent);

        back.setOnClickListener(onClickListener);
        videoTag.setOnClickListener(onClickListener);
        photoTag.setOnClickListener(onClickListener);
        liveTag.setOnClickListener(onClickListener);
        // The tabs and tab bar are shown only for type 0; other types hide them and show a fixed
        // door title instead.
        if (mDeviceType == 0) {

            videoTag.setVisibility(View.VISIBLE);
            photoTag.setVisibility(View.VISIBLE);
            liveTag.setVisibility(View.VISIBLE);
            tabParent.setVisibility(View.VISIBLE);
            titleContent.setVisibility(View.GONE);
        }else {
            videoTag.setVisibility(View.GONE);
            photoTag.setVisibility(View.GONE);
            liveTag.setVisibility(View.GONE);
            tabParent.setVisibility(View.GONE);
            titleContent.setVisibility(View.VISIBLE);
            titleContent.setText(R.string.mian_menu_door);
        }


    }

    /**
     * One listener serves the back button and all three tabs, dispatching on the identity of the
     * clicked view.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (back == v) {
                // Result code 100 is the same one the hardware back key returns in onKeyDown, so
                // the caller sees both exits alike; only this path plays the slide-back animation.
                setResult(100);
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            } else if (videoTag == v) {
                showVideoFragment();
            } else if (photoTag == v) {
                showPhotoFragment();
            } else if (liveTag == v) {
                showLiveFragment();
            } 
        }
    };

    private void showVideoFragment() {
        videoTag.setSelected(true);
        photoTag.setSelected(false);

        liveTag.setSelected(false);

        mBunlde = parseBundle(mBunlde);
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(mBunlde);

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);

        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved, but the transaction is then lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    private void showPhotoFragment() {

        videoTag.setSelected(false);
        photoTag.setSelected(true);

        liveTag.setSelected(false);

        // Photo playback gets the same channel and time window as video playback.
        mBunlde = parseBundle(mBunlde);
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackPictureFragment(mBunlde);

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);

        ft.commitAllowingStateLoss();
    }

    private void showLiveFragment() {

        videoTag.setSelected(false);
        photoTag.setSelected(false);
        liveTag.setSelected(true);

        // The flag is set here because the live path skips parseBundle, the only other place that
        // sets it.
        mBunlde.putBoolean("isAlarmBoxPushEvent", true);
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(mBunlde);
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commitAllowingStateLoss();
    }

    private void showDoorLiveFragment() {


        mBunlde.putBoolean("isAlarmBoxPushEvent", true);
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getDoorFragment(mBunlde);
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        // Plain commit is used here because this runs only from onCreate, before any state has
        // been saved; commit throws IllegalStateException after onSaveInstanceState.
        ft.commit();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the title bar in landscape and shows it again for any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogHelper.d("alarmbox","pushTabActivity onKeyDown",null);
        // The back key exits with result 100 but without the slide animation used by the on-screen
        // back button; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds playback keys to the given Bundle and returns the same instance. If no channel matches
     * "ChannelID", nothing is added. If the alarm time does not parse, only the channel and device
     * keys are added.
     */
    private Bundle parseBundle(Bundle bundle) {
        Messages message = (Messages) bundle.getSerializable("Message");
        String deviceName = message.getDeviceName();
        String strDateTime = message.getAlarmTime();

        int channelID = bundle.getInt("ChannelID");// 需要通过id
        // 查到Channel对象
        Channel channel = ChannelManager.instance().getChannelByID(channelID);
        if (channel != null) {
            bundle.putInt("playbackType",
                    -1);
            bundle.putInt("channelId", channelID);
            bundle.putInt("channelNum", channel.getNum());
            bundle.putString("channelName", channel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            // The alarm time must be in the form yyyy-MM-dd HH:mm:ss, and Locale.US keeps digit
            // parsing independent of the device locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            Date date = null;
            try {
                date = formatter.parse(strDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int mVideoTime = getPeriodTime();
            if(date != null) {

                // The window runs from 10 seconds before the alarm to getPeriodTime seconds after
                // it. For example, an alarm at 12:00:00 with pushTime mode 1 gives 11:59:50 to
                // 12:00:30.
                Date startDate = TimeUtils.addDate(date, Calendar.SECOND, -10);
                Date endDate = TimeUtils.addDate(date, Calendar.SECOND, mVideoTime);
                Calendar startCal = TimeUtils.Date2Calendar(startDate);
                Calendar endCal = TimeUtils.Date2Calendar(endDate);

                // Year, month and day come from the start time only, and the end contributes just
                // hour, minute and second. Calendar.MONTH is zero-based, which is why month adds
                // 1.
                bundle.putInt("year", startCal.get(Calendar.YEAR));
                bundle.putInt("month",startCal.get(Calendar.MONTH) + 1);
                bundle.putInt("day", startCal.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("startHour",startCal.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("startMinute", startCal.get(Calendar.MINUTE));
                bundle.putInt("startSecond", startCal.get(Calendar.SECOND));
                bundle.putInt("endHour",endCal.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("endMinute", endCal.get(Calendar.MINUTE));
                bundle.putInt("endSecond", endCal.get(Calendar.SECOND));
            }

        }

        return bundle;
    }

    /**
     * Maps the "pushTime" setting in the dss_config preferences to seconds of video after the
     * alarm: 0 gives 15, 1 gives 30, 2 gives 60, 3 gives 120 and 4 gives 300. An unset value (-1)
     * or any other number keeps the default of 10.
     */
    private int getPeriodTime() {
        int mVideoTime = 10;
        SharedPreferences sp = getSharedPreferences("dss_config", 0);
        int timeMode = sp.getInt("pushTime", -1);
        switch (timeMode) {
            case 0:
                mVideoTime = 15;
                break;
            case 1:
                mVideoTime = 30;
                break;
            case 2:
                mVideoTime = 60;
                break;
            case 3:
                mVideoTime = 60 * 2;
                break;
            case 4:
                mVideoTime = 60 * 5;
                break;
            case -1:
                break;
        }
        return mVideoTime;
    }
}
