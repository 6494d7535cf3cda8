/*
 * Robolectric tests of the account screens. signIn writes a user row straight into UserDataSource,
 * menu starts a MainActivity and captures the intent that one toolbar item launches, and profile()
 * combines the two to open ProfileActivity and check the details it shows. The tests then press
 * logout or delete account on that screen. Delete runs first against an address where nothing
 * listens and then against the server that Screens.setUp starts. SERVER.home is shared static
 * state, so the test that changes it restores it in a finally block.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import user.UserDataSource;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        // Starts the shared server only when the yanga.server property is still unset, and
        // registers Picasso's provider, so every test reaches the same server.
        Screens.setUp();
    }

    /** Stores Baraka signed in, as his login does (no server call). */
    static void signIn(Context c) {
        UserDataSource source = new UserDataSource(c);
        source.open();
        // The photo URL is built from SERVER.home, so it points at whichever server is current
        // when signIn runs.
        source.AddUser("IN", "Baraka Mussa", "baraka@example.com", SERVER.home + "/jangwani/img/u2.png", "30-09-1990", "Kenya", "Male");
        source.close();
    }

    private static Intent menu(int item) {
        // Each call builds its own MainActivity, so the intent returned is the one started by this
        // click alone.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(main.get()).clickMenuItem(item);
            return shadowOf(main.get()).getNextStartedActivity();
        }
    }

    @Test
    public void menuOpensLoginCommentsAndForum() {
        // With nobody signed in, the account item leads to LoginActivity; profile() checks that
        // the same item gives ProfileActivity once a user is stored.
        assertEquals(LoginActivity.class.getName(), menu(R.id.action_account).getComponent().getClassName());
        assertEquals(SupervisorActivity.class.getName(), menu(R.id.action_comments).getComponent().getClassName());
        assertEquals(ForumActivity.class.getName(), menu(R.id.action_forum).getComponent().getClassName());
    }

    private ProfileActivity profile() {
        signIn(RuntimeEnvironment.getApplication());
        Intent intent = menu(R.id.action_account);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // texts puts one visible TextView per line, so this checks name, email, gender,
        // nationality and birthday as consecutive lines in that order.
        assertTrue(Screens.texts(activity.getWindow().getDecorView())
                .contains("Baraka Mussa\nbaraka@example.com\nGender : Male\nNationality : Kenya\nBirthday : 30-09-1990\n"));
        return activity;
    }

    @Test
    public void profileShowsUserAndLogoutClearsIt() {
        ProfileActivity activity = profile();
        activity.findViewById(R.id.logout_btn).performClick();
        assertTrue(activity.isFinishing());
        // Logout must also empty the stored users that LoginTest.users reads, not only close the
        // screen.
        assertTrue(LoginTest.users(activity).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void confirmDelete(ProfileActivity activity) {
        activity.findViewById(R.id.exit_btn).performClick();
        // Relies on the exit button having just shown a confirmation dialog; the positive button
        // confirms the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAccountRemovesUserHereAndOnServer() {
        ProfileActivity activity = profile();
        // server out of reach: the account stays here, the screen stays and says so
        String home = SERVER.home;
        // Nothing listens on port 1, so the delete request fails quickly instead of reaching the
        // shared server.
        SERVER.home = "http://localhost:1";
        try {
            confirmDelete(activity);
            // waitFor idles the main looper for up to 15 seconds, which is where the failure toast
            // is delivered.
            Screens.waitFor(() -> "Account not deleted, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SERVER.home = home;
        }
        assertFalse(activity.isFinishing());
        // A failed delete keeps the single stored user, so the second attempt below starts from
        // the same state.
        assertEquals(1, LoginTest.users(activity).size());
        // SERVER.home is back on the working server here, so this attempt succeeds, finishes the
        // screen and empties the user store.
        confirmDelete(activity);
        Screens.waitFor(() -> "Account Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertTrue(LoginTest.users(activity).isEmpty());
    }
}
