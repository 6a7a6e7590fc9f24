// Stand-in for Google sign-in (Google Play services): signs in the account that the example or a
// test gives it (GoogleSignIn.setDeviceAccount), and cancels with status 12501 when there is none.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthUtil {
    /** An access token for the signed-in account. */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (signedIn == null || !signedIn.getEmail().equals(account.name)) {
            throw new GoogleAuthException("Not signed in: " + account.name);
        }
        return "ya29." + Integer.toHexString((account.name + scope).hashCode());
    }
}
