/*
 * Exercises the home screen under Robolectric against a fresh StandInServer: the launcher route
 * through GuideActivity, the privacy consent dialog, the navigation tabs and their recommend
 * pages, the my-study tab with paging, and the my page with its call permission and member
 * display. setUp resets the server, the VIP flag and the tap guard. The data the screens need is
 * made outside the UI: paidOrder creates a pre-order through RemoteDataSource's API and marks it
 * paid, and watched posts a play-history record; both block on the first mapped result, so the
 * record exists before the activity is built. Screens are reached by following started intents,
 * and a test keeps the ActivityController when it needs pause and resume.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static cn.melsaza.dalnotra.caiq.StandIn.click;
import static cn.melsaza.dalnotra.caiq.StandIn.currentPage;
import static cn.melsaza.dalnotra.caiq.StandIn.find;
import static cn.melsaza.dalnotra.caiq.StandIn.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.adapter.StudyAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import server.Catalogue;
import server.StandInServer;
import server.TestPayments;

/** Home: privacy consent, navigation tabs and recommend sections, my study, my page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so tests can reach the server's state for payments and its catalogue for extra courses.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        // A static flag, so each test starts from the same known value.
        AppConstant.isVIPFlag = false;
        // The tap guard keeps the last tap time of an earlier test's clock.
        StandIn.forgetLastClick();
    }

    @Test
    public void storedLoginOpensHomeWithTheStandInsTabsAndAnItemOpensItsDetail() throws Exception {
        // With a stored login the guide screen goes straight to home rather than to login.
        StandIn.login("13800000001");
        HomeActivity home = fromLauncher().get();
        assertNull("a logged-in user was asked for consent already", ShadowDialog.getLatestDialog());

        TabLayout nav = home.findViewById(R.id.nav_tabLayout);
        // The tabs come from the server, so their count is polled before their titles are read.
        assertTrue(StandIn.idleUntil(() -> nav.getTabCount() == 3));
        assertEquals("推荐", ((TextView) nav.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("职业技能", ((TextView) nav.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("兴趣生活", ((TextView) nav.getTabAt(2).getCustomView()).getText().toString());

        // Page 0: the banner, then the titled sections of the stand-in's first navigation item.
        RecyclerView page = currentPage(home);
        assertNotNull(rowWith(page, "热门课程"));
        View item = rowWith(page, "Excel高效办公");
        assertNotNull(item);
        click(item, "Excel高效办公");
        Intent detail = StandIn.nextStarted(home);
        assertEquals(PlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P001", detail.getStringExtra("code"));
        // A row opened from a navigation page passes "NAV" as lastPage; one opened from the my
        // page's history passes "REC".
        assertEquals("NAV", detail.getStringExtra("lastPage"));

        // The all-nav popup switches the pager to the tapped navigation item.
        StandIn.idleFor(600);
        home.findViewById(R.id.btn_main_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView navList = popup.getContentView().findViewById(R.id.recyclerView_nav);
        // Waits for the three navigation rows to bind before tapping the third.
        StandIn.idleUntil(() -> navList.getChildCount() == 3);
        navList.getChildAt(2).performClick();
        StandIn.idleFor(100);
        assertFalse(popup.isShowing());
        // Row 2 moves both the pager and the tab bar to position 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, nav.getSelectedTabPosition());
        assertNotNull(rowWith(currentPage(home), "生活课堂"));
    }

    @Test
    public void privacyDialogComesUntilAcceptedAndDecliningClosesHome() throws Exception {
        // No stored login here, so home shows the consent dialog.
        HomeActivity home = skipLogin().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both link spans lie on the two titles of the present text.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_user_privacy_content)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《检疫食安教育用户服务协议》", linked(text, links[0]));
        assertEquals("《检疫食安教育隐私政策》", linked(text, links[1]));

        dialog.findViewById(R.id.tv_back).performClick();
        // Declining closes home and leaves IS_FIRST false.
        assertTrue(home.isFinishing());
        assertFalse(YkSPUtil.getBoolean(home.getApplication(), "IS_FIRST"));

        // Since consent was not given, a new home asks again with a new dialog.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        second.findViewById(R.id.tv_commit).performClick();
        assertFalse(second.isShowing());
        assertFalse(again.isFinishing());
        // Accepting keeps home open and stores IS_FIRST as true.
        assertTrue(YkSPUtil.getBoolean(again.getApplication(), "IS_FIRST"));

        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // With the dialog record cleared, a third home shows none, so the stored consent is
        // honoured.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void studyTabAsksForLoginThenListsTheStudiedAssetsFromPageOne() throws Exception {
        HomeActivity home = acceptedHome();
        selectTab(home, 1);
        // Logged out, the tab shows the login prompt, not the empty-study view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_study).getVisibility());
        home.findViewById(R.id.btn_go_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Logged in on the login screen: a bought package and a watched course, back on the tab.
        StandIn.login("13800000002");
        paidOrder("PKG01", "PL-PKG01-M", 1990);
        watched("S005", "P005");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        home = c.get();
        selectTab(home, 1);
        RecyclerView list = home.findViewById(R.id.recyclerView_history);
        // Two rows: the bought package and the watched course.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2));
        assertEquals(View.GONE, home.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_study).getVisibility());
        assertNotNull(find(list.getChildAt(0), "办公技能VIP"));
        assertNotNull(find(list.getChildAt(0), "已购买"));
        assertNotNull(find(list.getChildAt(1), "Python编程基础"));
        assertNotNull(find(list.getChildAt(1), "学习中"));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        // A package row opens the list screen with the package code rather than the player.
        assertEquals("PKG01", next.getStringExtra("code"));

        // Back on the tab the list starts again at page one instead of appending to it.
        View loading = ((View) list.getParent().getParent()).findViewById(R.id.hindview);
        // Pausing and resuming reloads the tab, showing the loading view until page one returns; 2
        // rows, not 4, shows nothing was appended.
        c.pause().resume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(StandIn.idleUntil(() -> loading.getVisibility() == View.GONE));
        assertEquals(2, list.getAdapter().getItemCount());

        // 21 more courses watched, 23 assets: one pull-up at the end of page one brings the last 3 and ends paging.
        for (int i = 10; i < 31; i++) {
            // A Gson round trip makes a separate copy of S001, so the new codes S010 to S030 do
            // not change the original series.
            Catalogue.Series course = new Gson().fromJson(new Gson().toJson(server.getCatalogue().series("S001")), Catalogue.Series.class);
            course.seriesCode = "S0" + i;
            course.productCode = "P0" + i;
            server.getCatalogue().series.add(course);
            watched(course.seriesCode, course.productCode);
        }
        c.pause().resume();
        assertTrue(StandIn.idleUntil(() -> loading.getVisibility() == View.GONE));
        // 23 assets in all, but a page holds 20.
        assertEquals(20, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        assertTrue(refresh.autoLoadMore());
        // Waits for the last 3 rows and for the refresh layout to settle before reading the list.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 23 && refresh.getState() == RefreshState.None));
        Set<String> assets = new HashSet<>();
        for (MyStudyData.MemberStudyInfoListBean row : ((StudyAdapter) list.getAdapter()).getStudyList()) {
            assets.add(row.getAssetCode());
        }
        // 23 distinct asset codes prove that the two pages did not overlap.
        assertEquals(23, assets.size());
        // Returns false now because paging has ended.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void myPageLoggedOutSendsEntriesToLoginAndLoggedInShowsTheMemberWithVipBadge() throws Exception {
        HomeActivity home = acceptedHome();
        selectTab(home, 2);
        TextView price = home.findViewById(R.id.tv_price);
        assertTrue(StandIn.idleUntil(() -> price.getText().length() > 0));
        // The package price shows even when logged out.
        assertEquals("19.9", price.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_user_name).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_icon_vip).getVisibility());
        // The order entry needs a login; the settings entry opens directly.
        assertEquals(LoginActivity.class.getName(), tap(home, R.id.my_order_rl).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(home, R.id.my_setting_rl).getComponent().getClassName());

        // 客服电话 dials the number shown; with the permission denied the prompt asks for it and opens the app's settings.
        assertEquals("400-000-0000", ((TextView) home.findViewById(R.id.tv_my_phone)).getText().toString());
        tap(home, R.id.service_phone_rl);
        // The permission result is handed to home directly with request code 1, as if the user had
        // denied it.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("暂未获取到打电话权限，请您开启电话权限，才可拨打电话。", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        StandIn.idleFor(600);
        prompt.findViewById(R.id.tv_dialog_user_request).performClick();
        // The prompt's button opens this app's details in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tap(home, R.id.service_phone_rl);
        // With the permission granted, the same entry places the call to the number shown.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Logs in and builds a new home, so the my page reads the member, the paid package and the
        // history.
        StandIn.login("13800000003");
        paidOrder("PKG01", "PL-PKG01-M", 1990);
        watched("S002", "P002");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        home = c.get();
        selectTab(home, 2);
        View vip = home.findViewById(R.id.iv_icon_vip);
        RecyclerView history = home.findViewById(R.id.rv_home_play_history);
        // The VIP badge follows the paid package; one history row follows the one watched course.
        assertTrue(StandIn.idleUntil(() -> vip.getVisibility() == View.VISIBLE && history.getChildCount() == 1));
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0003", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
        assertNotNull(find(history.getChildAt(0), "Word排版实战"));
        assertEquals(OrderListActivity.class.getName(), tap(home, R.id.my_order_rl).getComponent().getClassName());
        StandIn.idleFor(600);
        history.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P002", detail.getStringExtra("code"));
        assertEquals("REC", detail.getStringExtra("lastPage"));
    }

    // ---------------------------------------------------------------- helpers

    /** Home after skipping login, with the privacy dialog accepted. */
    private HomeActivity acceptedHome() {
        HomeActivity home = skipLogin().get();
        // Accepts consent so later taps reach home rather than the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        return home;
    }

    private static void selectTab(HomeActivity home, int position) {
        home.setSelectTab(position);
        // A short idle lets the chosen tab bind its views before the test reads them.
        StandIn.idleFor(100);
    }

    /** Taps a my-page entry and returns the screen it started. */
    private static Intent tap(HomeActivity home, int id) {
        // Idles first to step past the tap guard; returns null if the tap started nothing.
        StandIn.idleFor(600);
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** An order the member paid for (payment marked by the test, as the billing stand-in never pays). */
    private void paidOrder(String assetCode, String policyCode, int price) throws Exception {
        // ServerResultFunc turns the server's reply into its payload or an error, and
        // blockingFirst holds the test until the order exists.
        String orderCode = RemoteDataSource.getInstance().Apiservice().createPreOrder(assetCode, AppConstant.hqhy_memberCode,
                "", "", "", policyCode, String.valueOf(price), "1", "", "", "", "", "")
                .map(new ServerResultFunc<>()).blockingFirst().getOrderCode();
        TestPayments.markPaid(server.getState(), orderCode);
    }

    /** A course the member watched, stored as the player stores its history. */
    private void watched(String seriesCode, String productCode) throws Exception {
        // Posted through the same API call the player uses, blocking until the server has stored
        // the record.
        RemoteDataSource.getInstance().Apiservice().addPlayHistoryInfoByMember(AppConstant.hqhy_token, AppConstant.hqhy_memberCode,
                "", "", "", "", "", "", "", seriesCode, "", "", productCode, "60", 0, 10f, "", "", 1, "")
                .map(new ServerResultFunc<>()).blockingFirst();
    }

    /** The launcher with a stored login: Guide opens Home. */
    private ActivityController<HomeActivity> fromLauncher() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the Intent the guide started, so its extras match the real launch.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** The launcher without a login: Guide opens Login, whose skip opens Home. */
    private ActivityController<HomeActivity> skipLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The login screen comes from whatever the guide started, and the idle steps past the tap
        // guard before skip.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StandIn.nextStarted(guide)).setup().get();
        StandIn.idleFor(600);
        login.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    private static String linked(Spanned text, Object span) {
        // Returns the exact text a span covers, from its start to its end.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
