/*
 * Lets the user switch the "flurryEnable" preference on or off with a single checkbox image.
 * onCreate first loads the current flag into mIsOpen from SharedPreferUtility.enableFlurry, then
 * sets up the title, then the checkbox. That order matters, because initCheckBox shows mIsOpen as
 * the checkbox's selected state. Turning the flag on needs confirmation in a dialog, while turning
 * it off is applied at once. Both go through setFlurryEnable, which saves the flag and keeps the
 * checkbox and mIsOpen in step. The back key and the title image both leave through exit with a
 * reverse slide animation.
 */
package com.mm.android.direct.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class UserExperienceActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Mirrors the checkbox's selected state; onClick reads it to choose the dialog or the
     * immediate path.
     */
    private boolean mIsOpen = false;
    private ImageView mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        // Must run before initCheckBox, which reads mIsOpen.
        initData();
        initTitle();
        initCheckBox();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key so that the default back
        // handling does not finish the activity a second time.
        if (keyCode == 4){
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit()
    {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void initData()
    {
        mIsOpen = SharedPreferUtility.enableFlurry(this);
    }

    private void initTitle()
    {
        ImageView left = (ImageView)findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        // 0 is View.VISIBLE.
        left.setVisibility(0);
        left.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title_center);
        title.setText(com.mm.android.playmodule.R.string.user_experience);
    }

    private void initCheckBox() {
        mCheckBox = (ImageView) findViewById(R.id.user_experience_checkbox);
        mCheckBox.setOnClickListener(this);
        mCheckBox.setSelected(mIsOpen);
    }

    private void setFlurryEnable(boolean isChecked){
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously; its boolean return is
        // ignored, and the UI updates whatever the outcome.
        SharedPreferences settings = getSharedPreferences("dss_config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("flurryEnable", isChecked);
        editor.commit();
        mCheckBox.setSelected(isChecked);
        mIsOpen = isChecked;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_left_image:
                exit();
                break;
            case R.id.user_experience_checkbox:
                // Enabling asks for confirmation first; disabling is immediate
                if (!mIsOpen) {
                    new CommonAlertDialog.Builder(this)
                            .setMessage(com.mm.android.playmodule.R.string.user_experience_alert)
                            .setNegativeButton(R.string.common_cancel, null)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog
                                    .OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialogInterface,
                                                    int i) {
                                    // This path is reached only when mIsOpen is false, so !mIsOpen
                                    // is true. Cancel has a null listener and changes nothing.
                                    setFlurryEnable(!mIsOpen);
                                }
                            }).show();
                } else {
                    setFlurryEnable(!mIsOpen);
                }
                break;
        }
    }
}
