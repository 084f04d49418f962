/*
 * Hosts the smart-config step fragments in a single container. The flow starts with Step1Fragment,
 * which gets the launching intent's extras, and a three-step header that fragments update through
 * setStep. Fragments report a device through setDeviceId and end the flow with goToPreview or
 * goToAlarmBoxPage, both of which finish with result 101. The back key and the close button finish
 * with RESULT_OK and "deviceId" once an id is set, and with RESULT_CANCELED otherwise. The back
 * key is first offered to the current fragment when it implements OnKeyDownListener.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;

import java.util.ArrayList;

public class SmartConfigActivity extends BaseFragmentActivity implements View.OnClickListener  {

    private ImageView mTitleLeft;
    private TextView mStepNumber;
    private TextView mStepTips;
    private View mStepLineLeft;
    private View mStepLineRight;

    /**
     * -1 means no device has been reported; any other value makes close or back return RESULT_OK
     * with this id.
     */
    private int mDeviceId = -1;

    /**
     * Returning false consumes the key; returning true lets the activity's own handling run.
     */
    public interface OnKeyDownListener{
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.smartconfig_steps);

        getViewElement();
        
        // Only on first creation; after a restore, the fragment manager brings back the current
        // fragment, and adding Step1Fragment again would replace it.
        if (bundle == null) {
            Step1Fragment step1Fragment = new Step1Fragment();
            step1Fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_comment, step1Fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_comment);

        // A fragment that returns false stops processing here, so the back key neither finishes
        // nor sets a result.
        if( (topFragment!=null) && ( topFragment instanceof OnKeyDownListener) ){
            boolean showExitDialog = ((OnKeyDownListener)topFragment).onKeyDown(keyCode, event);
            if( !showExitDialog )
                return true;
        }
        
        // For back, the result is set and finish is called before the base handler, which still
        // runs afterward; other keys go only to the base handler.
        if( KeyEvent.KEYCODE_BACK == keyCode) {
            if(mDeviceId != -1){
                Intent intent = new Intent();
                intent.putExtra("deviceId", mDeviceId);
                setResult(RESULT_OK, intent);
            }else {
                setResult(RESULT_CANCELED);
            }
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 from a child is passed up with its data unchanged, and RESULT_CANCELED also
        // closes this activity; any other result code, RESULT_OK included, keeps it open.
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void getViewElement() {
        initTitle();
        mStepLineLeft = findViewById(R.id.step_line_left);
        mStepLineRight = findViewById(R.id.step_line_right);
        mStepNumber = (TextView) findViewById(R.id.step_number);
        mStepTips = (TextView) findViewById(R.id.step_tips);
    }
    
    private void initTitle() {
        mTitleLeft = (ImageView)findViewById(R.id.title_left_image);
        mTitleLeft.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_title_close);
        mTitleLeft.setOnClickListener(this);
        
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(getString(com.mm.android.playmodule.R.string.smartconfig_title));
    }
    
    /**
     * Step 1 hides the left connector and step 3 hides the right one, so lines appear only between
     * existing steps; any other value leaves the header as it is.
     */
    public void setStep(int step) {
        switch (step) {
        case 1:
                mStepLineLeft.setVisibility(View.INVISIBLE);
                mStepLineRight.setVisibility(View.VISIBLE);
                mStepNumber.setText(com.mm.android.playmodule.R.string.smartconfig_step1_text);
                mStepTips.setText(com.mm.android.playmodule.R.string.smartconfig_step1);
            break;
        case 2:
                mStepLineLeft.setVisibility(View.VISIBLE);
                mStepLineRight.setVisibility(View.VISIBLE);
                mStepNumber.setText(com.mm.android.playmodule.R.string.smartconfig_step2_text);
                mStepTips.setText(com.mm.android.playmodule.R.string.smartconfig_step2);
            break;
        case 3:
                mStepLineLeft.setVisibility(View.VISIBLE);
                mStepLineRight.setVisibility(View.INVISIBLE);
                mStepNumber.setText(com.mm.android.playmodule.R.string.smartconfig_step3_text);
                mStepTips.setText(com.mm.android.playmodule.R.string.smartconfig_step3);
            break;

        default:
            break;
        }
    }

    /**
     * The null check makes calls before the title is set up do nothing.
     */
    public void setCancelBtnEnable(boolean bIsEnabled) {
        if(null != mTitleLeft) {
            UIUtility.setEnabled(mTitleLeft, bIsEnabled);
        }
    }
    
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Ends the flow with result 101 and the group ids under "gIds"; SmartEditActivity and
     * SmartCaptureActivity relay 101 with these extras to their own callers.
     */
    public void goToPreview(ArrayList<Integer> groupIds) {
        Intent intent = new Intent();
        Bundle bundle =new Bundle();
        bundle.putIntegerArrayList("gIds", groupIds);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        // Same outcome as the back key, but the fragment's OnKeyDownListener is not consulted, so
        // the close button cannot be vetoed.
        case R.id.title_left_image:
            if(mDeviceId != -1){
                Intent intent = new Intent();
                intent.putExtra("deviceId", mDeviceId);
                setResult(RESULT_OK, intent);
            }else {
                setResult(RESULT_CANCELED);
            }
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            break;

        default:
            break;
        }
    }

    /**
     * Same result code 101 as goToPreview, with "box_id" (what the callers read for the box to
     * open) as the extra instead of "gIds".
     */
    public void goToAlarmBoxPage(int deviceId) {
        Intent intent = new Intent();
        Bundle bundle =new Bundle();
        bundle.putInt("box_id",deviceId);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }
}
