// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;

public class AuthorizationService {
    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }

    public AuthorizationService(Context context) {
    }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.uri);
    }

    public Intent getEndSessionRequestIntent(EndSessionRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.uri);
    }

    /** Nothing is bound here, so nothing is released. */
    public void dispose() {
    }

    /** Tokens made for the request's code. */
    public void performTokenRequest(TokenRequest request, TokenResponseCallback callback) {
        callback.onTokenRequestCompleted(new TokenResponse(request.authorizationCode), null);
    }
}
