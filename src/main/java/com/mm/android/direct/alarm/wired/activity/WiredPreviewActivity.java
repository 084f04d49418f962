package com.mm.android.direct.alarm.wired.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * A wired alarm part's live preview on a page of its own: the Preview page with the extras it
 * was started with. Going to the alarm box part page from here closes it
 * (DMSSMainProvider.goAlarmBoxPartPage).
 */
public class WiredPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wired_preview_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content,
                            ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(getIntent().getExtras()))
                    .commitAllowingStateLoss();
        }
    }
}
