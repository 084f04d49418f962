/*
 * Builds the About screen. It shows the app version, opens bundled declaration and data-protection
 * pages in a web view, and launches the guide and user-experience screens. A burst of quick taps
 * on the log icon switches verbose logging on or off. The switch is stored as the boolean
 * "openLog" in the "dss_config" preferences: initView reads it to format the version label, and
 * logEntrance flips it, then updates the label and both loggers together.
 */
package com.mm.android.direct.more.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.more.UserExperienceActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.more.guide.GuideActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {

    // 当前应用版本名
    private static final String PACKAGE_NAME = "EasyViewerLite";

    /**
     * Set after a toggle fires and cleared on the next slow tap, so one continuous burst of fast
     * taps toggles logging at most once.
     */
    private boolean isEnabelLog;
    /**
     * Counts consecutive fast taps on the log icon; reset to zero by a slow tap or after a toggle.
     */
    private int mClickCount;
    /**
     * Filled in initView and read by every setVersionText call for versionName; it stays null if
     * the package lookup throws.
     */
    private PackageInfo mPackageInfo;
    private TextView mVersionCode;

    @Override
    protected void initLayout() {
        setContentView(R.layout.about);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.help_title_about);
        mVersionCode = (TextView) findViewById(R.id.version);
        try {
            // Mode 0 is private access; the flag defaults to false when never written, so a fresh
            // install shows the label without the V marker.
            boolean isOpenLog = getSharedPreferences("dss_config", 0).getBoolean("openLog", false);
            mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Called only after mPackageInfo has been assigned, because setVersionText reads it.
            setVersionText(isOpenLog);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View mCheckVersionBtn = findViewById(R.id.checkversion);
        mCheckVersionBtn.setOnClickListener(this);

        View mDeclareBtn = findViewById(R.id.declare);
        mDeclareBtn.setOnClickListener(this);

        View protectGuide = findViewById(R.id.user_protect_guide);
        protectGuide.setOnClickListener(this);

        View mLogBtn = findViewById(R.id.log_enter);
        mLogBtn.setOnClickListener(this);

        // PACKAGE_NAME is compared against fixed names; its current value selects the third branch
        // and the oversea-lite icon, while a value matching no branch keeps the layout's own
        // background.
        if(PACKAGE_NAME.equals("Lite")){
            mLogBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.about_icon_base_lite);
        }else if(PACKAGE_NAME.equals("Plus")){
            mLogBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.about_icon_base_plus);
        }else if(PACKAGE_NAME.equals("EasyViewerLite")){
            mLogBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.about_icon_oversea_lite);
        }else if(PACKAGE_NAME.equals("EasyViewerPlus")){
            mLogBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.about_icon_oversea_plus);
        }else if(PACKAGE_NAME.equals("Pad")){
            mLogBtn.setBackgroundResource(com.mm.android.playmodule.R.drawable.about_icon_base_plus);
        }

        View mNewFunIntroductionBtn = findViewById(R.id.new_fun_introduction);
        mNewFunIntroductionBtn.setOnClickListener(this);
        // The listener is attached but the button is hidden, so onNewFunIntroductionClick runs
        // only if this visibility is changed.
        mNewFunIntroductionBtn.setVisibility(View.GONE);
        //用户体验改进计划
        View mUserExperienceBtn = findViewById(R.id.user_experience);
        mUserExperienceBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // The hidden-log tap counter starts from zero each time the screen is set up.
        mClickCount = 0;
    }

    @Override
    public void onClick(View v) {
        // Clicks on checkversion go to default and do nothing here.
        switch (v.getId()) {
            case R.id.declare:
                onDeclearClick();
                break;
            case R.id.new_fun_introduction:
                onNewFunIntroductionClick();
                break;
            case R.id.user_experience:
                onUserExperienceClick();
                break;
            case R.id.title_left_image:
                onTitleLeftClick();
                break;
            case R.id.user_protect_guide:
                onProtectGuideClick();
                break;
            case R.id.log_enter:
                logEntrance();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same finish-and-animate path as the title back button, then the
        // default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    // 点击左上角返回按钮
    protected void onTitleLeftClick() {
        this.finish();
        // Applied right after finish so the closing transition plays in the backward direction.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    //帮助里的声明条款
    private void onDeclearClick(){

        String helpPathPrefixEN = "file:///android_asset/help/html-en/";
        String helpPathPrefixZH = "file:///android_asset/help/html-zh/";
        String urlPrefix ;
        String url;
        // Only the country code is checked, so a Chinese-language device in another region gets
        // the English pages.
        if (Locale.getDefault().getCountry().equals("CN")) {
            urlPrefix = helpPathPrefixZH;
        } else {
            urlPrefix = helpPathPrefixEN;
        }

        url = urlPrefix + "help_declare.html";
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        // The title is passed as a string resource id, not as text.
        intent.putExtra("title_center",com.mm.android.playmodule.R.string.help_declare);
        intent.setClass(this, WebViewActivity.class);
        // Request code 1 is also used by the data-protection page.
        startActivityForResult(intent, 1);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right,
                com.mm.android.playmodule.R.anim.activity_left);

    }

    //新功能介绍
    private void onNewFunIntroductionClick(){

        Intent intent = new Intent();
        // The flag is sent under the key "isCanCanle", so the key string must match the one the
        // guide screen reads.
        intent.putExtra("isCanCanle", true);
        intent.setClass(this, GuideActivity.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right,
                com.mm.android.playmodule.R.anim.activity_left);

    }

    //个人信息保护指南
    private void  onProtectGuideClick(){
        String declarePathPrefix = "file:///android_asset/declare/";
        String url;
        // Picks one of six bundled pages: region CN or not, crossed with the two named variants or
        // a default. With the current PACKAGE_NAME, a CN device gets
        // Data_Protection_Guideline_CN_Lite.html and every other region gets
        // Data_Protection_Guideline_Lite.html.
        if(Locale.getDefault().getCountry().equals("CN")){
            if(PACKAGE_NAME.equals("EasyViewerLite")){
                url = declarePathPrefix + "Data_Protection_Guideline_CN_Lite.html";
            }else if(PACKAGE_NAME.equals("EasyViewerPlus")){
                url = declarePathPrefix + "Data_Protection_Guideline_CN_Pro.html";
            }else{
                url = declarePathPrefix + "Data_Protection_Guideline_CN.html";
            }
        }else{
            if(PACKAGE_NAME.equals("EasyViewerLite")){
                url = declarePathPrefix + "Data_Protection_Guideline_Lite.html";
            }else if(PACKAGE_NAME.equals("EasyViewerPlus")){
                url = declarePathPrefix + "Data_Protection_Guideline_Pro.html";
            }else{
                url = declarePathPrefix + "Data_Protection_Guideline.html";
            }
        }
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center",com.mm.android.playmodule.R.string.user_protect_guide);
        intent.setClass(this, WebViewActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right,
                com.mm.android.playmodule.R.anim.activity_left);
    }

    //用户体验改进计划
    private void onUserExperienceClick(){
        Intent intent = new Intent();
        intent.setClass(this, UserExperienceActivity.class);
        // Started without a request code, unlike the other pages opened here.
        startActivity(intent);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right,
                com.mm.android.playmodule.R.anim.activity_left);
    }

    /**
     * Each tap that UIUtility.isFastDoubleClick reports as fast raises mClickCount. On the fourth
     * such tap the stored flag flips, the version label and log levels change, and later fast taps
     * are ignored until one slow tap resets both the counter and isEnabelLog.
     */
    private void logEntrance() {
        SharedPreferences settings = getSharedPreferences("dss_config", 0);
        boolean isOpenLog = settings.getBoolean("openLog", false);

        if (UIUtility.isFastDoubleClick()) {
            if (!isEnabelLog) {
                mClickCount++;
                if (mClickCount >= 4) {
                    // commit writes synchronously, so a later read of "openLog", such as the one
                    // in initView, sees the new value.
                    SharedPreferences.Editor editor = settings.edit();
                    if (isOpenLog) {
                        editor.putBoolean("openLog", false);
                        setVersionText(false);
                        // Off state: Logger level 0 and all three LogHelper switches false; the on
                        // state below uses level 5 and all three switches true.
                        Logger.setLogLevel(0, "");
                        LogHelper.setLogMode(false, false, false);

                    } else {
                        editor.putBoolean("openLog", true);
                        setVersionText(true);
                        Logger.setLogLevel(5, "");
                        LogHelper.setLogMode(true, true, true);
                    }
                    editor.commit();
                    // Blocks further toggles within the same burst of fast taps.
                    isEnabelLog = true;
                    mClickCount = 0;
                }
            }
        } else {
            // Any slow tap restarts the count, so the four fast taps must come without a pause.
            mClickCount = 0;
            isEnabelLog = false;
        }
    }

    /**
     * The two states differ only by a "V" placed between the label string and versionName; for
     * example, versionName 1.2 gives label+"V1.2" with logging on and label+"1.2" with it off.
     */
    private void setVersionText(boolean isOpenLog) {
        if (isOpenLog) {
            mVersionCode.setText(getString(com.mm.android.playmodule.R.string.help_version_code) + "V"
                    + mPackageInfo.versionName);
        } else {
            mVersionCode.setText(getString(com.mm.android.playmodule.R.string.help_version_code)
                    + mPackageInfo.versionName);
        }
    }
}
