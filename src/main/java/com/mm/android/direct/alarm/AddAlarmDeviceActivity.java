/*
 * Screen for picking which kind of alarm device to add. Tapping one row opens AddAlarmBoxActivity
 * and the other opens AlarmBoxDetailActivity with fixed extras, each started for a result. When
 * either child returns result code 101, this activity passes that code and its data to its own
 * caller and closes; any other result leaves it open. The views must be bound in initView after
 * setContentView, since the rows and title are looked up by id.
 */
package com.mm.android.direct.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.alarm.boxmanager.AddAlarmBoxActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cspsslite.R;

public class AddAlarmDeviceActivity extends Activity {

    private LinearLayout mUnwiredAlarmBoxLL;
    private LinearLayout mWiredAlarmDeviceLL;
    /**
     * Distinct request codes let onActivityResult tell which child screen returned.
     */
    private final int REQUEST_ADD_ALARM_BOX = 1235;
    private final int REQUEST_ADD_WIRED_ALARM_DEVICE = 12365;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_alarm_device_type);
        initView();
    }

    public void initView(){
        initTitle();
        mUnwiredAlarmBoxLL = (LinearLayout) findViewById(R.id.alarm_box_ll);
        mWiredAlarmDeviceLL = (LinearLayout) findViewById(R.id.wired_alarm_device_ll);
        mUnwiredAlarmBoxLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAlarmDeviceActivity.this,AddAlarmBoxActivity.class);
                startActivityForResult(intent,REQUEST_ADD_ALARM_BOX);
            }
        });
        mWiredAlarmDeviceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAlarmDeviceActivity.this,AlarmBoxDetailActivity.class);
                // The fixed extras type=0, action=1 and deviceType=3 are passed to the detail
                // screen.
                intent.putExtra("type",0);
                intent.putExtra("action",1);
                intent.putExtra("deviceType",3);
                startActivityForResult(intent,REQUEST_ADD_WIRED_ALARM_DEVICE);
            }
        });
    }

    private void initTitle() {
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_manage_back_btn);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // This id and the title string come from the playmodule R class rather than this app's R.
        ImageView title_right1 = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right1.setVisibility(View.INVISIBLE);

        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(com.mm.android.playmodule.R.string.dev_add_device);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches behave the same way: only result code 101 from the matching request
        // forwards the result with setResult and finishes, so the caller receives 101 and the
        // child's data.
        if (requestCode == REQUEST_ADD_ALARM_BOX && resultCode == 101){
            setResult(resultCode,data);
            finish();
        }
        if (requestCode == REQUEST_ADD_WIRED_ALARM_DEVICE && resultCode == 101){
            setResult(resultCode,data);
            finish();
        }
    }
}
