/*
 * Shows the page named by the "URL" intent extra in a WebView, under a title taken as a string
 * resource id from the "title_center" extra. Links the page follows load in the same WebView.
 * JavaScript is on, and file access is granted only when the URL itself uses the file: scheme. The
 * title image and the back key both set RESULT_OK, finish and play the reverse slide animation.
 * onDestroy hides and destroys the WebView before the base class teardown.
 */
package com.mm.android.direct.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.widget.Configure;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView mWebview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywebview);
        // Must run before the setInitialScale call below, which reads Configure.screenDensity.
        Configure.init(this);
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(R.drawable.title_btn_back);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebViewActivity.this.setResult(RESULT_OK, null);
                WebViewActivity.this.finish();
                WebViewActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        // Defaults to 0 when the extra is missing, and setText(0) then throws
        // Resources.NotFoundException.
        int title = getIntent().getIntExtra("title_center", 0);
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(title);
        this.mWebview = ((WebView)findViewById(R.id.myWebView));
        WebView webView = this.mWebview;
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // setInitialScale takes a percentage. Density 2.0 gives 190, and density 1.5 gives 142.5,
        // which the cast truncates to 142.
        mWebview.setInitialScale((int)(95.0F * Configure.screenDensity));
        WebSettings webSet = this.mWebview.getSettings();
        webSet.setBuiltInZoomControls(false);
        webSet.setJavaScriptEnabled(true);

        String url = getIntent().getStringExtra("URL");
        webSet.setAllowFileAccess(url != null && url.regionMatches(true, 0, "file:", 0, 5));
        // Even with file access on, pages loaded from file URLs cannot read other file URLs or
        // other origins.
        webSet.setAllowFileAccessFromFileURLs(false);
        webSet.setAllowUniversalAccessFromFileURLs(false);
        LogHelper.i("web", url, null);
        this.mWebview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The view is hidden and destroyed before super.onDestroy, so the WebView releases its
        // resources while the activity is still being torn down.
        mWebview.setVisibility(View.GONE);
        mWebview.destroy();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, null);
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
