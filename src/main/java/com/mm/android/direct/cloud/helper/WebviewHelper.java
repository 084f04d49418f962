/*
 * Opens the shared web view activity on one of three pages: the order list, the help page or a
 * channel's purchase details. Each method builds an https URL from the view-web host of the saved
 * service address and the current language abbreviation. It then packs the URL, title resource and
 * flags into an Intent for CommonWebViewActivity and starts it from the given Activity. The order
 * and details URLs also carry the client id, the account user name and LanguageHelper's auth
 * suffix.
 */
package com.mm.android.direct.cloud.helper;

import android.app.Activity;
import android.content.Intent;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.cloud.storage.utils.LanguageHelper;
import com.mm.android.direct.cloud.utils.SharedPreferAppUtility;
import com.mm.android.direct.commonmodule.utility.UIUtility;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

public class WebviewHelper {
    /**
     * 打开我的订单页面
     *
     * @param mCon
     */
    public static void goOrderWebview(Activity mCon) {
        String lang = LanguageHelper.getLanAbbreviation(mCon);
        ServiceAddressInfo mSerSetAdd = SharedPreferAppUtility.getServiceAddress();
        // Query order: client-id, then the prefix from getMobsfUNameStr with the user name
        // appended directly, then lan, the auth suffix and the fixed appId and projectId.
        String url = "https://" + mSerSetAdd.getViewWeb_Addr() +
                "/Base_dmssbaseapp_viewWeb/orderPage.html?client-id=" + OEMMoudle.instance().getClientId() + "&"
                + UIUtility.getMobsfUNameStr()
                + ProviderManager.getAccountCustomProvider().getUsername(3) + "&lan="
                + lang + LanguageHelper.getURLAuth() + "&appId=dmssbaseapp&projectId=Base";
        Intent intent = new Intent(mCon, CommonWebViewActivity.class);
        // The details page sends the same extras; the help page sends HELP false and no needClose.
        intent.putExtra("URL", url);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_my_order);
        intent.putExtra("needClose", true);
        mCon.startActivity(intent);
    }

    /**
     * 打开帮助页面
     *
     * @param mCon
     */
    public static void goCloudHelpWebview(Activity mCon) {
        String lang = LanguageHelper.getLanAbbreviation(mCon);
        ServiceAddressInfo mSerSetAdd = SharedPreferAppUtility.getServiceAddress();
        // The language appears twice: with lang "en" the path becomes help_en.html?lan=en.
        String url = "https://" + mSerSetAdd.getViewWeb_Addr()
                + "/Base_dmssbaseapp_viewWeb/help_" + lang + ".html?lan=" + lang;
        Intent intent = new Intent(mCon, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        mCon.startActivity(intent);
    }

    /**
     * 打开详情页面
     *
     * @param mCon
     */
    public static void goCloudPurchaseWebview(Activity mCon, int channelId, String sn) {
        // The channel is looked up by serial number and channel number in the current account's
        // store; if none is found, nothing opens.
        ChannelEntity channelEntity = ChannelDao
                .getInstance(mCon, ProviderManager.getAccountCustomProvider().getUsername(3)).
                        getChannelBySNAndNum(sn, channelId);
        if (channelEntity != null) {
            int cloudstate = channelEntity.getCloudState();
            String lang = LanguageHelper.getLanAbbreviation(mCon);
            ServiceAddressInfo mSerSetAdd = SharedPreferAppUtility.getServiceAddress();
            // device and channel come from the stored entity, not the arguments; state is written
            // as a literal 0 followed by the cloud state, so a state of 1 gives state=01.
            String url = "https://" + mSerSetAdd.getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/cloudPage.html?client-id=" + OEMMoudle.instance().getClientId()+"&"
                    + UIUtility.getMobsfUNameStr()
                    + ProviderManager.getAccountCustomProvider().getUsername(3) + "&device=" + channelEntity.getDeviceSN() + "&channel=" + channelEntity.getNum()
                    + "&state=0" + cloudstate + "&lan=" + lang + LanguageHelper.getURLAuth() + "&appId=dmssbaseapp&projectId=Base";
            Intent intent = new Intent(mCon, CommonWebViewActivity.class);
            // WEBTITLE, the channel name, is set only by this page.
            intent.putExtra("WEBTITLE", channelEntity.getName());
            intent.putExtra("URL", url);
            intent.putExtra("HELP", true);
            intent.putExtra("title_center", R.string.cloud_storage_order_details);
            intent.putExtra("needClose", true);
            mCon.startActivity(intent);
        }
    }
}
