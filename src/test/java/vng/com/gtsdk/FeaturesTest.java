/*
 * Tests the features bridge that Unity calls: each test invokes a PassSDKFeaturesWrapper method
 * with JSON strings, then checks the activity it starts, the state recorded in AIHelpSupport, or
 * the last message sent to Unity. Replies reach Unity as "PassSDKCallback.OnCallbackOk" or
 * "OnCallbackError" followed by a JSON object holding identifier and data. The identifier given to
 * the bridge comes back unchanged, so the caller can match each reply. The AIHelpSupport,
 * UnityPlayer and FirebaseRemoteConfig classes used here expose recorded fields (shown, user,
 * messages) and setters, which the assertions read and set.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.passsdk_unity_wrapper.PassSDKFeaturesWrapper;
import com.unity3d.player.UnityPlayer;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.model.UserInfo;

public class FeaturesTest extends SdkTest {
    /**
     * JUnit builds a new test instance for each test, so this bridge is never shared between
     * tests.
     */
    private final PassSDKFeaturesWrapper bridge = new PassSDKFeaturesWrapper();

    /**
     * Reads the newest entry; called before anything is shown, the index would be -1 and the get
     * would throw.
     */
    private static String lastShown() {
        return AIHelpSupport.shown.get(AIHelpSupport.shown.size() - 1);
    }

    @Test
    public void customerSupportOpensTheSupportPageAndAnswersOnClose() throws Exception {
        UserInfo user = new UserInfo();
        user.userId = "u-7";
        // The support page takes its userID from the saved user, so the user must be saved before
        // the bridge call.
        user.save();
        bridge.showCustomerSupport("{\"serverId\":\"s1\",\"roleName\":\"Hero\",\"level\":\"12\",\"guild\":\"Owls\",\"content\":\"Lost sword\"}", "cs-1");
        // The activity is launched after the bridge call, yet its loaded URL already reflects the
        // call's JSON, so the request must be kept until the activity starts.
        MainActivity screen = launchStarted(MainActivity.class);
        String loaded = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.url() + "/support?"));
        Uri url = Uri.parse(loaded);
        assertEquals("demo-game", url.getQueryParameter("gameID"));
        assertEquals("u-7", url.getQueryParameter("userID"));
        // Joining the five query values checks them in one assertion; each JSON field becomes a
        // query parameter of the same name.
        assertEquals("s1 Hero 12 Owls Lost sword", url.getQueryParameter("serverId") + " " + url.getQueryParameter("roleName") + " "
                + url.getQueryParameter("level") + " " + url.getQueryParameter("guild") + " " + url.getQueryParameter("content"));
        screen.findViewById(R.id.btnClose).performClick();
        // Closing answers Unity with data "success" under the identifier "cs-1" given at the call.
        assertEquals("PassSDKCallback.OnCallbackOk {\"identifier\":\"cs-1\",\"data\":\"success\"}", lastUnityMessage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webViewShowsTheUrlAndAnswersOnBack() throws Exception {
        bridge.showWebView("https://news.example/events", "web-1");
        MainActivity screen = launchStarted(MainActivity.class);
        assertEquals("https://news.example/events", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // The back press, like the close button in the support test, ends the page and sends the
        // success reply under "web-1".
        screen.onBackPressed();
        assertEquals("PassSDKCallback.OnCallbackOk {\"identifier\":\"web-1\",\"data\":\"success\"}", lastUnityMessage());
    }

    @Test
    public void aihelpUserKeepsTheNestedCustomData() throws Exception {
        // customData arrives as a JSON string inside the JSON, and the last assertion shows it
        // becomes a nested object; roleId maps to userId and roleName to userName.
        bridge.aihelpSetUser("{\"roleId\":\"r-9\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"userTags\":\"vip\",\"customData\":\"{\\\"level\\\":\\\"12\\\"}\"}");
        JSONObject user = AIHelpSupport.user;
        assertEquals("r-9 Hero s1 vip", user.getString("userId") + " " + user.getString("userName") + " "
                + user.getString("serverId") + " " + user.getString("userTags"));
        assertEquals("12", user.getJSONObject("customData").getString("level"));
    }

    @Test
    public void aihelpScreensGetTheirConfigs() {
        String conversation = "\"welcomeMessage\":\"Hi\",\"storyNode\":\"n1\"";
        // Numeric strings are mapped to names, intent "2" to HUMAN_SUPPORT, and the string "TRUE"
        // becomes the boolean true; the other keys pass through in order.
        bridge.aihelpShowConversation("{\"intent\":\"2\",\"showHumanSupport\":\"TRUE\"," + conversation + "}");
        assertTrue(lastShown(), lastShown().startsWith("conversation {\"intent\":\"HUMAN_SUPPORT\",\"showHumanSupport\":true," + conversation + "}"));
        bridge.aihelpShowAllFAQs("{\"intent\":\"1\",\"conversationMoment\":\"2\"}");
        // Intent "1" maps to BOT_SUPPORT, and with no welcomeMessage the config holds an empty one
        // with showHumanSupport false; conversationMoment "2" maps to ALWAYS, "3" to
        // ONLY_IN_ANSWER_PAGE and "4" to AFTER_MARKING_UNHELPFUL.
        assertTrue(lastShown(), lastShown().startsWith("all FAQ sections {\"showConversationMoment\":\"ALWAYS\",\"conversationConfig\":{\"intent\":\"BOT_SUPPORT\",\"showHumanSupport\":false,\"welcomeMessage\":\"\""));
        bridge.aihelpShowFAQSection("{\"intent\":\"1\",\"sectionId\":\"sec-4\",\"conversationMoment\":\"3\"}");
        assertTrue(lastShown(), lastShown().startsWith("FAQ section sec-4 {\"showConversationMoment\":\"ONLY_IN_ANSWER_PAGE\""));
        bridge.aihelpShowSingleFAQ("{\"intent\":\"1\",\"faqId\":\"faq-7\",\"conversationMoment\":\"4\"}");
        assertTrue(lastShown(), lastShown().startsWith("FAQ faq-7 {\"showConversationMoment\":\"AFTER_MARKING_UNHELPFUL\""));
        bridge.aihelpShowOperation("{\"intent\":\"2\",\"selectIndex\":\"1\",\"conversationTitle\":\"Help\"}");
        // selectIndex is sent as the number 1, not as the string "1".
        assertTrue(lastShown(), lastShown().startsWith("operation {\"selectIndex\":1,\"conversationTitle\":\"Help\",\"conversationConfig\":{\"intent\":\"HUMAN_SUPPORT\""));
    }

    @Test
    public void unknownNumbersGiveBotSupportAndNever() {
        // Values outside the known ones fall back: intent "9" gives BOT_SUPPORT and moment "0"
        // gives NEVER.
        bridge.aihelpShowAllFAQs("{\"intent\":\"9\",\"conversationMoment\":\"0\"}");
        assertTrue(lastShown(), lastShown().startsWith("all FAQ sections {\"showConversationMoment\":\"NEVER\",\"conversationConfig\":{\"intent\":\"BOT_SUPPORT\""));
    }

    @Test
    public void translateAnswersInTheAskedOrDeviceLanguage() throws Exception {
        // With an explicit language the reply is already present when translate returns, since the
        // assertion follows with no wait; the data is the text as the translate endpoint returns
        // it.
        bridge.translate("good night", "vi", "tr-2");
        assertEquals("PassSDKCallback.OnCallbackOk {\"identifier\":\"tr-2\",\"data\":\"[vi] GOOD NIGHT\"}", lastUnityMessage());
        // Without a language the device language ("en" here) is used, and the reply comes later,
        // so the test waits for the second Unity message.
        bridge.translate("hello", "tr-1");
        await(() -> UnityPlayer.messages.size() == 2);
        assertEquals("PassSDKCallback.OnCallbackOk {\"identifier\":\"tr-1\",\"data\":\"[en] HELLO\"}", lastUnityMessage());
    }

    @Test
    public void failedTranslateReachesUnityAsAnError() throws Exception {
        // With the endpoint removed the request fails, and the failure reaches Unity as
        // OnCallbackError under the same identifier, with no wait needed.
        server.endpoints.remove("/api/translate");
        bridge.translate("hello", "tr-3");
        String message = lastUnityMessage();
        assertTrue(message, message.startsWith("PassSDKCallback.OnCallbackError {\"identifier\":\"tr-3\""));
    }

    @Test
    public void storeRatingOpensTheAppsStorePage() {
        bridge.storeRating();
        // The store intent is read from the application shadow, because it is started there rather
        // than on an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), intent.getDataString());
    }

    @Test
    public void remoteConfigReachesUnityAsFlatJson() throws Exception {
        // maxLevel is set as a number but arrives as the string "50", so values reach Unity as
        // strings.
        FirebaseRemoteConfig.setValues("{\"welcome\":\"Hi\",\"maxLevel\":50}");
        bridge.firebaseRemoteConfig("rc-1");
        String message = lastUnityMessage();
        // The reply's data field is itself a JSON string, so it is parsed twice: once for the
        // outer reply and once for data.
        JSONObject data = new JSONObject(new JSONObject(message.substring(message.indexOf('{'))).getString("data"));
        assertEquals("Hi", data.getString("welcome"));
        assertEquals("50", data.get("maxLevel"));
    }
}
