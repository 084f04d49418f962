/*
 * Lists help topics and opens the chosen one as a bundled HTML page in a web view; a title-bar
 * button opens an online feedback form. initPresenter creates the presenter, initData asks it for
 * items, and it calls back showDeviceData to fill the list. A row tap goes to the presenter, which
 * may rewrite the item's file name and then calls back showListItemClick. There the device region
 * picks the language folder to put in front of the file name.
 */
package com.mm.android.direct.more.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.cspsslite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.more.adapter.HelpListAdapter;
import com.mm.android.direct.more.constract.HelpListConstract;
import com.mm.android.direct.more.entity.HelpListItem;
import com.mm.android.direct.more.presenter.HelpListPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;
import java.util.Locale;

public class HelpListActivity<T extends HelpListConstract.Presenter> extends BaseMvpActivity<T>
        implements HelpListConstract.View, View.OnClickListener {

        /**
         * onRightClick chooses between these two feedback addresses by region; only the second
         * carries a language parameter.
         */
        private static final String URL_EN = "https://mobile.service.example/feedback/feedback.jsp";
        private static final String URL_CN = "https://mobile.service.example/feedback/feedback.jsp?lang=cn";

    // 当前应用版本名
    private static final String PACKAGE_NAME = "EasyViewerLite";

    private ListView listView;

    protected HelpListAdapter mAdapter;

    /**
     * Typed as the contract interface and filled in initPresenter, so it must be set before
     * initData uses it.
     */
    protected HelpListConstract.Presenter mPresenter;

    /**
     * Language folder prefixes; initData may replace the English and Chinese ones, which is why
     * these are non-final instance fields.
     */
    private String helpPathPrefixEN = "file:///android_asset/help/html-en/";
    private String helpPathPrefixHU = "file:///android_asset/help/html-hu/";
    private String helpPathPrefixJA = "file:///android_asset/help/html-ja/";
    private String helpPathPrefixPL = "file:///android_asset/help/html-pl/";
    private String helpPathPrefixSP = "file:///android_asset/help/html-sp/";
    private String helpPathPrefixVI = "file:///android_asset/help/html-vi/";
    private String helpPathPrefixZH = "file:///android_asset/help/html-zh/";

    @Override
    protected void initLayout() {
        setContentView(R.layout.listtree_fragment);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new HelpListPresenter<>(
                this);

    }

    @Override
    protected void initData() {
        // EasyViewer 版本使用自己的帮助文档
        if (PACKAGE_NAME.equals("EasyViewerLite") || PACKAGE_NAME.equals("EasyViewerPlus")) {
            // Only the English and Chinese prefixes move to the alternate asset folder; the other
            // languages keep the shared help folder. With the current PACKAGE_NAME this branch
            // always runs.
            helpPathPrefixEN = "file:///android_asset/help_easyview/html-en/";
            helpPathPrefixZH = "file:///android_asset/help_easyview/html-zh/";
        }

        // Must run after the prefix swap, because the presenter calls showDeviceData back directly
        // during this call.
        mPresenter.getAdapterData();
    }


    @Override
    public void showDeviceData(List<HelpListItem> list) {
        // The adapter is built lazily when the first data arrives; both branches reattach it to
        // the list view after new data is set.
        if (mAdapter == null) {
            initAdapter();
            mAdapter.setData(list);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
            listView.setAdapter(mAdapter);
        }
    }

    protected void initAdapter() {
        // Protected so subclasses can supply another adapter; showDeviceData calls it only while
        // mAdapter is null.
        mAdapter = new HelpListAdapter(this, R.layout.device_item);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.playmodule.R.string.fun_help);
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(com.mm.android.playmodule.R.drawable.title_back_btn_s);
        title_left.setOnClickListener(this);

        ImageView title_right_image = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        title_right_image.setBackgroundResource(com.mm.android.playmodule.R.drawable.common_nav_feedback);
        title_right_image.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        listView.setBackgroundResource(com.mm.android.playmodule.R.color.colour_all_background_n);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Passes the adapter's own list, so the presenter's file-name rewrite changes the
                // stored item itself.
                mPresenter.onListItemClick(position, mAdapter.getData());
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                this.finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                break;
                case com.mm.android.playmodule.R.id.title_right_image:
                    onRightClick();
                    break;
            default:
                break;
        }
    }

        private void onRightClick() {
        String url;

            // Only region CN gets the Chinese-language form; every other region uses the English
            // one. Unlike the help pages, no transition animation is applied.
            if (Locale.getDefault().getCountry().equals("CN")) {
                url = URL_CN;
            } else {
                url = URL_EN;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", url);
            intent.putExtra("title_center",com.mm.android.playmodule.R.string.fun_feedback);
            intent.setClass(this, CommonWebViewActivity.class);
            startActivityForResult(intent, 1);

        }

    @Override
    public void showListItemClick(String fileName, int titleID) {
        String country = Locale.getDefault().getCountry();
        String urlPrefix;
        // Six regions map to their own folders; any other region, including an empty country code,
        // falls back to English. For example, region ES with help_FAQ_us.html gives the html-sp
        // prefix followed by that file name.
        if (country.equals("CN")) {
            urlPrefix = helpPathPrefixZH;
        } else if (country.equals("ES")) {
            urlPrefix = helpPathPrefixSP;
        } else if (country.equals("PL")) {
            urlPrefix = helpPathPrefixPL;
        } else if (country.equals("VN")) {
            urlPrefix = helpPathPrefixVI;
        } else if (country.equals("HU")) {
            urlPrefix = helpPathPrefixHU;
        } else if (country.equals("JP")) {
            urlPrefix = helpPathPrefixJA;
        } else {
            urlPrefix = helpPathPrefixEN;
        }

        String url = urlPrefix + fileName;

        startActivity(url, titleID, WebViewActivity.class);
    }

    /**
     * Shared launcher for help pages; it uses request code 1, the same code as the feedback page.
     */
    private void startActivity(String url,int titleID,Class cls){
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center",titleID);
        intent.setClass(this, cls);
        startActivityForResult(intent, 1);
        overridePendingTransition(com.mm.android.playmodule.R.anim.activity_right,
                com.mm.android.playmodule.R.anim.activity_left);
    }
}
