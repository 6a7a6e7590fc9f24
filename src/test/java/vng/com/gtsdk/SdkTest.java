package vng.com.gtsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK with the shipped settings over a game activity, and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    public static class GameActivity extends Activity {
    }

    protected Activity game;
    protected GameServer server;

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

    /** Launches the activity the SDK started last, as Android would. */
    protected static <T extends Activity> T launchStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
