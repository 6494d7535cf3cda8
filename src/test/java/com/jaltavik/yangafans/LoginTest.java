/*
 * Exercises LoginActivity's email and Google sign-in paths under Robolectric, checking what ends
 * up in the users table through UserDataSource. login() fills the contact and password fields and
 * taps the login button; users() reads the table back; googleSignIn() taps the Google button and
 * returns the intent it started for a result, which tests answer with receiveResult. Each test
 * gets a fresh activity from setUp, after Screens.setUp.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import user.User;
import user.UserDataSource;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        Screens.setUp();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String contact, String password) {
        ((EditText) activity.findViewById(R.id.reg_email)).setText(contact);
        ((EditText) activity.findViewById(R.id.reg_password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    static List<User> users(Activity a) {
        UserDataSource source = new UserDataSource(a);
        source.open();
        try {
            // The source is closed in finally, so a failing read still releases the helper.
            return source.ReadUser();
        } finally {
            source.close();
        }
    }

    @Test
    public void goodPasswordStoresSignedInUserAndCloses() {
        login("amina@example.com", "jangwani1");
        // The activity finishing marks the end of the sign-in, so the table is read only after
        // that.
        Screens.waitFor(activity::isFinishing);
        List<User> users = users(activity);
        assertEquals(1, users.size());
        User u = users.get(0);
        assertEquals("IN", u.getSTATUS());
        assertEquals("Amina Juma", u.getFULLNAME());
        assertEquals("amina@example.com", u.getEMAIL());
        // The stored photo is expected to be SERVER.home followed by the image path, not the path
        // alone.
        assertEquals(SERVER.home + "/jangwani/img/u1.png", u.getPROFILEPHOTO());
        assertEquals("Tanzania", u.getNATIONALITY());
    }

    @Test
    public void badPasswordShowsDialog() {
        login("amina@example.com", "wrong");
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Login failed"));
        // A refused login must also hide the progress view again.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(users(activity).isEmpty());
    }

    @Test
    public void emptyFieldOrBadEmailSendsNothing() {
        // Both checks run on one activity; the second login replaces both fields, and each toast
        // is expected exactly, trailing space included.
        login("amina@example.com", "");
        assertEquals("Some required field(s) are empty ", ShadowToast.getTextOfLatestToast());
        login("amina.example.com", "jangwani1");
        assertEquals("Invalid Email ", ShadowToast.getTextOfLatestToast());
        // Progress still hidden and no dialog shown mean neither input got as far as a request.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Intent googleSignIn() {
        ((ViewGroup) activity.findViewById(R.id.btnLogin).getParent()).getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.getAction());
        return started;
    }

    @Test
    public void googleSignInCancelledFails() {
        shadowOf(activity).receiveResult(googleSignIn(), Activity.RESULT_CANCELED, null);
        assertEquals("SIGN IN FAILED ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(users(activity).isEmpty());
    }

    @Test
    public void googleSignInWithAccountStoresIt() {
        Intent result = new Intent()
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Zawadi Ali")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "zawadi@example.com")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://photos.example/z.png");
        shadowOf(activity).receiveResult(googleSignIn(), Activity.RESULT_OK, result);
        // The activity is already finishing straight after receiveResult, with no wait, so this
        // path completes inside the result callback.
        assertTrue(activity.isFinishing());
        List<User> users = users(activity);
        assertEquals(1, users.size());
        assertEquals("IN", users.get(0).getSTATUS());
        assertEquals("Zawadi Ali", users.get(0).getFULLNAME());
        assertEquals("zawadi@example.com", users.get(0).getEMAIL());
        assertEquals("https://photos.example/z.png", users.get(0).getPROFILEPHOTO());
        // No gender extra was given, so the stored gender is expected to be the value none.
        assertEquals("none", users.get(0).getGENDER());
    }
}
