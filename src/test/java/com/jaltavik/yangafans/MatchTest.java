package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        ListView fixtures = TeamTest.loaded(TeamTest.tab(main, 3, RatibaFragment.class));
        fixtures.performItemClick(null, 1, 1);
        Intent playing = shadowOf(main).getNextStartedActivity();
        fixtures.performItemClick(null, 0, 0);
        Intent finished = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), playing.getComponent().getClassName());
        assertEquals("Wed 16 Oct Azam Yanga 1 1 67'", String.join(" ", playing.getStringExtra("matchdate"), playing.getStringExtra("hometeam"),
                playing.getStringExtra("awayteam"), playing.getStringExtra("homescore"), playing.getStringExtra("awayscore"), playing.getStringExtra("matchstatus")));

        try (ActivityController<LiveActivity> ft = open(finished);
             ActivityController<LiveActivity> live = open(playing.putExtra("homescore", "0").putExtra("awayscore", "0"))) {
            assertEquals("1-1 67'", header(live));
            ListView liveList = live.get().findViewById(R.id.list), ftList = ft.get().findViewById(R.id.list);
            assertEquals(3, liveList.getCount());
            ListAdapter liveFirst = liveList.getAdapter(), ftFirst = ftList.getAdapter();
            // the first poll comes 5 s after the first load; the FT match, loaded earlier, would have polled first
            Screens.waitFor(() -> liveList.getAdapter() != liveFirst);
            Thread.sleep(500);
            Screens.waitFor(() -> true);
            assertNotSame(liveFirst, liveList.getAdapter());
            assertEquals("1-1 67'", header(live));
            assertSame(ftFirst, ftList.getAdapter());
            assertEquals("2-1 FT", header(ft));
        }
    }
}
