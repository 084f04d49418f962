/*
 * Edits a device's PIR motion region as a ring of three on/off sectors plus a radius set by a
 * vertical seek bar. VTOMotionController loads the saved configuration and hands it back through
 * refreshVTOMotionView. The title's save button passes the ring states and the seek-bar value to
 * the controller. The controller also listens to the seek bar, and this activity keeps the ring
 * radius and percent label in step with the value.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.cloud.devicemanager.controller.VTOMotionController;
import com.mm.android.direct.cloud.devicemanager.mInterface.IVTOMotionView;
import com.mm.android.direct.commonmodule.widget.VerticalSeekBar;
import com.mm.android.direct.commonmodule.widget.motionareaview.MotionAreaRingView;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class VTOMotionActivity extends BaseActivity implements IVTOMotionView, MotionAreaRingView.MotionAreaRingListener {
    private static final int DB10_RADIUS_MINIMUM = 5;
    private static final int DB10_SEEKBAR_MINIMUM_VALUE = 5;
    private static final int REGION_COUNT_THREE = 3;
    private static final int REGION_COUNT_FIVE = 5;
    private VerticalSeekBar seekBar;
    private TextView mCurrentProgressValueTv;
    private MotionAreaRingView motionView;
    private VTOMotionController controller;
    /**
     * Sector index to enabled flag, shared with the ring view and replaced by the view's states
     * when saving.
     */
    private SparseBooleanArray state;
    private DeviceEntity deviceEntity;
    private TextView mSeekBarMinimumValueTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    private void initView() {
        this.seekBar = ((VerticalSeekBar) findViewById(R.id.motion_range));
        this.motionView = ((MotionAreaRingView) findViewById(com.mm.android.playmodule.R.id.motion_view));
        this.mCurrentProgressValueTv = ((TextView) findViewById(R.id.current_progress_value));
        this.mSeekBarMinimumValueTv = ((TextView) findViewById(R.id.seek_bar_minimum_value));
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getString(com.mm.android.playmodule.R.string.pir_region));
        ImageView rightBtn = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        rightBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_save_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VTOMotionActivity.this.saveVTOMotion();
            }
        });
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VTOMotionActivity.this.finish();
            }
        });
        findViewById(com.mm.logic.R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    private void init() {
        // Without extras the method returns before the controller, the states and the listeners
        // are set up.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            return;
        }
        String deviceSN = b.getString("sn");
        this.deviceEntity = DeviceDao.getInstance(this,
                ProviderManager.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(deviceSN);

        this.controller = new VTOMotionController(this, this, this.deviceEntity);

        // All three sectors start disabled, so the ring has entries to draw before the
        // configuration arrives.
        this.state = new SparseBooleanArray();
        int regionCount = REGION_COUNT_THREE;
        for (int i = 0; i < regionCount; i++) {
            this.state.put(i, false);
        }
        this.motionView.setStates(this.state);

        int defaultThumColor = getResources().getColor(com.mm.android.playmodule.R.color.colour_btn_blue);
        this.seekBar.getThumb().setColorFilter(defaultThumColor, PorterDuff.Mode.SRC_ATOP);
        this.seekBar.setOnSeekBarChangeListener(this.controller);
        // Asks the controller for the stored configuration. The values come back through
        // refreshVTOMotionView, or an empty state set reports the failure.
        this.controller.getVTOMotionConfig();
        this.motionView.setListener(this);
    }

    /**
     * Moves the drawn radius to the new value and shows it as a percentage, for example progress
     * 35 gives "35%".
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.debugLog("32752", "PIR seekBar progress -> " + progress);

        this.motionView.setMotionAreaRadius(progress);
        this.mCurrentProgressValueTv.setText(progress + "%");

        this.mCurrentProgressValueTv.setVisibility(View.VISIBLE);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void viewFinish() {
        finish();
    }

    public void saveVTOMotion() {
        // Saving reads the states back from the ring view, so taps on sectors are included even
        // though they never updated this field.
        this.state = this.motionView.getStates();
        this.controller.setVTOMotionConfig(this.state, this.seekBar.getProgress());
    }

    public void showProgressDialog() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
    }

    public void hideProgressDialog() {
        hindProgressDialog();
    }

    /**
     * Converts the resource id to text for the base activity's string-based toast.
     */
    public void showToast(int resId, int isOk) {
        showToast(getString(resId), isOk);
    }

    public void refreshVTOMotionView(SparseBooleanArray state, int radius) {
        // An empty state set is taken as a failed load: a toast is shown and the views keep their
        // current values.
        if (0 == state.size()) {
            showToast(R.string.common_msg_get_cfg_failed, 0);
            return;
        }

        // Values are copied by index into the existing array. For example, {0:true, 1:false,
        // 2:true} with radius 40 enables sectors 0 and 2 and sets the seek bar to 40 with the
        // label "40%".
        for (int i = 0; i < state.size(); i++) {
            this.state.put(i, state.get(i));
        }
        this.motionView.setStates(this.state);

        this.motionView.setRadius(radius);
        this.seekBar.setProgress(radius);
        this.motionView.setMotionAreaRadius(radius);
        this.mCurrentProgressValueTv.setText(radius + "%");
        this.mCurrentProgressValueTv.setVisibility(View.VISIBLE);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * An empty result is ignored. When no sector is enabled, indexOfValue returns -1 and the seek
     * bar is set to 0.
     */
    public void onMotionAreaRingChangeResult(SparseBooleanArray states) {
        if (states.size() <= 0) {
            return;
        }
        int location = states.indexOfValue(true);
        if (location == -1) {
            this.seekBar.setProgress(0);
        }
    }
}
