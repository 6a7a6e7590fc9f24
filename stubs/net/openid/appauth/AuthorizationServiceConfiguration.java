// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.net.Uri;

public class AuthorizationServiceConfiguration {
    public final Uri authorizationEndpoint;
    public final Uri tokenEndpoint;
    public final Uri endSessionEndpoint;

    public interface RetrieveConfigurationCallback {
        void onFetchConfigurationCompleted(AuthorizationServiceConfiguration cfg, AuthorizationException ex);
    }

    AuthorizationServiceConfiguration(Uri issuer) {
        authorizationEndpoint = issuer.buildUpon().path("/oauth2/authorize").build();
        tokenEndpoint = issuer.buildUpon().path("/oauth2/token").build();
        endSessionEndpoint = issuer.buildUpon().path("/oauth2/logout").build();
    }

    /** The endpoints are laid out under the discovery URL's host; nothing is fetched. */
    public static void fetchFromUrl(Uri discoveryUri, RetrieveConfigurationCallback callback) {
        if (discoveryUri.getHost() == null) {
            callback.onFetchConfigurationCompleted(null, new AuthorizationException("No host in " + discoveryUri));
        } else {
            callback.onFetchConfigurationCompleted(new AuthorizationServiceConfiguration(discoveryUri), null);
        }
    }
}
