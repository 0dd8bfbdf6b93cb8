package cn.melsaza.dalnotra.caiq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.LoginData;
import cn.melsaza.dalnotra.caiq.mvp.model.LoginCodeMode;
import cn.melsaza.dalnotra.caiq.mvp.model.LoginModel;
import cn.melsaza.dalnotra.caiq.mvp.view.HomeActivity;
import cn.melsaza.dalnotra.caiq.utils.TokenUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in on the port that -Ddalnotra.server names (the app's setting), and the
 * helpers that run the paused main looper while the app's Rx, OkHttp and timer work arrives.
 */
public final class StandIn {

    public static final int PORT = URI.create(System.getProperty("dalnotra.server", "https://localhost:18443/")).getPort();

    private static StandInServer server;

    private StandIn() {
    }

    /** The running stand-in, started on first use. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start(PORT);
        }
        return server;
    }

    /** A stand-in with a fresh state (members, orders, codes...). */
    public static synchronized StandInServer fresh() throws Exception {
        stop();
        return server();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper (advancing its clock) until done or 15 s of real time. */
    public static boolean idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Runs the main looper for the given stretch of its clock. */
    public static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Forgets the double-click guard's last tap: the guard is a singleton, so a tap from an earlier test (whose
     * clock ran further) would make this test's first tap count as a repeat.
     */
    public static void forgetLastClick() throws Exception {
        java.lang.reflect.Field guard = cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil.class.getDeclaredField("instance");
        guard.setAccessible(true);
        guard.set(null, null);
    }

    /** The first value of an app call (results arrive on the main looper); fails on an error. */
    public static <T> T await(Observable<T> call) {
        TestObserver<T> o = call.test();
        idleUntil(() -> o.valueCount() > 0 || o.errorCount() > 0);
        o.assertNoErrors();
        return o.values().get(0);
    }

    /**
     * Logs the phone in at the running stand-in through the app's calls (the code sent, then the code
     * screen's login) and stores the login as LoginCodeFragment.loginSuccess does.
     */
    public static LoginData login(String phone) {
        await(new LoginModel().requestVerifyCode(phone));
        LoginData d = await(new LoginCodeMode().requestPhoneLogin(phone, server.getState().lastSmsCode(phone)));
        Context app = RuntimeEnvironment.getApplication();
        YkSPUtil.put(app, "IS_FIRST", true);
        AppConstant.hqhy_token = d.getToken();
        AppConstant.hqhy_exteranlId = d.getExternalId();
        AppConstant.hqhy_nickName = d.getMemberName();
        AppConstant.hqhy_way = d.getSource();
        AppConstant.hqhy_userShowPicture = d.getMemberShowPicture();
        AppConstant.hqhy_memberCode = TokenUtil.dealToken(AppConstant.hqhy_token);
        YkSPUtil.put(app, "hqhy_token", d.getToken());
        YkSPUtil.put(app, "hqhy_exteranlId", d.getExternalId());
        YkSPUtil.put(app, "hqhy_way", d.getSource());
        YkSPUtil.put(app, "hqhy_nickName", d.getMemberName());
        YkSPUtil.put(app, "hqhy_userShowPicture", d.getMemberShowPicture());
        YkSPUtil.put(app, "hqhy_memberCode", AppConstant.hqhy_memberCode);
        return d;
    }

    /** The next activity the given one started, waiting for it; null if none. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The recommend list of the course tab's current page, once its sections have arrived. */
    public static RecyclerView currentPage(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            list[0] = page == null ? null : page.findViewById(R.id.recyclerView_recommend);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    /** Scrolls the list until a row holds the text; returns that row. */
    public static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, text) != null) return holder.itemView;
        }
        return null;
    }

    /** Clicks the innermost clickable view around the text inside the row. */
    public static void click(View row, String text) {
        View v = find(row, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull(v);
        v.performClick();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
