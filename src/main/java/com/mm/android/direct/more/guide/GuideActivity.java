/*
 * Shows a start guide in one of two modes, chosen by the "isCanCanle" intent extra. When the extra
 * is false, one page with a countdown is shown. A Timer posts the remaining seconds to a
 * main-thread Handler. When the count drops below zero, or the guide button is tapped, the guide
 * is marked as seen and the main page opens; the back key is swallowed meanwhile. When the extra
 * is true, the pager uses ViewPagerNewAdapter, no timer runs, and back closes the activity with a
 * slide animation.
 */
package com.mm.android.direct.more.guide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**seconds left in the countdown*/
	private int mPeriod;
	private boolean isCanCancle;
	private List<View> views;
	private ViewPagerAdapter vpAdapter;
	private ViewPagerNewAdapter newAdapter;
	private ViewPager viewPager;
	private Timer mTimer;
	private TextView mTextView;
	
	private int[] imgRes;
	private PageTips pageTips;

	/**
	 * Runs on the main thread, so the timer's ticks can touch the TextView. With mPeriod starting
	 * at 4, successive ticks show "04", "03", "02", "01", "00". After the tick that sends 0, the
	 * timer has dropped mPeriod to -1. The handler then resets it to 4, records the guide as seen
	 * and leaves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mTextView.setText("0" + msg.arg1);
				if (mPeriod < 0) {
					mPeriod = 4;
					setGuided();
					goHome();
				}
				break;
			default:
				break;
			}
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initData();
		// The cancelable mode skips initTimer, so mTimer stays null there.
		if (isCanCancle) {
			initViews();
		} else {
			initView();
			initTimer();
		}
	}

	private void initData() {
		// Missing extra defaults to false, which selects the countdown mode.
		isCanCancle = getIntent().getBooleanExtra("isCanCanle", false);
		mPeriod = 4;
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		View guide = inflater.inflate(R.layout.guide_new, null);
		views.add(guide);
		guide.findViewById(R.id.gudie_btn).setOnClickListener(new goHomeListener());
		mTextView = (TextView) guide.findViewById(R.id.guide_time);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private class goHomeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (isCanCancle) {
				goBack();
			} else {
				setGuided();
				goHome();
			}
		}
	}

	private void initTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.arg1 = mPeriod;
				mHandler.sendMessage(message);
				mPeriod--;
			}
		}, 100, 1000);
	}

	private void initViews() {
		imgRes = new int[0];

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		newAdapter = new ViewPagerNewAdapter(imgRes, this);
		viewPager.setAdapter(newAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Only reached in countdown mode, where initTimer has set mTimer. Cancelling stops further
	 * ticks so the handler cannot navigate a second time.
	 */
	private void goHome() {
		mTimer.cancel();
		if(isCanCancle){
			goBack();
		}else{
		    ProviderManager.getDMSSCompatibleProvider().goMainPage(this, null);
			finish();
		}
	}

	private void goBack() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

	/**
	 * Writes isFirstIn=false to the "start_guide" preferences. commit() is synchronous, so the
	 * flag is stored before the activity finishes.
	 */
	private void setGuided() {
		SharedPreferences preferences = getSharedPreferences("start_guide", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	/**
	 * In countdown mode, returning true consumes back so the guide cannot be skipped. In
	 * cancelable mode, goBack runs and the event still goes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCanCancle) {
				goBack();
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Null in cancelable mode, since no timer was created.
		if (mTimer != null)
			mTimer.cancel();
	    super.onDestroy();
	}
}
