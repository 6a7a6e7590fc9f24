package vng.com.gtsdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;

/** Starts the SDK with the shipped settings over a game activity, and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    public static class GameActivity extends Activity {
    }

    protected Activity game;
    protected GameServer server;
    /** What the game's login listener got last. */
    protected UserInfo user;
    protected Error error;
    /** How many times the game's login listener failed since the last login. */
    protected int fails;
    protected MainActivity screen;

    @Before
    public void startSdk() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.currentActivity = game;
        UnityPlayer.messages.clear();
        GTSDK.start(game);
        server = new GameServer(GTSDK.shared.gameInfo.key);
        GTSDK.shared.gameInfo.userURL = server.url();
    }

    @After
    public void stopSdk() {
        ExtManager.shared.extInfo = null;
        GTSDK.shared.close();
        server.stop();
    }

    /** Runs the main looper until done holds, for 5 s at most. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static String lastUnityMessage() throws InterruptedException {
        await(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /** The game's login; the listener's answer lands in user or error. */
    protected void login() {
        user = null;
        error = null;
        fails = 0;
        GTLoginManager.login(game, new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                user = userInfo;
            }

            @Override
            public void onFail(Error e) {
                error = e;
                fails++;
            }
        });
    }

    /** Logs in again: the saved user resumes through the server's path, with no screen. */
    protected void resumeThrough(String path) throws InterruptedException {
        login();
        await(() -> user != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.received.get(server.received.size() - 1).startsWith(path));
    }

    /** Logs in from the login screen: opens it and clicks the channel whose button says title. */
    protected void openChannel(String title) throws Exception {
        login();
        screen = launchStarted(MainActivity.class);
        pressChannel(title);
    }

    protected void pressChannel(String title) throws Exception {
        ViewGroup channels = screen.findViewById(R.id.layoutChannels);
        await(() -> channels.getChildCount() > 0);
        ArrayList<View> button = new ArrayList<>();
        channels.findViewsWithText(button, title, View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
    }

    /** Launches the activity the SDK started last, as Android would. */
    protected static <T extends Activity> T launchStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
