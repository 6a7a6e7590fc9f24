/*
 * Tests the guest login path, the Unity login bridge, the channel list for a country, the server's
 * answer codes and the guest info update form. The form tests build rows from JSON: ROWS lists six
 * fields out of index order, with a byPass flag filled in by String.format. The helpers type into
 * rows, pick dates and submit, and submit returns the alert message, or null when the form passed.
 * Logins.updates holds the fields as the server read them, while server.received holds the raw
 * requests, and the tests compare both with what was typed.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadeno.passsdk_unity_wrapper.PassSDKLoginWrapper;

import gameserver.GameServer;
import gameserver.Logins;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;

public class LoginTest extends SdkTest {
    /**
     * The indexes are given as 6,1,2,3,4,5, and the form shows rows sorted by index, so row 0 is
     * Name and row 5 is Address; only Name is required.
     */
    private static final String ROWS = "{\"byPass\":%s,\"info\":[{\"index\":6,\"text\":\"Address\",\"type\":\"address\"},"
            + "{\"index\":1,\"text\":\"Name\",\"type\":\"name\",\"isRequired\":true},{\"index\":2,\"text\":\"ID\",\"type\":\"id\"},"
            + "{\"index\":3,\"text\":\"Phone\",\"type\":\"phone\"},{\"index\":4,\"text\":\"Birth\",\"type\":\"dob\"},"
            + "{\"index\":5,\"text\":\"Issue\",\"type\":\"doi\"}]}";

    private static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void guestPlaysNowAndResumesWithoutScreen() throws Exception {
        openChannel("Play now");
        await(() -> user != null);
        assertEquals(user.userId, UserInfo.load().userId);
        assertEquals(5, user.type);
        // Guest login also fills the login country from the server, "US" here.
        assertEquals("US", GTSDK.shared.gameInfo.country.country_login);
        assertTrue(screen.isFinishing());

        String first = user.sessionId;
        // Resuming goes through the guest createGameSession endpoint and yields a new session id,
        // which is saved in UserInfo.
        resumeThrough("/api/login/createGameSession/guest");
        assertFalse(first.equals(user.sessionId));
        assertEquals(user.sessionId, UserInfo.load().sessionId);
    }

    @Test
    public void loginBridgeSendsThePassUserInfoAndAfterLogoutOpensTheScreen() throws Exception {
        PassSDKLoginWrapper bridge = new PassSDKLoginWrapper();
        // login is called before any screen exists; the reply is sent only after a channel is
        // pressed on the launched screen.
        bridge.login("login-1");
        screen = launchStarted(MainActivity.class);
        pressChannel("Play now");
        String message = lastUnityMessage();
        assertTrue(message, message.startsWith("PassSDKCallback.OnCallbackOk "));
        // The reply is "PassSDKCallback.OnCallbackOk " followed by JSON, so the payload starts
        // after the first space; its data is a JSON string that is parsed again.
        JSONObject payload = new JSONObject(message.substring(message.indexOf(' ') + 1));
        assertEquals("login-1", payload.getString("identifier"));
        JSONObject pass = new JSONObject(payload.getString("data"));
        UserInfo saved = UserInfo.load();
        assertEquals(saved.userId, pass.getString("userId"));
        assertEquals(saved.sessionId, pass.getString("sessionId"));
        assertEquals(5, pass.getInt("loginType"));
        assertEquals("GU", pass.getString("loginTypeString"));
        // The country code is joined to the type string with an underscore: GU and US give GU_US.
        assertEquals("GU_US", pass.getString("loginTypeWithCountryCode"));

        bridge.logout();
        assertNull(GTSDK.currentUserInfo());
        // After logout there is no current user, so a new login starts MainActivity instead of
        // resuming.
        bridge.login("login-2");
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenShowsOnlyTheChannelsOpenInTheCountry() throws Exception {
        int[] open = Logins.channels;
        // With the open channels set to 8 and 10, the screen ends with no channel views once the
        // country has loaded.
        Logins.channels = new int[]{8, 10};
        try {
            login();
            screen = launchStarted(MainActivity.class);
            await(() -> !GTSDK.shared.gameInfo.country.country_login.isEmpty());
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.layoutChannels)).getChildCount());
        } finally {
            Logins.channels = open;
        }
    }

    @Test
    public void answerTwoGoesOnAfterOkOtherCodesAndNoCodeFail() throws Exception {
        // put returns the previous endpoint, which is kept so it can be restored after the failure
        // case.
        GameServer.Endpoint create = server.endpoints.put("/api/login/createUser/guest", params -> new JSONObject().put("message", "Try later"));
        openChannel("Play now");
        await(() -> error != null);
        assertEquals("Try later", error.getMessage());
        server.endpoints.put("/api/login/createUser/guest", create);

        // Code 2 shows its message in an alert and signs in only after the positive button; a
        // negative code such as -7 fails the login with the message as the error.
        Logins.answerNext(2, "Welcome, guest");
        openChannel("Play now");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Welcome, guest", lastAlert());
        assertNull(user);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> user != null);

        Logins.answerNext(-7, "Server busy");
        login();
        await(() -> error != null);
        assertEquals("Server busy", error.getMessage());
        assertNull(user);
    }

    private ViewGroup row(int i) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.table)).getChildAt(i);
    }

    /**
     * Each row's text view has the id of its row position plus one, so row 0 holds view id 1.
     */
    private void type(int i, String text) {
        ((TextView) row(i).findViewById(i + 1)).setText(text);
    }

    /**
     * Opens the row's picker from the first child of its button group and sets 15 January of the
     * given year (month 0 is January). It then confirms and idles the main looper, so the date
     * reaches the row before the next step.
     */
    private void pickDate(int i, int year) {
        ((ViewGroup) row(i).findViewById(R.id.button_userinfo)).getChildAt(0).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String submit() {
        screen.findViewById(R.id.btnOK).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // If the latest alert is still the date picker, the submit raised no new alert, so the
        // form passed and null is returned.
        return alert instanceof DatePickerDialog ? null : lastAlert();
    }

    @Test
    public void updateFormChecksRowsThenSendsEncrypted() throws Exception {
        Logins.askGuestInfo(String.format(ROWS, false));
        openChannel("Play now");
        await(() -> screen.findViewById(R.id.table) != null);
        String[] titles = {"Name", "ID", "Phone", "Birth", "Issue", "Address"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.lblTitle)).getText().toString());
        }
        // With byPass false the cancel button is gone, so the form cannot be skipped.
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());

        assertEquals("Please enter Name.", submit());
        type(0, "Nguyen Van A");
        type(1, "AB123");
        // ID needs at least seven characters, and "AB123" has five.
        assertEquals("ID must have at least 7 characters.", submit());
        type(1, "AB12345");
        type(2, "0901234567");
        pickDate(3, 2000);
        pickDate(4, 1990);
        // An issue date in 1990, before the 2000 birth date, is rejected; 2018 passes.
        assertEquals("Issue must be after Birth.", submit());
        pickDate(4, 2018);
        ((TextView) row(5).findViewById(R.id.autocomplete_country)).setText("12 Le Loi, Ha Noi");
        assertNull(submit());
        await(() -> user != null);

        JSONObject sent = Logins.updates.get(Logins.updates.size() - 1);
        assertEquals("Nguyen Van A", sent.getString("name"));
        assertEquals("AB12345", sent.getString("ppID"));
        assertEquals("0901234567", sent.getString("phone"));
        assertEquals("12 Le Loi, Ha Noi", sent.getString("address"));
        assertTrue(sent.getLong("dateOfBirth") < sent.getLong("ppDateOfIssue"));
        // The last raw request must not contain the typed name, even though the server's record
        // holds it.
        assertFalse(server.received.get(server.received.size() - 1).contains("Nguyen"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateFormLetsOptionalRowsStayEmptyAndKeepsEachDateInItsRow() throws Exception {
        // Indexes need not be consecutive: sorting 10, 20, 30, 40 gives ID, Birth, Name, Issue, so
        // the name goes in row 2 and the birth date in row 1; the Issue row comes with a preset
        // value.
        Logins.askGuestInfo("{\"info\":[{\"index\":10,\"text\":\"ID\",\"type\":\"id\"},{\"index\":20,\"text\":\"Birth\",\"type\":\"dob\"},"
                + "{\"index\":30,\"text\":\"Name\",\"type\":\"name\",\"isRequired\":true},"
                + "{\"index\":40,\"text\":\"Issue\",\"type\":\"doi\",\"value\":\"1500000000\"}]}");
        openChannel("Play now");
        await(() -> screen.findViewById(R.id.table) != null);
        assertEquals("Please enter Name.", submit());
        type(2, "Nguyen Van A");
        pickDate(1, 2000);
        // ID and Issue are left untouched: the optional ID is sent empty, and Issue keeps its
        // preset value rather than taking the birth date.
        assertNull(submit());
        await(() -> user != null);

        JSONObject sent = Logins.updates.get(Logins.updates.size() - 1);
        assertEquals("", sent.optString("ppID"));
        // The picked date formats back day first, as 15/01/2000.
        assertEquals("15/01/2000", Utils.getDate(sent.getLong("dateOfBirth")));
        assertEquals(Utils.getDate(1500000000L), Utils.getDate(sent.getLong("ppDateOfIssue")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void updateFormLastRowHasAHeightAndIsReachedByScrolling() throws Exception {
        // On this 640dp-tall screen the six rows are taller than the scroll view, so the last one
        // lies below its visible part.
        Logins.askGuestInfo(String.format(ROWS, false));
        openChannel("Play now");
        await(() -> screen.findViewById(R.id.table) != null);
        ScrollView scroll = screen.findViewById(R.id.scrollview_content);
        View table = screen.findViewById(R.id.table);
        await(() -> scroll.getHeight() > 0);
        // The last row's bottom within the scroll content is the table's top plus the row's bottom
        // inside the table.
        int bottom = table.getTop() + row(5).getBottom();
        assertTrue(row(5).getHeight() > 0);
        assertTrue(bottom > scroll.getHeight());
        scroll.scrollTo(0, bottom);
        // Scrolling to that point brings the row's bottom exactly to the scroll view's bottom
        // edge.
        assertEquals(bottom, scroll.getScrollY() + scroll.getHeight());
    }

    @Test
    public void byPassLetsThePlayerSkipTheForm() throws Exception {
        // With byPass true the cancel button is shown, and pressing it signs the guest in at once
        // without sending the form.
        Logins.askGuestInfo(String.format(ROWS, true));
        openChannel("Play now");
        await(() -> screen.findViewById(R.id.btnCancel) != null);
        screen.findViewById(R.id.btnCancel).performClick();
        assertNotNull(user);
        assertTrue(screen.isFinishing());
    }
}
