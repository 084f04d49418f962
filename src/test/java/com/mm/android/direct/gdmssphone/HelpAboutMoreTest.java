/*
 * Covers the help, about, guide, feedback and "more" screens by clicking their rows and links and
 * checking the Intent each one starts. A WebView screen gets its page through the URL extra and
 * its title through the title_center extra, and the page must exist among the app's assets. The
 * router hub is reset before each test and the database singleton is closed after each one, so
 * every test starts from its own state. Preference-backed switches are checked by opening a new
 * instance of the screen and reading its state again.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.core.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.setting.UniAboutActivity;
import com.mm.android.direct.gdmssphone.setting.UniHelpListActivity;
import com.mm.android.direct.gdmssphone.setting.UniUserExperienceActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.HelpListActivity;
import com.mm.android.direct.more.MoreFragment;
import com.mm.android.direct.more.WebViewActivity;
import com.mm.android.direct.more.guide.GuideActivity;
import com.mm.android.direct.more.view.AboutActivity;
import com.mm.android.direct.more.view.MoreActivity;
import com.mm.android.direct.more.view.PasswordSettingActivity;
import com.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutMoreTest {
    /**
     * English help pages sit under this asset folder, and the expected URLs below are built on it.
     */
    private static final String HELP_EN = "file:///android_asset/help/html-en/";

    @Before
    public void mainHub() {
        TestProviders.restoreMainHub();
    }

    @After
    public void closeDatabase() {
        // Closes the shared database helper, so the next test's application does not reuse a
        // handle from this one.
        DBHelper.instance().close();
    }

    private static Intent started(Activity activity) {
        // Returns and consumes the activity's oldest started Intent that has not been read yet, or
        // null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachHelpTopicOpensItsPageInTheWebView() {
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.list);
        // no cloud account: the cloud-storage topics are left out, the FAQ comes last
        String[] pages = {"help_Newfeature_us.html", "help_Account.html", "help_Preview.html", "help_Device_us.html",
                "help_Playback.html", "help_LocalFiles.html", "help_Favorites.html", "help_Door.html", "help_FAQ.html"};
        // The list must hold exactly these nine topics, in this order.
        assertEquals(pages.length, list.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            shadowOf(list).performItemClick(i);
            Intent page = started(help);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(HELP_EN + pages[i], page.getStringExtra("URL"));
            // Every topic also passes a non-zero string resource for the page title.
            assertTrue(page.getIntExtra("title_center", 0) != 0);
        }

        // Opens the FAQ directly with the extras the list passes, instead of from the list's
        // Intent.
        Intent faq = new Intent(help, WebViewActivity.class).putExtra("URL", HELP_EN + "help_FAQ.html")
                .putExtra("title_center", R.string.faq_text);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        WebView view = (WebView) web.findViewById(R.id.myWebView);
        assertEquals(HELP_EN + "help_FAQ.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getAllowFileAccess());
        assertEquals(web.getString(R.string.faq_text), ((TextView) web.findViewById(R.id.title_center)).getText().toString());
        // Back with no page history closes the screen with RESULT_OK.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    // the page an Intent for the web view names is one of the app's assets (open throws when it is missing)
    private static void assertOpensAPage(Activity host) throws IOException {
        // Strips the asset prefix, leaving a path relative to the assets root, such as
        // help/html-en/help_FAQ.html.
        String url = started(host).getStringExtra("URL");
        host.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void everyHelpRowAndAboutLinkOpensAPageThatExists() throws Exception {
        // its presenter drops a tap within 500 ms of the last (wall-clock time)
        Class<? extends Activity> mvp = com.mm.android.direct.more.view.HelpListActivity.class;
        // Runs the same row walk over the three help-list screens, two of which share the simple
        // name HelpListActivity.
        for (Class<? extends Activity> screen : Arrays.asList(UniHelpListActivity.class, HelpListActivity.class, mvp)) {
            Activity help = Robolectric.buildActivity(screen).setup().get();
            ListView list = (ListView) help.findViewById(R.id.list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // 510 ms is just over the 500 ms gap below which that presenter drops a tap.
                if (screen == mvp) Thread.sleep(510);
                shadowOf(list).performItemClick(i);
                assertOpensAPage(help);
            }
        }
        // Both about screens must link the declaration and the user-protection guide to pages that
        // exist.
        for (Class<? extends Activity> screen : Arrays.asList(UniAboutActivity.class, AboutActivity.class)) {
            Activity about = Robolectric.buildActivity(screen).setup().get();
            about.findViewById(R.id.declare).performClick();
            assertOpensAPage(about);
            about.findViewById(R.id.user_protect_guide).performClick();
            assertOpensAPage(about);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheDeclarationAndTheExperienceSwitchIsSaved() {
        UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        // The version line is the label string followed by the version name 1.0.
        assertEquals(about.getString(R.string.help_version_code) + "1.0",
                ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.declare).performClick();
        Intent declare = started(about);
        assertEquals(WebViewActivity.class.getName(), declare.getComponent().getClassName());
        assertEquals(HELP_EN + "help_declare.html", declare.getStringExtra("URL"));
        // The user-experience row is hidden on this about screen.
        assertEquals(View.GONE, about.findViewById(R.id.user_experience).getVisibility());

        UniUserExperienceActivity experience = Robolectric.buildActivity(UniUserExperienceActivity.class).setup().get();
        View checkbox = experience.findViewById(R.id.user_experience_checkbox);
        // Reads the stored switch first, so the test holds whichever way the preference starts.
        boolean before = SharedPreferUtility.enableFlurry(experience);
        checkbox.performClick();
        assertEquals(!before, SharedPreferUtility.enableFlurry(experience));
        assertEquals(!before, checkbox.isSelected());
        // A fresh screen reads the saved value back, which shows the click was stored and not just
        // drawn.
        assertEquals(!before, Robolectric.buildActivity(UniUserExperienceActivity.class).setup().get()
                .findViewById(R.id.user_experience_checkbox).isSelected());
    }

    @Test
    public void theGuideEntersTheMainPageOnceAndTheCancellableOneGoesBack() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.gudie_btn).performClick();
        // Entering the app clears the first-run flag; the default of true makes a missing key fail
        // the check.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("start_guide", 0).getBoolean("isFirstIn", true));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mm.android.direct.gdmssphone.CCTVMainActivity", main.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // With this extra the guide is one the user can cancel, and Back closes it.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("isCanCanle", true)).setup().get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theFeedbackPageShowsALoadErrorAndSendsTheUserToTheStore() {
        Intent intent = new Intent().putExtra("URL", "https://feedback.example/feedback/feedback.jsp")
                .putExtra("title_center", R.string.fun_feedback).putExtra("isFeedBack", true);
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.myWebView);
        assertEquals("https://feedback.example/feedback/feedback.jsp", shadowOf(view).getLastLoadedUrl());

        // Raises a host-lookup failure (code -2) in the page client; the idle below runs the UI
        // update it posts.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host not found", "https://feedback.example/");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_view).getVisibility());
        assertEquals("host not found", ((TextView) web.findViewById(R.id.error_text)).getText().toString());

        // Shown only for the feedback page, which this Intent marks with isFeedBack.
        View store = web.findViewById(R.id.title_right_image);
        assertEquals(View.VISIBLE, store.getVisibility());
        store.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // no store app here: the store page opens in the browser
        assertEquals("https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone", market.getDataString());
    }

    /**
     * Clicks a row and checks which activity class the host then started.
     */
    private static void assertOpens(Activity host, View row, Class<?> screen) {
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMoreMenuRowsOpenTheirScreens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertOpens(more, more.findViewById(R.id.more_password_config), PasswordSettingActivity.class);
        assertOpens(more, more.findViewById(R.id.more_help), com.mm.android.direct.more.view.HelpListActivity.class);
        assertOpens(more, more.findViewById(R.id.more_about), AboutActivity.class);
        assertOpens(more, more.findViewById(R.id.more_feedback), CommonWebViewActivity.class);
        assertOpens(more, more.findViewById(R.id.more_clear_country), SplashCountrySelectActivity.class);

        // A plain FragmentActivity hosts MoreFragment, so the fragment's rows are checked apart
        // from MoreActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreFragment fragment = new MoreFragment();
        // commitNow adds the fragment at once, so its view exists when it is read on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertOpens(host, root.findViewById(R.id.more_password_config), PasswordSettingActivity.class);
        // Unlike MoreActivity, the fragment's help row opens HelpListActivity from the more
        // package, not the one from more.view.
        assertOpens(host, root.findViewById(R.id.more_help), HelpListActivity.class);
        assertOpens(host, root.findViewById(R.id.more_about), AboutActivity.class);
        assertOpens(host, root.findViewById(R.id.more_feedback), CommonWebViewActivity.class);
        assertOpens(host, root.findViewById(R.id.more_clear_country), SplashCountrySelectActivity.class);
    }
}
