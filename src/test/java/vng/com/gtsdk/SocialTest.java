package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.login.LoginManager;
import com.quadeno.passsdk_unity_wrapper.PassSDKSocialWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vng.com.gtsdk.core.MainActivity;

public class SocialTest extends SdkTest {
    /**
     * Base64 text that the photo and Instagram share calls take as their image.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";
    private final PassSDKSocialWrapper bridge = new PassSDKSocialWrapper();

    @Before
    public void giveAccount() throws Exception {
        // Friends 2001 and 2003 have "installed" true and 2002 has none, which the slice and
        // invite tests below count on.
        LoginManager.setAccount("{\"id\":\"1001\",\"name\":\"Lan\",\"email\":\"l@x.vn\",\"birthday\":\"03/14/1995\",\"gender\":\"female\",\"picture\":\"pic\","
                + "\"friends\":[{\"id\":\"2001\",\"installed\":true},{\"id\":\"2002\"},{\"id\":\"2003\",\"installed\":true}]}");
    }

    /** FileProvider keeps its roots for the process, but each test (and UnityHost) has its own cache dir. */
    @Before
    @After
    public void forgetFileRoots() throws Exception {
        // sCache is FileProvider's private static map; without clearing it, a later test would
        // resolve shareImage against an earlier test's cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The data of the last message to Unity, checked to come through method. */
    private static String data(String method) throws Exception {
        String message = lastUnityMessage();
        assertTrue(message, message.startsWith("PassSDKCallback." + method + " "));
        // The JSON starts after the first space, right after the method name.
        return new JSONObject(message.substring(message.indexOf(' ') + 1)).getString("data");
    }

    @Test
    public void profileSignsInAndSendsItsSixFields() throws Exception {
        bridge.fbGetProfile("p");
        assertEquals("{\"userId\":\"1001\",\"name\":\"Lan\",\"email\":\"l@x.vn\",\"birthday\":\"03/14/1995\",\"gender\":\"female\",\"avatarUrl\":\"pic\"}",
                data("OnCallbackOk"));
    }

    @Test
    public void nobodyToSignInIsCanceled() throws Exception {
        LoginManager.setAccount(null);
        bridge.fbGetProfile("p");
        assertEquals("{\"message\":\"Canceled\"}", data("OnCallbackError"));
    }

    @Test
    public void friendsComeAsTheAskedSlice() throws Exception {
        // Offset 1 and limit 1 leave only index 1 of the friends list, which is 2002.
        bridge.fbGetFriends(1, 1, "f");
        assertTrue(data("OnCallbackOk"), data("OnCallbackOk").startsWith("{\"list\":[{\"userId\":\"2002\","));
        assertEquals(1, new JSONObject(data("OnCallbackOk")).getJSONArray("list").length());
    }

    @Test
    public void invitesGoToTheFriendsOfTheType() throws Exception {
        // Type 1 gets the installed friends 2001 and 2003, type 0 gets all three, and type 3
        // throws rather than answering.
        bridge.fbInviteFriends("Play", 1, "i");
        assertEquals("[\"2001\",\"2003\"]", data("OnCallbackOk"));
        bridge.fbInviteFriends("Play", 0, "i");
        assertEquals("[\"2001\",\"2002\",\"2003\"]", data("OnCallbackOk"));
        assertThrows(NoSuchElementException.class, () -> bridge.fbInviteFriends("Play", 3, "i"));
    }

    @Test
    public void sharesAnswerWithTheirPostIds() throws Exception {
        bridge.fbSharePhoto(PNG, "Score", "s");
        String photo = data("OnCallbackOk");
        bridge.fbShareLink("https://game.vn", "Play", "https://game.vn/i.png", "Fun", "s");
        String link = data("OnCallbackOk");
        bridge.fbShareFeed("https://game.vn", "Play", "https://game.vn/i.png", "Fun", "s");
        String feed = data("OnCallbackOk");
        // Each post id is the account id 1001, an underscore and word characters, and the three
        // must differ.
        assertTrue(photo + link + feed, photo.matches("\"1001_\\w+\"") && link.matches("\"1001_\\w+\"") && feed.matches("\"1001_\\w+\""));
        assertTrue(!photo.equals(link) && !link.equals(feed));
    }

    /** The intent Instagram is offered after the share reached Unity with "". */
    private Intent sharedThroughChooser() throws Exception {
        // The share answers Unity only once MainActivity runs, so it is launched from the intent
        // the SDK started.
        launchStarted(MainActivity.class);
        assertEquals("\"\"", data("OnCallbackOk"));
        Intent chooser = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Stripping the file name leaves the provider's authority and the shareImage path, so the
        // name itself may vary.
        assertEquals("content://vng.com.gtsdk.fileprovider/shareImage/", image.toString().replace(image.getLastPathSegment(), ""));
        // The image behind the uri must have been written, non-empty, under the cache dir's
        // shareImage folder.
        assertTrue(new File(game.getCacheDir(), "shareImage/" + image.getLastPathSegment()).length() > 0);
        return shared;
    }

    @Test
    public void instagramSharesOfferTheSavedImage() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // With Instagram installed, the story share's chooser targets its package, while the feed
        // share's chooser sets none.
        shadowOf(game.getPackageManager()).installPackage(instagram);
        bridge.igShareToStory(PNG, "ig");
        assertEquals("com.instagram.android", sharedThroughChooser().getPackage());
        bridge.igShareToFeed(PNG, "ig");
        assertNull(sharedThroughChooser().getPackage());
    }

    @Test
    public void instagramMissingGivesTheInstallMessage() throws Exception {
        bridge.igShareToFeed(PNG, "ig");
        launchStarted(MainActivity.class);
        assertEquals(new JSONObject().put("message", game.getString(R.string.instagramInstallMessage)).toString(), data("OnCallbackError"));
        // Without Instagram, no chooser is started after the error.
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
    }
}
