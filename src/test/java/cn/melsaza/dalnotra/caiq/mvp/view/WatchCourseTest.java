package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Watching a course: detail, episodes, the player service; favourite; casting to a TV. */
@RunWith(RobolectricTestRunner.class)
public class WatchCourseTest {

    private static final String PHONE = "13800000007";

    /** The player screens a test opened, closed after it so that none hears the next test's player. */
    private final List<ActivityController<PlayerActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The tap guard keeps the last tap time of an earlier test's clock.
        StandIn.forgetLastClick();
        StandIn.fresh();
        // The start-up authorises the device and sets the server time the play URLs are signed with.
        StandIn.nextStarted(Robolectric.buildActivity(GuideActivity.class).setup().get());
        // On Wi-Fi, as the app's network receiver records it.
        AppConstant.netState = 2;
        // The player service is bound for real, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() {
        for (ActivityController<PlayerActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The unbound player service stops (and releases its player) on the main looper.
        StandIn.idleFor(100);
        System.clearProperty("robolectric.bindRealServices");
        AppConstant.netState = 0;
    }

    /** The detail as a home item opens it (OPEN_DETAIL: code, name, lastPage). */
    private ActivityController<PlayerActivity> openDetail() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        i.putExtra("code", "P001");
        i.putExtra("name", "Excel高效办公");
        i.putExtra("lastPage", "NAV");
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        opened.add(c);
        return c;
    }

    private static View controller(PlayerActivity a) {
        return a.findViewById(R.id.playerController);
    }

    /** Waits until the episode of the given length is ready, then taps the picture if the controller is hidden. */
    private static SeekBar shown(PlayerActivity a, int lengthMs) {
        SeekBar bar = controller(a).findViewById(R.id.seek_ver_progress);
        assertTrue(StandIn.idleUntil(() -> bar.getMax() == lengthMs));
        if (controller(a).findViewById(R.id.container_ver_controller_bottom).getVisibility() != View.VISIBLE) {
            View top = a.findViewById(R.id.container_top);
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        StandIn.idleFor(100);
        return bar;
    }

    /** The favourite button, once the detail is shown and the member's favourite state has come. */
    private static View heart(PlayerActivity a) {
        View heart = a.findViewById(R.id.btn_iv_collect);
        RecyclerView episodes = a.findViewById(R.id.recyclerView_selection);
        assertTrue(StandIn.idleUntil(() -> episodes.getAdapter() != null && heart.isEnabled()));
        return heart;
    }

    /** Drags the seek bar as a finger does. */
    private static void drag(SeekBar bar, int toMs) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(toMs);
        l.onStopTrackingTouch(bar);
    }

    /** A tap, past the app's repeated-tap window. */
    private static void click(View v) {
        StandIn.idleFor(600);
        v.performClick();
    }

    /** Back leaves the screen; the system pauses it once the history upload is on its way. */
    private static void leave(ActivityController<PlayerActivity> c) throws Exception {
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        State state = StandIn.server().getState();
        assertTrue(StandIn.idleUntil(() -> !state.history(AppConstant.hqhy_memberCode).isEmpty()));
        c.pause().stop().destroy();
    }

    @Test
    public void watchesEpisodesAndResumesFromThePlayPointStoredOnLeaving() throws Exception {
        StandIn.login(PHONE);
        ActivityController<PlayerActivity> c = openDetail();
        PlayerActivity a = c.get();
        SeekBar bar = shown(a, 480_000);
        assertEquals("Excel高效办公", ((TextView) a.findViewById(R.id.tv_movie_name)).getText().toString());
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.recyclerView_selection)).getAdapter().getItemCount());
        int start = bar.getProgress();
        StandIn.idleFor(1000);
        assertTrue(bar.getProgress() > start);

        // Near the end the first episode completes and the second (540 s) follows.
        drag(bar, 478_000);
        shown(a, 540_000);
        drag(bar, 60_000);
        click(controller(a).findViewById(R.id.btn_ver_pause));
        StandIn.idleFor(1100);
        int paused = bar.getProgress();
        StandIn.idleFor(1000);
        assertEquals(paused, bar.getProgress());
        assertTrue(paused >= 60_000);
        leave(c);

        PlayerActivity again = openDetail().get();
        SeekBar resumed = shown(again, 540_000);
        assertTrue(resumed.getProgress() >= paused);
    }

    @Test
    public void anEpisodePastTheFreeOnesAsksAnUnpaidMemberToBuy() throws Exception {
        StandIn.login(PHONE);
        PlayerActivity a = openDetail().get();
        shown(a, 480_000);
        RecyclerView episodes = a.findViewById(R.id.recyclerView_selection);
        click(episodes.findViewHolderForAdapterPosition(2).itemView);
        StandIn.idleFor(100);
        View player = controller(a);
        assertEquals("请购买后继续观看", ((TextView) player.findViewById(R.id.tv_error_msg)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.container_error).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_order_and_card).getVisibility());
    }

    @Test
    public void favouriteTogglesAndIsRemembered() throws Exception {
        StandIn.login(PHONE);
        for (boolean on : new boolean[]{true, false}) {
            ActivityController<PlayerActivity> c = openDetail();
            View heart = heart(c.get());
            assertEquals(!on, heart.isSelected());
            click(heart);
            assertTrue(StandIn.idleUntil(() -> heart.isEnabled() && heart.isSelected() == on));
            c.pause().stop().destroy();
        }
        assertFalse(heart(openDetail().get()).isSelected());
    }

    @Test
    public void favouriteWhenLoggedOutAsksForLogin() {
        View heart = heart(openDetail().get());
        click(heart);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("请先登录哦～", toast.getText().toString());
        assertFalse(heart.isSelected());
    }

    @Test
    public void castsToTheStandInTv() {
        PlayerActivity a = openDetail().get();
        shown(a, 480_000);
        View player = controller(a);
        click(player.findViewById(R.id.btn_ver_throw_screen));
        RecyclerView devices = a.findViewById(R.id.recyclerView_device);
        assertTrue(StandIn.idleUntil(() -> devices.getAdapter().getItemCount() == 1 && devices.findViewHolderForAdapterPosition(0) != null));
        click(devices.findViewHolderForAdapterPosition(0).itemView);
        TextView state = player.findViewById(R.id.tv_device_state);
        assertTrue(StandIn.idleUntil(() -> "投屏中".equals(state.getText().toString())));
        assertEquals("Stand-in TV", ((TextView) player.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.container_throw).getVisibility());
    }
}
