/*
 * Shows two playback toggles whose selected state mirrors flags kept by
 * DssGeneralConfigPreferencesProvider. initCheck copies the stored values into the image views'
 * selected state. Each tap flips that state and writes it straight back, so the screen and the
 * stored value stay in step without a separate save step. All clicks, including the back image, go
 * through one onClick that dispatches by view id.
 */
package com.mm.android.direct.gdmssphone.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.direct.dataProvider.PreferencesProvider.DssGeneralConfigPreferencesProvider
import com.mm.android.direct.gdmssphone.R

class UniGeneralSettingActivity : Activity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_general_setting)
        initView()
    }

    private fun initView() {
        initTitle()
        initCheck()
    }

    private fun initTitle() {
        (findViewById<ImageView>(R.id.title_left_image) as ImageView).setBackgroundResource(R.drawable.title_btn_back)
        (findViewById<ImageView>(R.id.title_left_image) as ImageView).setOnClickListener(this)
        (findViewById<TextView>(R.id.title_center) as TextView).setText(R.string.fun_general_setting)
    }

    private fun initCheck() {
        // The selected state serves as the on/off value. Each access fetches the provider again
        // rather than keeping a reference.
        findViewById<ImageView>(R.id.auto_playback).isSelected = DssGeneralConfigPreferencesProvider.getProvider(this).autoPlayback
        findViewById<ImageView>(R.id.memory_playback).isSelected = DssGeneralConfigPreferencesProvider.getProvider(this).memoryPlay
        findViewById<ImageView>(R.id.auto_playback).setOnClickListener(this)
        findViewById<ImageView>(R.id.memory_playback).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // A null view, or an id that matches no branch, does nothing.
        when(v?.id) {
            com.mm.android.direct.cspsslite.R.id.title_left_image -> exit()
            com.mm.android.direct.cspsslite.R.id.auto_playback -> autoPlayback(v)
            com.mm.android.direct.cspsslite.R.id.memory_playback -> memoryPlayback(v)
        }
    }

    private fun exit() {
        finish()
        // Plays the back animation pair, matching the About screen's back handling.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    private fun autoPlayback(v: View){
        // The view is flipped first and its new state is then stored, so one tap from off stores
        // true.
        v.isSelected = !v.isSelected
        DssGeneralConfigPreferencesProvider.getProvider(this).autoPlayback = v.isSelected
    }

    private fun memoryPlayback(v: View){
        v.isSelected = !v.isSelected
        // Uses the same toggle-then-store order as autoPlayback, writing the new state through the
        // memoryPlay setter.
        DssGeneralConfigPreferencesProvider.getProvider(this).setMemoryPlay(v.isSelected)
    }
}
