/*
 * Robolectric tests for the search screen. They cover reaching it from home without logging in,
 * hot words, pinyin suggestions, results and the detail intent, a search with no match, and the
 * search history. setUp resets StandIn and keeps the intent the guide starts, which only the first
 * test uses to build the login screen. openSearch sets the app status, builds SearchActivity
 * directly and waits until the hot words show. enter submits text with an Enter key press, history
 * reads the stored list through YkSPUtil under SEARCH_HISTORY, and the view helpers come from
 * PackageListTest.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static cn.melsaza.dalnotra.caiq.mvp.view.PackageListTest.findText;
import static cn.melsaza.dalnotra.caiq.mvp.view.PackageListTest.started;
import static cn.melsaza.dalnotra.caiq.mvp.view.PackageListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.manager.AppStatusManager;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Search from the home search bar: hot words, history, suggestions and results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Holds the guide's next intent from setUp, which leads to the login screen.
     */
    private Intent toLogin;

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        toLogin = StandIn.nextStarted(Robolectric.buildActivity(GuideActivity.class).setup().get());
        StandIn.forgetLastClick();
    }

    private static SearchActivity openSearch() {
        AppStatusManager.getInstance().setAppStatus(1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits until rv_scroll is shown and holds a course title, so callers start with the hot
        // words in place.
        assertTrue(StandIn.idleUntil(() -> search.findViewById(R.id.rv_scroll).isShown()
                && findText(search.findViewById(R.id.rv_scroll), "Excel高效办公") != null));
        return search;
    }

    private static void enter(EditText et, String text) {
        et.setText(text);
        // Only a key-down is sent. The history assertions in historyNewestFirstAndCleared show
        // that this is enough to submit.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> history() {
        // After the history is cleared this returns null rather than an empty list, as the last
        // test asserts.
        return YkSPUtil.getList(RuntimeEnvironment.getApplication(), "SEARCH_HISTORY");
    }

    @Test
    public void searchBarTypeSuggestionResultsAndHistory() {
        // Launcher -> Login (no login) -> skip -> Home -> search bar.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        tap(login.findViewById(R.id.btn_skip));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(login, HomeActivity.class)).setup().get();
        assertTrue(StandIn.idleUntil(() -> home.findViewById(R.id.rl_search) != null));
        tap(home.findViewById(R.id.rl_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(home, SearchActivity.class)).setup().get();

        // Hot words show; nothing searched yet, so no history.
        View scroll = search.findViewById(R.id.rv_scroll);
        assertTrue(StandIn.idleUntil(() -> scroll.isShown() && findText(scroll, "家常菜烹饪") != null));
        // ll_histories stays hidden while nothing has been searched since the reset in setUp.
        assertFalse(search.findViewById(R.id.ll_histories).isShown());

        // Typing the pinyin initials suggests the course; its tap searches it.
        ((EditText) search.findViewById(R.id.et_search)).setText("py");
        View vague = search.findViewById(R.id.rv_vague_matching);
        assertTrue(StandIn.idleUntil(() -> vague.isShown() && findText(vague, "Python编程基础") != null));
        tap(findText(vague, "Python编程基础"));
        View results = search.findViewById(R.id.rv_result);
        assertTrue(StandIn.idleUntil(() -> results.isShown() && findText(results, "Python编程基础") != null));
        assertEquals(2, ((RecyclerView) results).getAdapter().getItemCount());
        // Tapping the suggestion searched its title, and that title became the only history entry.
        assertEquals(Arrays.asList("Python编程基础"), history());

        // A result opens its detail.
        tap(findText(results, "Python编程基础"));
        Intent detail = started(search, PlayerActivity.class);
        // A lastPage of SEA marks search as the origin, as SPE does for the package list.
        assertEquals("P005", detail.getStringExtra("code"));
        assertEquals("Python编程基础", detail.getStringExtra("name"));
        assertEquals("SEA", detail.getStringExtra("lastPage"));
    }

    @Test
    public void wordWithoutSuggestionsKeepsPageAndFindsNoResult() {
        SearchActivity search = openSearch();
        EditText et = search.findViewById(R.id.et_search);
        et.setText("zzz");
        // Let the (empty) suggestion reply arrive: the hot words stay.
        int[] ticks = {0};
        // Waits for a logged 200 reply for pinyin=zzz under the cibn tag, then for 40 more polls
        // counted in ticks. This gives the screen time to act on the empty suggestion list before
        // the checks.
        assertTrue(StandIn.idleUntil(() -> ShadowLog.getLogsForTag("cibn").stream()
                .anyMatch(l -> l.msg.contains("<-- 200") && l.msg.contains("pinyin=zzz")) && ++ticks[0] > 40));
        assertTrue(search.findViewById(R.id.rv_scroll).isShown());
        assertFalse(search.findViewById(R.id.hindview).isShown());

        // Enter with no match shows the hindview empty state once ff_loading is gone, while the
        // hot words and the results layout stay hidden.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(StandIn.idleUntil(() -> search.findViewById(R.id.hindview).isShown()
                && !search.findViewById(R.id.ff_loading).isShown()));
        assertFalse(search.findViewById(R.id.rv_scroll).isShown());
        assertFalse(search.findViewById(R.id.fl_refreshLayout).isShown());
    }

    @Test
    public void historyNewestFirstAndCleared() {
        SearchActivity first = openSearch();
        EditText et = first.findViewById(R.id.et_search);
        enter(et, "Excel");
        // The return value is not asserted. The call only lets the Excel results arrive before the
        // next search.
        StandIn.idleUntil(() -> first.findViewById(R.id.fl_refreshLayout).isShown());
        enter(et, "Word");
        StandIn.idleUntil(() -> findText(first.findViewById(R.id.rv_result), "Word排版实战") != null);
        // Newest first: Word was searched last, so it heads the list.
        assertEquals(Arrays.asList("Word", "Excel"), history());

        // A new screen reads the saved history, so it shows both entries as chips.
        SearchActivity search = openSearch();
        View chips = search.findViewById(R.id.rv_history);
        assertTrue(StandIn.idleUntil(() -> findText(chips, "Word") != null && findText(chips, "Excel") != null));
        tap(search.findViewById(R.id.iv_clear_history));
        assertTrue(StandIn.idleUntil(() -> !search.findViewById(R.id.ll_histories).isShown()));
        // Clearing removes the stored list, so history() returns null.
        assertNull(history());
    }
}
