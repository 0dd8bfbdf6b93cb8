/*
 * Robolectric tests for a package list screen. One test goes from the guide screen through the
 * home recommend page to ListActivity, checks its paged rows, and checks the intents that a course
 * row and the buy button start. The other opens the list directly with no login. setUp resets
 * StandIn and runs the guide once, so every test starts from the same state. The static helpers
 * findText, firstClickable, tap, started and row search view trees, click, check the next started
 * activity and fetch recycler rows, and SearchTest imports them.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.manager.AppStatusManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Catalogue;

/** A package's list page, opened from a home item, with its top order bar. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        // Start-up fills the device, combo and group codes every call sends.
        StandIn.nextStarted(Robolectric.buildActivity(GuideActivity.class).setup().get());
        // Called after the guide run, so click state left by start-up does not carry into the
        // test.
        StandIn.forgetLastClick();
    }

    /**
     * Depth-first, pre-order search for the first shown TextView whose text equals text character
     * for character. Children are visited in index order, so the earliest match in layout order
     * wins. Returns null when nothing matches.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself if it has a click listener, otherwise the
     * first descendant in child order that has one, or null; visibility is not checked.
     */
    static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view or its nearest clickable parent, past the double-click window. */
    static void tap(View v) {
        // The idle comes before the click, so each of several taps in a row is spaced out on its
        // own.
        StandIn.idleFor(600);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Takes the activity's next started intent through StandIn and asserts that its component
     * class is to. The intent is returned so callers can check extras or build the next screen
     * from it.
     */
    static Intent started(Activity from, Class<?> to) {
        Intent next = StandIn.nextStarted(from);
        assertNotNull(next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Scrolling first makes sure the row is laid out, and the short idle lets that layout run.
     * Without both, an off-screen position has no holder and the assert fails.
     */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        StandIn.idleFor(100);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void homeItemOpensListWithPagesAndBuyPrice() throws Exception {
        // PKG01 holds 4 courses; 18 more make two pages of 20.
        Catalogue cat = StandIn.server().getCatalogue();
        // Codes X1 to X18 with products PX1 to PX18 are added to the catalogue and to PKG01. PKG01
        // then holds 22 courses, which is a first page of 20 and a second page of 2.
        for (int i = 1; i <= 18; i++) {
            Catalogue.Series s = new Catalogue.Series();
            s.seriesCode = "X" + i;
            s.productCode = "PX" + i;
            s.seriesName = "加练" + i;
            cat.series.add(s);
            cat.pkg("PKG01").series.add(s.seriesCode);
        }
        StandIn.login("13800000061");
        Intent toHome = started(Robolectric.buildActivity(GuideActivity.class).setup().get(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        // The recommend page exists once the navigation tabs have come from the stand-in.
        assertTrue(StandIn.idleUntil(() -> {
            RecyclerView page = home.findViewById(R.id.recyclerView_recommend);
            return page != null && page.getAdapter() != null && page.getAdapter().getItemCount() > 0;
        }));
        RecyclerView recommend = home.findViewById(R.id.recyclerView_recommend);
        // The last home section holds the packages, PKG01 first.
        View packages = row(recommend, recommend.getAdapter().getItemCount() - 1);
        // The packages section is the adapter's last item, and its first clickable descendant is
        // the PKG01 entry.
        tap(firstClickable(packages));
        Intent toList = started(home, ListActivity.class);
        assertEquals("PKG01", toList.getStringExtra("code"));

        ListActivity list = Robolectric.buildActivity(ListActivity.class, toList).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Top bar, description and tags, then the first page.
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 22
                && findText(rv, "19.9") != null));
        // The expected 22 rows are the top bar and the header (2) plus the first page of 20
        // courses.
        assertEquals("办公技能VIP", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View top = row(rv, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.rl_go_order).getVisibility());
        View header = row(rv, 1);
        assertEquals("Excel、Word、PPT与职场沟通四门课程，会员期内全部畅学。",
                ((TextView) header.findViewById(R.id.tv_des)).getText().toString());
        assertNotNull(findText(header, "会员"));

        // Scrolling up loads the second page once.
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter().getItemCount() == 24));
        // After 24 rows (2 fixed plus 22 courses) arrive, a further idle and a recheck show the
        // count does not grow again.
        StandIn.idleFor(1000);
        assertEquals(24, rv.getAdapter().getItemCount());

        // An item of the second page opens its detail.
        tap(row(rv, 23));
        // Row 23 is the last course, X18, because rows 0 and 1 are the top bar and the header.
        Intent detail = started(list, PlayerActivity.class);
        assertEquals("PX18", detail.getStringExtra("code"));
        assertEquals("加练18", detail.getStringExtra("name"));

        // Buy opens the package's order page.
        tap(row(rv, 0).findViewById(R.id.iv_go_order));
        // The buy button sits in row 0, the top bar. Its intent carries the package code and the
        // origin markers isFromInto and lastPage.
        Intent order = started(list, OrderVipActivity.class);
        assertEquals("PKG01", order.getStringExtra("packageCode"));
        assertEquals("1", order.getStringExtra("isFromInto"));
        assertEquals("SPE", order.getStringExtra("lastPage"));
    }

    @Test
    public void loggedOutTopBarOffersLogIn() {
        // The app status is set so the list can be built directly without the guide. No login is
        // made, so the top bar takes its logged-out form.
        AppStatusManager.getInstance().setAppStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
        intent.putExtra("code", "PKG02");
        intent.putExtra("name", "生活美学VIP");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The wait also needs the first child to be visible, because the top bar's views are
        // checked right after.
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4
                && rv.getChildCount() > 0 && rv.getChildAt(0).getVisibility() == View.VISIBLE));
        View top = row(rv, 0);
        // Logged out, the login variant of the order bar is shown and the buy variant is gone.
        assertEquals(View.VISIBLE, top.findViewById(R.id.rl_go_order_login).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.rl_go_order).getVisibility());
        tap(top.findViewById(R.id.iv_go_order_login));
        started(list, LoginActivity.class);
    }
}
