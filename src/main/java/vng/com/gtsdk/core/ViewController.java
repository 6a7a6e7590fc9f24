package vng.com.gtsdk.core;

import android.view.View;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Utils;

/**
 * One screen of the SDK, shown by MainActivity. The layout is inflated before setupLocalizable runs.
 */
public abstract class ViewController {
    public View view;
    public boolean allowBackButton;

    public ViewController(int layout) {
        view = Utils.createView(layout);
        setupLocalizable();
    }

    protected void setupLocalizable() {
    }

    /** Whether the back press was used: a screen that allows it goes back to the one before. */
    public boolean handleBackPressed() {
        if (allowBackButton) {
            GTSDK.shared.dismissController();
            return true;
        }
        return false;
    }
}
