// Stand-in for Google sign-in (Google Play services): signs in the account that the example or a
// test gives it (GoogleSignIn.setDeviceAccount), and cancels with status 12501 when there is none.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final boolean expired;

    GoogleSignInAccount(String id, String email, String displayName, boolean expired) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        // Unlike Play services, whose ID token is a Google-signed JWT, this token is plain text.
        this.idToken = "idtoken." + id + "." + System.nanoTime();
        this.expired = expired;
    }

    GoogleSignInAccount copy(boolean expired) {
        return new GoogleSignInAccount(id, email, displayName, expired);
    }

    public Intent putInto(Intent intent) {
        return intent.putExtra("id", id).putExtra("email", email).putExtra("displayName", displayName)
                .putExtra("idToken", idToken);
    }

    public static GoogleSignInAccount from(Intent intent) {
        return intent.hasExtra("id") ? new GoogleSignInAccount(intent.getStringExtra("id"),
                intent.getStringExtra("email"), intent.getStringExtra("displayName"), false) : null;
    }

    /**
     * A fixed flag here, not a clock check as in Play services.
     */
    public boolean isExpired() {
        return expired;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
