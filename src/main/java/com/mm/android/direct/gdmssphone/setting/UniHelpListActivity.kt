/*
 * Builds a help screen: a list of help topics read from a raw XML resource, filtered by the
 * device's function items and by the OEM cloud account and cloud storage settings, then shown
 * through a plain list adapter. The list is built lazily in setupData and is the same instance the
 * item-click handler reads, so positions in the handler refer to the filtered list. Tapping a row
 * opens WebViewActivity on a bundled HTML asset whose folder is chosen by the device's country
 * code.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.commonmodule.utility.UIUtility
import com.mm.android.direct.gdmssphone.R
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.more.CommonWebViewActivity
import com.mm.android.direct.more.WebViewActivity

import java.util.Locale

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource

class UniHelpListActivity : BaseActivity() {
    /**
     * Lazy, so the XML is parsed when setupData first reads it; a parse failure surfaces there as
     * a RuntimeException.
     */
    private val mData by lazy { getData() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setup and setupData look up views in this layout, so the content view must be set first.
        setContentView(R.layout.listtree_fragment)
        setup()
        setupData()
    }

    private fun setup() {
        find<TextView>(R.id.title_center).textResource = R.string.setting_help
        find<ImageView>(R.id.title_left_image).apply {
            backgroundResource = R.drawable.title_back_btn_s
            onClick {
                finish()
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
            }
        }
        find<ImageView>(R.id.title_right_image).apply {
            backgroundResource = R.drawable.common_nav_feedback
            onClick {
                // Opens the feedback page with the lang=cn query when the country is CN, the plain
                // page otherwise.
                startActivity<WebViewActivity>("URL" to if (Locale.getDefault().country.equals("CN")) "https://feedback.example/feedback/feedback.jsp?lang=cn" else "https://feedback.example/feedback/feedback.jsp","title_center" to R.string.fun_feedback)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }
        find<TextView>(R.id.title_right_text).apply {
            // Starts hidden; if shown, its click opens CommonWebViewActivity for a result with
            // request code 1 and isFeedBack set.
            visibility = View.GONE
            text = getString(R.string.setting_feedback)
            onClick {
                val url = if (Locale.getDefault().country.equals("CN")) URL_CN else URL_EN
                val intent = Intent()
                intent.putExtra("URL", url)
                intent.putExtra("title_center", R.string.fun_feedback)
                intent.putExtra("isFeedBack", true)
                intent.setClass(context, CommonWebViewActivity::class.java)
                startActivityForResult(intent, 1)
            }
        }

        find<ListView>(R.id.list).apply {
            backgroundResource = R.color.colour_all_background_n
            onItemClick { parent, view, i, l ->
                LogHelper.d("blue", "i = $i", null)
                // Without a cloud account these entries use the US help pages
                if (!OEMMoudle.instance().isNeedCloudAccount()) {
                    // Indexes are positions in the filtered list, so they depend on which entries
                    // getData kept; the new name is written into the shared item, so it stays for
                    // later taps.
                    if (i == 3) {
                        mData[i].helpFileName = "help_Device_us.html"
                    } else if (i == 9) {
                        mData[i].helpFileName = "help_FAQ_us.html"
                    } else if (i == 0) {
                        mData[i].helpFileName = "help_Newfeature_us.html"
                    }
                }
                // Keyed on country, not language: Spanish in Mexico (country MX) falls through to
                // html-en.
                val toUrlPrefix = when(Locale.getDefault().country) {
                    "CN" -> "file:///android_asset/help/html-zh/"
                    "ES" -> "file:///android_asset/help/html-sp/"
                    "DE" -> "file:///android_asset/help/html-de/"
                    "NL" -> "file:///android_asset/help/html-du/"
                    "IT" -> "file:///android_asset/help/html-it/"
                    "FR" -> "file:///android_asset/help/html-fr/"
                    "HU" -> "file:///android_asset/help/html-hu/"
                    "PL" -> "file:///android_asset/help/html-pl/"
                    "JP" -> "file:///android_asset/help/html-ja/"
                    "BG" -> "file:///android_asset/help/html-bg/"
                    "VN" -> "file:///android_asset/help/html-vi/"
                    else -> "file:///android_asset/help/html-en/"
                }
                // The page is the locale folder plus the item's file name, e.g. country DE and
                // help_FAQ.html open help_FAQ.html in the html-de folder.
                startActivity<WebViewActivity>("URL" to toUrlPrefix + mData[i].helpFileName,
                        "title_center" to mData[i].titleID)
                overridePendingTransition(
                        R.anim.activity_right,
                        R.anim.activity_left
                )
            }
        }
    }

    private fun setupData() {
        find<ListView>(R.id.list).adapter = HelpListAdapter(mData, layoutInflater)
    }

    private fun getData(): List<HelpListItem> {
        val toReturn = ArrayList<HelpListItem>()
        // One item is filled by the child listeners and reused for every item element; fields are
        // never reset, so a child missing from one element keeps the previous element's value.
        val currentItem = HelpListItem()
        var functionItems = UIUtility.getFunctionItems(baseContext)
        val root = RootElement("items")
        var item = root.getChild("item")
        item.setEndElementListener({
            // With no function items, no XML entry is kept and the list holds only the FAQ entry
            // added after parsing.
            if (functionItems == null)
                return@setEndElementListener
            // Ids -1, -2, -3 and -4 are kept regardless of the function items; other ids need an
            // exact match in functionItems.
            val toAdd = if (currentItem.id.equals("-1") || currentItem.id.equals("-2")
                    || currentItem.id.equals("-3") || currentItem.id.equals("-4"))
                true
            else functionItems.any { it == currentItem.id }
            if (toAdd)
                // copy() is required because currentItem is reused; adding it directly would leave
                // every entry holding the last parsed values.
                toReturn.add(currentItem.copy())
        })

        item.getChild("title").setEndTextElementListener {
            // With a null type, getIdentifier needs the name in type/name form and returns 0 when
            // nothing matches.
            currentItem.titleID = resources.getIdentifier(it, null, baseContext.packageName)
        }
        item.getChild("id").setEndTextElementListener {
            currentItem.id = it
        }

        item.getChild("htmlFile").setEndTextElementListener {
            currentItem.helpFileName = it
        }

        try {
            resources.openRawResource(R.raw.help_listitems).use {
                Xml.parse(it, Xml.Encoding.UTF_8, root.contentHandler)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        // Added after parsing, so it skips the function-item filter and sits last.
        toReturn.add(HelpListItem("10", R.string.faq_text,"help_FAQ.html"))
        // Example: parsed ids -1, -3, 5 plus FAQ 10 give [-1, -3, 5, 10]; without a cloud account
        // this becomes [-1, 5, 10]; without cloud storage only -3 goes.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            val toRemove = ArrayList<HelpListItem>()
            for (listItem in toReturn) {
                if (listItem.id.equals("-3") || listItem.id.equals("-4"))
                    toRemove.add(listItem)
            }
            toReturn.removeAll(toRemove)
        }
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            val toRemove = ArrayList<HelpListItem>()
            for (listItem in toReturn) {
                if (listItem.id.equals("-3"))
                    toRemove.add(listItem)
            }
            toReturn.removeAll(toRemove)
        }
        return toReturn

    }

    /**
     * A data class, so copy() gives an independent snapshot and removeAll drops every entry whose
     * fields equal a collected one.
     */
    data class HelpListItem(var id: String = "", var titleID: Int = 0, var helpFileName : String = "")

    class HelpListAdapter(var mData: List<HelpListItem>, var mInflater: LayoutInflater) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call and convertView is not reused.
            val toReturn = mInflater.inflate(R.layout.device_item, null)

            val deviceId = toReturn.find<TextView>(R.id.device_item_id)
            val deviceName = toReturn.find<TextView>(R.id.device_item_desc)
            val deviceImage = toReturn.find<ImageView>(R.id.device_icon)
            val deviceArrow = toReturn.find<ImageView>(R.id.device_arrow)
            val line  = toReturn.find<View>(R.id.line)
            toReturn.backgroundResource = R.color.colour_title_background_n
            deviceArrow.imageResource = R.drawable.common_body_next_n
            deviceName.textColor = Color.WHITE
            line.visibility = View.VISIBLE

            val current = mData[position]
            deviceId.text = current.id
            deviceName.textResource = current.titleID
            deviceImage.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE
            return toReturn
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids are list positions, not the item's id string.
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }

    }

    /**
     * Read only by the hidden feedback text button: URL_CN when the country is CN, URL_EN
     * otherwise.
     */
    var URL_EN = "https://feedback.example/feedback/feedback.jsp"
    var URL_CN = "https://feedback.example/feedback/feedback.jsp?lang=cn"
}
