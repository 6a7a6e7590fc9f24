// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.content.Intent;

public class AuthorizationResponse {
    public final String authorizationCode;

    private AuthorizationResponse(String code) {
        authorizationCode = code;
    }

    /** The response in the redirect the page answered with, or null when it holds no code. */
    public static AuthorizationResponse fromIntent(Intent data) {
        String code = data != null && data.getData() != null ? data.getData().getQueryParameter("code") : null;
        return code == null ? null : new AuthorizationResponse(code);
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(authorizationCode);
    }
}
