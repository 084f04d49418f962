/*
 * Shows a single user-experience toggle and saves the choice. onCreate loads the saved flag into
 * mIsOpen before it sets up the title and checkbox, so the checkbox starts in the stored state.
 * Each checkbox click flips mIsOpen, writes the new value to the "dss_config" preferences and
 * updates the checkbox. The back button finishes the activity with a slide animation.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.direct.commonmodule.utility.SharedPreferUtility
import com.mm.android.direct.gdmssphone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity

class UniUserExperienceActivity : BaseActivity(), View.OnClickListener {
    /**
     * Mirrors both the checkbox's selected state and the stored value; a click takes its next
     * value from here.
     */
    private var mIsOpen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_experience_layout)

        this.initData()
        this.initTitle()
        this.initCheckBox()
    }

    private fun exit() {
        this.finish()
        // Called right after finish to replace the default exit transition.
        this.overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back)
    }

    private fun initData() {
        // Must run before initCheckBox, which reads mIsOpen to set the initial selection.
        mIsOpen = SharedPreferUtility.enableFlurry(this@UniUserExperienceActivity)
    }

    private fun initTitle() {
        // Each lookup is null-checked, so a layout without that view skips the setup instead of
        // crashing.
        val titleLeftBtn = this.findViewById(R.id.title_left_image) as ImageView?
        if (null != titleLeftBtn) {
            titleLeftBtn.setBackgroundResource(R.drawable.title_btn_back)
            titleLeftBtn.setVisibility(View.VISIBLE)
            titleLeftBtn.setOnClickListener(this)
        }

        val titleContent = this.findViewById(R.id.title_center) as TextView?
        if (null != titleContent) {
            titleContent.setText(R.string.user_experience)
        }
    }

    private fun initCheckBox() {
        val checkbox = this.findViewById(R.id.user_experience_checkbox) as ImageView?
        if (null != checkbox) {
            checkbox.setOnClickListener(this)
            checkbox.setSelected(mIsOpen)
        }
    }

    private fun setFlurryEnable(enable: Boolean) {
        val settings = getSharedPreferences("dss_config", Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putBoolean("flurryEnable", enable)
        // commit writes synchronously, and its success result is not checked. The checkbox and
        // mIsOpen are updated regardless.
        editor.commit()

        val checkbox = this.findViewById(R.id.user_experience_checkbox) as ImageView?
        if (null != checkbox) {
            checkbox.setSelected(enable)
        }

        mIsOpen = enable
    }

    /**
     * Routes clicks by view id and ignores any other id. A toggle passes !mIsOpen, so a stored
     * false becomes true and the checkbox becomes selected.
     */
    override fun onClick(v: View?) {
        val id = v?.getId()
        if (id == com.mm.android.direct.cspsslite.R.id.title_left_image) {
            this.exit()
        } else if (id == com.mm.android.direct.cspsslite.R.id.user_experience_checkbox) {
            this.setFlurryEnable(!mIsOpen)
        }
    }
}
