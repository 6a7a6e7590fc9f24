// Stand-in for Google sign-in (Google Play services): signs in the account that the example or a
// test gives it (GoogleSignIn.setDeviceAccount), and cancels with status 12501 when there is none.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
