/*
 * Runs an OpenID Connect login and logout with the AppAuth library. login fetches the provider's
 * discovery document, builds an authorization-code request and starts the browser intent under
 * RC_AUTH. The host activity must forward its results to onActivityResult, which exchanges the
 * returned code for tokens and reports to the listener. serviceConfig, authState and authService
 * are set only by a login's discovery step. logout and the token exchange both rely on them.
 */
package vng.com.gtsdk.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.EndSessionResponse;
import net.openid.appauth.TokenResponse;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;

public class CiamModule {
  /**
   * These request codes tell onActivityResult which flow a returning result belongs to.
   */
  private static final int RC_AUTH = 9589;
  private static final int RC_END_SESSION = 9590;

  private static CiamModule INSTANCE;

  private CIAMModuleListener mListener;

  private AuthorizationServiceConfiguration serviceConfig;
  private AuthorizationRequest.Builder authRequestBuilder;
  private AuthState authState;
  private AuthorizationService authService;

  private Activity rootActivity;

  private Uri redirectUri;

  /**
   * Only the first call's activity is stored. Later callers get the same instance, and their
   * activity argument is ignored.
   */
  public static synchronized CiamModule getInstance(Activity mainActivity) {
    if (INSTANCE == null) {
      INSTANCE = new CiamModule(mainActivity);
    }
    return INSTANCE;
  }

  /**
   * When the client ID or the redirect URL is empty, redirectUri stays null and the instance is
   * kept anyway.
   */
  private CiamModule(Activity mContext) {
    this.rootActivity = mContext;
    if (TextUtils.isEmpty(GTSDK.shared.gameInfo.ciamClientId)) {
      Utils.printLog("ciamClientId is empty");
      return;
    }
    if (TextUtils.isEmpty(GTSDK.shared.gameInfo.ciamRedirectUrl)) {
      Utils.printLog("ciamRedirectUrl is empty");
      return;
    }
    redirectUri = Uri.parse(GTSDK.shared.gameInfo.ciamRedirectUrl);
  }

  public void login(final Activity activity, final CIAMModuleListener listener) {
    this.mListener = listener;

    // Discovery open id connect endpoint
    final Uri mDiscoveryUri = Uri.parse("https://ciam.gamevendor.example:443/oauth2/token/.well-known/openid-configuration");

    // fetch service configuration from the discovery endpoint
    AuthorizationServiceConfiguration.fetchFromUrl(mDiscoveryUri, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
      @Override
      public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration cfg, AuthorizationException ex) {
        // A null configuration means discovery failed. That is reported as a failure, and no
        // browser is launched.
        serviceConfig = cfg;
        if (serviceConfig != null) {
          authRequestBuilder = new AuthorizationRequest.Builder(serviceConfig,                   // the authorization service configuration
            GTSDK.shared.gameInfo.ciamClientId, // the client ID, typically pre-registered and static
            "code",                                         // the response_type value: we want a code
            redirectUri);                                            // the redirect URI to which the auth response is sent

          authState = new AuthState(serviceConfig);
          // Any previous service is disposed before a new one replaces it, so repeated logins do
          // not leave old services bound.
          if (authService != null) {
            authService.dispose();
          }
          // The service is built on the first activity given to getInstance, while the intent
          // below is started from the activity passed to login.
          authService = new AuthorizationService(rootActivity);

          if (authRequestBuilder != null) {
            AuthorizationRequest mAuthorizationRequest = authRequestBuilder
              .setScope("openid email profile")
              .build();

            Intent requestIntent = authService.getAuthorizationRequestIntent(mAuthorizationRequest);
            activity.startActivityForResult(requestIntent, RC_AUTH);
          } else {
            Utils.printLog("Example ID is not supported");
            listener.onFailed("Example ID is not supported");
          }
        } else {
          Utils.printLog("Can’t connect to Example ID");
          listener.onFailed("Can’t connect to Example ID");
        }
      }
    });
  }

  /**
   * Ends the provider session using the configuration and ID token from the last login. When no
   * discovery has succeeded, it only logs.
   */
  public void logout(final Activity activity) {
    if (serviceConfig != null) {
      EndSessionRequest mEndSessionRequest = new EndSessionRequest.Builder(serviceConfig)
        .setIdTokenHint(authState.getIdToken())
        .setPostLogoutRedirectUri(redirectUri)
        .build();
      activity.startActivityForResult(authService.getEndSessionRequestIntent(mEndSessionRequest), RC_END_SESSION);
    } else {
      Utils.printLog("CIAM channel is not supported");
    }
  }

  /**
   * For RC_AUTH, the response or error is read from the returned intent, and only a response leads
   * to the token exchange.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Utils.printLog("onActivityResult " + requestCode + " | " + RC_AUTH);
    if (requestCode == RC_AUTH) {
      // A null response, such as when the user leaves the browser, is reported as a cancel, not a
      // failure, unless the page answered with an error.
      AuthorizationResponse authResp = AuthorizationResponse.fromIntent(data);
      AuthorizationException authEx = AuthorizationException.fromIntent(data);
      if (authResp != null) {
        // exchange request with the AuthorizationService
        authService.performTokenRequest(authResp.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
          @Override
          public void onTokenRequestCompleted(TokenResponse resp, AuthorizationException ex) {
            if (resp != null) {
              // The tokens are stored in authState, which gives logout its ID token hint.
              authState.update(resp, ex);
              Utils.printLog("token expired: " + resp.accessTokenExpirationTime);
              mListener.onSuccess(resp);
            } else {
              // authorization failed, check ex for more details
              Utils.printLog("Authorization flow failed: " + ex.getMessage());
              mListener.onFailed(ex.getMessage());
            }
          }
        });
      } else if (authEx != null) {
        Utils.printLog("Authorization failed: " + authEx.getMessage());
        mListener.onFailed(authEx.getMessage());
      } else {
        Utils.printLog("Authorization resp: null");
        mListener.onFailed(ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.skipLoginMessage, "Example ID")));
      }
    } else if (requestCode == RC_END_SESSION) {
      // The end-session result is only logged and is not passed to the listener.
      EndSessionResponse endSessionResponse = EndSessionResponse.fromIntent(data);
      AuthorizationException.fromIntent(data);
      if (endSessionResponse != null) {
        Log.d("DEMODEMO", endSessionResponse.getState());
      } else {
        Log.d("DEMODEMO", "resp is null");
      }
    }
  }

  /**
   * onSuccess receives the token response after the code exchange. onFailed receives an error
   * message or a cancel message that carries the CANCEL_LOGIN_CODE prefix.
   */
  public interface CIAMModuleListener {
    void onSuccess(TokenResponse result);

    void onFailed(String error);
  }
}
