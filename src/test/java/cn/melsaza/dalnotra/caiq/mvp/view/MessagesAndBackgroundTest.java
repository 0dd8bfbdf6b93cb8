/*
 * Robolectric tests of AAAService and what it feeds. Messages published on the member's channel on
 * the server flow through the service into the message store and MessageActivity's list.
 * Connectivity broadcasts set AppConstant.netState and post DeatailMsgData events, and DataReport
 * sends a power-on report followed by heartbeats. The test subscribes itself on EventBus to gather
 * HomeRedDotCouponEvent and DeatailMsgData posts into two lists that the asserts poll. A
 * TestScheduler replaces RxJava's computation scheduler while the service is created, so its
 * timers fire only when the test advances the clock, and DaoManager's singleton is cleared to
 * imitate a new process.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.DeatailMsgData;
import cn.melsaza.dalnotra.caiq.evnet.HomeRedDotCouponEvent;
import cn.melsaza.dalnotra.caiq.manager.AppStatusManager;
import cn.melsaza.dalnotra.caiq.service.AAAService;
import cn.melsaza.dalnotra.caiq.utils.dao.DaoManager;

import com.dalnotra.report.DataReport;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.State;

/**
 * Messages and the background service: push messages from the stand-in into the message list, the
 * network state the service's receiver keeps, and the data reports with their heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndBackgroundTest {

    private static final String PHONE = "13900000021";

    private StandInServer server;
    /**
     * Kept so that tearDown can destroy the service; null when a test never created one or has
     * destroyed it itself.
     */
    private ServiceController<AAAService> service;
    /** Drives the service's minute clock and message cycle (their first turn is 30 s after start). */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Copy-on-write lists, because EventBus delivers on the posting thread, which need not be the
     * thread that idleUntil reads them on.
     */
    private final List<HomeRedDotCouponEvent> redDots = new CopyOnWriteArrayList<>();
    private final List<DeatailMsgData> netChanges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        StandIn.forgetLastClick();
        // netState is static, so every test is started as connected rather than with whatever an
        // earlier test left.
        AppConstant.netState = 1;
        // The store's singleton is cleared before each test, so messages saved by an earlier test
        // are not reused through it.
        newProcess();
        // Each test has its own instance; unregistering in tearDown stops an old instance from
        // still gathering events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
    }

    @Subscribe
    public void onRedDot(HomeRedDotCouponEvent event) {
        redDots.add(event);
    }

    @Subscribe
    public void onNetChange(DeatailMsgData event) {
        netChanges.add(event);
    }

    /* ---------------- job ---------------- */

    @Test
    public void couponMessageReachesTheListAndSurvivesARestart() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startWithLogin()).setup().get();
        // Advancing 30 s fires the first turn of the message cycle, which brings in the channel's
        // history.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        // The coupons given at registration come as the channel's history: the newest is kept.
        assertTrue(StandIn.idleUntil(() -> redDotSays("20元满减券")));

        // A coupon granted after start comes as a further message, and the red dot must now carry
        // its text.
        server.getState().grantCoupon(AppConstant.hqhy_memberCode, "CD-GIFT-20");
        assertTrue(StandIn.idleUntil(() -> redDotSays("20元无门槛券，7天内有效")));
        List<State.Message> sent = server.getState().messages("m_" + AppConstant.hqhy_memberCode);
        // The expected date row is built from the server's timestamp of the last message, in the
        // MM-dd HH:mm pattern that the list must match.
        String date = new SimpleDateFormat("MM-dd HH:mm").format(sent.get(sent.size() - 1).timestamp);

        home.setSelectTab(2);
        // Tab 2 holds my_information_rl; the wait covers its view not existing yet right after the
        // switch.
        assertTrue(StandIn.idleUntil(() -> home.findViewById(R.id.my_information_rl) != null));
        click(home.findViewById(R.id.my_information_rl));
        Intent intent = StandIn.nextStarted(home);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // rows() gives date then text for each row, so this two-item list means a single row: the
        // granted coupon.
        List<String> expected = Arrays.asList(date, "恭喜获得20元无门槛券，7天内有效，快去选课吧");
        assertEquals(expected, rows(page));

        // A new start of the app reads the same store.
        service.destroy();
        // Nulling the field keeps tearDown from destroying the service twice; newProcess then
        // makes MessageActivity go through a new store, so the rows come from what was saved.
        service = null;
        newProcess();
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(expected, rows(again));
        // Tapping a row's text must open CouponActivity.
        click(row(again).findViewById(R.id.tv_message));
        assertEquals(CouponActivity.class.getName(), StandIn.nextStarted(again).getComponent().getClassName());

        // Another member on the device sees none of these; the first, logging in again, still does.
        StandIn.login("13900000022");
        // A member with no messages gets an empty list.
        assertEquals(new ArrayList<String>(), rows(Robolectric.buildActivity(MessageActivity.class).setup().get()));
        StandIn.login(PHONE);
        assertEquals(expected, rows(Robolectric.buildActivity(MessageActivity.class).setup().get()));
    }

    /* ---------------- branches ---------------- */

    @Test
    public void otherMessageTypesAreLeftOutOfTheList() throws Exception {
        startWithLogin();
        JsonObject hotfix = new JsonObject();
        hotfix.addProperty("msgType", "HOTFIX");
        hotfix.addProperty("msgContent", "patch-2");
        // Published before the clock moves, so the HOTFIX message is already in the channel when
        // the first cycle runs.
        server.getState().publish("m_" + AppConstant.hqhy_memberCode, hotfix);
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        // The registration coupon's red dot shows that the cycle has run, so the HOTFIX message
        // has been handled too.
        assertTrue(StandIn.idleUntil(() -> redDotSays("20元满减券")));

        MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
        List<String> rows = rows(page);
        // One row, its date and text: the HOTFIX message is stored but not listed.
        assertEquals(2, rows.size());
        assertTrue(rows.get(1).startsWith("恭喜获得20元满减券"));
    }

    @Test
    public void networkStateFromConnectivityPicksTheNoNetworkView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created without the launcher's intent or the test clock, since only its connectivity
        // receiver is used here.
        service = Robolectric.buildService(AAAService.class).create();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        StandIn.stop();
        AppStatusManager.getInstance().setAppStatus(1);

        // No active network is read as no network: netState becomes 0 and exactly one
        // DeatailMsgData event is posted.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StandIn.idleUntil(() -> netChanges.size() == 1));
        assertEquals(0, AppConstant.netState);
        // With netState 0, CouponActivity's failed load picks ll_no_net.
        CouponActivity away = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> shown(away, R.id.ll_no_net)));

        // Back on Wi-Fi the same failure is no longer taken for a missing network.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(StandIn.idleUntil(() -> netChanges.size() == 2));
        // Wi-Fi gives netState 2, so the failed load now shows ll_no_data and hides ll_no_net.
        assertEquals(2, AppConstant.netState);
        CouponActivity back = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> shown(back, R.id.ll_no_data)));
        assertFalse(shown(back, R.id.ll_no_net));
    }

    @Test
    public void powerOnReportIsFollowedByHeartbeatsAtTheServersPeriod() throws Exception {
        // The server hands out a one-second heartbeat period, so three heartbeats come quickly.
        server.getCatalogue().heartTime = 1;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        StandIn.nextStarted(guide);
        // Reports are matched as raw JSON text, so the user field is built as it appears there,
        // with the U prefix.
        String user = "\"userCode\":\"U" + AppConstant.userCode + "\"";
        assertTrue(StandIn.idleUntil(() -> heartbeatsAfterPowerOn(user) >= 3));

        // The next reply brings the period back, for the tests that follow.
        server.getCatalogue().heartTime = 60;
        // DataReport.n holds the period in use; seeing 60 there shows that a later reply was
        // applied.
        assertTrue(StandIn.idleUntil(() -> DataReport.instance().n == 60));
    }

    /* ---------------- helpers ---------------- */

    /** Reports of this user after its power-on report that are heartbeats. */
    private int heartbeatsAfterPowerOn(String user) {
        // Scans the reports in order: count stays -1 until this user's PON report, each later PON
        // resets it to 0, and HEART reports count only after that. For example HEART, PON, HEART,
        // HEART gives 2, and no PON at all gives -1.
        List<String> reports = server.getState().reports();
        int count = -1;
        for (String r : reports) {
            if (!r.contains(user)) continue;
            if (r.contains("\"type\":\"PON\"")) count = 0;
            else if (count >= 0 && r.contains("\"type\":\"HEART\"")) count++;
        }
        return count;
    }

    /** Forgets the message store's singleton, as a new process would start without it. */
    private static void newProcess() throws Exception {
        // The field is static, so set accepts a null target and clears the one shared instance.
        Field store = DaoManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /**
     * Logs a phone member in at the stand-in, stores the login as LoginActivity does, starts the
     * launcher with the service it starts, and returns the Home intent the launcher opens.
     */
    private Intent startWithLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.login(PHONE);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Robolectric records the service start instead of running it, so the service is created
        // by hand below from this intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AAAService.class.getName(), started.getComponent().getClassName());
        // The service's timers go on the test clock; the subscriptions are made at once.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            service = Robolectric.buildService(AAAService.class, started).create();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private boolean redDotSays(String text) {
        // Only the latest event counts, and only with type 2, so an older event with matching text
        // does not end the wait.
        if (redDots.isEmpty()) return false;
        HomeRedDotCouponEvent last = redDots.get(redDots.size() - 1);
        return last.getEventType() == 2 && last.getMessageInfo().getMsgContent().contains(text);
    }

    /** Date and text of each row of the message list, in order. */
    private static List<String> rows(MessageActivity page) {
        // Measuring and laying out at 1080 by 2000 makes the RecyclerView create its child rows,
        // which it does not do before layout; only rows that fit that height are read.
        RecyclerView list = layout(page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_date)).getText().toString());
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message)).getText().toString());
        }
        return rows;
    }

    private static View row(MessageActivity page) {
        // The first laid-out row, which the click test uses as the newest message.
        return layout(page).getChildAt(0);
    }

    private static RecyclerView layout(MessageActivity page) {
        RecyclerView list = page.findViewById(R.id.rv_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static boolean shown(Activity page, int id) {
        View view = page.findViewById(id);
        // isShown also needs every parent to be visible, so a view inside a hidden container
        // counts as not shown.
        return view != null && view.isShown();
    }

    private static void click(View view) {
        view.performClick();
        // Idles 50 ms after the click so the page it starts or the work it posts is handled before
        // the next assert.
        StandIn.idleFor(50);
    }
}
