import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vng.com.gtsdk.GTSDK;

/**
 * The start: plays Unity's part under Robolectric. A game activity, the SDK started with the
 * shipped settings, the game-server stand-in on this machine, then each line of the calls file
 * (-Dcalls=FILE, "Class method arg ...", JSON arguments as Unity sends them) called on the bridge
 * (a class named in full is a stand-in, whose static method sets what it stands in for; "back",
 * "click TEXT" and "type NAME TEXT" are the player on the SDK's screen), with every message that
 * reaches Unity, and every alert, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static Activity sdkScreen;
    private static AlertDialog alert;
    public static class GameActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.currentActivity = game;
        GTSDK.start(game);
        GameServer server = new GameServer(GTSDK.shared.gameInfo.key);
        GTSDK.shared.gameInfo.userURL = server.url();
        System.out.println("SDK started for game " + GTSDK.shared.gameInfo.gameID + ", server at " + server.url());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> words = split(line);
            String name = words.get(0);
            if (name.equals("back")) sdkScreen.onBackPressed();
            else if (name.equals("click")) click(String.join(" ", words.subList(1, words.size())));
            else if (name.equals("type")) ((TextView) view(words.get(1), false)).setText(String.join(" ", words.subList(2, words.size())));
            else call(Class.forName(name.contains(".") ? name : "com.quadeno.passsdk_unity_wrapper." + name), words.get(1), words.subList(2, words.size()));
            settle();
        }
        server.stop();
    }

    /** A bridge method on a new bridge object, or a static method of a stand-in named in full. */
    private static void call(Class<?> type, String name, List<String> args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? Integer.parseInt(args.get(i)) : args.get(i);
                }
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : type.getConstructor().newInstance(), values);
                return;
            }
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    /** The button of the alert that shows, or the view on the SDK's screen, whose text is text. */
    private static void click(String text) {
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = alert != null && alert.isShowing() ? alert.getButton(which) : null;
            if (button != null && button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        view(text, true).performClick();
    }

    /** The view on the SDK's screen whose id name or number is name, or (byText) whose text is it. */
    private static View view(String name, boolean byText) {
        View root = sdkScreen.getWindow().getDecorView();
        int id = name.matches("\\d+") ? Integer.parseInt(name) : sdkScreen.getResources().getIdentifier(name, "id", sdkScreen.getPackageName());
        View found = id == 0 ? null : root.findViewById(id);
        ArrayList<View> views = new ArrayList<>();
        if (found == null && byText) root.findViewsWithText(views, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (found == null && view.isClickable() && ((TextView) view).getText().toString().equals(name)) found = view;
        }
        if (found == null) throw new IllegalArgumentException("No view " + name + " on the SDK's screen");
        return found;
    }

    /** Runs the main looper until Unity gets a message, an alert shows or 1.5 s pass, launching the SDK's own activities. */
    private static void settle() throws Exception {
        int before = UnityPlayer.messages.size();
        long end = System.currentTimeMillis() + 1500;
        boolean done = false;
        while (!done) {
            done = System.currentTimeMillis() > end || UnityPlayer.messages.size() > before || alert != ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().startsWith("vng.")) {
                sdkScreen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            } else if (started != null) {
                System.out.println("Activity started: " + started);
            }
            Thread.sleep(10);
        }
        if (alert != ShadowAlertDialog.getLatestAlertDialog()) {
            alert = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Alert: " + shadowOf(alert).getMessage());
        }
    }

    /** Words, a JSON object or array kept whole, a JSON string unquoted. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (Character.isWhitespace(line.charAt(i))) {
                i++;
                continue;
            }
            int start = i;
            char first = line.charAt(i);
            if (first == '{' || first == '[' || first == '"') {
                int depth = 0;
                boolean inString = false;
                do {
                    char c = line.charAt(i++);
                    if (inString) {
                        if (c == '\\') i++;
                        else if (c == '"') inString = false;
                    } else if (c == '"') inString = true;
                    else if (c == '{' || c == '[') depth++;
                    else if (c == '}' || c == ']') depth--;
                } while (i < line.length() && (inString || depth > 0));
                String word = line.substring(start, i);
                words.add(first == '"' ? new Gson().fromJson(word, String.class) : word);
            } else {
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) i++;
                words.add(line.substring(start, i));
            }
        }
        return words;
    }
}
