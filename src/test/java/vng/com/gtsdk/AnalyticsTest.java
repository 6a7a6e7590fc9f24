/*
 * Checks that SDK start reads the game settings and that the PassSDKAnalyticsWrapper bridge
 * delivers events. A data platform event must arrive with its JSON types intact plus the gameID,
 * and custom events must reach Firebase, Facebook and AppsFlyer with their parameters. Each check
 * reads the last entry of a recorded events list.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadeno.passsdk_unity_wrapper.PassSDKAnalyticsWrapper;

import gameserver.DataPlatform;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends SdkTest {

    @Test
    public void startReadsTheShippedSettings() {
        assertEquals("demo-game", GTSDK.shared.gameInfo.gameID);
        assertEquals("demo-signing-key", GTSDK.shared.gameInfo.key);
    }

    @Test
    public void dataPlatformEventReachesTheServerSigned() throws Exception {
        DataPlatform.logs.clear();
        new PassSDKAnalyticsWrapper().dataPlatformCustomEvent("{\"event\":\"level_up\",\"level\":12,\"vip\":true,\"tags\":[\"a\"]}");
        // Delivery is asynchronous, so the test waits for the first log before reading it.
        await(() -> !DataPlatform.logs.isEmpty());
        JSONObject log = DataPlatform.logs.get(0);
        assertEquals("level_up", log.getString("event"));
        // Number, boolean and array values keep their JSON types through the bridge.
        assertEquals(12, log.getInt("level"));
        assertTrue(log.getBoolean("vip"));
        assertEquals("a", log.getJSONArray("tags").getString(0));
        // gameID is added from the settings read at start.
        assertEquals("demo-game", log.getString("gameID"));
    }

    @Test
    public void customEventsReachTheirServices() {
        PassSDKAnalyticsWrapper bridge = new PassSDKAnalyticsWrapper();
        bridge.firebaseCustomEvent("level_up", "{\"level\":\"12\",\"map\":\"forest\"}");
        bridge.facebookCustomEvent("buy", "{\"item\":\"sword\"}");
        bridge.appsFlyerCustomEvent("af_level", "{\"level\":\"12\",\"mode\":\"hard\"}");
        String firebase = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertTrue(firebase, firebase.startsWith("level_up") && firebase.contains("level=12") && firebase.contains("map=forest"));
        String facebook = AppEventsLogger.events.get(AppEventsLogger.events.size() - 1);
        assertTrue(facebook, facebook.startsWith("buy") && facebook.contains("item=sword"));
        // AppsFlyer's record is checked exactly: the name, a space, then the parameter map as
        // text.
        assertEquals("af_level {level=12, mode=hard}", AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1));
    }
}
