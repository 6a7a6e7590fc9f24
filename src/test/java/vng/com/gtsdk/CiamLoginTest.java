/*
 * Drives the CIAM channel end to end through the login screen: sign-in, resume and sign-out, a
 * CIAM login after a Google session, and a refused client. Each test answers the sign-in page with
 * a redirect intent carrying a code or an error, waits for the user or error the login reports,
 * and checks what UserInfo has saved.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.login.adapter.CiamModule;

public class CiamLoginTest extends SdkTest {
    @Before
    public void forgetCiamModule() throws Exception {
        // Clears CiamModule's static INSTANCE, so getInstance builds a new module for each test
        // rather than reusing one from an earlier test.
        Field instance = CiamModule.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Clicks the CIAM channel on the login screen; gives the sign-in page it starts. */
    private ShadowActivity.IntentForResult signInPage() throws Exception {
        openChannel("Example ID");
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void signsInResumesAndSignsOut() throws Exception {
        ShadowActivity.IntentForResult page = signInPage();
        // The page's client_id comes from the game settings.
        assertEquals("demo-ciam-client", page.intent.getData().getQueryParameter("client_id"));
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("vng.com.gtsdk.ciam:/oauth2redirect?code=c1")));
        await(() -> user != null);
        assertEquals(9, user.type);
        // The saved access token is the one exchanged for code c1.
        assertEquals("access.c1", UserInfo.load().oauthen);

        String userId = user.userId;
        // A second login resumes the saved user and must keep its userId.
        login();
        await(() -> user != null);
        assertEquals(userId, user.userId);

        GTLoginManager.logout(game, true);
        Uri endSession = shadowOf(game).getNextStartedActivityForResult().intent.getData();
        // Logout with true opens the end-session page, carrying the id token from the sign-in.
        assertEquals("id.c1", endSession.getQueryParameter("id_token_hint"));
        assertNull(UserInfo.load());
    }

    @Test
    public void afterGoogleLoginAndLogoutTheGameHearsTheCiamLoginAlone() throws Exception {
        GoogleSignIn.setDeviceAccount("g-42", "an@example.com", "An Nguyen");
        openChannel("Google");
        Intent google = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(google, Activity.RESULT_OK, google);
        await(() -> user != null);
        GTLoginManager.logout(game, true);
        // Clears the device account set above before the CIAM sign-in starts.
        GoogleSignIn.setDeviceAccount(null, null, null);

        ShadowActivity.IntentForResult page = signInPage();
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("vng.com.gtsdk.ciam:/oauth2redirect?code=c2")));
        await(() -> user != null);
        // No error may reach the game: it hears only the CIAM login.
        assertNull(error);
        assertEquals(9, user.type);
    }

    @Test
    public void withoutClientIdThePageRefusesAndTheLoginFailsWithItsError() throws Exception {
        GTSDK.shared.gameInfo.ciamClientId = "";
        ShadowActivity.IntentForResult page = signInPage();
        // An empty client id still opens the page, with an empty client_id.
        assertEquals("", page.intent.getData().getQueryParameter("client_id"));
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.parse("vng.com.gtsdk.ciam:/oauth2redirect?error=invalid_client")));
        await(() -> error != null);
        assertEquals("invalid_client", error.getMessage());
        // A failed login leaves no user saved.
        assertNull(UserInfo.load());
    }
}
