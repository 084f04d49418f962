/*
 * Shows the personal message list on a titled screen. onCreate sets the title and a back button
 * that closes the activity. It then places a new PersonalMessageFragment into message_layout.
 */
package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment;

public class PersonMessageActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_message_layout);
        ((TextView)findViewById(R.id.title_center)).setText(R.string.setting_system_message);
        View leftBtn = findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        PersonalMessageFragment fragment = new PersonalMessageFragment();
        // replace clears whatever fragment message_layout already holds, and
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved.
        ft.replace(R.id.message_layout, fragment);
        ft.commitAllowingStateLoss();
    }
}
