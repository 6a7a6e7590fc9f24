// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

public class TokenResponse {
    public final String accessToken;
    public final String idToken;
    public final String refreshToken;
    public final Long accessTokenExpirationTime;

    TokenResponse(String code) {
        accessToken = "access." + code;
        idToken = "id." + code;
        refreshToken = "refresh." + code;
        accessTokenExpirationTime = System.currentTimeMillis() + 3600 * 1000L;
    }
}
