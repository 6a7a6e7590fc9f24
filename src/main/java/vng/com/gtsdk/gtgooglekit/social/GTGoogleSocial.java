/*
 * Google sign-in module built on GoogleApiClient and the Google Sign-In API. login opens the
 * sign-in screen with request code 0, and the host activity must forward that result to
 * onActivityResult, where handleSignInResult sorts it into success, cancel or failure. A
 * successful but expired account triggers one silent sign-in. After that, the account details go
 * into gInfo and an OAuth access token is fetched on a background thread before the listener is
 * told. onStart and onStop connect and disconnect the shared apiClient, and logout signs out once
 * that client is connected.
 */
package vng.com.gtsdk.gtgooglekit.social;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

public class GTGoogleSocial extends SocialModule {
    /**
     * Key under which logout removes a stored string.
     */
    private final static String GoogleAccessToken = "GTGoogleAssessToken";
    private final static String GoogleAuthCode = "GTGoogleAuthCode";
    /**
     * Request code for the sign-in intent; onActivityResult ignores every other code.
     */
    private final static int RC_SIGN_IN = 0;

    private GoogleApiClient apiClient;
    private String clientID;
    private SocialListener listener;

    /**
     * Filled by getGoogleAccount on each pass that does not retry, and kept after the listener is
     * notified; the listener itself receives none of these fields.
     */
    public GoogleUserInfo gInfo;
    GoogleSignInOptions gso;

    public class GoogleUserInfo
    {
        public String userID;
        /**
         * Holds the ID token from getIdToken, not the server auth code, even though the options
         * request both.
         */
        public String oauthCode;
        public String email;
        public String fullName;
        /**
         * Set last, from GoogleAuthUtil.getToken, once the other fields are filled.
         */
        public String accessToken;
    }

    public GTGoogleSocial(Activity activity, JSONObject setting) {
        Utils.printLog("GG======== " + activity.toString());
        Utils.printLog("GG======== " + Utils.getActivity().toString());

        try {
            // getString throws JSONException when googleClientId is absent; that exception goes to
            // Utils.throwException, and gso and apiClient stay null.
            clientID = setting.getString("googleClientId");

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientID)
                    .requestServerAuthCode(clientID)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            apiClient = new GoogleApiClient.Builder(Utils.getActivity())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (JSONException e) {
            Utils.throwException(e);
        }
    }

    @Override
    public void onStart() {
        apiClient.connect();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
    }

    @Override
    public void login(SocialListener listener) {
        GTSDK.shared.showHub();
        this.listener = listener;

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Started from Utils.getActivity(), so that activity's onActivityResult must pass
        // RC_SIGN_IN results on to this module.
        Utils.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout() {
        Utils.removeString(GoogleAccessToken);
        // connect runs before the callbacks are registered. GoogleApiClient calls onConnected
        // immediately when a callback is registered on an already connected client, so sign-out
        // runs in either case.
        apiClient.connect();
        apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Unregistering first stops repeated logouts from stacking callbacks that would
                // sign out again on every later connection.
                apiClient.unregisterConnectionCallbacks(this);

                GoogleSignIn.getClient(Utils.getActivity(), gso)
                        .signOut()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Utils.printLog("GG logout Success");
                            }
                        });
            }

            @Override
            public void onConnectionSuspended(int i) {
                apiClient.unregisterConnectionCallbacks(this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) return;
        // canRetry is true only on this first pass, so an expired account gets exactly one silent
        // sign-in.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result produces no listener callback at all.
        if (result != null) {
            handleSignInResult(result, true, new GoogleHandleResultCallback() {
                @Override
                public void onSuccess(GoogleUserInfo info) {
                    if(listener != null)
                    {
                        // The listener gets an empty map; the account details stay in gInfo for
                        // callers that read it.
                        HashMap<String, Object> params = new HashMap<>();
                        listener.onSuccess(params);
                    }
                }

                @Override
                public void onCancel() {
                    if(listener != null)
                    {
                        listener.onCancel();
                    }
                }

                @Override
                public void onFailed(String message) {
                    if(listener != null)
                    {
                        listener.onFail(message);
                    }
                }
            });
        }
    }

    // GOOGLE ======
    public void getGoogleAccount(GoogleSignInAccount account, boolean canRetry, final GoogleHandleResultCallback callback)
    {
        if(account != null)
        {
            boolean isExpired = account.isExpired();
            Utils.printLog("getIdToken received: " + (account.getIdToken() != null));
            Utils.printLog("isExpired: " + isExpired);
            // An expired account goes to silent sign-in, whose result returns through
            // handleSignInResult with canRetry false. On that second pass an expired account is
            // used as it is.
            if(isExpired && canRetry)
            {
                Utils.printLog("googleSilentLogin");
                googleSilentLogin(callback);
            }
            else
            {
                gInfo = new GoogleUserInfo();

                gInfo.fullName = account.getDisplayName();
                gInfo.email = account.getEmail();
                gInfo.userID = account.getId();
                gInfo.oauthCode = account.getIdToken();

                // The token is requested for a com.google account built from the email, so it
                // depends on the email scope requested in gso.
                getGoogleAccessToken(new Account(gInfo.email, "com.google"), new GetAccessTokenListener() {
                    @Override
                    public void onSuccess(String accessToken) {
                        gInfo.accessToken = accessToken;
                        callback.onSuccess(gInfo);
                    }

                    @Override
                    public void onError() {
                        callback.onFailed(Utils.getString(R.string.networkErrorMessage));
                    }
                });
            }
        }
        else
        {
            // A null account is reported with the plain network message, without the
            // NETWORK_ERROR_CODE prefix that handleSignInResult adds.
            callback.onFailed(Utils.getString(R.string.networkErrorMessage));
        }
    }

    private void getGoogleAccessToken(final Account account, final GetAccessTokenListener listener)
    {
        // GoogleAuthUtil.getToken blocks and must not run on the main thread, so it runs on a new
        // thread. Each outcome is posted back to the main looper, so the listener callbacks run on
        // the UI thread.
        new Thread(() -> {
            try {
                // The space-separated scopes after the oauth2: prefix request a token that covers
                // email and profile.
                String scopes = "oauth2:email profile";
                final String ggAccessToken = GoogleAuthUtil.getToken(Utils.getActivity(),
                    account,
                    scopes
                );
                Utils.printLog("ggAccessToken received");
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(ggAccessToken));
            } catch (IOException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(listener::onError);
            } catch (GoogleAuthException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(listener::onError);
            }
        }).start();
    }

    private void googleSilentLogin(final GoogleHandleResultCallback callback)
    {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);
        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(final GoogleSignInResult result) {
                // The silent result re-enters with canRetry false, which ends the retry chain.
                GTGoogleSocial.this.handleSignInResult(result, false, callback);
            }
        });
    }

    private void handleSignInResult(final GoogleSignInResult result, boolean canRetry, final GoogleHandleResultCallback callback)
    {
        if (result.isSuccess()) {
            // When the account is null, getGoogleAccount reports it as a failure.
            getGoogleAccount(result.getSignInAccount(), canRetry, callback);

        } else if(result.getStatus().getStatusCode() != 16 && result.getStatus().getStatusCode() != 12501) {
            // Error code: 16 hoac 12501 la` do minh cancel login roi
            if(result.getStatus().getStatusCode() == 7)
            {
                // Network Error
                callback.onFailed(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));
            }
            else {
                // Any other status is passed on as the Status object's text form.
                callback.onFailed(result.getStatus().toString());
            }
        } else {
            callback.onCancel();
        }
    }

    public GoogleSignInAccount getLastSignedInAccount(final Activity activity)
    {
        // Returns the account Google Sign-In cached from the last sign-in, or null when there is
        // none.
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    public interface GetAccessTokenListener
    {
        /**
         * Called on the main thread through a posted Handler, and only one of the two methods runs
         * for each token request.
         */
        void onSuccess(String accessToken);
        void onError();
    }
}
