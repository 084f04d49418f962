/*
 * Builds the "more" settings screen: the layout is inflated, each of the six table rows and the
 * title image is given an icon, title and this fragment as click listener, and onClick dispatches
 * by view id to handlers that mostly start another activity. The reset-password flow runs in three
 * steps: a camera permission check, CaptureActivity started with request code 124, then the
 * returned "result" extra is handed to the presenter's onSetResetPwd. The outcome comes back
 * through onResetPwdResult, the ResetPwdTask.ResetPwdListener callback, which hides the progress
 * dialog and shows a toast. The presenter is a MorePresenter built in initPresenter with this
 * fragment as its view.
 */
package com.mm.android.direct.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.constract.MoreConstract;
import com.mm.android.direct.more.presenter.MorePresenter;
import com.mm.android.direct.more.view.AboutActivity;
import com.mm.android.direct.more.view.PasswordSettingActivity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.device.ResetPwdTask;

import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * T is bounded by MoreConstract.Presenter, so a subclass can supply its own presenter type, while
 * initPresenter here always creates a MorePresenter.
 */
public class MoreFragment <T extends MoreConstract.Presenter>extends BaseMvpFragment<T> implements MoreConstract.View,View.OnClickListener, ResetPwdTask.ResetPwdListener {

    /**
     * Feedback page for devices whose default locale country is "CN"; onFeedbackClick uses URL_EN
     * for every other country.
     */
    private static final String URL_CN = "https://mobile.cloud-service.example/feedback/feedback.jsp?lang=cn";
    private static final String URL_EN = "https://mobile.cloud-service.example/feedback/feedback.jsp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout parameters; the
        // fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.cctv_more_layout, container, false);

        return view;
    }

    @Override
    protected void initView(View view) {
        initUI(view);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T lets the base class field hold a MorePresenter, which receives
        // this fragment as its view.
        mPresenter = (T) new MorePresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 124 is the request code onResetClick passes when starting CaptureActivity. Results for
        // codes 1, 2 and 3 from the other handlers are not acted on here. resultCode is not
        // checked, so any non-null data Intent for 124 is forwarded.
        if (124 == requestCode) {
            if (null != data) {
                onSetResetPassword(data);
            }
        }
        // Called after the reset handling so that the base class still sees every result,
        // including request code 124.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onResetPwd(Intent data) {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        String result = data.getStringExtra("result");
        LogHelper.i("nxw_scan_result", result, null);
        ResetPwdTask task = new ResetPwdTask(this, result.toString(), "EasyViewerLite");
        task.execute();
    }

    /**
     * The rows are found by id and kept only as locals, because onClick identifies them again by
     * view id; each id wired here needs a matching case in onClick.
     */
    private void initUI(View view) {
        TextView textView = (TextView) view.findViewById(R.id.title_center);
        textView.setText(com.mm.android.playmodule.R.string.fun_more);

        ImageView title_left = (ImageView) view.findViewById(R.id.title_left_image);
        title_left.setOnClickListener(this);

        TableItem mResetPwd = (TableItem) view.findViewById(R.id.more_reset_pwd);

        TableItem mPwdConfigView = (TableItem) view.findViewById(R.id.more_password_config);
        TableItem mHelpView = (TableItem)view.findViewById(R.id.more_help);
        TableItem mAboutView = (TableItem)view.findViewById(R.id.more_about);
        TableItem mFeedBackView = (TableItem)view.findViewById(R.id.more_feedback);
        TableItem mClearCountry =  (TableItem)view.findViewById(R.id.more_clear_country);

        mResetPwd.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_password_reset_n);


        mPwdConfigView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_password_select);
        mHelpView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_help_select);
        mAboutView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_about_select);
        mFeedBackView.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_suggestion_select);
        mClearCountry.setIconBackgroundRes(com.mm.android.playmodule.R.drawable.more_body_clear_n);

        mResetPwd.setTitleText(com.mm.android.playmodule.R.string.more_reset_pwd);

        mPwdConfigView.setTitleText(com.mm.android.playmodule.R.string.local_cfg_pwd_protect);
        mHelpView.setTitleText(com.mm.android.playmodule.R.string.fun_help);
        mAboutView.setTitleText(com.mm.android.playmodule.R.string.help_title_about);
        mFeedBackView.setTitleText(com.mm.android.playmodule.R.string.fun_feedback);
        mClearCountry.setTitleText(com.mm.android.playmodule.R.string.splash_country_select_change);

        mResetPwd.setOnClickListener(this);
        mPwdConfigView.setOnClickListener(this);
        mHelpView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mFeedBackView.setOnClickListener(this);
        mClearCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids without a case, which only happens if another view uses this listener, fall to
        // default and are ignored.
        switch (id){
            case R.id.title_left_image:
                onTitleLeftClick();
                break;
            case R.id.more_password_config:
                onPasswordClick();
                break;
            case R.id.more_reset_pwd:
                onResetClick();
                break;
            case R.id.more_help:
                onHelpClick();
                break;
            case R.id.more_about:
                onAboutClick();
                break;
            case R.id.more_feedback:
                onFeedbackClick();
                break;
            case R.id.more_clear_country:
                onCountryClick();
                break;
            default:
                break;
        }
    }

    protected void onTitleLeftClick() {
        UIUtility.showLeftMainMenu(this);
    }

    protected void onResetClick() {
        // Only onGuarantee acts. Denying or closing the permission prompt leaves the screen
        // unchanged, so no scan starts without camera access.
        HiPermission.create(getContext()).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent i = new Intent();
                i.setClass(getContext(), CaptureActivity.class);
                // The "type" extra carries "resetPwd", and request code 124 routes the scanned
                // value back through onActivityResult to onSetResetPassword.
                i.putExtra("type", "resetPwd");
                startActivityForResult(i, 124);
            }
        });
    }

    protected void onPasswordClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PasswordSettingActivity.class);
        // Request codes 1, 2, 3 and the 1 reused by feedback do not match 124, so closing these
        // screens triggers no handling here.
        startActivityForResult(intent,1);
    }

    protected void onHelpClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HelpListActivity.class);
        startActivityForResult(intent, 2);
    }

    protected void onAboutClick() {
        Intent intent = new Intent();
        intent.setClass(getContext(), AboutActivity.class);
        startActivityForResult(intent, 3);
    }

    protected void onFeedbackClick() {
        // Locale.getCountry returns the uppercase region code. A default locale of zh_CN gives
        // "CN" and URL_CN, while zh_TW gives "TW" and URL_EN, whatever the language.
        String url = URL_EN;
        if (Locale.getDefault().getCountry().equals("CN")) {
            url = URL_CN;
        }
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        // The title is passed as a string resource id (an int), not as text.
        intent.putExtra("title_center", com.mm.android.playmodule.R.string.fun_feedback);
        intent.setClass(getContext(), CommonWebViewActivity.class);
        startActivityForResult(intent, 1);
    }

    protected void onCountryClick() {
        // Started without a request code, so no result comes back to onActivityResult.
        Intent intentCountry = new Intent(getContext(), SplashCountrySelectActivity.class);
        intentCountry.putExtra("type", "Change");
        startActivity(intentCountry);
    }

    protected void onSetResetPassword(Intent data)
    {
        // If the "result" extra is absent, result is null and the toString call on the next line
        // throws NullPointerException.
        String result = data.getStringExtra("result");
        LogHelper.i("nxw_scan_result", result, null);
        ((MoreConstract.Presenter)mPresenter).onSetResetPwd(this,result.toString(), "EasyViewerLite");
    }

    @Override
    public void onResetPwdResult(int result, String resultData) {
        hideProgressDialog();
        // A result of 1 shows the success toast with a duration argument of 20 * 1000 = 20000. Any
        // other value appends the detail in brackets, for example resultData "5" gives "<failed
        // text>(5)" with duration 0.
        if (result == 1) {
            showToastInfo(com.mm.android.playmodule.R.string.more_reset_request_success, 20 * 1000);
        } else {
            String errorToast = getString(com.mm.android.playmodule.R.string.more_reset_request_failed) + "(" + resultData + ")";
            showToastInfo(errorToast, 0);
        }
    }
}
