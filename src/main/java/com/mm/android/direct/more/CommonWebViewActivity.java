/*
 * Shows one web page in a WebView, with a title bar whose back, close and right-hand buttons are
 * set up from the launching Intent's extras. onCreate reads the extras first and only then builds
 * the title bar, WebView and error view before loading the URL, because those views depend on the
 * flags and the error callback needs the error view. Load failures reported to the WebViewClient
 * become a Handler message that swaps the WebView for an error panel. The right-hand button either
 * opens a nested help page in a new instance of this activity or opens this app's entry in an app
 * market, falling back to a browser page.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.storage.utils.LanguageHelper;
import com.mm.android.direct.cloud.utils.SharedPreferAppUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.List;
import java.util.Locale;

public class CommonWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Page to load, taken from the "URL" extra and passed unchanged to loadUrl.
	 */
	private String mURL;
	private String mTitle;
	/**
	 * When true the right title button opens the help page; it takes precedence over isFeedBack if
	 * both are set.
	 */
	private boolean isHelp = false;
	private boolean isFeedBack;
	private ProgressBar mProgressBar;

	/**
	 * Shows the extra close button, which finishes at once without stepping back through web
	 * history.
	 */
	private boolean mNeedClose = false;
	private TextView mErrorTextView;
	private View mErrorView;
	private WebView mWebview;
	/**
	 * Message code the WebViewClient posts so that the error panel is updated through mHandler.
	 */
	private final static int ERROR = 0X0065;
	/**
	 * Bound to the looper of the thread that constructs the activity; handleMessage hides the
	 * WebView and shows the error text, which must arrive in msg.obj as a String.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				mWebview.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mErrorTextView.setText((String)msg.obj);

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		initData();
		getViewElement();
	}

	/**
	 * Stops and hides the WebView before destroying it, and only then lets the base class finish
	 * its teardown.
	 */
	@Override
	protected void onDestroy() {
		mWebview.stopLoading();
		mWebview.setVisibility(View.GONE);
		mWebview.destroy();
		super.onDestroy();
	}

	/**
	 * Back is always consumed here: goBack steps through web history first and only leaves the
	 * activity when there is none left; every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			returnValue = true;
			return returnValue;
		}

		returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	private void goBack() {
		if (mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			// Result is RESULT_OK with no data, so a caller that used startActivityForResult sees
			// success whenever the user backs out of the last page.
			setResult(RESULT_OK, null);
			finish();
			overridePendingTransition(R.anim.activity_right_back,
					R.anim.activity_left_back);
		}
	}

	/**
	 * Missing extras fall back to defaults: title fun_more and every flag false; title_center must
	 * hold a string resource id because it is passed to getString.
	 */
	private void initData() {
		mURL = this.getIntent().getStringExtra("URL");
		LogHelper.i("info","mURL="+mURL,null);
		int rTitle = this.getIntent().getIntExtra("title_center",
				com.mm.android.playmodule.R.string.fun_more);

		mTitle = getString(rTitle);
		isHelp = this.getIntent().getBooleanExtra("HELP", false);
		mNeedClose = this.getIntent().getBooleanExtra("needClose", false);
		isFeedBack = this.getIntent().getBooleanExtra("isFeedBack", false);
	}

	/**
	 * The WebView must be configured before loadUrl, and the error view is looked up here so it is
	 * set before any failure message can be handled.
	 */
	private void getViewElement() {
		initTitle();
		initWebView();
		initErrorView();
		mWebview.loadUrl(mURL);
	}

	private void initTitle() {
		ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_btn_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		TextView center_textView = (TextView) findViewById(R.id.title_center);
		center_textView.setText(mTitle);
		ImageView closeImg = (ImageView) findViewById(R.id.title_left_image2);
		closeImg.setOnClickListener(this);
		// The close button is only reachable when needClose was set; otherwise it is GONE even
		// though it has a listener.
		if (mNeedClose) {
			closeImg.setVisibility(View.VISIBLE);
			closeImg.setBackgroundResource(R.drawable.common_title_close);
		} else {
			closeImg.setVisibility(View.GONE);
		}

		ImageView imgRight = (ImageView) findViewById(R.id.title_right_image);
		// With HELP set the feedback icon is never shown.
		if (isHelp) {
			imgRight.setBackgroundResource(R.drawable.cloudstorage_nav_help_selector);
			imgRight.setVisibility(View.VISIBLE);
		}else {
			imgRight.setVisibility(View.INVISIBLE);
			if (isFeedBack) {
				imgRight.setVisibility(View.VISIBLE);
				imgRight.setBackgroundResource(R.drawable.set_nav_feedback);
				imgRight.setOnClickListener(this);
			}else {
				imgRight.setVisibility(View.INVISIBLE);
			}
		}
		// The listener is attached in every case; onClick ignores taps unless HELP or isFeedBack
		// is set.
		imgRight.setOnClickListener(this);
	}

	private void initWebView() {
		mWebview = (WebView) findViewById(R.id.myWebView);
		WebSettings webSet = mWebview.getSettings();
		webSet.setBuiltInZoomControls(false);
		webSet.setAllowFileAccess(true);
		webSet.setJavaScriptEnabled(true);
		mWebview.setWebChromeClient(new MyWebChromeClient());
		mWebview.setWebViewClient(new MyWebViewClient());
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initErrorView() {
		mErrorView = findViewById(R.id.error_view);
		mErrorTextView = (TextView) findViewById(R.id.error_text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_left_image:
			goBack();
			break;
		case R.id.title_right_image:
			if (isHelp) {
				goToHelpPage();
			} else if (isFeedBack){
				goToAppMarket();
			}
			break;
		// Close leaves directly, without going back through web history, setting a result or
		// applying the slide animation.
		case R.id.title_left_image2:
			finish();
			break;
		default:
			break;
		}
	}


	private void goToAppMarket(){
		String appMarket = "";
		String url = "";

		// Country CN picks one market package and its web page, every other country the Play Store
		// package and its web page; both open this app's own package name.
		if (Locale.getDefault().getCountry().equals("CN")) {
			// 腾讯应用宝
			appMarket = "com.tencent.android.qqdownloader";
			url = "https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone";
			launchAppDetail(getPackageName(),appMarket,
					url);
		} else {
			// 谷歌应用商店
			appMarket = "com.android.vending";
			url = "https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone";
			launchAppDetail(getPackageName(),appMarket,
					url);
		}

	}

	/**
	 * 打开指定应用(packageName)在应用市场(appMarket)的详情页面，
	 * 无法打开时通过浏览器打开网页(url)
	 *
	 * @param packageName
	 *            应用包名
	 * @param appMarket
	 *            应用市场包名
	 * @param url
	 *            备用网页地址
	 */
	private void launchAppDetail(String packageName, String appMarket, String url) {
		try {
			if (TextUtils.isEmpty(packageName))
				return;
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			if (!TextUtils.isEmpty(appMarket)) {
				intent.setPackage(appMarket);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent.resolveActivity(getPackageManager()) != null) { // 可以接收
				startActivity(intent);
			} else { // 没有应用市场，通过浏览器打开网页
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks whether the given app market is installed.
	 */
	private boolean isAppExist(String appMarket){
		// Matches every activity declaring ACTION_MAIN with CATEGORY_APP_MARKET and compares each
		// one's package name with appMarket; a null or empty query result gives false at once.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);

		PackageManager pkManager = getPackageManager();
		// 通过查询，获得所有ResolveInfo对象.
		List<ResolveInfo> appList = pkManager.queryIntentActivities(intent, 0);
		if (appList == null || appList.size() == 0) {
			return false;
		}

		for (int i = 0, len = appList.size(); i < len; i++) {
			// 根据包信息，获得Activity信息
			ResolveInfo resInfo = appList.get(i);
			ActivityInfo activityInfo = resInfo.activityInfo;
			String packageName = activityInfo.packageName;
			if (appMarket.equals(packageName)) {
				return true;
			}
		}
		return false;
	}



	private void goToHelpPage() {
		String prefix = LanguageHelper.getLanAbbreviation(this);

		ServiceAddressInfo addressInfo = SharedPreferAppUtility.getServiceAddress();
		String address = "https://"+addressInfo.getViewWeb_Addr()+"/Base_dmssbaseapp_viewWeb/help_";
		String url =address+prefix
				+ ".html?lan="+prefix;
		Intent webIntent = new Intent(this, CommonWebViewActivity.class);
		webIntent.putExtra("URL", url);
		// The nested page gets HELP false and no feedback flag, so its right title button stays
		// hidden and no further help page can be stacked from it.
		webIntent.putExtra("HELP", false);
		webIntent.putExtra("title_center", R.string.fun_help);
		startActivity(webIntent);
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Loading is stopped first, then the failure description is queued for mHandler, which
			// replaces the WebView with the error panel.
			view.stopLoading();
			Message msg = mHandler.obtainMessage(ERROR);
			msg.obj = description;
			mHandler.sendMessage(msg);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The bar is shown on every progress update and hidden once progress reaches 100, so
			// each new navigation makes it reappear.
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(newProgress);
			if (newProgress >= 100) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
}
