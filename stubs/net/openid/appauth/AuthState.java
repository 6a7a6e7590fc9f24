// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

public class AuthState {
    private TokenResponse lastTokenResponse;

    public AuthState(AuthorizationServiceConfiguration config) {
    }

    public void update(TokenResponse response, AuthorizationException ex) {
        if (response != null) lastTokenResponse = response;
    }

    public String getIdToken() {
        return lastTokenResponse != null ? lastTokenResponse.idToken : null;
    }
}
