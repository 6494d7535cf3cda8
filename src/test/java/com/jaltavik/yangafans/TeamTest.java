/*
 * Tests MainActivity's standings, scorers and squad tabs, and SquadAdapter's age calculation. tab
 * moves the ViewPager to a page and returns its fragment's view, rows joins the text of every
 * adapter row, and loaded waits for a list to get an adapter. One test replaces the server with an
 * HttpServer that answers from a queue of JSON bodies for each path. That test checks a refresh
 * whose answer has an entry missing fields, and one whose answer is an empty array.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    /** Shows MainActivity's tab page and gives its fragment's view. */
    static View tab(MainActivity main, int page, Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        // Finds the fragment by type among those the manager holds; the AssertionError means the
        // page's fragment was not created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type + " not shown");
    }

    /** The texts of the list's rows as its adapter binds them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Binds every row through the adapter rather than the laid-out children, so rows off
        // screen are included.
        for (int i = 0; i < list.getCount(); i++) sb.append(Screens.texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    static ListView loaded(View tab) {
        ListView list = tab.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void tableWithHeaderAndScorersInServerOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 4 holds MsimamoFragment, and the table is filled only after the server answers.
        TableLayout table = tab(main, 4, MsimamoFragment.class).findViewById(R.id.table);
        Screens.waitFor(() -> table.getChildCount() > 0);
        // Header first, then one team per block of ten cells; for example, Yanga has 7×3 + 2 = 23
        // points and a goal difference of 20 − 6 = 14.
        assertEquals("No\nTeam\nPTS\nW\nL\nD\nGF\nGA\nGD\nPL\n"
                + "1\nYanga\n23\n7\n1\n2\n20\n6\n14\n10\n"
                + "2\nSimba\n20\n6\n2\n2\n18\n9\n9\n10\n"
                + "3\nAzam\n20\n6\n2\n2\n15\n8\n7\n10\n"
                + "4\nCoastal Union\n12\n3\n4\n3\n10\n12\n-2\n10\n", Screens.texts(table));
        // Scorers appear in the order the server sends them.
        assertEquals("Musa Kombo\nYanga\n9\nPeter Odhiambo\nSimba\n7\nAli Mohamed\nAzam\n6\nSaidi Bakari\nYanga\n4\n",
                rows(loaded(tab(main, 5, WafungajiFragment.class))));
    }

    @Test
    public void tableAnswerAfterTheFragmentIsRemovedIsDropped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = tab(main, 4, MsimamoFragment.class).findViewById(R.id.progress);
        FragmentManager fm = main.getSupportFragmentManager();
        // Removes the standings fragment right after it asked the server, before the answer is
        // delivered.
        for (Fragment f : fm.getFragments()) if (f instanceof MsimamoFragment) fm.beginTransaction().remove(f).commitNow();
        // Passes once the detached progress view is GONE and the main looper has run any late
        // answer without throwing.
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /**
     * Scorers and squad load two rows; a refresh answers four entries, the last without a field,
     * then the squad's next refresh answers none. Each list knows what its adapter holds.
     */
    @Test
    public void refreshWithAnEntryLackingAFieldOrNoEntries() throws Exception {
        // p carries every squad field, with an empty photo; g carries every scorer field.
        String p = "{\"id\":\"1\",\"name\":\"P\",\"birthday\":\"01-01-2000\",\"position\":\"Defender\",\"bio\":\"B\",\"photo\":\"\"}";
        String g = "{\"player\":\"P\",\"team\":\"Yanga\",\"goals\":\"1\"}";
        // Each path gets queued answers: two entries at first, then four with a last entry missing
        // fields, and for the squad a final empty array.
        Map<String, Deque<String>> answers = Map.of(
                "/jangwani/json/yanga_squad_update.php", new ArrayDeque<>(List.of("[" + p + "," + p + "]", "[" + p + "," + p + "," + p + ",{\"id\":\"4\"}]", "[]")),
                "/jangwani/json/score_index_update.php", new ArrayDeque<>(List.of("[" + g + "," + g + "]", "[" + g + "," + g + "," + g + ",{\"player\":\"Q\"}]")));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            Deque<String> a = answers.get(x.getRequestURI().getPath());
            // A path outside the map gets 404; a third request to the scorers path would find its
            // queue empty and remove() would throw.
            byte[] b = a == null ? null : a.remove().getBytes();
            // A length of -1 sends the 404 with no body.
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        String old = SERVER.home;
        SERVER.home = "http://localhost:" + s.getAddress().getPort();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Opening both tabs uses up the first answer of each path, so both lists start with
            // two rows.
            View scorers = tab(main, 5, WafungajiFragment.class), squad = tab(main, 6, KikosiFragment.class);
            // The squad is refreshed twice: the first refresh keeps 3 of 4 entries because the
            // incomplete one is left out, and the second gets [] and must show 0.
            View[] pages = {scorers, squad, squad};
            int[] want = {3, 3, 0};
            for (int i = 0; i < pages.length; i++) {
                ListView list = loaded(pages[i]);
                SwipeRefreshLayout swipe = pages[i].findViewById(R.id.swiperefresh);
                Screens.refresh(swipe);
                Screens.waitFor(() -> !swipe.isRefreshing());
                assertEquals(want[i], list.getAdapter().getCount());
                assertEquals(want[i], list.getCount());
            }
        } finally {
            SERVER.home = old;
            s.stop(0);
        }
    }

    @Test
    public void squadWithAgesAndPlayerDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView squad = loaded(tab(main, 6, KikosiFragment.class));
        // Counts whole years with Period, which matches the adapter's rule for the day before a
        // birthday.
        int age = Period.between(LocalDate.of(2001, 8, 9), LocalDate.now()).getYears();
        // The server's squad has four players, and index 2 is Saidi Bakari.
        assertEquals(4, squad.getCount());
        assertEquals("Saidi Bakari\nMidfielder\n" + age + " yr old\n", Screens.texts(squad.getAdapter().getView(2, null, squad)));
        squad.performItemClick(null, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, detail).setup().get();
        // The preview shows the birthday as stored, unlike the list row, which shows the age.
        assertEquals("Saidi Bakari\n09-08-2001\nA young playmaker from the academy.\n",
                Screens.texts((View) preview.findViewById(R.id.name).getParent()));
    }

    @Test
    public void ageCountsFromTheBirthdayAndRejectsFutureDates() {
        // getAge needs neither a context nor a list, so both can be null.
        SquadAdapter squad = new SquadAdapter(null, null);
        // dayBefore is tomorrow's date 20 years back, so the 20th birthday has not come yet;
        // future is tomorrow, a birth date still to come.
        LocalDate today = LocalDate.now(), born = today.minusYears(20), dayBefore = today.plusDays(1).minusYears(20), future = today.plusDays(1);
        assertEquals(20, squad.getAge(born.getYear(), born.getMonthValue(), born.getDayOfMonth()));
        assertEquals(19, squad.getAge(dayBefore.getYear(), dayBefore.getMonthValue(), dayBefore.getDayOfMonth()));
        assertThrows(IllegalArgumentException.class, () -> squad.getAge(future.getYear(), future.getMonthValue(), future.getDayOfMonth()));
    }
}
