/*
 * Tests ReadActMain, which takes a list of Articles under "parser" and a start index under "item"
 * and shows each article as a ReadFragment page. page() finds the fragment for an index among
 * those the fragment manager currently holds. The second test checks the title, the time line for
 * today, yesterday and older dates, the HTML body in a WebView with JavaScript off, and the
 * comment counter loaded from the server. It then follows the comments button into CommentActivity
 * and checks that activity's extras, its list, and a pull-to-refresh that starts from an empty
 * list.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    private static Articles article(String title, String content, String pubdate) {
        // Only title, content and pubdate vary; the same pubdate fills both date fields, and the
        // author "Juma Said" shows up in every time line.
        return new Articles("1", "Juma Said", title, content, "News", SERVER.home + "/jangwani/img/placeholder.png", pubdate, pubdate, "0", "10", "0");
    }

    private static ReadFragment page(ReadActMain activity, int item) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Casts every fragment to ReadFragment, so any other fragment type would throw
            // ClassCastException; an index whose page has not been created ends in the
            // AssertionError below.
            if (((ReadFragment) f).item == item) return (ReadFragment) f;
        }
        throw new AssertionError("no page " + item);
    }

    @Test
    public void readerOpensAnArticlePastTheFortieth() {
        ArrayList<Articles> parser = new ArrayList<>();
        // 45 articles put index 44 past the first 40, and its page must still exist and show its
        // own title.
        for (int i = 0; i < 45; i++) parser.add(article("Article " + i, "Text", "01-01-2020 10:00"));
        Intent intent = new Intent().putParcelableArrayListExtra("parser", parser).putExtra("item", 44);
        ReadActMain activity = Robolectric.buildActivity(ReadActMain.class, intent).setup().get();
        assertEquals("Article 44", ((TextView) page(activity, 44).getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void readerShowsArticlesAndOpensTheirComments() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The body is 41 + 300 = 341 characters, longer than 250, so the 250-character cut checked
        // later is visible.
        String body = "Two second-half goals settled the derby. " + "x".repeat(300);
        ArrayList<Articles> parser = new ArrayList<>();
        // Stamped with the current time, so the page shows "Today, N s ago" or "N m ago"; the
        // pattern below accepts either in case a minute passes.
        parser.add(article("Yanga beat Simba 2-1 in the derby", body, fmt.format(new Date())));
        // Yesterday's date with a fixed 21:30 must show as "Yesterday 21:30". The content is HTML
        // so the WebView check has markup to find.
        parser.add(article("Winger signs a two-year contract", "<p>A fast left winger</p>", new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime()) + " 21:30"));
        parser.add(article("New kit unveiled for the season", "Shirts", "01-01-2020 10:00"));
        // Opens on index 1, and the test also reads pages 0 and 2, so it relies on both neighbours
        // of the shown page being created.
        Intent intent = new Intent().putParcelableArrayListExtra("parser", parser).putExtra("item", 1);
        ReadActMain activity = Robolectric.buildActivity(ReadActMain.class, intent).setup().get();

        ReadFragment shown = page(activity, 1);
        assertEquals("Winger signs a two-year contract", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Yesterday 21:30 | Juma Said", ((TextView) shown.getView().findViewById(R.id.time)).getText().toString());
        // The body is loaded as data with a base URL, so the shadow's record of that call gives
        // the exact HTML, wrapped in <html>.
        String html = shadowOf((WebView) shown.getView().findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<html>") && html.contains("<p>A fast left winger</p>"));
        assertFalse(((WebView) shown.getView().findViewById(R.id.text)).getSettings().getJavaScriptEnabled());
        assertEquals("01-01-2020 10:00 | Juma Said", ((TextView) page(activity, 2).getView().findViewById(R.id.time)).getText().toString());

        ReadFragment derby = page(activity, 0);
        String time = ((TextView) derby.getView().findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.matches("Today, \\d+[sm] ago \\| Juma Said"));
        TextView counter = derby.getView().findViewById(R.id.comment_counter);
        // The counter is filled by a network answer on the main looper, so the test waits rather
        // than reading it straight away.
        Screens.waitFor(() -> counter.getText().toString().matches("Comments \\(\\d+\\)"));

        derby.getView().findViewById(R.id.show_comment_btn).performClick();
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent com = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), com.getComponent().getClassName());
        assertEquals("Yanga_beat_Simba_2-1_in_the_derby", com.getStringExtra("topic"));
        // The text extra is the first 250 characters of the body, 250 of its 341.
        assertEquals(body.substring(0, 250), com.getStringExtra("text"));
        assertTrue(com.getStringExtra("url").endsWith("/jangwani/json/yanga_comment_indx.php?topic=Yanga_beat_Simba_2-1_in_the_derby"));
        ArrayList<Comment> comments = com.getParcelableArrayListExtra("comments");
        // The counter must equal the number of comments handed to CommentActivity, which ties the
        // count shown to the list passed on.
        assertEquals("Comments (" + comments.size() + ")", counter.getText().toString());
        boolean found = false;
        for (Comment c : comments) {
            assertEquals("Yanga_beat_Simba_2-1_in_the_derby", c.getTopic());
            found |= c.getCom().equals("We deserved the win.");
        }
        assertTrue(found);

        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, com).setup().get();
        // The action bar shows the title with its underscores back as spaces.
        assertEquals("Yanga beat Simba 2-1 in the derby", screen.getSupportActionBar().getTitle().toString());
        assertEquals(body.substring(0, 250), ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals(comments.size(), ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());

        // The same intent with an empty comment list checks that a refresh refetches from the url
        // extra and reaches the same count.
        com.putParcelableArrayListExtra("comments", new ArrayList<Comment>());
        CommentActivity empty = Robolectric.buildActivity(CommentActivity.class, com).setup().get();
        ListView list = empty.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        SwipeRefreshLayout swipe = empty.findViewById(R.id.swiperefresh);
        Screens.refresh(swipe);
        Screens.waitFor(() -> list.getAdapter().getCount() == comments.size());
        // The refresh indicator must be cleared once the load is done.
        assertFalse(swipe.isRefreshing());
    }
}
