/*
 * Checks LiveActivity, the live match screen, against fixture rows and a changing feed. open()
 * builds the activity from a match intent and waits for its list to load, returning the controller
 * for try-with-resources to close; header() joins home score, away score and status, as in 1-1
 * 67'. The first test follows fixtures into two live screens and watches their adapters for polls;
 * the second serves an empty feed first and a one-row feed after.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    static ActivityController<LiveActivity> open(Intent match) {
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, match).setup();
        TeamTest.loaded(c.get().getWindow().getDecorView());
        return c;
    }

    static String header(ActivityController<LiveActivity> c) {
        return ((TextView) c.get().findViewById(R.id.home_score)).getText() + "-" + ((TextView) c.get().findViewById(R.id.away_score)).getText()
                + " " + ((TextView) c.get().findViewById(R.id.match_status)).getText();
    }

    @Test
    public void fixtureOpensLiveFeedThatPollsUntilFullTime() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TeamTest.tab with index 3 and RatibaFragment gives the fixtures page; row 1 is the match
        // in play and row 0 the finished one.
        ListView fixtures = TeamTest.loaded(TeamTest.tab(main, 3, RatibaFragment.class));
        fixtures.performItemClick(null, 1, 1);
        Intent playing = shadowOf(main).getNextStartedActivity();
        fixtures.performItemClick(null, 0, 0);
        Intent finished = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), playing.getComponent().getClassName());
        // Joining the six extras in one string checks them all at once; a missing one would show
        // up as null in the text.
        assertEquals("Wed 16 Oct Azam Yanga 1 1 67'", String.join(" ", playing.getStringExtra("matchdate"), playing.getStringExtra("hometeam"),
                playing.getStringExtra("awayteam"), playing.getStringExtra("homescore"), playing.getStringExtra("awayscore"), playing.getStringExtra("matchstatus")));

        try (ActivityController<LiveActivity> ft = open(finished);
             ActivityController<LiveActivity> live = open(playing.putExtra("homescore", "0").putExtra("awayscore", "0"))) {
            assertEquals("1-1 67'", header(live));
            ListView liveList = live.get().findViewById(R.id.list), ftList = ft.get().findViewById(R.id.list);
            assertEquals(3, liveList.getCount());
            ListAdapter liveFirst = liveList.getAdapter(), ftFirst = ftList.getAdapter();
            int[] polls = {0, 0};
            // The counters are one-slot arrays so the anonymous observers can raise them; each
            // onChanged counts as one poll of that screen.
            liveFirst.registerDataSetObserver(new DataSetObserver() { public void onChanged() { polls[0]++; } });
            ftFirst.registerDataSetObserver(new DataSetObserver() { public void onChanged() { polls[1]++; } });
            // the first poll comes 5 s after the first load; the FT match, loaded earlier, would have polled first
            Screens.waitFor(() -> polls[0] > 0 || liveList.getAdapter() != liveFirst);
            // The extra half second leaves room for a late poll of the finished match to show up
            // in polls[1].
            Thread.sleep(500);
            Screens.waitFor(() -> true);
            // a poll refreshes the shown adapter in place, so the rows and the scroll position stay
            assertSame(liveFirst, liveList.getAdapter());
            assertEquals(3, liveList.getCount());
            assertEquals("1-1 67'", header(live));
            // No onChanged on the finished match's adapter means a full-time match does not poll.
            assertEquals(0, polls[1]);
            assertSame(ftFirst, ftList.getAdapter());
            assertEquals("2-1 FT", header(ft));
        }
    }

    @Test
    public void emptyFeedKeepsPollingUntilTheMatchBegins() throws Exception {
        int[] hits = {0};
        // Port 0 on the loopback address lets the system pick a free port; hits counts requests on
        // the server thread through a one-slot array, since the handler lambda cannot change a
        // local.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            // The first request gets an empty array and every later one a single row at 1', so the
            // row only appears if the empty answer did not stop polling.
            byte[] b = (hits[0]++ == 0 ? "[]" : "[{\"id\":\"1\",\"home_team\":\"Yanga\",\"away_team\":\"Coastal Union\",\"home_score\":\"0\","
                    + "\"away_score\":\"0\",\"match_status\":\"1'\",\"live_text\":\"Kick-off.\"}]").getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        String old = SERVER.home;
        SERVER.home = "http://localhost:" + s.getAddress().getPort();
        // Status 16:00 and no scores describe a match that has not begun.
        Intent coming = new Intent().putExtra("hometeam", "Yanga").putExtra("awayteam", "Coastal Union").putExtra("matchstatus", "16:00");
        try (ActivityController<LiveActivity> c = open(coming)) {
            ListView list = c.get().findViewById(R.id.list);
            assertEquals(0, list.getCount());
            Screens.waitFor(() -> list.getCount() == 1);
            assertEquals("0-0 1'", header(c));
        } finally {
            // SERVER.home is restored and the server stopped even when a wait or assertion fails.
            SERVER.home = old;
            s.stop(0);
        }
    }
}
