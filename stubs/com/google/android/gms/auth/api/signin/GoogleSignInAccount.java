// Stand-in for a Google sign-in account, read from a sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Only name, email, photo; Google's account also gives id, tokens.
 */
public class GoogleSignInAccount {
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
