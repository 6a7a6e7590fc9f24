// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationRequest {
    final Uri uri;

    AuthorizationRequest(Uri uri) {
        this.uri = uri;
    }

    public static class Builder {
        private final AuthorizationServiceConfiguration config;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        private String scope = "";

        public Builder(AuthorizationServiceConfiguration config, String clientId, String responseType, Uri redirectUri) {
            this.config = config;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScope(String scope) {
            this.scope = scope;
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest(config.authorizationEndpoint.buildUpon()
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("response_type", responseType)
                    .appendQueryParameter("redirect_uri", String.valueOf(redirectUri))
                    .appendQueryParameter("scope", scope).build());
        }
    }
}
