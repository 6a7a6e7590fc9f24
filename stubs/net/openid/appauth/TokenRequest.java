// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

public class TokenRequest {
    final String authorizationCode;

    TokenRequest(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
