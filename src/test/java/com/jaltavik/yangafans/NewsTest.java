/*
 * Tests the news lists on MainActivity's tabs, the article screen and NewsAdapter under
 * Robolectric. The helpers find a fragment's page once loaded, unwrap a list's adapter, tap a row
 * and return the intent it starts, and build MainActivity or ReadActMain; main(home) and the
 * full-time refresh test swap SERVER.home or SEARCH.ft and put the old value back. serve() runs a
 * loopback HttpServer for the error and edge-case tests, and the statuses table is written
 * directly to switch the lists to their plain adapter.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.mopub.nativeads.MoPubAdAdapter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import user.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    /** The fragment's page once its load has ended (progress hidden). */
    private static View page(MainActivity a, Class<?> c) {
        View[] v = {null};
        Screens.waitFor(() -> {
            // If several fragments match the class, the last one in the manager's list gives the
            // page; a view whose progress is still showing keeps the wait going.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) v[0] = f.getView();
            return v[0] != null && v[0].findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        Screens.waitFor(() -> true);
        return v[0];
    }

    private static ListView list(MainActivity a, Class<?> c) {
        return page(a, c).findViewById(R.id.list);
    }

    private static Adapter inner(ListView l) {
        Adapter ad = l.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // added, so this unwrap returns the adapter the fragment set.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static Intent tap(MainActivity a, ListView l, int pos) {
        // The real item id is passed so the click listener sees what a touch would give; the
        // result is the next started intent, or null if none was started.
        l.performItemClick(null, pos, l.getItemIdAtPosition(pos));
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity built while SERVER.home is home (the list fragments read it when made). */
    private static MainActivity main(String home) {
        String old = SERVER.home;
        SERVER.home = home;
        try {
            return main();
        } finally {
            SERVER.home = old;
        }
    }

    private static View adFrame(Intent read) {
        // The ad frame is read from a freshly built ReadActMain started with the tapped row's
        // intent.
        return Robolectric.buildActivity(ReadActMain.class, read).setup().get().findViewById(R.id.ad_frame);
    }

    @Test
    public void newsHeaderRowsAndTapThroughAdPath() {
        MainActivity a = main();
        ListView l = list(a, HabariFragment.class);
        View h = l.getAdapter().getView(0, null, l);
        assertEquals("Yanga beat Simba 2-1 in the derby", text(h, R.id.title));
        // Either 25 or 26 minutes is accepted, so a minute boundary between the article's time
        // being set and the row being built does not fail the test.
        assertTrue(text(h, R.id.tm), text(h, R.id.tm).matches("2[56]m ago"));
        // The header's view count is shown through the k format, here 1.5k.
        assertEquals("1.5k", text(h, R.id.cat));
        assertTrue(inner(l) instanceof MoPubAdAdapter);
        assertEquals(10, l.getCount());
        View row = l.getAdapter().getView(2, null, l);
        assertEquals("Winger signs a two-year contract", text(row, R.id.text));
        assertEquals("5h", text(row, R.id.tm1));
        assertEquals("2.2k", text(row, R.id.view));
        // Tapping row 2 must pass index 2 together with the full list of 10 articles, so that item
        // indexes straight into parser, as the title check below confirms.
        Intent read = tap(a, l, 2);
        assertEquals(ReadActMain.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("item", -1));
        ArrayList<Articles> parser = read.getParcelableArrayListExtra("parser");
        assertEquals(10, parser.size());
        assertEquals("Winger signs a two-year contract", parser.get(2).getTitle());
        assertEquals(View.VISIBLE, adFrame(read).getVisibility());
    }

    @Test
    public void topByViewsAndFullTimeOnlyTheSearch() {
        MainActivity a = main();
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        ListView top = list(a, TopNewsFragment.class);
        assertTrue(inner(top) instanceof MoPubAdAdapter);
        // The Top News list hands over its articles in view order: the first is the winger story
        // and each count is at least the next one.
        ArrayList<Articles> p = tap(a, top, 1).getParcelableArrayListExtra("parser");
        assertEquals(10, p.size());
        assertEquals("Winger signs a two-year contract", p.get(0).getTitle());
        for (int i = 1; i < p.size(); i++) {
            assertTrue(Integer.parseInt(p.get(i - 1).getPostView()) >= Integer.parseInt(p.get(i).getPostView()));
        }
        tabs.getTabAt(2).select();
        ListView ft = list(a, FullTimeFragment.class);
        assertTrue(inner(ft) instanceof MoPubAdAdapter);
        StringBuilder ids = new StringBuilder();
        for (Articles x : tap(a, ft, 1).<Articles>getParcelableArrayListExtra("parser")) ids.append(x.getStringID()).append(' ');
        // Each id is followed by a space, hence the trailing space; the full-time search is
        // expected to give ids 10, 7 and 2 in that order.
        assertEquals("10 7 2 ", ids.toString());
    }

    @Test
    public void activeStatusGivesPlainListsAndNoArticleAd() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        ContentValues v = new ContentValues();
        v.put("account", "ACTIVE");
        // A statuses row with account ACTIVE is written before MainActivity is built, so it is
        // already there when the lists are made.
        db.getWritableDatabase().insert("statuses", null, v);
        db.close();
        MainActivity a = main();
        ListView l = list(a, HabariFragment.class);
        assertTrue(inner(l) instanceof NewsAdapter);
        assertTrue(inner(list(a, TopNewsFragment.class)) instanceof NewsAdapter);
        assertEquals(View.GONE, adFrame(tap(a, l, 2)).getVisibility());
    }

    @Test
    public void format() {
        // Below 1000 the number is shown as is; 1234 gives one decimal, 1.2k; 15000 drops the zero
        // decimal to 15k; a negative count keeps its sign.
        assertEquals("999", HabariFragment.format(999));
        assertEquals("1.2k", HabariFragment.format(1234));
        assertEquals("15k", HabariFragment.format(15000));
        assertEquals("-1.5k", HabariFragment.format(-1500));
    }

    @Test
    public void rowTimeAgoThresholds() throws InterruptedException {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // seconds before now; rows 0 and 5 are ad slots
        long[] ago = {0, -30, 600, 3 * 3600, 2 * 86400, 0, 14 * 86400, 60 * 86400, 400 * 86400L};
        String[] want = {null, "\\d+s", "10m", "3h", "2d", null, "2w", "2month", "1y"};
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(200); // no minute tick mid-test
        ArrayList<Articles> rows = new ArrayList<>();
        for (long s : ago) {
            // Only minutes are kept in the formatted time, so each row is up to 59 seconds older
            // than its entry in ago, which still leaves 600 seconds reading as 10m.
            rows.add(new Articles("1", "a", "t", "c", "News", null, "", f.format(new Date(System.currentTimeMillis() - s * 1000)), "0", "0", "0"));
        }
        NewsAdapter ad = new NewsAdapter(a, rows, 100);
        for (int i = 0; i < ago.length; i++) {
            if (want[i] == null) continue;
            String t = text(ad.getView(i, null, new ListView(a)), R.id.tm1);
            assertTrue(i + ": " + t, t.matches(want[i]));
        }
    }

    /** A loopback server that gives the bodies in turn, then the last one again. */
    private static HttpServer serve(String... bodies) throws Exception {
        // Port 0 lets the system choose a free port; the caller reads it from getAddress() and
        // must stop the server itself.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int[] n = {0};
        s.createContext("/", x -> {
            // One counter serves every request to any path, so with several clients the bodies go
            // out in arrival order, not per list.
            byte[] b = bodies[Math.min(n[0]++, bodies.length - 1)].getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        return s;
    }

    private static String article(int id) {
        // A full article object with title Full time plus the id and view count 1; tests alter
        // single keys by string replacement.
        return "{\"id\":\"" + id + "\",\"author\":\"a\",\"title\":\"Full time " + id + "\",\"content\":\"c\",\"section\":\"Full Time\","
                + "\"imageLink\":\"\",\"time\":\"\",\"pubdate\":\"01-01-2020 10:00\",\"comment\":\"0\",\"view\":\"1\",\"share\":\"0\"}";
    }

    @Test
    public void serverErrorMissingKeyOrEmptyAnswerLeaveListsEmpty() throws Exception {
        HttpServer s = serve("[{\"id\":\"1\",\"title\":\"No author\"}]"), empty = serve("[]");
        try {
            // Port 1 on localhost is expected to refuse the connection, and s returns a row
            // missing most keys; both cases must leave both lists without an adapter.
            for (String home : new String[]{"http://localhost:1", "http://localhost:" + s.getAddress().getPort()}) {
                MainActivity a = main(home);
                for (Class<?> c : new Class<?>[]{HabariFragment.class, TopNewsFragment.class}) {
                    ListView l = list(a, c);
                    assertNull(home, l.getAdapter());
                }
            }
            MainActivity a = main("http://localhost:" + empty.getAddress().getPort());
            assertNull(list(a, HabariFragment.class).getAdapter());
            // With an empty array the two lists differ: the news list stays without an adapter
            // while Top News gets one with no rows.
            assertEquals(0, list(a, TopNewsFragment.class).getCount());
        } finally {
            s.stop(0);
            empty.stop(0);
        }
    }

    @Test
    public void topStoryWithAnEmptyViewCountShowsNoCount() throws Exception {
        HttpServer s = serve("[" + article(1).replace("\"view\":\"1\"", "\"view\":\"\"") + "," + article(2) + "]");
        try {
            ListView l = list(main("http://localhost:" + s.getAddress().getPort()), HabariFragment.class);
            View h = l.getAdapter().getView(0, null, l);
            assertEquals("Full time 1", text(h, R.id.title));
            // An empty view string must show as an empty count rather than a number.
            assertEquals("", text(h, R.id.cat));
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void fullTimeRefreshWithAMissingKeyShowsTheRowsBeforeIt() throws Exception {
        HttpServer s = serve("[" + article(1) + "," + article(2) + "]",
                "[" + article(1) + "," + article(2) + "," + article(3) + "," + article(4) + ",{\"id\":\"5\"}]");
        String old = SEARCH.ft;
        // SEARCH.ft is pointed at this server before MainActivity is built and put back in
        // finally.
        SEARCH.ft = "http://localhost:" + s.getAddress().getPort() + "/ft";
        try {
            MainActivity a = main();
            ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).select();
            ListView l = list(a, FullTimeFragment.class);
            assertEquals(2, l.getCount());
            SwipeRefreshLayout swipe = page(a, FullTimeFragment.class).findViewById(R.id.swiperefresh);
            Screens.refresh(swipe);
            Screens.waitFor(() -> !swipe.isRefreshing());
            // Each call gives a new height, so the list runs another layout pass over its rows.
            for (int i = 1; i <= 2; i++) l.layout(0, 0, 480, l.getHeight() + i); // as a scroll lays it out, without measuring
            assertEquals(4, l.getChildCount());
            // Four rows after refresh mean the four complete articles are kept and only the entry
            // lacking keys is left out.
            assertEquals("Full time 4", text(l.getChildAt(3), R.id.text));
        } finally {
            SEARCH.ft = old;
            s.stop(0);
        }
    }

    @Test
    public void rowVideoIconFollowsItsOwnRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Articles> rows = new ArrayList<>();
        for (String content : new String[]{"", "<div class=\"feedVideo\"></div>", "text"}) {
            rows.add(new Articles("1", "a", "t", content, "News", null, "", "01-01-2020 10:00", "0", "0", "0"));
        }
        NewsAdapter ad = new NewsAdapter(a, rows, 100);
        ListView l = new ListView(a);
        // Row 2 is bound, then row 1, then row 2 again into its own view, so each icon must follow
        // the row last bound into that view and not the order of binding; row 0 is never bound.
        View text = ad.getView(2, null, l);
        View video = ad.getView(1, null, l);
        ad.getView(2, text, l);
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoIcon).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.videoIcon).getVisibility());
    }
}
