/*
 * Shows a fixed help page, a layout plus a title, whose only action is the title's back image.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * Tells what "synchronize to local" does when a cloud device is added.
 */
public class SynchronzieLocalHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synchronize_local_help);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.synchronize_local_help_title);
        // The only listener set here; it finishes the page without setting a result.
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
