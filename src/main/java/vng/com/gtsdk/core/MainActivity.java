/*
 * Runs one SDK activity over the game's activity and keeps a static stack of ViewControllers, of
 * which only the top one's view is attached. show starts the activity, and onCreate makes it
 * current and Utils' activity before calling the waiting status. present and dismiss use current
 * directly, so they may only run after that. Emptying the stack closes the activity and gives
 * Utils back the host activity, while back presses go to the top screen and results, start and
 * stop go to every social kit.
 */
package vng.com.gtsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.login.adapter.CiamModule;

/**
 * The SDK's own screen: a stack of ViewControllers over the game, with a busy hub on top.
 * Activity results, start and stop are handed to the social kits.
 */
public class MainActivity extends Activity {

    public interface MainActivityStatus {
        void onReady();
    }

    private static MainActivity current;
    private static Activity host;
    private static MainActivityStatus pendingStatus;
    private static final ArrayList<ViewController> stack = new ArrayList<>();

    private FrameLayout root;
    private ProgressBar hub;

    /** Opens the SDK's screen over the activity; status hears when it is ready. */
    public static void show(Activity activity, MainActivityStatus status) {
        // An instance that is already showing answers at once, and no new activity is started.
        if (current != null && !current.isFinishing()) {
            status.onReady();
            return;
        }
        host = activity;
        pendingStatus = status;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        hub = new ProgressBar(this);
        hub.setVisibility(View.GONE);
        root.addView(hub, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        current = this;
        Utils.setActivity(this);
        // The status is taken and cleared before the call, so it runs once even if onCreate runs
        // again.
        MainActivityStatus status = pendingStatus;
        pendingStatus = null;
        if (status != null) {
            status.onReady();
        }
    }

    public static void present(ViewController controller) {
        stack.add(controller);
        current.showTop();
    }

    public static void dismiss() {
        // Pops the top screen; popping the last one closes the whole activity instead of leaving
        // it blank.
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
        if (stack.isEmpty()) {
            close();
        } else {
            current.showTop();
        }
    }

    private void showTop() {
        // Removes every child except the last one, which is the hub, and puts the new top view at
        // index 0 so the hub stays drawn above it. Example: [screen1, hub] becomes [hub] and then
        // [screen2, hub].
        root.removeViews(0, root.getChildCount() - 1);
        root.addView(stack.get(stack.size() - 1).view, 0);
    }

    public static void setHubVisible(boolean visible) {
        if (current != null) {
            current.hub.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isHubVisible() {
        return current != null && current.hub.getVisibility() == View.VISIBLE;
    }

    public static void close() {
        stack.clear();
        if (current != null) {
            current.finish();
            current = null;
        }
        // Hands Utils back the game's activity, so later alerts and views use it once this
        // activity finishes.
        if (host != null) {
            Utils.setActivity(host);
            host = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (stack.isEmpty()) {
            super.onBackPressed();
        } else {
            // The screen's answer is ignored, so a screen that refuses the press leaves the
            // activity open.
            stack.get(stack.size() - 1).handleBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SocialModule module : kits()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
        // The CIAM module gets every result as well, after the kits.
        CiamModule.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (SocialModule module : kits()) {
            module.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (SocialModule module : kits()) {
            module.onStop();
        }
    }

    private static Collection<SocialModule> kits() {
        return GTSocialManager.shared != null ? GTSocialManager.shared.modules.values() : Collections.<SocialModule>emptyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already be current, so only this instance's own reference is
        // cleared.
        if (current == this) {
            current = null;
        }
    }
}
