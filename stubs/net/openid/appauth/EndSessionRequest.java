// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.net.Uri;

public class EndSessionRequest {
    final Uri uri;

    EndSessionRequest(Uri uri) {
        this.uri = uri;
    }

    public static class Builder {
        private final Uri.Builder uri;

        public Builder(AuthorizationServiceConfiguration config) {
            uri = config.endSessionEndpoint.buildUpon();
        }

        public Builder setIdTokenHint(String idToken) {
            uri.appendQueryParameter("id_token_hint", idToken);
            return this;
        }

        public Builder setPostLogoutRedirectUri(Uri redirectUri) {
            uri.appendQueryParameter("post_logout_redirect_uri", String.valueOf(redirectUri));
            return this;
        }

        public EndSessionRequest build() {
            return new EndSessionRequest(uri.build());
        }
    }
}
