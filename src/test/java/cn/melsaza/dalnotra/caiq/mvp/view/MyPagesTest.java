/*
 * Robolectric tests of My page and the settings screens against a new StandInServer: profile
 * edits, play-history grouping and deletion, my courses with paging, feedback, logout and the
 * upgrade download with its MD5 check. Most tests first call loginAndStart to log a member in and
 * follow GuideActivity to Home, then build each screen from the intent the previous screen
 * started. Server data is set up through the app's own models, DetailModel for history and
 * OrderCommitModel plus TestPayments for purchases, awaited one at a time. Results are checked in
 * the server's State, in AppConstant's static fields and in stored preferences. The click helper
 * idles 600 ms before each tap and 50 ms after, and idleUntil polls for asynchronous results.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static cn.melsaza.dalnotra.caiq.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.adapter.PlayHistoryAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.mvp.model.DetailModel;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderCommitModel;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.timeselect.WheelView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.State;
import server.StandInServer;
import server.TestPayments;

/**
 * My page and settings: edit profile, play history, my courses, feedback, log out and the upgrade
 * download, each from its screen against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    private static final String PHONE = "13900000011";
    /**
     * Milliseconds in a day, used to move the server's clock in whole days.
     */
    private static final long DAY = 86_400_000L;

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        StandIn.forgetLastClick();
        // A connected network, as the connectivity receiver records it on a device.
        AppConstant.netState = 1;
    }

    /* ---------------- jobs ---------------- */

    @Test
    public void profileIsSavedAndShownAgain() {
        Intent homeIntent = loginAndStart();
        ActivityController<HomeActivity> homeC = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        HomeActivity home = homeC.get();
        home.setSelectTab(2);
        Application app = RuntimeEnvironment.getApplication();
        // Opening tab 2 stores the avatar choices under hqhy_userShowPictureList; the test needs
        // them to know that iv_head_b must pick the second entry.
        assertTrue(StandIn.idleUntil(() -> YkSPUtil.getList(app, "hqhy_userShowPictureList") != null));
        List<String> avatars = YkSPUtil.getList(app, "hqhy_userShowPictureList");
        MyUserInfoActivity info = openUserInfo(homeC);

        click(info, R.id.rl_userinfo_up_head);
        click(latestPopup(), R.id.iv_head_b);
        assertTrue(StandIn.idleUntil(() -> avatars.get(1).equals(AppConstant.hqhy_userShowPicture)));
        assertEquals("修改成功", lastToast());

        click(info, R.id.rl_userinfo_name);
        // The name and nickname edits use the same dialog layout, so the latest dialog is fetched
        // each time.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_dialog_user)).setText("张三");
        click(nameDialog.findViewById(R.id.tv_dialog_user_request));
        assertTrue(StandIn.idleUntil(() -> "张三".equals(text(info, R.id.tv_userinfo_name))));

        click(info, R.id.rl_userinfo_nickname);
        Dialog nickDialog = ShadowDialog.getLatestDialog();
        ((EditText) nickDialog.findViewById(R.id.et_dialog_user)).setText("小明");
        click(nickDialog.findViewById(R.id.tv_dialog_user_request));
        assertTrue(StandIn.idleUntil(() -> "小明".equals(text(info, R.id.tv_userinfo_nickname))));

        click(info, R.id.rl_userinfo_sex);
        click(latestPopup(), R.id.btn_girl);
        // btn_girl stores sex "2"; a later screen must show it as 女.
        assertTrue(StandIn.idleUntil(() -> "2".equals(AppConstant.hqhy_userSex)));

        click(info, R.id.rl_userinfo_birthday);
        // Wheel items are zero-based offsets: year item 90 (1990 - 1900), month item 2 and day
        // item 6 must come out as 1990-03-07, as the wait below checks.
        View picker = latestPopup().getContentView();
        ((WheelView) picker.findViewById(R.id.wv_select_year)).setCurrentItem(1990 - 1900);
        ((WheelView) picker.findViewById(R.id.wv_select_month)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.wv_select_day)).setCurrentItem(6);
        click(picker.findViewById(R.id.btn_select_time_sure));
        // Confirming the date opens a second dialog, and it must be accepted before the birthday
        // is sent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_user_request));
        assertTrue(StandIn.idleUntil(() -> "1990-03-07".equals(text(info, R.id.tv_userinfo_birthday))));
        click(info, R.id.rl_userinfo_birthday);
        // Tapping the birthday again only toasts, so it cannot be changed a second time right
        // away.
        assertEquals("生日一年只能修改一次", lastToast());

        // Read after all edits, so each field shows what the server finally stored.
        State.Member member = server.getState().member(AppConstant.hqhy_memberCode);
        assertEquals(avatars.get(1), member.showPicture);
        assertEquals("张三", member.actualName);
        // Saving the sex afterwards sends the shown nickname once encoded, as typed.
        assertEquals("小明", member.showName);
        assertEquals(2, member.sex);
        assertEquals("1990-03-07", member.birthday);

        // Back on my page the profile is read again from the server and shown by a new screen.
        info.finish();
        // Finishing the profile and restarting then resuming Home's controller must fetch the
        // profile again and rewrite hqhy_userName.
        homeC.restart().resume();
        assertTrue(StandIn.idleUntil(() -> "张三".equals(SPUtil.getString(app, "hqhy_userName"))));
        MyUserInfoActivity again = openUserInfo(homeC);
        assertEquals("张三", text(again, R.id.tv_userinfo_name));
        assertEquals("女", text(again, R.id.tv_userinfo_sex));
        assertEquals("1990-03-07", text(again, R.id.tv_userinfo_birthday));
    }

    @Test
    public void historyIsGroupedListedAndOneEntryDeleted() {
        loginAndStart();
        // The first course is watched with the server clock 40 days back and the clock then put
        // back, so it lands under 很久前 and the other two under 今天.
        server.getState().advanceClock(-40 * DAY);
        watch("S001", "P001", "Excel高效办公");
        server.getState().advanceClock(40 * DAY);
        watch("S002", "P002", "Word排版实战");
        watch("S003", "P003", "PPT设计入门");
        PlayHistoryActivity page = openHistory();
        // Group titles are entries of the adapter too, newest first: two groups with three courses
        // give five rows.
        assertEquals(rows("今天", "PPT设计入门", "Word排版实战", "很久前", "Excel高效办公"), rows(page));

        click(page, R.id.btn_tv_editor);
        RecyclerView list = page.findViewById(R.id.recyclerView_history);
        layout(list);
        // Position 2 is Word排版实战, after the 今天 title at 0 and PPT设计入门 at 1; view holders exist
        // only after layout.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("删除(1)", text(page, R.id.tv_delete));
        click(page, R.id.btn_delete);
        // One course row is gone from the list, and the server keeps the other two history
        // records.
        assertTrue(StandIn.idleUntil(() -> rows(page).size() == 4));
        assertEquals(rows("今天", "PPT设计入门", "很久前", "Excel高效办公"), rows(page));
        assertEquals(2, history().size());
    }

    @Test
    public void myCoursesComeInPagesAndOpenTheirDetail() {
        Intent homeIntent = loginAndStart();
        // Two paid purchases, expected to fill the first page with two items.
        buy("P002", "PL-P002", "4900", "S002");
        buy("P007", "PL-P007", "1900", "S007");
        // 我的课程 is an item of Home's recommend page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        StandIn.click(StandIn.rowWith(StandIn.currentPage(home), "我的课程"), "我的课程");
        Intent open = StandIn.nextStarted(home);
        assertEquals(MyCourseActivity.class.getName(), open.getComponent().getClassName());
        MyCourseActivity page = Robolectric.buildActivity(MyCourseActivity.class, open).setup().get();
        RecyclerView grid = page.findViewById(R.id.rv_my_course);
        assertTrue(StandIn.idleUntil(() -> grid.getAdapter().getItemCount() == 2));
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // autoLoadMore returns true when it starts a load; the two waits then see the load begin
        // and finish.
        assertTrue(refresh.autoLoadMore());
        assertTrue(StandIn.idleUntil(() -> refresh.getState() == RefreshState.Loading
                || refresh.getState() == RefreshState.LoadFinish));
        assertTrue(StandIn.idleUntil(() -> refresh.getState() == RefreshState.None));
        assertEquals(2, grid.getAdapter().getItemCount());
        // Page 2 was empty: paging has ended.
        assertFalse(refresh.autoLoadMore());

        layout(grid);
        // Position 1 holds P007, so the player intent must carry that code.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = StandIn.nextStarted(page);
        assertEquals(PlayerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P007", detail.getStringExtra("code"));
    }

    @Test
    public void feedbackIsSent() {
        loginAndStart();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.feedback_et)).setText("播放时偶尔卡顿，希望能优化一下");
        // Text this long enables submit; the screen finishes once the server has the description.
        click(page, R.id.sumbin_btn);
        assertTrue(StandIn.idleUntil(page::isFinishing));
        assertEquals("提交成功", lastToast());
        assertEquals("播放时偶尔卡顿，希望能优化一下",
                server.getState().feedback().get(0).get("description").getAsString());
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        loginAndStart();
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(page, R.id.logout_btn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_loginout));
        assertTrue(StandIn.idleUntil(page::isFinishing));
        assertEquals("", AppConstant.hqhy_token);
        assertEquals("", AppConstant.hqhy_memberCode);
        // Each stored login key must be emptied, not only the two static fields.
        for (String key : new String[]{"hqhy_token", "hqhy_exteranlId", "hqhy_way", "hqhy_nickName",
                "hqhy_userShowPicture", "hqhy_memberCode"}) {
            assertEquals(key, "", SPUtil.getString(app, key));
        }
    }

    @Test
    public void upgradeIsOfferedAndDownloadedWithItsMd5() {
        loginAndStart();
        // One above the installed versionCode, so the check must offer an upgrade.
        server.getCatalogue().upgrade.versionSeq = String.valueOf(AppConstant.versionCode + 1);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions and mounted external storage let the download write under
        // AppConstant.sdcardPath.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(page, R.id.updata_rl);
        // Waits for the offer dialog, which holds tv_versions, before accepting it.
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_versions) != null));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_request));
        Intent next = StandIn.nextStarted(page);
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        assertTrue(StandIn.idleUntil(() -> "100%".equals(text(upgrade, R.id.progressTxt))));
        File apk = new File(AppConstant.sdcardPath, AppConstant.downApkPath);
        assertTrue(apk.isFile());
        // The MD5 of the written file must equal the md5 extra the offer put on the intent.
        assertEquals(next.getStringExtra("md5"), UpgradeActivity.getFileMD5(apk));
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", text(upgrade, R.id.title_tv));
    }

    /* ---------------- branches ---------------- */

    @Test
    public void selectAllThenDeselectDeletesNothing() {
        loginAndStart();
        watch("S002", "P002", "Word排版实战");
        watch("S003", "P003", "PPT设计入门");
        PlayHistoryActivity page = openHistory();
        click(page, R.id.btn_tv_editor);
        // 全选 toggles: the first tap selects both courses and shows 删除(2), the second clears them
        // and shows 删除.
        selectAll(page);
        assertEquals("删除(2)", text(page, R.id.tv_delete));
        selectAll(page);
        assertEquals("删除", text(page, R.id.tv_delete));
        // Deleting with nothing selected only toasts; the server keeps both records and the list
        // keeps its three rows, one title and two courses.
        click(page, R.id.btn_delete);
        assertTrue(StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(2, history().size());
        assertEquals(3, rows(page).size());
    }

    @Test
    public void shortFeedbackIsRefused() {
        loginAndStart();
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.feedback_et)).setText("不好用");
        click(page, R.id.sumbin_btn);
        // Text this short leaves submit without effect; the 1 s idle gives any request time to
        // reach the server before the asserts.
        StandIn.idleFor(1000);
        // Long enough text cleared in one edit closes submit again.
        ((EditText) page.findViewById(R.id.feedback_et)).setText("这个课程的视频播放总是卡顿");
        ((EditText) page.findViewById(R.id.feedback_et)).setText("");
        // Submit must not stay selected after the field goes from long text to empty in one edit.
        assertFalse(page.findViewById(R.id.sumbin_btn).isSelected());
        assertFalse(page.isFinishing());
        assertTrue(server.getState().feedback().isEmpty());
    }

    @Test
    public void wrongMd5IsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts UpgradeActivity directly with the file's real URL but an MD5 that differs from
        // it, so the check fails with an error ending in 300404 and no file is left at the
        // download path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("url", AppConstant.SERVER_URL + "upgrade/" + server.getCatalogue().upgrade.file)
                .putExtra("md5", "0123456789abcdef0123456789abcdef");
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> text(upgrade, R.id.errorMessage_tv).endsWith("300404")));
        assertFalse(new File(AppConstant.sdcardPath, AppConstant.downApkPath).exists());
    }

    /* ---------------- support ---------------- */

    /**
     * Logs a phone member in at the stand-in, stores the login as LoginActivity does, and follows
     * the launcher until it opens Home; returns that intent.
     */
    private Intent loginAndStart() {
        StandIn.login(PHONE);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Records watching the first episode of a series, as the player does on leaving. */
    private void watch(String seriesCode, String productCode, String name) {
        // await blocks until the request completes, so the history record exists before the next
        // step.
        await(new DetailModel().requestAddPlayHistoryInfoByMember(name, seriesCode, "", "", productCode, "0", 0,
                0.5f, "", "", "3"));
    }

    /** Orders a course and has the stand-in record it paid. */
    private void buy(String productCode, String policyCode, String price, String seriesCode) {
        // The pre-order yields an order code, which markPaid then records as paid in the server's
        // state.
        String order = await(new OrderCommitModel()
                .requestCreatePreOrder(productCode, policyCode, price, seriesCode, "", "")).getOrderCode();
        TestPayments.markPaid(server.getState(), order);
    }

    private List<State.History> history() {
        return server.getState().history(AppConstant.hqhy_memberCode);
    }

    private PlayHistoryActivity openHistory() {
        PlayHistoryActivity page = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView_history);
        // Waits until the list is non-empty, so callers can read rows at once.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        return page;
    }

    /** Taps the profile header of my page, which leaves Home for the profile screen. */
    /** Taps 全选 / 取消全选 and waits for the presenter to hand the page its re-checked list. */
    private static void selectAll(PlayHistoryActivity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView_history);
        // The adapter's list is compared by identity: the wait ends once the presenter hands over
        // a new list object, even when its contents are equal.
        List<?> before = ((PlayHistoryAdapter) list.getAdapter()).getData();
        click(page, R.id.btn_all);
        assertTrue(StandIn.idleUntil(() -> ((PlayHistoryAdapter) list.getAdapter()).getData() != before));
    }

    private MyUserInfoActivity openUserInfo(ActivityController<HomeActivity> home) {
        click(home.get(), R.id.user_data_rl);
        Intent intent = StandIn.nextStarted(home.get());
        assertEquals(MyUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped as on leaving it, so a later restart().resume() goes through
        // the usual lifecycle.
        home.pause().stop();
        return Robolectric.buildActivity(MyUserInfoActivity.class, intent).setup().get();
    }

    private static List<String> rows(String... names) {
        List<String> list = new ArrayList<>();
        for (String n : names) list.add(n);
        return list;
    }

    /** Title and course names of the history list, in order. */
    private static List<String> rows(PlayHistoryActivity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView_history);
        PlayHistoryAdapter adapter = (PlayHistoryAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // Group titles are beans too, with the group label as their series name, so titles and
        // courses come out together in order.
        for (PlayHistorysData.PlayHitstorysBean b : adapter.getData()) names.add(b.getSeriesName());
        return names;
    }

    private static void layout(View view) {
        // A 4000 px height fits every row, so findViewHolderForAdapterPosition finds the one to
        // tap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(PopupWindow popup, int id) {
        click(popup.getContentView().findViewById(id));
    }

    /** A tap, after the app's shared double-tap window has passed. */
    private static void click(View view) {
        // Fails at once if the id is not on the screen, instead of a null click further on.
        assertNotNull(view);
        StandIn.idleFor(600);
        view.performClick();
        StandIn.idleFor(50);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // Expects a toast to have been shown and reads toast_tv from the app's custom toast
        // layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }
}
