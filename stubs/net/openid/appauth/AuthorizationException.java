// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }

    /** The error the page answered with ("error" in the redirect), or null. */
    public static AuthorizationException fromIntent(Intent data) {
        String error = data != null && data.getData() != null ? data.getData().getQueryParameter("error") : null;
        return error == null ? null : new AuthorizationException(error);
    }
}
