/*
 * Tests the options SupervisorActivity offers when a comment row is long-clicked. Nobody signed in
 * gets no dialog, the author of a comment gets Delete, and another signed-in user gets Report
 * Comment. setUp opens a fresh activity and waits for its adapter. options finds a row by the text
 * the adapter binds, fires the long-click listener directly and returns the latest dialog. The
 * test that deletes a comment from someone other than the signed-in user runs against its own
 * fresh server and restores the shared one afterwards.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.YangaServer;
import user.UserDataSource;

@RunWith(RobolectricTestRunner.class)
public class SupervisorTest {
    private SupervisorActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Screens.setUp();
        // Each test gets a new activity; afterADeleteTheOptionsAreForTheRowShown calls setUp again
        // so these fields point at one loaded from its own server.
        activity = Robolectric.buildActivity(SupervisorActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter() != null);
    }

    /** Long-clicks the row showing text; gives the options offered, or null when none. */
    private AlertDialog options(String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // getView(i, null, list) binds each row afresh, so rows not on screen are matched too.
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // Calls the listener directly with a null view, so the activity must decide from
                // the position alone.
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(text);
    }

    private static String[] items(AlertDialog d) {
        String[] s = new String[d.getListView().getCount()];
        for (int i = 0; i < s.length; i++) s[i] = d.getListView().getAdapter().getItem(i).toString();
        return s;
    }

    @Test
    public void ownerDeletesOwnComment() {
        ProfileTest.signIn(activity);
        int before = list.getCount();
        // Baraka, who was just signed in, is offered only Delete on this row.
        AlertDialog d = options("Welcome to the new winger!");
        assertArrayEquals(new String[]{"Delete"}, items(d));
        d.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete shows once the list holds one row fewer.
        Screens.waitFor(() -> list.getCount() == before - 1);
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse(Screens.texts(list.getAdapter().getView(i, null, list)).contains("new winger"));
        }
    }

    @Test
    public void afterADeleteTheOptionsAreForTheRowShown() {
        // Port 0 takes any free port, so this server is separate from the shared one and its data
        // can be changed freely.
        YangaServer fresh = YangaServer.start(0);
        String old = SERVER.home;
        SERVER.home = "http://localhost:" + fresh.getPort();
        try {
            setUp();
            UserDataSource source = new UserDataSource(activity);
            source.open();
            source.AddUser("IN", "Amina Juma", "amina@example.com", SERVER.home + "/jangwani/img/u1.png", "14-02-1996", "Tanzania", "Female");
            source.close();
            AlertDialog d = options("What a derby");
            d.getListView().performItemClick(null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> list.getCount() == 2);
            // Hassani's comment now heads the list: Amina may only report it
            assertArrayEquals(new String[]{"Report Comment"}, items(options("We deserved the win.")));
        } finally {
            // Restoring SERVER.home and stopping the fresh server in finally keeps later tests on
            // the shared server even if an assertion fails.
            SERVER.home = old;
            fresh.stop();
        }
    }

    @Test
    public void signedInUserReportsAnothersComment() {
        // Before signIn nobody is signed in, so the long click shows no dialog.
        assertNull(options("What a derby"));
        ProfileTest.signIn(activity);
        AlertDialog d = options("What a derby");
        assertArrayEquals(new String[]{"Report Comment"}, items(d));
        d.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button on the confirmation leads to a further alert, whose message
        // is checked by its first word.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Tunashukuru"));
    }
}
