/*
 * Shows and edits six locally stored settings: PTZ step, capture mode, push time, pre-playback
 * time, denoise level and hardware decoding. onCreate loads each value from
 * DssConfigPreferencesProvider into the fields, then setup writes them into the value labels and
 * routes row clicks to onClick. The hard-decoding checkbox toggles and saves in place, and the
 * push-tag row opens MsgNotReceiverTipActivity. The other rows go through gotoSpinner, which
 * starts CommonSpinnerActivity with request code 118 and an eventId that names the setting.
 * onActivityResult uses that eventId to pick the field, turns the chosen list index back into the
 * stored value, refreshes the label and saves the value.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.direct.cctv.push.MsgNotReceiverTipActivity
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity
import com.mm.android.direct.commonmodule.utility.UIUtility
import com.mm.android.direct.dataProvider.PreferencesProvider.DssConfigPreferencesProvider
import com.mm.android.direct.gdmssphone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textResource

class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Label arrays are loaded lazily, so resources are read only on first use in setup, after the
     * activity is created; stored capture mode, pre-playback time and denoise values are used
     * directly as indexes into these arrays.
     */
    private val mCaptureModes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_capture_mode)
    }

    private val mPushViewTimes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_push_time)
    }

    private val mPrePlaybackViewTimes: Array<String> by lazy {
        resources.getStringArray(R.array.local_cfg_preplayback_time)
    }

    private val mDenoise : Array<String> by lazy {
        resources.getStringArray(R.array.local_setting_deniose)
    }

    /**
     * These defaults are always replaced by setupData before any view reads them.
     */
    private var mCaptureMode: Int = 0
    private var mIsHardDecoding: Boolean = false
    /**
     * PTZ step is stored as its displayed number, 1 to 8, not as a list index.
     */
    private var mConfig = 5
    /**
     * Push time is stored as list index minus one, so the default 1 shows entry 2 of
     * mPushViewTimes.
     */
    private var mPushViewTime = 1
    private var mPrePlaybackViewTime = 2
    private var mDenoiseIndex = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setting_layout)

        // setupData must run before setup, because setup indexes the label arrays with the loaded
        // values; a stored index outside an array's range would throw here.
        setupData()
        setup()

    }

    private fun setupData() {
        // Each getter fetches the provider again from baseContext; nothing is cached between
        // calls.
        mConfig = DssConfigPreferencesProvider.getProvider(baseContext).getPTZConfig()
        mCaptureMode = DssConfigPreferencesProvider.getProvider(baseContext).getCaptureMode()
        mPushViewTime = DssConfigPreferencesProvider.getProvider(baseContext).getPushTime()
        mPrePlaybackViewTime = DssConfigPreferencesProvider.getProvider(baseContext).getPrePlaybackTime()
        mIsHardDecoding = DssConfigPreferencesProvider.getProvider(baseContext).getHarddecoding()
        mDenoiseIndex = DssConfigPreferencesProvider.getProvider(baseContext).getDenoise()
    }

    private fun setup() {
        (findViewById(R.id.title_center) as TextView).textResource = R.string.fun_local_config
        (findViewById(R.id.title_left_image) as ImageView).run {
            visibility = View.VISIBLE
            backgroundResource = R.drawable.title_btn_back
            onClick {
                finish()
                overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back)
            }
        }
        (findViewById(R.id.setting_ptz_value) as TextView).run {
            // Shown as the plain number, matching the "1".."8" list offered by gotoSpinner.
            text =  "$mConfig"
        }
        (findViewById(R.id.setting_capture_mode_value) as TextView).run {
            text = mCaptureModes[mCaptureMode]
        }
        // the stored push time is one lower than its index in the list
        (findViewById(R.id.setting_push_time_value) as TextView).run {
            // For example, a stored push time of -1 shows entry 0 and a stored 1 shows entry 2.
            text = mPushViewTimes[mPushViewTime + 1]
        }
        (findViewById(R.id.setting_preplayback_time_value) as TextView).run {
            text = mPrePlaybackViewTimes[mPrePlaybackViewTime]
        }
            (findViewById(R.id.setting_denoise_value) as TextView).run {
            text = mDenoise[mDenoiseIndex]
        }
        (findViewById(R.id.local_cfg_hard_decoding_checkbox) as ImageView).run {
            isSelected = mIsHardDecoding
        }
        (findViewById(R.id.setting_ptz) as LinearLayout).run {
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_capture_mode) as LinearLayout).run {
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_push_tag) as LinearLayout).run {
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_push_time) as LinearLayout).run {
            // The push-time row is shown only when UIUtility.getVersion returns exactly "plus";
            // otherwise it is hidden and cannot be clicked.
            visibility = if (UIUtility.getVersion(baseContext).equals("plus")) View.VISIBLE else View.GONE
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_preplayback_time) as LinearLayout).run {
            // The pre-playback row is hidden at the end of setup, so this listener has effect only
            // if that visibility is changed.
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_denoise) as LinearLayout).run {
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.local_cfg_hard_decoding_checkbox) as ImageView).run {
            setOnClickListener(this@UniLocalSettingActivity)
        }
        (findViewById(R.id.setting_preplayback_time) as LinearLayout).visibility = View.GONE

        (findViewById(R.id.setting_push_tag) as LinearLayout).visibility = if ( Build.VERSION.SDK_INT >= 23 ) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        v?.run {
            // The checkbox has no spinner; its selected state is both the displayed tick and the
            // value saved.
            if (id == com.mm.android.direct.cspsslite.R.id.local_cfg_hard_decoding_checkbox) {
                isSelected = !isSelected
                // The new state is saved at once, so leaving the screen needs no further save
                // step.
                DssConfigPreferencesProvider.getProvider(baseContext).setHarddecoding(isSelected)
            } else if (id == com.mm.android.direct.cspsslite.R.id.setting_push_tag) {
                startActivity<MsgNotReceiverTipActivity>()
            } else {
                // Every other registered row opens the spinner; the clicked view's id picks the
                // setting there.
                gotoSpinner(id)
            }
        }
    }

    private fun gotoSpinner(id: Int) {
        // params holds the labels shown, and currentIds holds the one index to preselect.
        val params: MutableList<String> = ArrayList()
        val currentIds = ArrayList<Int>()
        var title = ""
        var eventId = 0

        // An id with no branch leaves the title empty, the list empty and eventId 0;
        // onActivityResult has no case for 0, so such a result changes nothing.
        when (id) {
            com.mm.android.direct.cspsslite.R.id.setting_ptz -> {
                title = getString(R.string.local_cfg_ptz_step)
                for (i in 1..8) {
                    params.add(i.toString())
                }
                // Converts the stored step to a list index: step 5 preselects index 4, whose label
                // is "5".
                currentIds.add(mConfig - 1)
                eventId = 132
            }

            com.mm.android.direct.cspsslite.R.id.setting_capture_mode -> {
                title = getString(R.string.local_cfg_snapshot_mode)
                currentIds.add(mCaptureMode)
                params.addAll(mCaptureModes)
                eventId = 134
            }

            com.mm.android.direct.cspsslite.R.id.setting_push_time -> {
                title = getString(R.string.local_cfg_push_time)
                // Reverses the stored offset: a stored push time of 1 preselects index 2.
                currentIds.add(mPushViewTime + 1)
                params.addAll(mPushViewTimes)
                eventId = 136
            }

            com.mm.android.direct.cspsslite.R.id.setting_preplayback_time -> {
                title = getString(R.string.local_cfg_preplayback_time)
                currentIds.add(mPrePlaybackViewTime)
                params.addAll(mPrePlaybackViewTimes)
                eventId = 138
            }

            com.mm.android.direct.cspsslite.R.id.setting_denoise -> {
                title = getString(R.string.local_setting_denoise)
                currentIds.add(mDenoiseIndex)
                params.addAll(mDenoise)
                eventId = 139
            }
        }

        // onActivityResult expects the returned Intent to carry back the same "eventId" and
        // "item_selected_ids" extras that are sent here.
        startActivityForResult<CommonSpinnerActivity>(118, "title" to title, "item_titles" to params, "item_selected_ids" to currentIds, "eventId" to eventId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the presence of data is checked, not resultCode, so any returned Intent is applied.
        if ( null != data ) {
            when (requestCode) {
                118 -> {
                    val eventId = data.getIntExtra("eventId", 0)
                    val currentIds = data.getIntegerArrayListExtra("item_selected_ids")
                    // Only the first selected index is used; the list is expected to hold at least
                    // one entry.
                    val which = currentIds[0]

                    when (eventId) {
                        132 -> {
                            // Picking index 2 gives PTZ step 3, which is both shown and saved.
                            mConfig = which + 1
                            (findViewById(R.id.setting_ptz_value) as TextView).run {
                                this.text = "$mConfig"
                            }
                            DssConfigPreferencesProvider.getProvider(baseContext).setPTZConfig(mConfig)
                        }

                        134 -> {
                            // Capture mode is stored as the list index itself, so the label uses
                            // the same index.
                            mCaptureMode = which
                            (findViewById(R.id.setting_capture_mode_value) as TextView).run {
                                this.text = mCaptureModes[which]
                            }
                            DssConfigPreferencesProvider.getProvider(baseContext).setCaptureMode(mCaptureMode)
                        }
                        136 -> {
                            // Picking index 0 stores -1, and setup later adds one back to show
                            // entry 0 again.
                            mPushViewTime = which - 1
                            (findViewById(R.id.setting_push_time_value) as TextView).run {
                                this.text = mPushViewTimes[which]
                            }
                            DssConfigPreferencesProvider.getProvider(baseContext).setPushTime(mPushViewTime)
                        }

                        138 -> {
                            mPrePlaybackViewTime = which
                            (findViewById(R.id.setting_preplayback_time_value) as TextView).run {
                                this.text = mPrePlaybackViewTimes[which]
                            }
                            DssConfigPreferencesProvider.getProvider(baseContext).setPrePlaybackTime(mPrePlaybackViewTime)
                        }

                        139 -> {
                            // Like capture mode and pre-playback time, denoise is saved as the raw
                            // list index, so the field, the label and the stored value stay
                            // consistent.
                            mDenoiseIndex = which
                            (findViewById(R.id.setting_denoise_value) as TextView).run {
                                this.text = mDenoise[which]
                            }
                            DssConfigPreferencesProvider.getProvider(baseContext).setDenoise(mDenoiseIndex)
                        }
                    }
                }
            }
        }

    }
}
