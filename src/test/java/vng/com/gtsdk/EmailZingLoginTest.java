/*
 * Exercises the email and account-name login screens under Robolectric: each test opens a channel,
 * fills text views by id, clicks buttons and waits for either a validation alert or a signed-in
 * user. The type, text and alertAfter helpers are the only ways the tests touch views, and
 * register fills all three register fields before each submit. screen, user, server and await come
 * from SdkTest, so every helper needs openChannel to have set screen first.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;

public class EmailZingLoginTest extends SdkTest {
    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view and gives the message of the alert it brings, once the hub is hidden. */
    private String alertAfter(int id) throws Exception {
        // Remembering the previous latest alert lets the wait tell a new alert from one left by an
        // earlier step; without it a second check in the same test would return the first message
        // at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(id).performClick();
        // Both conditions must hold, so the message is read only once a new alert exists and the
        // hub has been hidden too.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !MainActivity.isHubVisible());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * All three fields are set each time, so each step overwrites what the previous step left
     * instead of depending on it.
     */
    private void register(String email, String pass, String confirm) {
        type(R.id.txtEmail, email);
        type(R.id.txtPassword, pass);
        type(R.id.txtRePassword, confirm);
    }

    @Test
    public void emailRegisterChecksEachFieldThenSignsIn() throws Exception {
        openChannel("Email");
        // Clicked once before any field is filled; the later clicks on the same id are the submits
        // that produce the alerts.
        screen.findViewById(R.id.btnRegister).performClick();
        register("a@b", "secret1", "secret1");
        assertEquals("Please enter a valid email.", alertAfter(R.id.btnRegister));
        register(" a@b.vn ", "12345", "12345");
        assertEquals("Password must have at least 6 characters.", alertAfter(R.id.btnRegister));
        register("a@b.vn", "secret1", "secret2");
        assertEquals("Passwords do not match.", alertAfter(R.id.btnRegister));
        register(" a@b.vn ", "secret1", "secret1");
        screen.findViewById(R.id.btnRegister).performClick();
        await(() -> user != null);
        assertEquals(6, user.type);
        // The saved email has no surrounding spaces, although the field was typed with them.
        assertEquals("a@b.vn", user.email);
        assertEquals(user.sessionId, UserInfo.load().sessionId);
        // The last raw request sent to the server must not contain the plain password text.
        assertFalse(server.received.get(server.received.size() - 1).contains("secret1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailLoginFillsSavedEmailForgetsShowsServerMessageAndResumes() throws Exception {
        openChannel("Email");
        screen.findViewById(R.id.btnRegister).performClick();
        register("a@b.vn", "secret1", "secret1");
        screen.findViewById(R.id.btnRegister).performClick();
        await(() -> user != null);
        // After logout the saved email remains, and the next openChannel shows it pre-filled.
        GTLoginManager.logout(game, false);

        openChannel("Email");
        assertEquals("a@b.vn", text(R.id.txtEmail));
        screen.findViewById(R.id.lblForgot).performClick();
        type(R.id.txtEmail, "a@b.vn");
        // The forgot form sends the typed email, and the alert shows the server's reply, which
        // names that address.
        assertEquals("A reset link was sent to a@b.vn", alertAfter(R.id.btnSend));
        screen.findViewById(R.id.btnBack).performClick();

        type(R.id.txtPassword, "secret2");
        // A wrong password ends in an alert carrying the server's message, and no user is set.
        assertEquals("Wrong password", alertAfter(R.id.btnLogin));
        assertNull(user);
        type(R.id.txtPassword, "secret1");
        screen.findViewById(R.id.btnLogin).performClick();
        await(() -> user != null);
        String userID = user.userId;

        // Resuming goes through the email createGameSession endpoint; the user id must stay the
        // same, so the existing account is reused.
        resumeThrough("/api/login/createGameSession/email");
        assertEquals(userID, user.userId);
        assertEquals(6, user.type);
    }

    @Test
    public void zingLoginChecksFieldsSignsInAndGoesBack() throws Exception {
        openChannel("Zing ID");
        screen.findViewById(R.id.btnBack).performClick();
        pressChannel("Zing ID");
        // Fields are checked in order and the first empty one wins: an empty account gives the
        // first alert, and with only the account filled the password check gives the second.
        assertEquals("Please enter your account.", alertAfter(R.id.btnLogin));
        type(R.id.txtAccount, "zuser");
        assertEquals("Please enter your password.", alertAfter(R.id.btnLogin));
        type(R.id.txtPassword, "pass");
        screen.findViewById(R.id.btnLogin).performClick();
        await(() -> user != null);
        assertEquals(1, user.type);
        assertEquals("zuser", user.displayName);
        // The account name is also stored under the "ZingUserName" key once sign-in succeeds.
        assertEquals("zuser", Utils.loadString("ZingUserName"));
    }

    @Test
    public void passwordRules() {
        assertEquals("Password must have at least 6 characters.", Utils.checkPassword("12345"));
        assertNull(Utils.checkPassword("123456"));
        assertNull(Utils.confirmPassword("123456", "123456"));
        // confirmPassword compares exactly, so a single trailing space makes the pair differ.
        assertEquals("Passwords do not match.", Utils.confirmPassword("123456", "123456 "));
    }
}
