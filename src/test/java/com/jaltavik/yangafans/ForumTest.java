/*
 * Checks the forum screens under Robolectric: opening a thread from the forum list, posting a new
 * thread and seeing it after a swipe refresh, and refusing a post with an empty field. Each test
 * starts from Screens.setUp, and the static post helper fills ForumActivity's title and content
 * and taps send, returning the activity so the caller can check whether it finished.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import user.Account;
import user.UserDataSource;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    /**
     * The intent may be null, as in emptyFieldIsRefused, which builds the activity without one.
     */
    static ForumActivity post(Intent open, String title, String content) {
        ForumActivity post = Robolectric.buildActivity(ForumActivity.class, open).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText(title);
        ((EditText) post.findViewById(R.id.content)).setText(content);
        post.findViewById(R.id.send_btn).performClick();
        return post;
    }

    @Test
    public void rowOpensItsThread() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TeamTest.tab is given index 7 and ForumFragment, and TeamTest.loaded returns the list
        // from the view it gives back.
        ListView list = TeamTest.loaded(TeamTest.tab(main, 7, ForumFragment.class));
        int last = list.getCount() - 1;
        // The last row is clicked, with its position also passed as the id; the intent it starts
        // is then handed unchanged to ReadForumActivity.
        list.performItemClick(null, last, last);
        ReadForumActivity read = Robolectric.buildActivity(ReadForumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String shown = Screens.texts(read.getWindow().getDecorView());
        // Each expected text ends in a newline, so a longer text that merely starts the same way
        // does not match.
        assertTrue(shown, shown.contains("Welcome to the forum\n") && shown.contains("Introduce yourself and tell us your favourite player.\n"));
    }

    @Test
    public void newThreadShowsAfterRefresh() throws Exception {
        UserDataSource users = new UserDataSource(RuntimeEnvironment.getApplication());
        users.open();
        // A user with status Account.IN is stored first; the new thread's row is later expected to
        // carry this user's full name.
        users.AddUser(Account.IN, "Zawadi Ally", "zawadi@example.com", "", "01-01-2000", "Tanzania", "Female");
        users.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View forum = TeamTest.tab(main, 7, ForumFragment.class);
        ListView list = TeamTest.loaded(forum);
        assertFalse(TeamTest.rows(list).contains("Kit launch day"));

        forum.findViewById(R.id.newthread_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), open.getComponent().getClassName());
        ForumActivity post = post(open, "Kit launch day", "The new green kit is out on Friday.");
        Screens.waitFor(post::isFinishing);

        SwipeRefreshLayout swipe = forum.findViewById(R.id.swiperefresh);
        Screens.refresh(swipe);
        Screens.waitFor(() -> !swipe.isRefreshing());
        // Row 0 is checked, so the new thread is expected at the top of the refreshed list.
        String first = Screens.texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("Kit launch day\n") && first.contains("Zawadi Ally\n"));
    }

    @Test
    public void emptyFieldIsRefused() {
        ForumActivity post = post(null, "Only a title", "");
        // The toast text must match exactly, trailing space included.
        assertEquals("Some required field(s) are empty ", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
    }
}
