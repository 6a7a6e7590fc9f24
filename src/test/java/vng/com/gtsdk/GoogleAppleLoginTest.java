package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.auth.api.signin.GoogleSignIn;


import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtapplekit.AppleCallbackActivity;
import vng.com.gtsdk.gtapplekit.AppleSignInActivity;

public class GoogleAppleLoginTest extends SdkTest {
    @After
    public void noDeviceAccount() {
        GoogleSignIn.setDeviceAccount(null, null, null);
    }

    /** Signs in with Google from the login screen: the sign-in page answers with its intent. */
    private void googleSignIn() throws Exception {
        openChannel("Google");
        // The sign-in intent is started from the application; the test returns that same intent as
        // the screen's result data with RESULT_OK.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, page);
    }

    @Test
    public void googleCreatesPlayerThenResumesSilently() throws Exception {
        // With a device account set, the result carries that account; without one,
        // googleWithoutAccountCancels shows the same flow ending as a cancel with -1002.
        GoogleSignIn.setDeviceAccount("g-42", "an@example.com", "An Nguyen");
        googleSignIn();
        await(() -> user != null);
        assertEquals(3, UserInfo.load().type);
        assertEquals("g-42", user.socialId);
        assertEquals("An Nguyen", user.displayName);

        String first = user.sessionId;
        // Resuming through the google createGameSession endpoint yields a new session id, which is
        // also saved.
        resumeThrough("/api/login/createGameSession/google");
        assertNotEquals(first, user.sessionId);
        assertEquals(user.sessionId, UserInfo.load().sessionId);

        GTLoginManager.logout(game, false);
        // Logout also clears the last signed-in Google account.
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
    }

    @Test
    public void googleWithoutAccountCancels() throws Exception {
        googleSignIn();
        await(() -> error != null);
        assertEquals("(-1002) You cancelled the Google login.", error.getMessage());
        assertNull(UserInfo.load());
    }

    /** The link that ends the Apple page's flow, signed with siak as the page signs it. */
    private static String link(String success, String code, String siak) {
        // A fixed timestamp keeps the signature reproducible; the other signed values are also
        // fixed: app 1, session s-9, user a-7.
        String ts = "1700000000";
        // The signature is the md5 of the key followed by success, appID, session, userID,
        // loginType and ts, in that order; signing with a different key makes verification fail.
        String sig = Utils.md5(siak + success + "1" + "s-9" + "a-7" + "apple" + ts);
        return "gtsdkapple://done?success=" + success + "&code=" + code + "&clientID=demo.client&appID=1&session=s-9"
                + "&userID=a-7&loginType=apple&ts=" + ts + "&sig=" + sig;
    }

    /** The Apple page opens, goes to the link, and the callback activity's result comes back to it. */
    private void apple(String link) {
        AppleSignInActivity signIn = launchStarted(AppleSignInActivity.class);
        WebView web = signIn.findViewById(vng.com.gtsdk.gtapplekit.R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("gameID=demo-game"));
        // A true return means the web view client handles the link itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        ShadowActivity.IntentForResult view = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(Uri.parse(link), view.intent.getData());
        // The callback activity is built on the started intent and run through setup; its result
        // code and intent are what signIn then receives.
        ShadowActivity callback = shadowOf(Robolectric.buildActivity(AppleCallbackActivity.class, view.intent).setup().get());
        // Passing back the original request code lets signIn match the result to its own request.
        shadowOf(signIn).callOnActivityResult(view.requestCode, callback.getResultCode(), callback.getResultIntent());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void appleCreatesPlayerChecksSessionAndRestartsWhenUnknown() throws Exception {
        openChannel("Apple");
        apple(link("0", "apple-code-1", "demo-apple-siak"));
        await(() -> user != null);
        assertEquals(7, UserInfo.load().type);
        assertEquals("apple-code-1", user.socialId);

        // With a saved Apple user, login checks the client session instead of creating a user, as
        // the last request path shows.
        login();
        await(() -> user != null);
        assertTrue(server.received.get(server.received.size() - 1).startsWith("/api/login/checkClientSession"));
        assertEquals(7, user.type);

        UserInfo saved = UserInfo.load();
        // An unknown session id makes the session check fail, and login then starts the Apple page
        // again, which the wait sees as a pending started activity.
        saved.sessionId = "forgotten";
        saved.save();
        login();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        apple(link("0", "apple-code-1", "demo-apple-siak"));
        await(() -> user != null);
        assertNotEquals("forgotten", UserInfo.load().sessionId);
    }

    @Test
    public void appleWrongSigFailsAndUnsuccessfulLinkCancels() throws Exception {
        openChannel("Apple");
        // A link signed with another key fails with -1003; success "1", or a link with no success
        // at all, ends as a cancel with -1002.
        apple(link("0", "c", "other-siak"));
        await(() -> error != null);
        assertEquals("(-1003) The Apple sign-in could not be verified.", error.getMessage());

        openChannel("Apple");
        apple(link("1", "c", "demo-apple-siak"));
        await(() -> error != null);
        assertEquals("(-1002) You cancelled the Apple login.", error.getMessage());

        openChannel("Apple");
        apple("gtsdkapple://done?code=c");
        await(() -> error != null);
        assertEquals("(-1002) You cancelled the Apple login.", error.getMessage());

        // The create endpoint is replaced by one that returns only a message, so login fails with
        // that message and no user is saved.
        server.endpoints.put("/api/login/createUser/apple", params -> new JSONObject().put("message", "Try later"));
        openChannel("Apple");
        apple(link("0", "c", "demo-apple-siak"));
        await(() -> error != null);
        assertEquals("Try later", error.getMessage());
        assertNull(UserInfo.load());
    }

    @Test
    public void applePageThatCannotLoadFailsTheLoginOnce() throws Exception {
        openChannel("Apple");
        AppleSignInActivity signIn = launchStarted(AppleSignInActivity.class);
        WebView web = signIn.findViewById(vng.com.gtsdk.gtapplekit.R.id.webView);
        // onReceivedError is called directly with a main-frame request for the loaded URL, as a
        // failed load of the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(shadowOf(web).getLastLoadedUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        await(() -> error != null);
        // fails counts login failures, and it must be exactly one, so the failed page reports its
        // error only once.
        assertEquals(1, fails);
        assertTrue(signIn.isFinishing());
    }
}
