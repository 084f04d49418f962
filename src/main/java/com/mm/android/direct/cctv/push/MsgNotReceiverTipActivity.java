package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * The tip local settings open (Android 6 and later) for a phone that does not receive pushes:
 * what to allow so the app gets them in the background.
 */
public class MsgNotReceiverTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_not_receiver_tip);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.local_setting_push_tip);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
    }
}
