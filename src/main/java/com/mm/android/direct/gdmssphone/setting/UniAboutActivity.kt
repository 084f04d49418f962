/*
 * Builds an About screen with four parts: a title bar whose back image closes the activity, rows
 * that open bundled HTML pages in WebViewActivity, the app's version text and a product icon. All
 * wiring happens once in setup, which onCreate calls right after the layout is set. Page paths
 * depend on the default locale's country code. The version string's format depends on a flag
 * stored in the "dss_config" preferences.
 */
package com.mm.android.direct.gdmssphone.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.more.WebViewActivity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import java.util.Locale

class UniAboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
        // setup must follow setContentView, because every view it looks up comes from
        // R.layout.about.
        setup()
    }

    @SuppressLint("SetTextI18n")
    private fun setup() {
        (findViewById<TextView>(R.id.title_center)).textResource = R.string.help_title_about
        val leftDrawable = findViewById<ImageView>(R.id.title_left_image)
        leftDrawable.onClick {
            finish()
            // The transition is overridden right after finish, so the exit plays the back
            // animation pair instead of the default one.
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }
        leftDrawable.backgroundResource = R.drawable.title_btn_back

        (findViewById<RelativeLayout>(R.id.declare)).onClick {
            // Only an exact country code of "CN" selects the Chinese help folder, so a CN locale
            // opens .../html-zh/help_declare.html. Every other country, including an empty one,
            // falls back to the English folder.
            val language: String = if (Locale.getDefault().country == "CN") {
                "file:///android_asset/help/html-zh/"
            } else {
                "file:///android_asset/help/html-en/"
            }
            // The full page path goes under "URL" and the title goes under "title_center" as a
            // string resource id, not as text.
            startActivity<WebViewActivity>(
                "URL" to language + "help_declare.html",
                "title_center" to R.string.help_declare
            )
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }

        (findViewById<RelativeLayout>(R.id.user_experience)).also {
            // The row is hidden from the start, so its click handler fires only if something makes
            // the row visible again.
            it.visibility = View.GONE
            it.onClick {
                startActivity<UniUserExperienceActivity>()
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        // The build flavor is "EasyViewerLite"; the file name is picked per flavor
        (findViewById<RelativeLayout>(R.id.user_protect_guide)).onClick {
            startActivity<WebViewActivity>(
                "URL" to "file:///android_asset/declare/" +
                        if (Locale.getDefault().country == "CN") {
                            if ("EasyViewerLite" == "EasyViewerLite") {
                                "Data_Protection_Guideline_CN_Lite.html"
                            } else if ("EasyViewerPlus" == "EasyViewerLite") {
                                "Data_Protection_Guideline_CN_Pro.html"
                            } else {
                                "Data_Protection_Guideline_CN.html"
                            }
                        } else {
                            // The same comparison applies here, so any other country yields
                            // Data_Protection_Guideline_Lite.html.
                            if ("EasyViewerLite" == "EasyViewerLite") {
                                "Data_Protection_Guideline_Lite.html"
                            } else if ("EasyViewerPlus" == "EasyViewerLite") {
                                "Data_Protection_Guideline_Pro.html"
                            } else {
                                "Data_Protection_Guideline.html"
                            }
                        },
                "title_center" to R.string.user_protect_guide
            )
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }

        // The preferences are opened only to read "openLog". The outer apply makes getBoolean
        // below resolve against these preferences, while the inner apply makes setText target the
        // version view.
        getSharedPreferences("dss_config", Context.MODE_PRIVATE).apply {
            (findViewById<TextView>(R.id.version)).apply {
                var text: String = this@UniAboutActivity.getString(R.string.help_version_code)
                // Flag 0 requests no extra package data, since only versionName is read.
                val mPackageInfo: PackageInfo = this@UniAboutActivity.packageManager.getPackageInfo(this@UniAboutActivity.packageName, 0)
                // When "openLog" is true (it defaults to false when unset), a "V" goes between the
                // label and versionName. A version 1.0 then shows as label + "V1.0", and otherwise
                // as label + "1.0".
                text = if (getBoolean("openLog", false)) {
                    text + "V" + mPackageInfo.versionName
                } else {
                    text + mPackageInfo.versionName
                }
                setText(text)
            }
        }

        // Icon chosen by build flavor
        (findViewById<ImageView>(R.id.log_enter)).backgroundResource =
            when ("EasyViewerLite") {
                "Pad" -> R.drawable.about_icon_base_plus
                "Lite" -> R.drawable.about_icon_base_lite
                "Plus" -> R.drawable.about_icon_base_plus
                "EasyViewerLite" -> R.drawable.about_icon_oversea_lite
                "EasyViewerPlus" -> R.drawable.about_icon_oversea_plus
                else -> R.drawable.about_icon_base_plus
            }

        (findViewById<RelativeLayout>(R.id.new_fun_introduction)).visibility = View.GONE
    }
}
