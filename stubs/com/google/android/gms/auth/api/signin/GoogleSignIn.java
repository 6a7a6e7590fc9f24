// Stand-in for Google sign-in (Google Play services): signs in the account that the example or a
// test gives it (GoogleSignIn.setDeviceAccount), and cancels with status 12501 when there is none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount deviceAccount;
    private static GoogleSignInAccount signedIn;

    /** The account on the device that a sign-in picks; null for none. */
    public static void setDeviceAccount(String id, String email, String displayName) {
        deviceAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName, false);
        signedIn = null;
    }

    public static GoogleSignInAccount signInDeviceAccount() {
        signedIn = deviceAccount == null ? null : deviceAccount.copy(false);
        return signedIn;
    }

    /** The last account signed in; its ID token is taken as expired, so a silent sign-in renews it. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn == null ? null : signedIn.copy(true);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static class GoogleSignInClient {
        public Task<Void> signOut() {
            signedIn = null;
            return new Task<>();
        }
    }
}
