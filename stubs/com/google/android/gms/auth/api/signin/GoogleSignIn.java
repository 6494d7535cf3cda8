// Stand-in for Google sign-in: signs nobody in; a result intent carrying EXTRA_EMAIL is taken as the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "stub.google.SIGN_IN";
    public static final String EXTRA_DISPLAY_NAME = "stub.google.DISPLAY_NAME";
    public static final String EXTRA_EMAIL = "stub.google.EMAIL";
    public static final String EXTRA_PHOTO_URL = "stub.google.PHOTO_URL";
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * Both arguments are ignored here; the real client is configured by the options, such as
     * requesting email or an ID token.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Always null here; the real call gives the account kept from an earlier sign-in on the
     * device, when there is one.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any null or email-less intent fails with SIGN_IN_CANCELLED here, whatever the cause; the
        // real call reports the status carried in the sign-in result.
        if (data == null || !data.hasExtra(EXTRA_EMAIL)) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), photo == null ? null : Uri.parse(photo)), null);
    }
}
