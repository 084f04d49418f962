/*
 * Builds the settings screen: it inflates the layout, makes each row open its settings, message,
 * country, password, help, about or feedback screen, and can jump straight to a screen named in
 * the fragment's arguments. onActivityCreated calls setup once the view exists, because the
 * synthetic view references need the inflated layout. onResume shows or hides the message row each
 * time the fragment comes back, based on the cloud-account mode and whether a login password is
 * stored. A result with request code 124 and data starts a reset-password request, and its outcome
 * is shown as a toast.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.direct.cctv.push.PersonMessageActivity
import com.mm.android.direct.commonmodule.utility.UIUtility
import com.mm.android.direct.dataProvider.DataServiceProvider.DahuaServiceProvider
import com.mm.android.direct.gdmssphone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity
import com.mm.android.direct.more.CommonWebViewActivity
import com.mm.android.direct.more.view.PasswordSettingActivity
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.buss.commonmodule.device.ResetPwdTask
import java.util.Locale
import kotlinx.android.synthetic.main.uni_setting_layout.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.setTextResource

class UniSettingFragment : BaseFragment() {
    /**
     * Empty override, so messages delivered to this fragment cause no action.
     */
    override fun handleMessage(msg: Message?) {

    }

    private var URL_CN: String = "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn"
    private var URL_EN: String = "https://mobile.cloud.example/feedback/feedback.jsp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is given; inflating with a null parent applies no
        // container layout params.
        return inflater?.inflate(R.layout.uni_setting_layout, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume so a login or logout made elsewhere takes effect. Both
        // conditions must hold for the row and its divider line to appear.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().loginPassword)){
            sys_msg.apply { visibility = View.VISIBLE }
            sys_msg_line.apply { visibility = View.VISIBLE }
        }
        else{
            sys_msg.apply { visibility = View.GONE }
            sys_msg_line.apply { visibility = View.GONE }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 124 with non-null data is handled here; every result still reaches the
        // superclass afterwards.
        if (requestCode == 124 && data != null) {
            onSetResetPassword(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onSetResetPassword(data: Intent?) {
        if (data != null) {
            this.showProgressDialog(R.string.common_msg_wait, false)
            // Passes the returned intent's "result" extra and a fixed label to the reset task. The
            // listener closes the wait dialog before it reports.
            DahuaServiceProvider.onSetResetPwd(object : ResetPwdTask.ResetPwdListener {
                override fun onResetPwdResult(result: Int, resultData: String?) {
                    hindProgressDialog()

                    // A result of 1 counts as success. Any other value shows the failure text with
                    // resultData in parentheses, and a null resultData shows as "(null)" through
                    // string concatenation.
                    if (result == 1) {
                        showToast(R.string.more_reset_request_success, 20000)
                    } else {
                        showToast(getString(R.string.more_reset_request_failed) + "(" + resultData + ")", 0)
                    }
                }
            }, data.getStringExtra("result"), "EasyViewerLite")
        }
    }


    private fun setup() {
        title_center.setTextResource(R.string.common_setting)
        title_left_image.onClick {
            UIUtility.showLeftMainMenu(this@UniSettingFragment)
        }
        local_config.onClick {
            startActivity(Intent(context, UniLocalSettingActivity::class.java))
        }
        general_setting.onClick {
            startActivity(Intent(context, UniGeneralSettingActivity::class.java))
        }
        sys_msg.onClick {
            //消息中心(个人消息)
            startActivity(Intent(context, PersonMessageActivity::class.java))
        }
        country_select_change.onClick {
            startActivity(Intent(context, SplashCountrySelectActivity::class.java).putExtra("type", "Change"))
        }

        pwd_protect.onClick {
            startActivityForResult(Intent(context, PasswordSettingActivity::class.java), 1)
        }
        help.onClick {
            startActivity(Intent(context, UniHelpListActivity::class.java))
        }
        about.onClick {
            startActivity(Intent(context,UniAboutActivity::class.java))
        }
        feed_back.onClick {
            onFeedbackClick()
        }

        // A caller can deep-link here. GOTO equal to TYPE_GENERAL_SETTING opens general settings,
        // and a true "sys_push" opens the message screen; both can fire together. The keys are
        // removed afterwards so a later setup on the same arguments does not open them again.
        arguments?.let {
            if (it?.getInt(GOTO, -1) == TYPE_GENERAL_SETTING) {
                startActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }

            if (it.getBoolean("sys_push")){
                startActivity(Intent(context, PersonMessageActivity::class.java))
            }
            it.remove(GOTO)
            it.remove("sys_push")
        }
    }

    protected fun onFeedbackClick() {
        // Picks the feedback page from the default locale's country: "CN" gets URL_CN and any
        // other country, such as "US", gets URL_EN.
        var country: String = Locale.getDefault().country;
        var strURL = if (country == "CN") URL_CN else URL_EN;

        val intent = Intent();
        intent.putExtra("URL", strURL);
        // This extra carries a string resource id (an Int), not text.
        intent.putExtra("title_center", R.string.fun_feedback);
        intent.putExtra("isFeedBack", true);
        intent.setClass(context, CommonWebViewActivity::class.java);
        startActivityForResult(intent, 1);
    }


    companion object {
        /**
         * GOTO is the argument key, and TYPE_GENERAL_SETTING (1) is its only handled value. getInt
         * defaults to -1 when the key is absent, so a missing key never matches.
         */
        const val GOTO = "general_goto"
        const val TYPE_GENERAL_SETTING = 1

    }


}
